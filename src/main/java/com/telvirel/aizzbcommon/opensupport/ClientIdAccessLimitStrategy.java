/*
 * Limits each client id to a fixed number of accepted calls within a sliding time window, keeping
 * one ring buffer of expiry times per client. checkAccessFrequencyLimit creates the buffer on a
 * client's first call. Later calls store the current time plus the window at tail. When the slot
 * at tail still holds a time the buffer is full, so expired slots are cleared from head and the
 * call is refused if none had expired. With the defaults a client gets 10 accepted calls per
 * 10-second window.
 */
package com.telvirel.aizzbcommon.opensupport;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Component;

@Component
public class ClientIdAccessLimitStrategy implements AccessLimitStrategy {
    /*
        环形队列
            每次访问时，向队列尾部添加一个时间记录
    */

    private static final long EMPTY_EXPIRE_TIME = -1L;
    // 默认访问次数限制
    private int limitCount = 10;
    // 默认时间周期
    private int timeValveInSeconds=10;
    // 时间周期（毫秒）
    private long timeValveInMilliSeconds = timeValveInSeconds * 1000;
    // 环形队列容器：ClientId - 环形队列
    private Map<String,AccessCircle> limitCircleMap;

    {
        // A concurrent map lets checkAccessFrequencyLimit read without a lock; only creating a
        // circle goes through the synchronized block in initAccessCircle.
        limitCircleMap = new ConcurrentHashMap<>();
    }

    @Override
    public boolean checkAccessFrequencyLimit(String clientId, HttpServletRequest request) {
        // 通过 AccessCircle 的内敛锁 ,控制计数
        AccessCircle circle = limitCircleMap.get(clientId);
        // The call that creates the circle is accepted without recording a time, so the first
        // stored time comes from the client's second call.
        if(circle==null){    // 该 ClientId 还没有维护环形队列
            initAccessCircle(clientId);
            return true;
        }
        if(circle.isFull()){        // 队列满了
            circle.clearExpiredNodes();             // 清除过期数据
            if(circle.isFull()){
                return false;                       // 还是满的说明触发了规则
            }
        }
        // addNewNode checks fullness again under the circle's lock, because another thread may
        // have filled the last slot after the checks above.
        return circle.addNewNode(System.currentTimeMillis());
    }

    private void initAccessCircle(String clientId) {
        // 未加入
        synchronized (limitCircleMap){
            // DoubleCheck
            if(!limitCircleMap.containsKey(clientId)){
                // The circle length is the number of calls allowed per window.
                AccessCircle circle = createAccessCircle(limitCount);
                limitCircleMap.put(clientId,circle);
            }
        }
    }

    private AccessCircle createAccessCircle(int limitCount) {
        AccessCircle circle = new AccessCircle();
        circle.head=0;
        circle.tail=0;
        circle.size=limitCount;
        AccessRecordNode[] nodes = new AccessRecordNode[limitCount];
        for (int i = 0; i < nodes.length; i++) {
            // Every slot starts empty, so isFull stays false until tail has wrapped round onto a
            // slot that still holds a time.
            nodes[i]=new AccessRecordNode(EMPTY_EXPIRE_TIME);
        }
        circle.nodes=nodes;
        return circle;
    }


    /**
     * 访问记录的环形队列
     */
    class AccessCircle{
        /**  队头索引 过期的数据 （往右走 】*/
        volatile int head;
        /**  队尾索引 可插入的位置 （往右走 】*/
        volatile int tail;
        /** 队列总长度（数组长度） */
        int size;
        /** 存放数组 */
        AccessRecordNode[] nodes;

        // 入队
        public synchronized boolean addNewNode(long accessTime){
            if(isFull()){       // 该队列已经满了，触发流量控制
                return false;
            }
            // The slot stores when this access stops counting: with a 10000 ms window, a call at
            // 5000 ms counts until 15000 ms.
            nodes[tail].expireTime = accessTime+timeValveInMilliSeconds;
            // Advances and wraps: with size 10, tail 9 becomes 0.
            tail = ++tail%size;
            return true;
        }

        // 清除过期数据
        public synchronized void clearExpiredNodes(){
            long now = System.currentTimeMillis();
            // Only reached on a full circle, where head equals tail; an unexpired head means every
            // stored time is still inside the window.
            if(!nodes[head].isExpired(now)){    // 头部没过期，说明队列没有过期数据
                return;
            }
            nodes[head].reset();                // 清除过期数据，并向右推进
            head= ++head%size;
            // Walks the slots up to tail, resetting those already expired; the loop stops at the
            // first unexpired slot, so head stays on the oldest time still counted.
            while(head!=tail && nodes[head].isExpired(now)){
                nodes[head].reset();
                head= ++head%size;
            }
        }

        public boolean isFull() {
            // The slot at tail is empty unless the circle has filled up, because clearing resets
            // slots from head onward and adding fills them at tail.
            return this.nodes[this.tail].expireTime != EMPTY_EXPIRE_TIME;
        }
    }

    class AccessRecordNode{
        // 过期时间（时间点）
        long expireTime;

        public AccessRecordNode(long expireTime) {
            this.expireTime = expireTime;
        }

        public boolean isExpired(long now){
            // An empty slot's -1 is below any current time, so it counts as expired.
            return expireTime<now;
        }
        private void reset(){
            expireTime=EMPTY_EXPIRE_TIME;
        }
        private boolean hasData(){
            return expireTime!=EMPTY_EXPIRE_TIME;
        }
    }
}
