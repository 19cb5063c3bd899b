/*
 * Backend active when aizzb.queue.type is "eventBus". Each name maps to its own Guava EventBus.
 * The first consumer registered for a name subscribes an EventBusListener whose @Subscribe method
 * forwards to dispatchEventMessage; later consumers only join the list. post delivers on the
 * publishing thread, so consumers run before publishMessage returns. destroyQueue unregisters the
 * listener held in singleListener and then drops the queue and its consumers.
 */
package com.telvirel.aizzbcommon.mq;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Service;

@ConditionalOnProperty(prefix = "aizzb.queue", name = "type", havingValue = "eventBus")
@Service
public class EventBusQueueServiceImpl extends AizzbQueueService<EventBus> {

    private static final Logger log = LoggerFactory.getLogger(EventBusQueueServiceImpl.class);

    /**
     * A single field for all queues, overwritten at each first registration. It therefore holds
     * the listener of whichever queue received its first consumer most recently.
     */
    private EventBusListener singleListener;

    @Override
    public void createQueue(String queueName) {
        if (queueHolder.containsKey(queueName))
            throw new IllegalArgumentException("队列名称已经存在：" + queueName);
        // The queue name becomes the EventBus identifier.
        queueHolder.put(queueName, new EventBus(queueName));
    }

    class EventBusListener {
        private String queueName;

        public EventBusListener(String queueName) {
            this.queueName = queueName;
        }

        @Subscribe
        public void handleMessage(AizzbEventMessage message) {
            EventBusQueueServiceImpl.this.dispatchEventMessage(queueName, message);
        }
    }

    @Override
    public void registerMessageConsumer(String queueName, AizzbMessageConsumer consumer) {
        EventBus eventBus = queueHolder.get(queueName);
        if (eventBus == null) throw new IllegalArgumentException("队列不存在：" + queueName);

        // A listener is built on every call but registered only when the name has no consumer
        // list, so each bus gets one listener.
        EventBusListener listener = new EventBusListener(queueName);
        if (!consumerHolder.containsKey(queueName)) {
            eventBus.register(listener);
            singleListener = listener;
        }

        appendConsumer(queueName, consumer);
    }

    @Override
    public void destroyQueue(String queueName) {
        EventBus eventBus = queueHolder.remove(queueName);
        if (eventBus == null) return;

        unregisterAllHandlers(queueName, eventBus);

        consumerHolder.remove(queueName);
    }

    /**
     * 取消队列对应的消息监听器的注册
     *
     * @param queueName
     * @param eventBus
     */
    private void unregisterAllHandlers(String queueName, EventBus eventBus) {
        try {
            // EventBus.unregister throws IllegalArgumentException for a listener not registered on
            // this bus, for example one belonging to another queue. That exception is logged here
            // and the destroy continues.
            if (singleListener != null) eventBus.unregister(singleListener);
        } catch (IllegalArgumentException e) {
            log.error("[EventBus] unregister error: " + e.getMessage());
        }
    }


    @Override
    public boolean publishMessage(String queueName, AizzbEventMessage message) {

        EventBus eventBus = queueHolder.get(queueName);
        if (eventBus == null) throw new IllegalArgumentException("队列不存在：" + queueName);

        // Guava's EventBus catches exceptions thrown by subscribers and passes them to its
        // exception handler, so this call returns true even if a consumer fails.
        eventBus.post(message);
        return true;
    }
}
