/*
 * Callbacks for watching a task before and after it runs and when its inner status changes.
 */
package com.torritix.wifi.manager.business.task;

public interface EliteTaskListener {

    void taskToBeExecuted(TaskContext context) throws Exception;

    void taskWasExecuted(TaskContext context) throws Exception;

    void taskChangeInnerStatus(TaskContext context) throws Exception;
}
