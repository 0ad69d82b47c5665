/*
 * Base runnable task that puts itself in a TaskContext when built, taking a new id from
 * TaskIdSequence and starting in the waiting state. run() hands off to execute(), which is empty
 * here and left for subclasses to fill. The task is also a listener: inner-status changes it
 * receives are passed on to each listener added through addListener.
 */
package com.torritix.wifi.manager.business.task;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class EliteTask implements Runnable, EliteTaskListener {

    protected TaskContext context;

    /**
     * Set by interrupt() and read through isInterrupted(). It is separate from the running
     * thread's own interrupt flag.
     */
    protected AtomicBoolean interrupted = new AtomicBoolean(false);

    private List<EliteTaskListener> listeners;

    public EliteTask(TaskContext context) {
        this.context = context;
        long id = TaskIdSequence.next();
        context.setTaskId(id);
        context.setTaskState(TaskStateEnum.waiting);

        // Synchronized so listeners can be added or removed from other threads while the task
        // runs.
        listeners = Collections.synchronizedList(
                new LinkedList<>());
    }

    public TaskContext getTaskContext() {
        return context;
    }

    /**
     * Marks the task as interrupted.
     */
    public void interrupt() throws Exception {
        interrupted.set(true);
    }

    public boolean isInterrupted() {
        return interrupted.get();
    }

    @Override
    public void run() {
        if (!Thread.currentThread().isInterrupted()) {
            if (isInterrupted()) {
            }
        }
        execute();
    }

    @Override
    public void taskToBeExecuted(TaskContext context) throws Exception {
    }

    @Override
    public void taskWasExecuted(TaskContext context) throws Exception {
    }

    @Override
    public void taskChangeInnerStatus(TaskContext context) throws Exception {
        if (null != this.listeners && this.listeners.size() != 0) {
            for (EliteTaskListener ls : listeners) {
                ls.taskChangeInnerStatus(context);
            }
        }
    }

    protected void execute() {

    }

    public void addListener(EliteTaskListener ls) {
        this.listeners.add(ls);
    }

    public void removeListener(EliteTaskListener ls) {
        this.listeners.remove(ls);
    }

}
