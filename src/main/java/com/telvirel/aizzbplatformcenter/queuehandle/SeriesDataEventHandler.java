/*
 * Work-pool consumer that only logs each event's value together with its name. Each event goes to
 * exactly one handler of the pool, so the name shows which handler took it.
 */
package com.telvirel.aizzbplatformcenter.queuehandle;

import com.lmax.disruptor.WorkHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Work-pool consumer of SeriesDataEventQueueHelper: each event goes to one handler of the pool.
 */
public class SeriesDataEventHandler implements WorkHandler<SeriesDataEvent> {

    private static final Logger log = LoggerFactory.getLogger(SeriesDataEventHandler.class);

    private String name;

    /**
     * Returns this, so a handler can be created and named in one expression.
     */
    public SeriesDataEventHandler setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public void onEvent(SeriesDataEvent event) {
        log.info("SeriesDataEventHandler {} received: {}", name, event.getValue());
    }
}
