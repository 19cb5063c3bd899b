/*
 * Exercises the program's in-process message queues in two ways: over HTTP through the /bbb/mq
 * actions with a login token, and directly through the AizzbQueueService implementations and the
 * static AizzbQueueUtil. Delivery runs on other threads, so tests poll with await and read results
 * either from thread-safe lists or from log lines captured per class by LogCapture. Any test that
 * installs another service into AizzbQueueUtil puts the context's own bean back in a finally
 * block, because the running program shares that static. The /test endpoints are checked for their
 * answers and for reaching their Disruptor handlers, again through captured logs.
 */
package com.telvirel.aizzbplatformcenter.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telviRel.framework.exception.ApiException;
import com.telviRel.objectid.util.GuidUtil;
import com.telvirel.aizzbcommon.mq.AizzbEventMessage;
import com.telvirel.aizzbcommon.mq.AizzbMessageConsumer;
import com.telvirel.aizzbcommon.mq.AizzbQueueService;
import com.telvirel.aizzbcommon.mq.AizzbQueueServiceImpl;
import com.telvirel.aizzbcommon.mq.AizzbQueueUtil;
import com.telvirel.aizzbcommon.mq.DisruptorQueueServiceImpl;
import com.telvirel.aizzbcommon.mq.EventBusQueueServiceImpl;
import com.telvirel.aizzbplatformcenter.queuehandle.SeriesDataEventHandler;
import com.telvirel.aizzbplatformcenter.queuehandle.SeriesDataMoreEventHandler;
import com.telvirel.aizzbplatformcenter.test.controller.MqController;
import com.telvirel.aizzbweb.ContextTestBase;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.RestTemplate;

/** The in-process queues behind /bbb/mq and the /test endpoints with their Disruptor demo queues. */
class QueueAndTestEndpointTest extends ContextTestBase {

    /** Collects what a class logs while open. */
    private static final class LogCapture implements AutoCloseable {
        private final Logger logger;
        private final ListAppender<ILoggingEvent> appender = new ListAppender<>();

        LogCapture(Class<?> type) {
            // The cast needs logback to be the logging backend bound behind slf4j, as the imported
            // logback classes assume.
            logger = (Logger) LoggerFactory.getLogger(type);
            // The appender is started before it is attached, because a logback appender that is
            // not started drops the events it gets.
            appender.start();
            logger.addAppender(appender);
        }

        List<String> lines() {
            // getFormattedMessage fills in the {} placeholders, so assertions compare the message
            // text as logged, without the level or logger name.
            return appender.list.stream().map(ILoggingEvent::getFormattedMessage).collect(Collectors.toList());
        }

        /**
         * Matches on a substring, used with a unique queue name or payload value so that lines
         * from other queues or other tests are left out.
         */
        List<String> lines(String containing) {
            return lines().stream().filter(l -> l.contains(containing)).collect(Collectors.toList());
        }

        @Override
        public void close() {
            // Without detaching, the appender would keep collecting for the rest of the run,
            // because the logger outlives the test.
            logger.detachAppender(appender);
        }
    }

    /** Waits up to 5 s for a condition met on another thread. */
    private static void await(Supplier<Boolean> condition) throws InterruptedException {
        // 100 checks 50 ms apart give the 5 s, and the loop stops as soon as the condition holds.
        for (int i = 0; i < 100 && !condition.get(); i++) {
            Thread.sleep(50);
        }
        // The condition is checked once more after the loop, so one met during the last sleep
        // still passes.
        assertTrue(condition.get(), "not reached in time");
    }

    private static String url(String path) {
        // Spring Boot records the port it chose for server.port=0 as local.server.port; this is
        // for calls that don't fit call()'s form POST.
        return "http://localhost:" + context.getEnvironment().getProperty("local.server.port") + path;
    }

    private JSONObject mq(String action, String token, String... nameValues) throws Exception {
        // Every queue action is a form POST under /bbb/mq/ whose JSON answer is returned.
        return call("/bbb/mq/" + action, token, nameValues);
    }

    // ---------------------------------------------------------------- queues

