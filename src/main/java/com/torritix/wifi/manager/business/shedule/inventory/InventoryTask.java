/*
 * Resyncs a single node, taken from the context by TASK_NODE_ID, and records the outcome in a
 * TaskExecutionResult. Both paths set the task state to completed, so success or failure can only
 * be read from the result's state. The dynamic groups are refreshed after either path.
 */
package com.torritix.wifi.manager.business.shedule.inventory;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.business.neconnection.NEResyncService;
import com.torritix.wifi.manager.business.task.EliteTask;
import com.torritix.wifi.manager.business.task.TaskContext;
import com.torritix.wifi.manager.business.task.TaskExeResultStateEnum;
import com.torritix.wifi.manager.business.task.TaskExecutionResult;
import com.torritix.wifi.manager.business.task.TaskStateEnum;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.dbservice.admin.GroupNodeService;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.Calendar;

public class InventoryTask extends EliteTask {

	
	public InventoryTask(TaskContext context) {
		super(context);
	}

	@Override
	protected void execute() {
		this.context.setTaskState(TaskStateEnum.running);
		long startTime = Calendar.getInstance().getTimeInMillis();
		
		this.context.setStartTime(startTime);
		TaskExecutionResult result = new TaskExecutionResult();
		
		// The id cast and node lookup sit outside the try, so an exception here leaves execute()
		// without setting any result.
		Long neId = (Long)this.context.get(TaskContext.TASK_NODE_ID);
		NodeInfo neInfo= HHNEConnection.getInstance().getNode(neId);
		long endTime = Calendar.getInstance().getTimeInMillis();
		try
		{
			// Any exception marks the result failed, carrying its message and the exception
			// itself.
			NEResyncService.resynNE(neInfo, null);
			
			this.context.setTaskState(TaskStateEnum.completed);
			result.setTaskExeResultState(TaskExeResultStateEnum.succeed);
			result.setEndTime(Calendar.getInstance().getTimeInMillis());
			context.setResult(result);
		}catch(Exception e)
		{
			
			this.context.setTaskState(TaskStateEnum.completed);
			result.setTaskExeResultState(TaskExeResultStateEnum.failed);
			String cause = e.getMessage();
			
			result.setFailedCause(cause);
			result.setException(e);
			
			result.setEndTime(Calendar.getInstance().getTimeInMillis());
			context.setResult(result);	
			
		}finally{
		    // Runs after success or failure; errors while refreshing the groups are swallowed.
		    try {
                GroupNodeService groupNodeService = (GroupNodeService) SpringUtils.getBean("groupNodeService");
                groupNodeService.updateDymaticGroupByNodeUpdate();
            } catch (Exception ex) {

            }
		}
	}
}
