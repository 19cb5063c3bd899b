/*
 * Spring bean that completes BaseQueueHelper with a 1024-slot ring of SeriesDataEvent slots, the
 * SeriesDataEventHandler beans as a work pool, no broadcast consumers and a sleeping wait
 * strategy. The queue starts once the bean's properties are set, so publishEvent never has to
 * start it lazily.
 */
package com.telvirel.aizzbplatformcenter.queuehandle;

import com.lmax.disruptor.EventFactory;
import com.lmax.disruptor.EventHandler;
import com.lmax.disruptor.SleepingWaitStrategy;
import com.lmax.disruptor.WaitStrategy;
import com.lmax.disruptor.WorkHandler;

import java.util.List;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Disruptor queue of SeriesData whose events are shared out among the SeriesDataEventHandler
 * beans (work pool); the twin of SeriesDataMoreEventQueueHelper.
 */
@Component
public class SeriesDataEventQueueHelper extends BaseQueueHelper<SeriesData, SeriesDataEvent, SeriesDataEventHandler> implements InitializingBean {

    private static final int QUEUE_SIZE = 1024;

    /**
     * Optional: with no handler beans the list stays null and getHandler returns null, so no work
     * pool is attached.
     */
    @Autowired(required = false)
    private List<SeriesDataEventHandler> seriesDataEventHandlers;

    @Override
    protected int getQueueSize() {
        return QUEUE_SIZE;
    }

    @Override
    protected EventFactory eventFactory() {
        return new MyEventFactory();
    }

    /**
     * Null when no SeriesDataEventHandler bean exists.
     */
    @Override
    protected WorkHandler[] getHandler() {
        if (seriesDataEventHandlers != null) {
            return seriesDataEventHandlers.toArray(new SeriesDataEventHandler[0]);
        }
        return null;
    }

    @Override
    protected EventHandler[] getEventHandler() {
        return null;
    }

    @Override
    protected WaitStrategy getStrategy() {
        // A sleeping strategy spins, then yields, then parks briefly, trading some latency for low
        // CPU use while idle.
        return new SleepingWaitStrategy();
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // Multi-producer, because any thread may call publishEvent.
        init(Boolean.TRUE, Boolean.TRUE);
    }
}