    @Test
    void aQueueDeliversItsMessagesToItsConsumerUntilDestroyed() throws Exception {
        String token = loginAdmin();
        // A unique name keeps this queue apart from any other test's queues and lets the log lines
        // be filtered by it.
        String queue = "q" + GuidUtil.get();
        // The capture is opened before anything is published, so no receive line logged by
        // MqController can be missed.
        try (LogCapture log = new LogCapture(MqController.class)) {
            assertEquals(20, mq("create", token, "moduleId", "misc", "queueName", queue).getIntValue("status"));
            assertEquals(20, mq("registerConsumer", token, "moduleId", "misc", "queueName", queue, "consumerName", "c1")
                    .getIntValue("status"));
            assertEquals(20, mq("publishMessage", token, "moduleId", "misc", "queueName", queue, "messageContent", "hello1")
                    .getIntValue("status"));
            assertEquals(20, mq("publishMessage", token, "moduleId", "misc", "queueName", queue, "messageContent", "hello2")
                    .getIntValue("status"));
            // Consumption is asynchronous, so the test waits for both lines before checking their
            // text and order.
            await(() -> log.lines(queue).size() == 2);
            // The payload arrives as a map from content to the posted text, logged as JSON; the
            // order shows the messages are delivered first in, first out.
            assertEquals(Arrays.asList("[default] receive message, moduleId: misc, queueName:" + queue
                            + ", message payload: {\"content\":\"hello1\"}",
                    "[default] receive message, moduleId: misc, queueName:" + queue + ", message payload: {\"content\":\"hello2\"}"),
                    log.lines(queue));
            assertEquals(20, mq("unRegisterConsumer", token, "moduleId", "misc", "queueName", queue, "consumerName", "c1")
                    .getIntValue("status"));
            assertEquals(20, mq("destroyQueue", token, "moduleId", "misc", "queueName", queue).getIntValue("status"));
        }
        // Once destroyed, the queue is gone, and publishing to it surfaces as an HTTP 5xx instead
        // of a status in the JSON.
        assertThrows(HttpServerErrorException.class,
                () -> mq("publishMessage", token, "moduleId", "misc", "queueName", queue, "messageContent", "late"));
    }

    @Test
    void theQueueEndpointsNeedALoginRefuseDuplicatesAndKeepModulesApart() throws Exception {
        // Without a token the action answers a JSON status of 0 rather than an HTTP error.
        assertEquals(0, mq("create", null, "moduleId", "misc", "queueName", "x").getIntValue("status"));
        String token = loginAdmin();
        String queue = "q" + GuidUtil.get();
        mq("create", token, "moduleId", "misc", "queueName", queue);
        // Creating the same module and queue name a second time fails with a server error.
        assertThrows(HttpServerErrorException.class, () -> mq("create", token, "moduleId", "misc", "queueName", queue));
        // The same queue name under another module is a separate queue, so this create succeeds.
        assertEquals(20, mq("create", token, "moduleId", "other", "queueName", queue).getIntValue("status"));
        mq("registerConsumer", token, "moduleId", "misc", "queueName", queue, "consumerName", "c1");
        JSONObject again = mq("registerConsumer", token, "moduleId", "misc", "queueName", queue, "consumerName", "c1");
        // A duplicate consumer is answered inside the JSON with status 40 and a message naming
        // module::queue::consumer, unlike the duplicate queue above.
        assertEquals(40, again.getIntValue("status"));
        assertEquals("当前消费者已经存在：misc::" + queue + "::c1", again.getString("msg"));
        // Both queues are destroyed so the shared running program keeps no leftovers.
        mq("destroyQueue", token, "moduleId", "misc", "queueName", queue);
        mq("destroyQueue", token, "moduleId", "other", "queueName", queue);
    }

