/*
 * Builds four thread pools once per process, for common work, file transfer, discovery and
 * performance collection, and hands them out through getters, so every caller of a getter shares
 * the same pool. Each pool is a TaskThreadPoolExecutor with a bounded queue; once its queue is
 * full and it has reached its maximum threads, further submissions run on the submitting thread.
 */
package com.torritix.wifi.manager.business.task;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class TaskExecutorFactory {
	
	//A generic task executor, it's used for common tasks.
	private TaskThreadPoolExecutor commonTaskExecutor;
	
	//The executor, which is used for transferring files, it can be configured by for example size of thread pool and the queue length.
	private TaskThreadPoolExecutor fileTransferTaskExecutor;
	
	//The Discover executor
	private TaskThreadPoolExecutor discoverTaskExecutor;
	
	//The PM Collection Executor
	private TaskThreadPoolExecutor pmCollectTaskExecutor;
	private static final TaskExecutorFactory instance = new TaskExecutorFactory();
	
	private TaskExecutorFactory(){
		// Core threads are started first. A pool grows past its core size only once its queue is
		// full, so when the core and maximum sizes are equal the pool is fixed.
		Integer commonCoreSize = 50;
		Integer commonMaxSize = 50;
		Integer fileTransferCoreSize = 5;
		Integer fileTransferMaxSize = 10;
		
		Integer discoverCoreSize = 20;
		Integer discoverBlockSize = 255;
		Integer discoverMaxSize = 50;
		
		Integer pmCollectCoreSize = 200;
		Integer pmCollectBlockSize = 1000;
		Integer pmCollectMaxSize = 200;
		
		// Queue capacities work out to 50*5 = 250 for common work, 10*5 = 50 for file transfer,
		// 255 for discovery and 1000 for collection.
		BlockingQueue<Runnable> commonWorkQueue = 
				new ArrayBlockingQueue<Runnable>(commonMaxSize * 5, false);
		BlockingQueue<Runnable> fileTransferWorkQueue = 
				new ArrayBlockingQueue<Runnable>(fileTransferMaxSize * 5, false);
		BlockingQueue<Runnable> discoverWorkQueue = 
				new ArrayBlockingQueue<Runnable>(discoverBlockSize, false);
		BlockingQueue<Runnable> pmCollectWorkQueue = 
				new ArrayBlockingQueue<Runnable>(pmCollectBlockSize, false);
		
		// The keep-alive of 1 or 5 ms only retires threads above the core size, which are dropped
		// almost as soon as they go idle.
		commonTaskExecutor = new TaskThreadPoolExecutor(commonCoreSize,commonMaxSize,1,TimeUnit.MILLISECONDS,commonWorkQueue);
		fileTransferTaskExecutor = new TaskThreadPoolExecutor(fileTransferCoreSize,fileTransferMaxSize,5,TimeUnit.MILLISECONDS,fileTransferWorkQueue);
		// Example: discovery runs on 20 threads and queues tasks. Only when 20 threads are busy
		// and 255 tasks are queued does a new submission add a thread, up to 50 in all.
		discoverTaskExecutor = new TaskThreadPoolExecutor(discoverCoreSize,discoverMaxSize,1,TimeUnit.MILLISECONDS,discoverWorkQueue);
		pmCollectTaskExecutor = new TaskThreadPoolExecutor(pmCollectCoreSize,pmCollectMaxSize,1,TimeUnit.MILLISECONDS,pmCollectWorkQueue);
	}
	
	public final static TaskExecutorFactory getInstance() {
		return instance;
	}

	public TaskThreadPoolExecutor getCommonTaskExecutor() {
		return commonTaskExecutor;
	}
	
	public TaskThreadPoolExecutor getFileTransferTaskExecutor(){
		return fileTransferTaskExecutor;
	}

	public TaskThreadPoolExecutor getDiscoverTaskExecutor() {
		return discoverTaskExecutor;
	}
	
	public TaskThreadPoolExecutor getPMCollectTaskExecutor(){
		return pmCollectTaskExecutor;
	}
}
