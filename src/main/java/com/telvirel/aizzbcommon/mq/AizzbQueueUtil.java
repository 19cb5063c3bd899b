/*
 * Static facade over the one AizzbQueueService that afterPropertiesSet registers through
 * setQueueService. Every method turns moduleId and queueName into a single name with
 * generateQueueName, forwards the call, and wraps any exception in ApiException. Before
 * registration, queueService is null, so every call ends in an ApiException wrapping a
 * NullPointerException.
 */
package com.telvirel.aizzbcommon.mq;

import com.telviRel.framework.exception.ApiException;

/**
 * Aizzb队列工具
 */
public class AizzbQueueUtil {

    private static AizzbQueueService queueService;

    /**
     * Creates, registers and activates the queue in that order. The Disruptor backend needs its
     * handler added before start(). Only this method passes the cause into the ApiException.
     */
    public static void createQueue(String moduleId, String queueName, AizzbMessageConsumer consumer){
        try {
            String realQueueName = generateQueueName(moduleId, queueName);
            queueService.createQueue(realQueueName);
            queueService.registerMessageConsumer(realQueueName, consumer);
            queueService.activateQueue(realQueueName);
        }catch (Exception e){
            throw new ApiException(e.getMessage(), e);
        }
    }

    public static void registerMessageConsumer(String moduleId, String queueName, AizzbMessageConsumer consumer){
        try {
            queueService.registerMessageConsumer(generateQueueName(moduleId, queueName), consumer);
        }catch (Exception e){
            throw new ApiException(e.getMessage());
        }
    }

    public static void unregisterMessageConsumer(String moduleId, String queueName, AizzbMessageConsumer consumer){
        try {
            queueService.unregisterMessageConsumer(generateQueueName(moduleId, queueName), consumer);
        }catch (Exception e){
            throw new ApiException(e.getMessage());
        }
    }
    public static void destroyQueue(String moduleId, String queueName) {
        try {
            queueService.destroyQueue(generateQueueName(moduleId, queueName));
        }catch (Exception e){
            throw new ApiException(e.getMessage());
        }
    }

    /**
     * The service's boolean is dropped, so a full queue or an unclaimed drain flag is not reported
     * to the caller.
     */
    public static void publishMessage(String moduleId, String queueName, AizzbEventMessage message){
        try {
            queueService.publishMessage(generateQueueName(moduleId, queueName), message);
        }catch (Exception e){
            throw new ApiException(e.getMessage());
        }
    }

    private static String generateQueueName(String moduleId, String queueName) {
        // For example, ("m1", "orders") gives "m1::orders". Parts that contain "::" can collide:
        // ("a::b", "c") and ("a", "b::c") both give "a::b::c".
        return moduleId + "::" + queueName;

    }

    public static void setQueueService(AizzbQueueService service) {
        queueService = service;
    }
}
