/*
 * Mutable holder for one queued payload; the no-arg constructor lets the ring create empty slots,
 * and setPayload overwrites a slot on each publish.
 */
package com.telvirel.aizzbcommon.mq;

/**
 * A queued message; the Disruptor ring pre-allocates these and copies only the payload in.
 */
public class AizzbEventMessage {

    private Object payload;

    public AizzbEventMessage() {
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }
}