    @Test
    void theDisruptorAndEventBusImplementationsDeliverLikeTheDefault() throws Exception {
        // The running service is kept so it can be restored, because the loop below replaces the
        // one AizzbQueueUtil uses.
        AizzbQueueService<?> running = context.getBean(AizzbQueueService.class);
        assertTrue(running instanceof AizzbQueueServiceImpl, "aizzb.queue.type defaults to aizzb");
        try {
            for (AizzbQueueService<?> service : Arrays.asList(new DisruptorQueueServiceImpl(), new EventBusQueueServiceImpl())) {
                // as the program starts the one aizzb.queue.type names: its size, then it becomes AizzbQueueUtil's
                service.setQueueSize(16);
                service.afterPropertiesSet();
                List<Object> received = new CopyOnWriteArrayList<>();
                // The lambda collects payloads into a thread-safe list because the queue's own
                // threads deliver them.
                AizzbQueueUtil.createQueue("misc", "q", message -> received.add(message.getPayload()));
                AizzbQueueUtil.publishMessage("misc", "q", message("hello1"));
                AizzbQueueUtil.publishMessage("misc", "q", message("hello2"));
                await(() -> received.size() == 2);
                assertEquals(Arrays.asList(Collections.singletonMap("content", "hello1"), Collections.singletonMap("content", "hello2")),
                        received);
                AizzbQueueUtil.destroyQueue("misc", "q");
                // Unlike the HTTP path, publishing to a destroyed queue here throws ApiException
                // directly.
                assertThrows(ApiException.class, () -> AizzbQueueUtil.publishMessage("misc", "q", message("late")));
            }
        } finally {
            // Restored even when an assertion fails, since later tests and the program itself go
            // through AizzbQueueUtil.
            AizzbQueueUtil.setQueueService(running);
        }
    }

    private static AizzbEventMessage message(String content) {
        AizzbEventMessage message = new AizzbEventMessage();
        // A one-entry map payload lets received payloads be compared with equals against
        // Collections.singletonMap.
        message.setPayload(Collections.singletonMap("content", content));
        return message;
    }

    /** A consumer class of its own, so a queue takes one instance of it. */
    private static final class Recorder implements AizzbMessageConsumer {
        /**
         * Thread-safe because consume runs on a delivery thread while the test thread reads the
         * list.
         */
        final List<Object> received = new CopyOnWriteArrayList<>();

        @Override
        public void consume(AizzbEventMessage message) {
            received.add(message.getPayload());
        }
    }

    @Test
    void aQueueTakesOneConsumerPerClassAndForgetsAnUnregisteredOne() throws Exception {
        // The same rules are checked against all three implementations, each used directly without
        // afterPropertiesSet, so AizzbQueueUtil is left untouched.
        for (AizzbQueueService<?> service : Arrays.asList(new AizzbQueueServiceImpl(), new DisruptorQueueServiceImpl(),
                new EventBusQueueServiceImpl())) {
            service.setQueueSize(16);
            Recorder first = new Recorder();
            Recorder second = new Recorder();
            AizzbMessageConsumer other = m -> { };
            service.createQueue("q");
            service.registerMessageConsumer("q", first);
            // second has the same class as first, so only first is kept, while other, a lambda,
            // has a class of its own.
            service.registerMessageConsumer("q", second);
            service.registerMessageConsumer("q", other);
            service.activateQueue("q");
            service.publishMessage("q", message("one"));
            await(() -> first.received.size() == 1);
            // second never receives anything, which shows its registration was dropped rather than
            // added.
            assertTrue(second.received.isEmpty(), service.getClass().getSimpleName());

            service.unregisterMessageConsumer("q", first);
            service.publishMessage("q", message("two"));
            // Absence can't be awaited, so a fixed 200 ms pause gives a stray delivery time to
            // appear.
            Thread.sleep(200);
            assertEquals(1, first.received.size(), service.getClass().getSimpleName());
            // The queue still exists after its consumer is removed, so creating the same name
            // again throws.
            assertThrows(IllegalArgumentException.class, () -> service.createQueue("q"));
            service.destroyQueue("q");
        }
    }

