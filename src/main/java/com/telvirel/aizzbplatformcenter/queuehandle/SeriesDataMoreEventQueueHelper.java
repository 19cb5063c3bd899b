/*
 * Sets up a Disruptor queue for SeriesData by filling in the hooks of BaseQueueHelper. The queue
 * has 1024 slots and gets its events from MyEventFactory. It uses SleepingWaitStrategy, and every
 * SeriesDataMoreEventHandler bean in the context serves as an event handler. Spring calls
 * afterPropertiesSet once the handler list has been injected, and that is the point where init is
 * run.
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

@Component
public class SeriesDataMoreEventQueueHelper extends BaseQueueHelper<SeriesData, SeriesDataEvent, SeriesDataEventHandler> implements InitializingBean {
    /**
     * The Disruptor requires the ring-buffer size to be a power of two, and 1024 is 2^10.
     */
    private static final int QUEUE_SIZE = 1024;

    // 这里注入所有的对应消费者
    @Autowired(required = false)
    private List<SeriesDataMoreEventHandler> seriesDataMoreEventHandlers;

    @Override
    protected int getQueueSize() {
        return QUEUE_SIZE;
    }

    @Override
    protected EventFactory eventFactory() {
        return new MyEventFactory();
    }

    /**
     * Supplies no worker-pool handlers. The consumers are the ones returned by getEventHandler.
     */
    @Override
    protected WorkHandler[] getHandler() {
        return null;
    }

    @Override
    protected EventHandler[] getEventHandler() {
        // Because the dependency is required = false, the list stays null when no
        // SeriesDataMoreEventHandler bean exists. In that case the method returns null rather than
        // an empty array.
        if(seriesDataMoreEventHandlers != null) {
            int size = seriesDataMoreEventHandlers.size();
            return seriesDataMoreEventHandlers.toArray(new SeriesDataMoreEventHandler[size]);
        }

        return null;
    }

    @Override
    protected WaitStrategy getStrategy() {
        return new SleepingWaitStrategy();
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // Runs after dependency injection, so the handler list is already set when init runs.
        init(Boolean.TRUE, Boolean.FALSE);
    }
}
