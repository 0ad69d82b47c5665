/*
 * Extends ThreadPoolExecutor to run only task objects and to report each run to one listener per
 * task, found by the task id as a string. A task is put in the toBeRunning state before it runs.
 * If run throws, afterExecute attaches a failed result carrying the exception and end time. A
 * shared interrupted flag, once set through interrupt, makes every later run start on an
 * interrupted worker thread, because nothing clears it.
 */
package com.torritix.wifi.manager.business.task;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;

public class TaskThreadPoolExecutor extends ThreadPoolExecutor {

	private static Logger log = Logger.getLogger(TaskThreadPoolExecutor.class
			.getName());
	
	protected AtomicBoolean interrupted = new AtomicBoolean(false);

	protected Map<String,EliteTaskListener> listeners;	
	
	public TaskThreadPoolExecutor(int corePoolSize, int maximumPoolSize,
			long keepAliveTime, TimeUnit unit, 
			BlockingQueue<Runnable> commonWorkQueue) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, commonWorkQueue);
		// A rejected task runs on the submitting thread through run(), which does not pass through
		// beforeExecute or afterExecute, so its listener is not called here.
		setRejectedExecutionHandler(new ThreadPoolExecutor.CallerRunsPolicy());
		listeners = Collections.synchronizedMap(new HashMap<String, EliteTaskListener>());
	}

	@Override
	protected void beforeExecute(Thread t, Runnable r) {
		log.debug("Enter the " + getClass().getName()
				+ "#beforeExecute() method.");

		// This only sets the interrupt status of the worker thread; the task has to check it in
		// order to stop.
		if (this.isInterrupted()) {
			//Pass the pool's interrupt flag on to the worker thread.
			t.interrupt();
		}
		
		// The cast holds because execute accepts only task objects.
		EliteTask task = (EliteTask) r;
		task.getTaskContext().setTaskState(TaskStateEnum.toBeRunning);
		
		// Example: a task with id 42 is found under the key "42", as registered by addListener.
		EliteTaskListener ls = listeners.get(task.getTaskContext().getTaskId() + "");
		if (ls != null){
			try{
				ls.taskToBeExecuted(task.getTaskContext());
			}catch(Exception ex){
				log.error(ex.getMessage());
				// When the listener throws, the error is logged and the task's interrupt is called
				// before the task runs; any error from that call is ignored.
				try{
					task.interrupt();
				}catch(Exception ec){
				}
			}
		}
		super.beforeExecute(t, r);
	}

	@Override
	public void execute(Runnable command) {
		if (!(command instanceof EliteTask)) {
			log.warn("The Runnable is not a EliteTask object. Ignore it.");
			return;
		}

		super.execute(command);
	}

	@Override
	protected void afterExecute(Runnable r, Throwable t){
		log.debug("Enter the " + getClass().getName() + "#afterExecute() method.");
		EliteTask task = (EliteTask)r;
		
		// t is non-null only when the task's run threw; a normal run keeps whatever result the
		// task set itself.
		if (t != null){
			TaskExecutionResult result = new TaskExecutionResult();
			result.setException(t);
			result.setEndTime(Calendar.getInstance().getTimeInMillis());
			result.setTaskExeResultState(TaskExeResultStateEnum.failed);
			
			task.getTaskContext().setResult(result);
		}
		
		EliteTaskListener ls = listeners.get(task.getTaskContext().getTaskId() + "");
		if (ls != null){
			try{
				// Errors from the listener are ignored so that super.afterExecute still runs.
				ls.taskWasExecuted(task.getTaskContext());
			}catch(Exception ex){
			}
		}
		super.afterExecute(r, t);
	}
	
	/**
	 * This does not touch threads already running; it only affects runs that start afterwards.
	 */
	public void interrupt() {
		log.debug("Enter the " + getClass().getName()+ "#interrupt() method.");
		interrupted.set(true);
	}

	public boolean isInterrupted() {
		return interrupted.get();
	}
	
	public void addListener(String taskId,EliteTaskListener listener){
		listeners.put(taskId, listener);
	}
	
	public void removeListener(String taskId){
		listeners.remove(taskId);
	}
}
