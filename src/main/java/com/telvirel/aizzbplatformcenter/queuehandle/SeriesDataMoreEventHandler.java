/*
 * Disruptor consumer that only logs each event's value together with its sequence number and this
 * handler's name.
 */
package com.telvirel.aizzbplatformcenter.queuehandle;

import com.lmax.disruptor.EventHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Broadcast consumer of SeriesDataMoreEventQueueHelper: every handler sees every event.
 */
public class SeriesDataMoreEventHandler implements EventHandler<SeriesDataEvent> {

    private static final Logger log = LoggerFactory.getLogger(SeriesDataMoreEventHandler.class);

    private String name;

    /**
     * Returns this so the name can be set inline when the handler is registered; until it is set,
     * the log shows null.
     */
    public SeriesDataMoreEventHandler setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public void onEvent(SeriesDataEvent event, long sequence, boolean endOfBatch) {
        log.info("SeriesDataMoreEventHandler {} received #{}: {}", name, sequence, event.getValue());
    }
}
