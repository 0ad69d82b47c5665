/*
 * Lazily creates and caches named thread pools keyed by a string ID, all held by one shared
 * manager from getInstance. getPool builds a pool on the first request for a recognised ID, with
 * fixed sizes, a bounded queue and caller-runs rejection, then returns the cached pool on later
 * calls. shutdownThreadPool shuts a pool down and drops it from the map, so a later getPool builds
 * a fresh one. main exercises the discover pool by submitting batches of sleeping tasks.
 */
package com.torritix.wifi.manager.pool;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理类
 */
public class ThreadPoolManager {
	/**
	 * 信息发送
	 */

	public static final String PM_POOL = "PM_POOL";
	/**
	 * 消息发现
	 */

	public static final String DISCOVER_POOL = "DISCOVER_POOL";

	/**
	 * 消息恢复
	 */

	public static final String RESYNC_POOL = "RESYNC_POOL";
	/**
	 * 心跳
	 */

	public static final String PING_POOL = "PING_POOL";
	/**
	 * 文件发送
	 */
	public static final String FILE_POOL = "FILE_POOL";

	/**
	 * Maps a pool ID to its executor; it is touched only inside the synchronized instance methods.
	 */
	Map poolMap = new HashMap();

	static ThreadPoolManager instance = null;

	/**
	 * Class-level synchronization makes concurrent first calls create a single instance.
	 */
	public synchronized static ThreadPoolManager getInstance() {
		if (null == instance) {
			instance = new ThreadPoolManager();
		}
		return instance;
	}

	public synchronized ThreadPoolExecutor getPool(String poolID) {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) poolMap.get(poolID);
		// An ID matching none of the branches below creates nothing, and null is returned.
		if (null == pool) {

			int coreSize = 100;
			int queueSize = 500;
			int maximumPoolSize = 100;
			int keepAliveTime = 1;
			if (poolID.equals(DISCOVER_POOL)) {
				coreSize = 200;
				queueSize = 500;
				maximumPoolSize = 200;
				keepAliveTime = 1;
				// Core and maximum sizes are equal, so the pool stays at 200 threads; once the
				// 500-slot queue is full, CallerRunsPolicy runs the task on the submitting thread
				// instead of throwing.
				pool = new ThreadPoolExecutor(coreSize, maximumPoolSize,
						keepAliveTime, TimeUnit.SECONDS,
						new ArrayBlockingQueue(queueSize),
						new ThreadPoolExecutor.CallerRunsPolicy());
				poolMap.put(DISCOVER_POOL, pool);
			} else if (poolID.equals(PM_POOL)) {
				coreSize = 200;
				queueSize = 1000;
				maximumPoolSize = 200;
				keepAliveTime = 1;
				pool = new ThreadPoolExecutor(coreSize, maximumPoolSize,
						keepAliveTime, TimeUnit.MICROSECONDS,
						new ArrayBlockingQueue(queueSize),
						new ThreadPoolExecutor.CallerRunsPolicy());
				poolMap.put(PM_POOL, pool);
			} else if (poolID.equals(PING_POOL)) {
				coreSize = 100;
				queueSize = 1000;
				maximumPoolSize = 100;
				keepAliveTime = 1;
				pool = new ThreadPoolExecutor(coreSize, maximumPoolSize,
						keepAliveTime, TimeUnit.MICROSECONDS,
						new ArrayBlockingQueue(queueSize),
						new ThreadPoolExecutor.CallerRunsPolicy());
				poolMap.put(PING_POOL, pool);
			} else if (poolID.equals(FILE_POOL)) {
				coreSize = 10;
				queueSize = 500;
				maximumPoolSize = 20;
				keepAliveTime = 1;
				// This pool grows from 10 toward 20 threads only after its 500-slot queue is full.
				pool = new ThreadPoolExecutor(coreSize, maximumPoolSize,
						keepAliveTime, TimeUnit.MICROSECONDS,
						new ArrayBlockingQueue(queueSize),
						new ThreadPoolExecutor.CallerRunsPolicy());
				poolMap.put(FILE_POOL, pool);
			}

		}
		return pool;
	}

	/**
	 * 关闭线程，释放内存
	 * @param poolID
	 */
	public synchronized void shutdownThreadPool(String poolID) {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) poolMap.get(poolID);
		if (null != pool) {
			pool.shutdown();
			// shutdown lets already queued tasks finish; removing the entry means the next getPool
			// for this ID builds a new pool.
			poolMap.remove(poolID);
			pool = null;
		}
	}

	public static void main(String aa[]) {
		ThreadPoolManager mgr = getInstance();
		ThreadPoolExecutor pool = mgr.getPool(ThreadPoolManager.DISCOVER_POOL);
		int i = 1;

		System.out.println("begin..");
		while (i < 1000) {
			i++;
			final int index = i;
			// With 200 threads busy and 500 tasks queued, further submissions run on the main
			// thread itself.
			pool.execute(new java.lang.Runnable() {
				public void run() {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					System.out.println("thread " + index);
					// The last task of this loop has index 1000; it shuts down the cached pool but
					// leaves it in the map.
					if (index > 999) {
						ThreadPoolManager.getInstance().getPool(DISCOVER_POOL)
								.shutdown();
					}
				}

			});
		}

		System.out.println("begin2..");
		while (i < 2000) {
			i++;
			final String index = "" + i;
			mgr.getPool(ThreadPoolManager.DISCOVER_POOL).execute(
					new java.lang.Runnable() {
						public void run() {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							System.out.println("thread " + index);

						}

					});
		}

		mgr.shutdownThreadPool(ThreadPoolManager.DISCOVER_POOL);
	}
}
