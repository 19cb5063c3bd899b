/*
 * Default backend, active when aizzb.queue.type is "aizzb" or unset. Each name maps to an
 * ArrayBlockingQueue bounded by queueSize, plus an AtomicInteger flag in consumeLock.
 * publishMessage offers the message, then tries to claim the flag by changing it from 0 to 1. The
 * caller that wins submits a QueueDataConsumer to a shared ten-thread pool; that task drains the
 * queue to the consumers and resets the flag to 0. At most one drain per queue runs at a time. A
 * publisher that cannot claim the flag leaves its message in the queue for whichever drain polls
 * it next.
 */
package com.telvirel.aizzbcommon.mq;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Service;

@Service
@ConditionalOnProperty(prefix = "aizzb.queue", name = "type", havingValue = "aizzb", matchIfMissing = true)
public class AizzbQueueServiceImpl extends AizzbQueueService<ArrayBlockingQueue<AizzbEventMessage>>{
	
    private static final Logger log = LoggerFactory.getLogger(AizzbQueueServiceImpl.class);

    //队列消费的互斥标识
    private Map<String, AtomicInteger> consumeLock;

    public AizzbQueueServiceImpl(){
        consumeLock = new HashMap<>();
    }

    @Override
    public void createQueue(String queueName) {
        if(queueHolder.containsKey(queueName))
            throw new IllegalArgumentException("队列名称已经存在："+queueName);
        // The capacity is fixed at getQueueSize(). Once it is full, offer in publishMessage fails
        // instead of waiting.
        queueHolder.put(queueName, new ArrayBlockingQueue<AizzbEventMessage>(getQueueSize()));
        consumeLock.put(queueName, new AtomicInteger(0));
    }

    @Override
    public void registerMessageConsumer(String queueName, AizzbMessageConsumer consumer) {
        // The boolean from appendConsumer is discarded. The queue is not checked to exist, so a
        // consumer list can be created under a name that has no queue.
        appendConsumer(queueName, consumer);
    }

    @Override
    public void destroyQueue(String queueName) {
        queueHolder.remove(queueName);
        consumerHolder.remove(queueName);
    }
    /**
     * All queues share these 10 threads. Each queue has at most one drain, so at most 10 queues
     * drain at once; further tasks wait in the executor.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(10);

    @Override
    public boolean publishMessage(String queueName, AizzbEventMessage message) throws InterruptedException {

        ArrayBlockingQueue<AizzbEventMessage> queue = queueHolder.get(queueName);
        if(queue==null)
            throw new IllegalArgumentException("队列不存在："+queueName);

        // offer does not block. On a full queue it returns false, the message is not enqueued and
        // this call returns false once it has started a drain.
        boolean offered = queue.offer(message);
        final AtomicInteger lock = consumeLock.get(queueName);
        // Trace when the flag is held: the first attempt fails and the thread sleeps 500 ms; at
        // i=0 it fails and sleeps 500 ms again; at i=1 it fails and returns false. That is three
        // attempts and about one second blocked. A false return therefore does not tell the caller
        // whether the message was enqueued.
        if(!lock.compareAndSet(0, 1)){
            //第一次无法拿到锁，等待半秒
            Thread.sleep(500);
            //重试2次
            for(int i=0; i<=1; i++) {
                //没拿到锁就处理剩下的
                if (!lock.compareAndSet(0, 1)) {
                    if(i==1){//加了锁之后再试一次，不行的话，不再循环
                        return false;
                    }else {
                        Thread.sleep(500);
                    }
                }else{
                    //拿到锁了，可以进行处理了
                    break;
                }
            }
        }

        //只有comparedAndSet返回true时候，才会执行下面的逻辑
        executor.submit(new QueueDataConsumer(queueName, queue, lock));
        // Reached only after this call has claimed the flag and scheduled a drain. The result is
        // the offer outcome, so a full queue still returns false here.
        return offered;
    }

    /**
     * Carries the flag it must release. It reads consumers from the enclosing service at run time,
     * so registrations made after publishing are still seen.
     */
    class QueueDataConsumer implements Runnable{
        String queueName;
        ArrayBlockingQueue<AizzbEventMessage> queue;
        AtomicInteger lock;
        public QueueDataConsumer(String queueName, ArrayBlockingQueue<AizzbEventMessage> queue, AtomicInteger lock ){
            this.queueName = queueName;
            this.queue = queue;
            this.lock = lock;
        };

        @Override
        public void run() {

            try {

                List<AizzbMessageConsumer> consumers = consumerHolder.get(queueName);
                // With no list for the name, isEmpty throws NullPointerException, which the outer
                // catch logs. With an empty list the task returns. Either way, finally releases
                // the flag and the messages stay queued.
                if(consumers.isEmpty()) return;

                if(consumers.size() == 1){
                    // This path has no per-message catch and no list lock. A consumer exception
                    // ends the drain, and the remaining messages wait for the next publish.
                    consumeQueuedMessages(queue, consumers.get(0));
                    return;
                }

                AizzbEventMessage message = null;
                while ((message = queue.poll())!=null){
                    // The lock is taken per message, so register and unregister can slip in
                    // between messages. Each consumer's exception is logged and the others still
                    // receive the message.
                    synchronized (consumers) {
                        for(AizzbMessageConsumer consumer : consumers) {
                            try {
                                consumer.consume(message);
                            }catch (Exception e){
                                e.printStackTrace();
                                log.error(e.getMessage(), e);
                            }
                        }
                    }
                }

            }catch (Exception e){
                e.printStackTrace();
                log.error(e.getMessage(), e);
                return;
            }finally{
                //释放锁
                lock.set(0);
            }
        }
    }

    /**
     * 消费队列数据
     * @param queue 队列
     * @param consumer 消费者
     */
    private void consumeQueuedMessages(ArrayBlockingQueue<AizzbEventMessage> queue, AizzbMessageConsumer consumer) {

        AizzbEventMessage message = null;
        // Polls until the queue is empty, so messages offered while the drain runs are consumed in
        // the same pass.
        while ((message = queue.poll())!=null){
            consumer.consume(message);
        }
    }
}
