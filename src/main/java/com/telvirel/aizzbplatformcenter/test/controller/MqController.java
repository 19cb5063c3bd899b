/*
 * Exposes HTTP endpoints that drive the AizzbQueueUtil queue API by hand: create a queue, attach
 * or detach consumers, publish a message and destroy a queue. Every consumer here is a
 * NamedMessageConsumer that only logs what it receives. Consumers attached through
 * registerConsumer are remembered in consumerMap. This lets unregisterConsumer hand the very same
 * instance back to the queue utility, and lets destroyQueue forget every consumer of a queue. The
 * consumer created together with a queue is never stored in the map.
 */
package com.telvirel.aizzbplatformcenter.test.controller;

import cn.hutool.json.JSONUtil;

import com.telviRel.framework.vo.ReturnMsg;
import com.telvirel.aizzbcommon.mq.AizzbEventMessage;
import com.telvirel.aizzbcommon.mq.AizzbMessageConsumer;
import com.telvirel.aizzbcommon.mq.AizzbQueueUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/bbb/mq")
public class MqController {

    private static final Logger log = LoggerFactory.getLogger(MqController.class);

    @RequestMapping("/create")
    public ReturnMsg createMq(HttpServletResponse response, @NotNull String moduleId, @NotNull String queueName) {
        // The queue's own consumer is always named "default" and is not put in consumerMap, so
        // neither unregisterConsumer nor the map cleanup in destroyQueue can reach it.
        AizzbMessageConsumer consumer = new NamedMessageConsumer("default", moduleId, queueName);
        AizzbQueueUtil.createQueue(moduleId, queueName, consumer);
        return ReturnMsg.consSuccess();
    }

    /**
     * Lombok generates a constructor taking name, moduleId and queueName in field order, which is
     * the argument order every call site here uses.
     */
    @AllArgsConstructor
    class NamedMessageConsumer implements AizzbMessageConsumer {
        String name;
        String moduleId;
        String queueName;

        @Override
        public void consume(AizzbEventMessage aizzbEventMessage) {
            // The payload is turned into JSON text with Hutool, so a map payload such as
            // {"content":"hi"} appears as JSON in the log line.
            MqController.log.info("[{}] receive message, moduleId: {}, queueName:{}, message payload: {}", name, moduleId, queueName, JSONUtil.toJsonStr(aizzbEventMessage.getPayload()));
        }
    }

    /**
     * Keys have the form moduleId::queueName::consumerName, e.g. "m1::q1::c1". The map is an
     * instance field of the singleton controller, so it is shared by all requests for the
     * application's lifetime.
     */
    private Map<String, AizzbMessageConsumer> consumerMap = new HashMap<>();

    @RequestMapping("/registerConsumer")
    public ReturnMsg registerConsumer(String moduleId, String queueName, String consumerName) {
        // The raw consumer name is widened into the compound key, so the same name under another
        // module or queue gives a distinct entry.
        consumerName = String.format("%s::%s::%s", moduleId, queueName, consumerName);
        AizzbMessageConsumer consumer = new NamedMessageConsumer(consumerName, moduleId, queueName);
        // The duplicate check runs before anything is registered with the queue utility. A
        // repeated call with the same three values returns a failure and attaches nothing; the
        // consumer built just above is simply dropped.
        if(consumerMap.containsKey(consumerName)) {
            return ReturnMsg.consFail("当前消费者已经存在：" + consumerName);
        }
        consumerMap.put(consumerName, consumer);
        AizzbQueueUtil.registerMessageConsumer(moduleId, queueName, consumer);
        return ReturnMsg.consSuccess();
    }

    @RequestMapping("/publishMessage")
    public ReturnMsg publishMessage(String moduleId, String queueName, String messageContent) {
        AizzbEventMessage message = new AizzbEventMessage();
        // The payload is an immutable one-entry map {"content": messageContent}; a missing
        // messageContent is still published, with a null value.
        message.setPayload(Collections.singletonMap("content", messageContent));
        AizzbQueueUtil.publishMessage(moduleId, queueName, message);
        return ReturnMsg.consSuccess();
    }

    @RequestMapping("/unRegisterConsumer")
    public ReturnMsg unregisterConsumer(String moduleId, String queueName, String consumerName) {
        consumerName = String.format("%s::%s::%s", moduleId, queueName, consumerName);
        // remove returns the stored instance, which is the object the queue utility was given. An
        // unknown key yields null, skips the queue call and still reports success.
        AizzbMessageConsumer consumer = consumerMap.remove(consumerName);
        if(consumer != null) {
            AizzbQueueUtil.unregisterMessageConsumer(moduleId, queueName, consumer);
        }
        return ReturnMsg.consSuccess();
    }

    @RequestMapping("/destroyQueue")
    public ReturnMsg destroyQueue(String moduleId, String queueName) {
        // iterate over a copy of the keys so entries can be removed safely
        for (String key : new ArrayList<>(consumerMap.keySet())) {
            // The cast holds because registerConsumer is the only writer to consumerMap and always
            // stores a NamedMessageConsumer.
            NamedMessageConsumer consumer = (NamedMessageConsumer) consumerMap.get(key);
            // Matching uses the stored fields rather than parsing the key: destroying m1/q1 drops
            // "m1::q1::a" and "m1::q1::b" but keeps "m1::q2::a".
            if(consumer.moduleId.equals(moduleId) && consumer.queueName.equals(queueName)) {
                consumerMap.remove(key);
            }
        }
        // Map entries are dropped without individual unregister calls; the queue itself is
        // destroyed afterwards.
        AizzbQueueUtil.destroyQueue(moduleId, queueName);
        return ReturnMsg.consSuccess();
    }

}
