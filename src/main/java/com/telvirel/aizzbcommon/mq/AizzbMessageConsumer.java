package com.telvirel.aizzbcommon.mq;

/**
 * 消息消费者
 */
public interface AizzbMessageConsumer {
    /**
	 * 消费消息的具体处理逻辑
	 * @param message 消息对象
	 */
    void consume(AizzbEventMessage message);
}
