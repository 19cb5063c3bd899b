/*
 * Creates the empty SeriesDataEvent objects that the Disruptor ring buffer preallocates, one for
 * each slot.
 */
package com.telvirel.aizzbplatformcenter.queuehandle;

import com.lmax.disruptor.EventFactory;

public class MyEventFactory implements EventFactory<SeriesDataEvent> {
    @Override
    public SeriesDataEvent newInstance() {
        return new SeriesDataEvent();
    }
}
