package com.torritix.wifi.manager.business.task;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

/**
 * Runs a batch of tasks on a shared pool and blocks the calling thread until all of them finish or
 * the timeout ends.
 */
public class TaskManager implements EliteTaskListener{
	private static final Logger log = Logger.getLogger(TaskManager.class.getName());
	
	//The task list.
	private Map<Long,EliteTask> tasks;
	
	//The task thread pool executor. It's to execute the task.
	private TaskThreadPoolExecutor executor;
	
	//The listener list, the listener can add or remove in the runtime process.
	private List<EliteTaskListener> listeners;
	
	//A counter, indicates the count of the task which has finished.
	private AtomicInteger counter = new AtomicInteger(0);
	
	//The lock for the condition
	private final Lock lock = new ReentrantLock();
	
	//The condition
	private final Condition cond = lock.newCondition();

	//The timeout parameter. <=0 is the infinite.
	private Integer timeout = -1;
	
	//The return value result.
	private Map<Long,TaskContext> results = Collections.synchronizedMap(new HashMap<Long, TaskContext>());
	
	public TaskManager(){
		tasks = new HashMap<Long, EliteTask>();
		//Initialize the executor with the common task executor.
		executor = TaskExecutorFactory.getInstance().getCommonTaskExecutor();
		listeners = Collections.synchronizedList(new LinkedList<EliteTaskListener>());
	}
	
	public Integer getTimeout() {
		return timeout;
	}



	public void setTimeout(Integer timeout) {
		this.timeout = timeout;
	}



	public TaskManager(Map<Long,EliteTask> tasks,TaskThreadPoolExecutor executor){
		this.tasks = tasks;
		this.executor = executor;	
		listeners = Collections.synchronizedList(new LinkedList<EliteTaskListener>());
	}

	public Map<Long, EliteTask> getTasks() {
		return tasks;
	}

	public void setTasks(Map<Long, EliteTask> tasks) {
		this.tasks = tasks;
	}
	
	public void addTask(EliteTask task){
		// Keyed by task ID, so a second task with the same ID replaces the first and the manager
		// waits for one fewer task.
		tasks.put(task.getTaskContext().getTaskId(), task);
	}

	public Map<Long,TaskContext> execute(){
		//Add this task manager as a listener to all the tasks to listen the event:taskWasExecuted 
		//The event:taskToBeExecuted should be listen by the executor.
		for (EliteTask task : tasks.values()){
			task.addListener(this);
			// Registered before execute so the pool finds this listener when beforeExecute and
			// afterExecute run for the task.
			executor.addListener(task.getTaskContext().getTaskId()+"", this);
			executor.execute(task);
		}
		
		//block the main thread or the thread forces the interruption due to timeout 
		lock.lock();
		try{
			//Only wait if not all tasks have already finished.
			if (counter.get() < tasks.size()){
				if (timeout <= 0)
					cond.await();
				else
					cond.await(timeout,TimeUnit.MILLISECONDS);
			}
		}catch(InterruptedException ex){
		}finally{
			lock.unlock();
		}
		
		// When the wait ended by timeout or interrupt, this may hold fewer entries than there are
		// tasks.
		return results;
	}
	
	/**
	 * Get the TaskThreadPoolExector Object
	 * @return the task thread pool executor object.
	 */
	public TaskThreadPoolExecutor getExecutor() {
		return executor;
	}

	/**
	 * Add an listener to the current task manager.
	 * @param ls the task listener object.
	 */
	public void addListener(EliteTaskListener ls){
		listeners.add(ls);
	}
	
	/**
	 * Remove an listener from the current task manager.
	 * @param ls the task listener object.
	 */
	public void removeListener(EliteTaskListener ls){
		listeners.remove(ls);
	}
	
	/**
	 * Cancel all of the tasks.
	 */
	public void cancelTasks(){
		for (EliteTask task : tasks.values()){
			try{
				task.interrupt();
			}catch(Exception ex){
				log.warn(ex.getMessage());
			}
		}
	}

	@Override
	public void taskToBeExecuted(TaskContext context) throws Exception {
		//Inform the listener this event.
		if (listeners == null || listeners.size() == 0)
			return;
		
		for (EliteTaskListener ls : listeners){
			ls.taskToBeExecuted(context);
		}
	}

	@Override
	public void taskWasExecuted(TaskContext context) throws Exception {
		//Inform the listener this event.
		try{
		if (listeners != null && listeners.size() != 0){
			for (EliteTaskListener ls : listeners){
				ls.taskWasExecuted(context);
			}
		}
		}finally{
		
		//Remove the executor listener.
		executor.removeListener(context.getTaskId() + "");
		
		//Save the result.
		results.put(context.getTaskId(), context);
		
		//Notify the caller, all the tasks have finished their executions.
		//Events from tasks not added to this manager are not counted.
		// The signal is sent only when the count reaches exactly the task count; events past that
		// count, or a call to execute a second time, never signal again.
		if (tasks.containsKey(context.getTaskId()) && counter.incrementAndGet() == tasks.size()){
			lock.lock();
			cond.signal();
			lock.unlock();
		}
		}
	}
	
	@Override
	public void taskChangeInnerStatus(TaskContext context) throws Exception {
		//Inform the listener this event.
		if (listeners == null || listeners.size() == 0)
			return;
		
		for (EliteTaskListener ls : listeners){
			ls.taskChangeInnerStatus(context);
		}
	}

}
