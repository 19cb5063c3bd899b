/*
 * Generic holder of one LMAX Disruptor: subclasses supply the ring size, slot factory, consumers
 * and wait strategy, and init builds, wires and starts it once. publishEvent copies a value into
 * the next slot, and starts the queue with multi-producer and work-pool settings if no one called
 * init first. init is synchronized and the ring buffer is volatile, so concurrent first publishers
 * still build a single Disruptor.
 */
package com.telvirel.aizzbplatformcenter.queuehandle;

import com.lmax.disruptor.EventFactory;
import com.lmax.disruptor.EventHandler;
import com.lmax.disruptor.ExceptionHandler;
import com.lmax.disruptor.RingBuffer;
import com.lmax.disruptor.WaitStrategy;
import com.lmax.disruptor.WorkHandler;
import com.lmax.disruptor.dsl.Disruptor;
import com.lmax.disruptor.dsl.ProducerType;
import com.lmax.disruptor.util.DaemonThreadFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of a Disruptor queue: subclasses give the ring size, slot factory, consumers and wait
 * strategy; this class builds and starts the Disruptor and publishes values into it.
 *
 * @param <D> published value type
 * @param <E> ring buffer slot type
 * @param <H> work-pool consumer type
 */
public abstract class BaseQueueHelper<D, E extends ValueWrapper<D>, H> {

    private static final Logger log = LoggerFactory.getLogger(BaseQueueHelper.class);

    private Disruptor<E> disruptor;

    /**
     * Assigned only at the end of init, after start, so a non-null value means the consumers are
     * already running.
     */
    private volatile RingBuffer<E> ringBuffer;

    /**
     * Ring size, a power of two.
     */
    protected abstract int getQueueSize();

    /**
     * Must create slots of type E, because init casts the factory unchecked.
     */
    protected abstract EventFactory eventFactory();

    /**
     * Work-pool consumers: each event goes to one of them. Null means no work pool.
     */
    protected abstract WorkHandler[] getHandler();

    /**
     * Broadcast consumers: each of them sees every event. May be null.
     */
    protected abstract EventHandler[] getEventHandler();

    protected abstract WaitStrategy getStrategy();

    /**
     * Builds and starts the Disruptor once; later calls do nothing.
     *
     * @param multiProducer TRUE when several threads publish (e.g. request threads), FALSE for a
     *                      single publishing thread
     * @param useWorkPool   TRUE to attach the work-pool consumers of getHandler()
     */
    @SuppressWarnings("unchecked")
    public synchronized void init(Boolean multiProducer, Boolean useWorkPool) {
        // Checked under the lock, so a caller that waited here returns without building a second
        // Disruptor.
        if (ringBuffer != null) {
            return;
        }
        // SINGLE is only correct with one publishing thread; the lazy start in publishEvent always
        // chooses MULTI.
        ProducerType producerType = Boolean.TRUE.equals(multiProducer) ? ProducerType.MULTI : ProducerType.SINGLE;
        // The size goes straight to the Disruptor, which rejects a size that is not a power of
        // two: 1024 works, 1000 throws here.
        disruptor = new Disruptor<E>((EventFactory<E>) eventFactory(), getQueueSize(), DaemonThreadFactory.INSTANCE,
                producerType, getStrategy());
        // Set before any handler is attached, so it covers all of them; a consumer exception is
        // logged and processing moves on to the next sequence.
        disruptor.setDefaultExceptionHandler(new LogExceptionHandler<E>());
        EventHandler[] eventHandlers = getEventHandler();
        if (eventHandlers != null && eventHandlers.length > 0) {
            // Broadcast handlers and the work pool both read from the start of the ring, so they
            // run side by side rather than one after the other.
            disruptor.handleEventsWith((EventHandler<? super E>[]) eventHandlers);
        }
        WorkHandler[] workHandlers = getHandler();
        if (Boolean.TRUE.equals(useWorkPool) && workHandlers != null && workHandlers.length > 0) {
            disruptor.handleEventsWithWorkerPool((WorkHandler<E>[]) workHandlers);
        }
        // start launches the consumer threads, which are daemon threads and so do not keep the JVM
        // alive, and returns the ring buffer.
        ringBuffer = disruptor.start();
        log.info("{} started, size {}, {} producer", getClass().getSimpleName(), getQueueSize(), producerType);
    }

    /**
     * Publishes a value into the ring buffer, starting the queue with multi-producer and work pool
     * if it was not started yet.
     */
    public void publishEvent(D data) {
        if (ringBuffer == null) {
            init(Boolean.TRUE, Boolean.TRUE);
        }
        // The translator writes data into a reused slot, which is overwritten when the ring wraps
        // around. When no slot is free, the call waits for the consumers.
        ringBuffer.publishEvent((event, sequence, value) -> event.setValue(value), data);
    }

    /**
     * Logs a consumer failure and keeps the consumer running.
     */
    private static class LogExceptionHandler<T> implements ExceptionHandler<T> {

        @Override
        public void handleEventException(Throwable ex, long sequence, T event) {
            log.error("disruptor event {} failed: {}", sequence, ex.getMessage(), ex);
        }

        @Override
        public void handleOnStartException(Throwable ex) {
            log.error("disruptor start failed: {}", ex.getMessage(), ex);
        }

        @Override
        public void handleOnShutdownException(Throwable ex) {
            log.error("disruptor shutdown failed: {}", ex.getMessage(), ex);
        }
    }
}
