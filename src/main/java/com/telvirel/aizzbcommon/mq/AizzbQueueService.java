/*
 * Base for named in-memory queues. Subclasses keep one queue object per name in queueHolder, and
 * this class keeps the consumer list for each name in consumerHolder. After Spring sets
 * properties, afterPropertiesSet hands this instance to the static AizzbQueueUtil and rejects a
 * queue size that is not a power of two. appendConsumer creates a name's list on first use and
 * admits one consumer per concrete class. dispatchEventMessage then calls the listed consumers in
 * order while holding that list's lock.
 */
package com.telvirel.aizzbcommon.mq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Value;

/**
 * 先进先出的消息队列的父类。
 *
 * 消息队列内部保持着消费者的register。当外部调用pulishMessage时候，触发队列的消费。
 *
 *
 */
public abstract class AizzbQueueService<T> implements InitializingBean {

    /**
     * Keyed by the full queue name. Each subclass chooses the value type (blocking queue,
     * Disruptor or EventBus) and fills it in createQueue.
     */
    protected Map<String, T> queueHolder = new HashMap<>();
    /**
     * Every list here serves as its own lock for add, remove and iteration, so all changes to one
     * queue's consumers are serialised against dispatch.
     */
    protected Map<String, List<AizzbMessageConsumer>> consumerHolder = new HashMap<>();

    /**
     * Defaults to 16 when the property is absent. afterPropertiesSet checks it, and subclasses use
     * it as the queue capacity or ring size.
     */
    @Value("${aizzb.queue.size:16}")
    private int queueSize;

    public int getQueueSize() {
        return queueSize;
    }

    public void setQueueSize(int queueSize) {
        this.queueSize = queueSize;
    }

    /**
     * 新建队列
     * @param queueName
     */
    public abstract void createQueue(String queueName);

    /**
     * 激活队列
     * @param queueName 队列名称
     */
    public void activateQueue(String queueName){

    };

    /**
     * 为队列注册消息消耗者
     * @param queueName 队列名称
     * @param consumer 消息消耗者
     */
    public abstract void registerMessageConsumer(String queueName, AizzbMessageConsumer consumer);

    /**
     * 删除队列
     * @param queueName
     */
    public abstract void destroyQueue(String queueName);

    /**
     * 发送消息
     * @param queueName 队列名称
     * @param message 消息对象
     */
    public abstract boolean publishMessage(String queueName, AizzbEventMessage message) throws InterruptedException;

    @Override
    public void afterPropertiesSet() {
        AizzbQueueUtil.setQueueService(this);
        if (!isPowOf2(getQueueSize()))
            throw new IllegalArgumentException("配置aizzb.queue.size 不合法。 必须是2的幂次数");

    }

    /**
     * 是否是2的幂次数
     * @param n
     * @return
     */
    protected boolean isPowOf2(int n) {
        // n & (n-1) clears the lowest set bit, so the result is zero only when one bit is set. For
        // 16 (10000 & 01111) it gives 0, so true; for 12 (1100 & 1011) it gives 1000, so false.
        // The n > 0 guard rejects 0 and negative values, including Integer.MIN_VALUE, whose single
        // set bit would otherwise pass.
        return n > 0 && (n & (n-1)) == 0;

    }

    /**
     * 取消消息消耗者注册
     * @param queueName 队列名称
     * @param consumer 消耗者
     */
    public void unregisterMessageConsumer(String queueName, AizzbMessageConsumer consumer){
        List<AizzbMessageConsumer> consumers = consumerHolder.get(queueName);
        // A name that never had a consumer has no list, so there is nothing to remove. remove
        // matches by equals, not by class.
        if(consumers==null) return;
        synchronized (consumers){
            consumers.remove(consumer);
        }
    }

    /**
     * 初始化消息队列。
     * @param queueName 队列名称
     * @return 初始化后的消息消耗者LIST
     */
    protected List<AizzbMessageConsumer> initConsumers(String queueName){
        // The lookup is repeated under the map lock, so two first registrations racing on one name
        // end up with the same list rather than each storing its own.
        synchronized (consumerHolder){
            List<AizzbMessageConsumer> consumers = consumerHolder.get(queueName);
            if (consumers != null)
                return consumers;

            consumers = new ArrayList<>();
            consumerHolder.put(queueName, consumers);
            return consumers;
        }
    }

    /**
     * 注册消息消耗者
     * @param queueName 队列名称
     * @param consumer 消息消耗者
     * @return true : 注册成功； false：同类型的消费者已经注册了
     */
    protected boolean appendConsumer(String queueName, AizzbMessageConsumer consumer) {
        // Tries an unlocked lookup first and falls back to the locked initConsumers only when the
        // list is missing.
        List<AizzbMessageConsumer> consumers = consumerHolder.get(queueName);
        if (consumers == null)
            consumers = initConsumers(queueName);
        synchronized (consumers){
            Iterator<AizzbMessageConsumer> iterator = consumers.iterator();
            while (iterator.hasNext()) {
                AizzbMessageConsumer c = iterator.next();
                // Compares exact runtime classes. A second instance of an already registered class
                // is refused, but an instance of a subclass is accepted. The
                // registerMessageConsumer implementations in these files ignore the returned
                // false, so a duplicate is dropped silently.
                if (c.getClass().equals(consumer.getClass())) {
                    //如果consumer注册列表中同类型的对象已经存在，则不再重复注册
                    return false;
                }
            }
            consumers.add(consumer);
            return true;
        }

    }

    /**
     * 分发aixxb应用事件消息
     * @param queueName 队列名称
     * @param message 消息对象
     */
    protected void dispatchEventMessage(String queueName, AizzbEventMessage message){
        List<AizzbMessageConsumer> consumers = consumerHolder.get(queueName);

        // With no consumers the message is simply dropped; nothing keeps it for later
        // registrations.
        if(consumers==null || consumers.isEmpty()) return;

        // Holding the list lock blocks register and unregister for this queue until every consumer
        // has run. An exception from one consumer skips the rest for this message and propagates
        // to the caller.
        synchronized (consumers){
            for(AizzbMessageConsumer consumer : consumers){
                consumer.consume(message);
            }
        }

    }
}