    @Test
    void aMessageAFullQueueCannotTakeIsReportedNotSent() throws Exception {
        AizzbQueueServiceImpl service = new AizzbQueueServiceImpl();
        // A size of 1 means one waiting message fills the queue.
        service.setQueueSize(1);
        CountDownLatch busy = new CountDownLatch(1);
        List<Object> received = new CopyOnWriteArrayList<>();
        service.createQueue("q");
        // The consumer records the message and then blocks on busy, holding the delivery thread so
        // that later messages stay queued.
        service.registerMessageConsumer("q", m -> {
            received.add(m.getPayload().toString());
            try { busy.await(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        });
        // publishMessage returns whether the queue accepted the message.
        assertTrue(service.publishMessage("q", message("one")));
        await(() -> received.size() == 1);
        service.publishMessage("q", message("two")); // waits in the full queue behind "one"
        // Releases the consumer after 200 ms from another thread, so the publish of three below
        // runs while two still fills the queue.
        new Thread(() -> { try { Thread.sleep(200); } catch (InterruptedException e) { } busy.countDown(); }).start();
        // three is refused at once instead of blocking until there is room.
        assertFalse(service.publishMessage("q", message("three")), "the queue was full");
        await(() -> received.size() == 2);
        Thread.sleep(200);
        // Only one and two arrive, because three was never queued; payloads are stored through
        // toString, which gives map text such as {content=one}.
        assertEquals(Arrays.asList("{content=one}", "{content=two}"), received);
    }

    @Test
    void theQueueSizeMustBeAPowerOfTwo() {
        AizzbQueueService<?> running = context.getBean(AizzbQueueService.class);
        try {
            AizzbQueueServiceImpl service = new AizzbQueueServiceImpl();
            // 12 is not a power of two and 0 is refused as well; both fail in afterPropertiesSet,
            // not in the setter.
            service.setQueueSize(12);
            assertThrows(IllegalArgumentException.class, service::afterPropertiesSet);
            service.setQueueSize(0);
            assertThrows(IllegalArgumentException.class, service::afterPropertiesSet);
        } finally {
            // Restored as in the tests above, in case afterPropertiesSet got far enough to install
            // the new service.
            AizzbQueueUtil.setQueueService(running);
        }
    }

    // ---------------------------------------------------------------- test endpoints

    @Test
    void theTestEndpointsAnswer() throws Exception {
        assertEquals(20, call("/test/index2", null, "content", "c", "name", "n", "id", "7").getIntValue("status"));
        // Leaving out id makes the request answer 400, which surfaces as
        // HttpClientErrorException.BadRequest.
        assertThrows(HttpClientErrorException.BadRequest.class, () -> call("/test/index2", null, "content", "c", "name", "n"));
        assertEquals(20, call("/test/index5", null, "logContent", "lc", "page", "2", "rows", "10").getIntValue("status"));
        RestTemplate rest = new RestTemplate();
        // index3 takes a path variable and query parameters over GET, so it goes around call().
        assertEquals(20, JSON.parseObject(rest.getForObject(url("/test/index3/abc?name=n&address=a"), String.class))
                .getIntValue("status"));
        HttpHeaders json = new HttpHeaders();
        json.setContentType(MediaType.APPLICATION_JSON);
        // index4 reads a JSON body, hence the explicit content type.
        assertEquals(20, JSON.parseObject(rest.postForObject(url("/test/index4"),
                new HttpEntity<>("{\"id\":\"r1\",\"name\":\"role\"}", json), String.class)).getIntValue("status"));
    }

    @Test
    void test1AndTest2ReachTheirDisruptorHandlers() throws Exception {
        // One capture per handler class tells the work-pool path apart from the broadcast path.
        try (LogCapture work = new LogCapture(SeriesDataEventHandler.class);
             LogCapture broadcast = new LogCapture(SeriesDataMoreEventHandler.class)) {
            assertEquals(20, call("/test/test1", null).getIntValue("status"));
            // the work pool hands each event to one of its two handlers
            await(() -> work.lines("singleTest").size() == 1);
            // The handler name is TEST1 or TEST2, depending on which pool member took the event,
            // so the pattern accepts either.
            assertTrue(work.lines().get(0).matches("SeriesDataEventHandler TEST[12] received: SeriesData\\(value=singleTest\\)"),
                    work.lines().toString());

            assertEquals(20, call("/test/test2", null).getIntValue("status"));
            // both broadcast handlers see every event
            await(() -> broadcast.lines("singleTest").size() == 2);
            // The second word of each line is the handler name; sorting removes any dependence on
            // which handler logged first.
            List<String> names = broadcast.lines().stream().map(l -> l.split(" ")[1]).sorted().collect(Collectors.toList());
            assertEquals(Arrays.asList("MORETEST1", "MORETEST2"), names);
            // After a pause the lines are counted again, to show that test2 never reached the work
            // pool and that no handler saw an event twice.
            Thread.sleep(200);
            assertEquals(1, work.lines().size());
            assertFalse(broadcast.lines().size() > 2);
        }
    }
}
