/*
 * Gives Spring's scheduled tasks a fixed pool of ten threads instead of the default single thread,
 * so up to ten scheduled jobs can run at the same time.
 */
package com.telvirel.aizzbconfig.config;

import java.util.concurrent.Executors;

import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.SchedulingConfigurer;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;

/***
 * 功能描述  
 * 定时任务调度线程池配置
 */
@Configuration
public class ScheduleConfig  implements SchedulingConfigurer {
     public void configureTasks(ScheduledTaskRegistrar taskRegistrar) {
          //这里实例化10个线程(核心线程数)
          taskRegistrar.setScheduler(Executors.newScheduledThreadPool(10));
     }
}
