/*
 * Defines three named executors for asynchronous work: reportAsync, importAsync and
 * asyncPoolTaskExecutor. All are sized from the processor count: core threads equal available
 * processors, the maximum is ten more, and the queue holds 1500 tasks. The report and import pools
 * wait up to 60 s at shutdown for their tasks to finish. The general pool instead sets a 60 s
 * keep-alive and runs rejected tasks on the caller's thread.
 */
package com.telvirel.aizzbconfig.config;

import java.lang.reflect.Method;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.interceptor.AsyncUncaughtExceptionHandler;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.AsyncConfigurer;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

@Configuration
public class AsyncTaskConfig implements AsyncConfigurer {
	private static final Logger log = LoggerFactory.getLogger(AsyncTaskConfig.class);
	/**
	 * 核心线程数（默认线程数）
	 */
	public static final int CORE_POOL_NUM = Runtime.getRuntime().availableProcessors();
	/**
	 * 最大线程数
	 */
	public static final int MAX_POOL_NUM = CORE_POOL_NUM + 10;
	/**
	 * 缓冲队列数
	 */
	public static final int MAX_QUEUE_CAPACITY = 1500;
	/**
	 * 线程池关闭时等待任务完成的时间（单位：秒）
	 */
	public static final int MAX_WAIT_TIME = 60;

	// 异步同步标签报表的线程池
	@Bean(name = "reportAsync")
	public Executor getReportAsyncExecutorToStatistics() {
		// Threads beyond the core count start only once the 1500-slot queue is full. On 8
		// processors, for example, 8 threads run, the next 1500 tasks queue, and then up to 18
		// threads are used; past that the default rejection policy throws.
		ThreadPoolTaskExecutor threadPool = new ThreadPoolTaskExecutor();
		//设置核心线程数 
		threadPool.setCorePoolSize(CORE_POOL_NUM);
		//设置最大线程数
		threadPool.setMaxPoolSize(MAX_POOL_NUM);
		//设置缓冲队列大小 
		threadPool.setQueueCapacity(MAX_QUEUE_CAPACITY);
		//设置线程池关闭的时候等待所有任务都完成再继续销毁其他的Bean
		threadPool.setWaitForTasksToCompleteOnShutdown(true);
		 //设置线程池中任务的等待时间，如果超过这个时候还没有销毁就强制销毁，以确保应用最后能够被关闭，而不是阻塞住。
		threadPool.setAwaitTerminationSeconds(MAX_WAIT_TIME);
		//设置线程名称前缀
		threadPool.setThreadNamePrefix("Report-Async-");
		//线程池初始化
		threadPool.initialize();
		// initialize() has already run, so the pool is ready when the bean is handed out.
		return threadPool;
	}

	// 异步导入的线程池
	@Bean(name = "importAsync")
	public Executor getImportAsyncExecutor() {
		// Same sizing as the report pool; only the thread-name prefix differs, which separates
		// import threads in logs.
		ThreadPoolTaskExecutor threadPool = new ThreadPoolTaskExecutor();
		//设置核心线程数 
		threadPool.setCorePoolSize(CORE_POOL_NUM);
		//设置最大线程数
		threadPool.setMaxPoolSize(MAX_POOL_NUM);
		//设置缓冲队列大小 
		threadPool.setQueueCapacity(MAX_QUEUE_CAPACITY);
		//设置线程池关闭的时候等待所有任务都完成再继续销毁其他的Bean
		threadPool.setWaitForTasksToCompleteOnShutdown(true);
		 //设置线程池中任务的等待时间，如果超过这个时候还没有销毁就强制销毁，以确保应用最后能够被关闭，而不是阻塞住。
		threadPool.setAwaitTerminationSeconds(MAX_WAIT_TIME);
		//设置线程名称前缀
		threadPool.setThreadNamePrefix("Per-Async-");
		//线程池初始化
		threadPool.initialize();
		return threadPool;
	}
	@Bean(name = "asyncPoolTaskExecutor")
	public Executor taskExecutor() {
		// When all 18 threads are busy and 1500 tasks are queued, CallerRunsPolicy makes the
		// submitting thread run the task itself. The caller slows down instead of losing the task.
		ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
		// 核心线程数
		executor.setCorePoolSize(CORE_POOL_NUM);
		// 最大线程数
		executor.setMaxPoolSize(MAX_POOL_NUM);
		// 线程池所使用的缓冲队列
		executor.setQueueCapacity(MAX_QUEUE_CAPACITY);
		// 线程池维护线程所允许的空闲时间
		executor.setKeepAliveSeconds(60);
		// 设置线程名称前缀
		executor.setThreadNamePrefix("asyncPoolTaskExecutor-tf-");
		// 设置拒绝策略：CallerRunsPolicy 既不会抛弃任务，也不会抛出异常，而是将任务交回给调用者处理
		executor.setRejectedExecutionHandler(new ThreadPoolExecutor.CallerRunsPolicy());
		// 初始化
		executor.initialize();
		return executor;
	}

	public AsyncUncaughtExceptionHandler getAsyncUncaughtExceptionHandler() {
		return null;
	}
	// 异常处理
	class SpringAsyncExceptionHandler implements AsyncUncaughtExceptionHandler
	{
		@Override
		public void handleUncaughtException(Throwable throwable, Method method, Object... params)
		{
			log.error("Exception occurs in async method", throwable.getMessage());
		}
	}

}
