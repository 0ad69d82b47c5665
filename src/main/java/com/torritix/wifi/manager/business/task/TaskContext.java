/*
 * Holds the per-task state that a task and the executor share: an id, a free-form key/value map
 * whose well-known keys are the string constants below, the execution result, the lifecycle state
 * and a start time. End time and exception are not stored here; they are read through the attached
 * result, so both stay at their defaults until a result is set.
 */
package com.torritix.wifi.manager.business.task;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * use for store the variable which would be used in the
 * task execution process.
 */
public final class TaskContext{
    /**
     * Starts at -1 until setTaskId is called. The executor finds a task's listener by this id
     * turned into a string, so the id must not change between registering the listener and running
     * the task, or the lookup misses.
     */
    private AtomicLong taskId;
    private Map<String,Object> taskData;
    private TaskExecutionResult result;
    private TaskStateEnum taskState;
    /**
     * A value of -1 means no start time has been recorded.
     */
    private long startTime = -1;
    public static String TASK_OWNER = "TASK_OWNER";
    public static String TASK_NODE_ID = "TASK_NODE_ID";
    public static String TASK_NODE_NAME = "TASK_NODE_NAME";
    public static String TASK_NODE_IP = "TASK_NODE_IP";
    public static String FILE_NAME = "FILE_NAME";
    public static String EMAIL_NAME = "EMAIL_NAME";
    public static String OTHER_PARA = "OTHER_PARA";
    public static String TASK_NODE = "TASK_NODE";
    public static String TASK_REPORT_MONITOR_ID = "MONITOR_ID";
    public static String TASK_REPORT_MONITOR_PARAMETER_ID = "MONITOR_PARAMETER_ID";
    public static String TASK_INNER_STATUS = "TASK_INNER_STATUS";
    public static String TASK_NAME = "JOB_NAME";
    public static String TASK_REPORT_ID = "TASK_REPORT_ID";
    public static String TASK_NMS300_BACKUP_ID = "TASK_NMS300_BACKUP_ID";
    public static String TASK_REPORT_EMAIL = "email";
    public static String TASK_JOB_ID = "TASK_JOB_ID";
    public static String TASK_PROFILE = "TASK_PROFILE";
    public static String LINUX_NAME = "LINUX_NAME";
    public static String LINUX_PASSWORD = "LINUX_PASSWORD";
    public static String TASK_PERCENT = "TASK_PERCENT";
    

    public TaskContext(){
        taskData = new HashMap<String, Object>();
        taskId = new AtomicLong(-1);
    }

    public long getTaskId() {
        return taskId.get();
    }

    public void setTaskId(long value) {
        taskId.set(value);
    }

    public Object get(String key){
        return taskData.get(key);
    }

    public void put(String key,Object value){
        taskData.put(key,value);
    }

    /**
     * Returns the live map, so changes made through it are seen by get and put.
     */
    public Map<String,Object> getTaskData(){
        return taskData;
    }

    /**
     * Replaces the store behind get and put, so earlier entries are no longer visible.
     */
    public void setTaskData(Map<String, Object> taskData) {
        this.taskData = taskData;
    }

    public TaskExecutionResult getResult() {
        return result;
    }

    public void setResult(TaskExecutionResult result) {
        this.result = result;
    }

    public TaskStateEnum getTaskState() {
        return taskState;
    }

    public void setTaskState(TaskStateEnum taskState) {
        this.taskState = taskState;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Example: with no result, or with a result whose end time was never set, this returns -1.
     */
    public long getEndTime(){
        if (result != null){
            return result.getEndTime();
        } else {
            return -1;
        }
    }

    public Throwable getException(){
        if (result != null){
            return result.getException();
        } else {
            return null;
        }
    }
}
