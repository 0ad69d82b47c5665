package com.torritix.wifi.manager.business.task;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Use for generating the task ID.
 * 
 */
public class TaskIdSequence {
	
	/**
	 * The sequence number
	 */
	private static final AtomicLong sequenceNumber = new AtomicLong(0);
	
	/**
	 * IDs start at 0 and are unique for the life of the JVM; after Long.MAX_VALUE the value wraps
	 * to negative.
	 */
	public static long next() {
		return sequenceNumber.getAndIncrement();
	}
}
