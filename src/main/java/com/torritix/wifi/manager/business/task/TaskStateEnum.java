package com.torritix.wifi.manager.business.task;

/**
 * This enumeration represents the task lifecycle.
 * When created, a task is in the waiting state. when 
 * a threa pick up the task and prepare to start the 
 * execution, it's in the toBeRunning state, after that
 * the state transform from toBeRunning to running and 
 * completed.
 * 
 */
public enum TaskStateEnum 
{
    /**
     * Order follows the lifecycle: waiting, then toBeRunning, running and completed.
     */
    waiting,toBeRunning,running,completed;
}
