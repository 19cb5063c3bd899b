/*
 * Backend active when aizzb.queue.type is "disruptor". Each name maps to an LMAX Disruptor whose
 * ring holds getQueueSize() preallocated AizzbEventMessage slots, which is why the size must be a
 * power of two. Calls must run createQueue, registerMessageConsumer, then activateQueue. The first
 * registration attaches one DisruptEventHandler, and start() launches its thread. publishMessage
 * copies the payload into the next slot and publishes it. The handler passes each event to
 * dispatchEventMessage, which runs every consumer on the Disruptor's thread.
 */
package com.telvirel.aizzbcommon.mq;

import com.lmax.disruptor.EventFactory;
import com.lmax.disruptor.EventHandler;
import com.lmax.disruptor.RingBuffer;
import com.lmax.disruptor.dsl.Disruptor;
import com.lmax.disruptor.util.DaemonThreadFactory;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Service;

/**
 * 基于disruptor实现的消息队列。
 *
 * 特点：
 *  1. 多消费者-多生产者-多队列
 *  2. 高性能无锁队列
 *
 * 终止方案：
 *  1. 删除队列时直接halt对应的disruptor
 *
 */
@ConditionalOnProperty(prefix = "aizzb.queue", name = "type", havingValue = "disruptor")
@Service
public class DisruptorQueueServiceImpl extends AizzbQueueService<Disruptor<AizzbEventMessage>>{

    /**
     * 消息队列对象的生成工厂类
     *
     */
    class AizzbEventFactory implements EventFactory<AizzbEventMessage> {

        @Override
        public AizzbEventMessage newInstance() {
            // Called only to fill the ring in advance. These objects are reused as the sequence
            // wraps, and publishMessage overwrites their payload each time.
            return new AizzbEventMessage();
        }
    }

    /**
     * 消息队列处理类
     *
     */
    class DisruptEventHandler implements EventHandler<AizzbEventMessage>{

        private String queueName;
        DisruptEventHandler(String queueName){
            this.queueName = queueName;
        }

        @Override
        public void onEvent(AizzbEventMessage aizzbEventMessage, long sequence, boolean endOfBatch) throws Exception {
            // Runs on the Disruptor's handler thread, once per published event, in sequence order.
            dispatchEventMessage(queueName, aizzbEventMessage);
        }
    }

    @Override
    public void createQueue(String queueName) {
        if( queueHolder.containsKey(queueName) ) throw new IllegalArgumentException("队列名称已经存在："+queueName);
        //实例化disruptor
        Disruptor<AizzbEventMessage> disruptor = new Disruptor<AizzbEventMessage>(new AizzbEventFactory(), getQueueSize(), DaemonThreadFactory.INSTANCE);
        queueHolder.put(queueName, disruptor);
    }
    @Override
    public void activateQueue(String queueName){
        Disruptor<AizzbEventMessage> disruptor = queueHolder.get(queueName);
        if(disruptor==null) throw new IllegalArgumentException("队列不存在："+queueName);

        disruptor.start();
    }
    @Override
    public void registerMessageConsumer(String queueName, AizzbMessageConsumer consumer) {
        Disruptor<AizzbEventMessage> disruptor = queueHolder.get(queueName);
        if(disruptor==null) throw new IllegalArgumentException("队列不存在："+queueName);

        // Adds one handler per Disruptor, when the name has no consumer list yet. Later
        // registrations, including those after start(), only extend the list, so they never call
        // handleEventsWith on a started Disruptor.
        if(!consumerHolder.containsKey(queueName))
            disruptor.handleEventsWith(new DisruptEventHandler(queueName));

        appendConsumer(queueName, consumer);
    }

    @Override
    public void destroyQueue(String queueName) {
        Disruptor<AizzbEventMessage> disruptor = queueHolder.remove(queueName);
        if(disruptor==null) return;

        // halt stops the handler without waiting for events already published, so those are not
        // delivered.
        disruptor.halt();
        consumerHolder.remove(queueName);
    }


    @Override
    public boolean publishMessage(String queueName, AizzbEventMessage message) {

        Disruptor<AizzbEventMessage> disruptor = queueHolder.get(queueName);
        if(disruptor==null) throw new IllegalArgumentException("队列不存在："+queueName);

        //发送消息
        RingBuffer<AizzbEventMessage> ringBuffer = disruptor.getRingBuffer();
        // next() waits for a free slot when the ring is full, so once it returns, this method
        // always reports true.
        long nextSequence = ringBuffer.next();
        // Only the payload is copied into the preallocated slot; other state on the caller's
        // message object does not reach consumers.
        ringBuffer.get(nextSequence).setPayload( message.getPayload() );
        ringBuffer.publish(nextSequence);

        return true;
    }
}
