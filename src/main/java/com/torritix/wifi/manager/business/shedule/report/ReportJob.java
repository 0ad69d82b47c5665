/*
 * Turns one scheduled report job into exactly one ReportTask. getTasks reads the job's extra
 * parameters, puts the job id, job name and an optional recipient email into a new TaskContext,
 * and keys the task by that context's task id.
 */
package com.torritix.wifi.manager.business.shedule.report;

import com.torritix.wifi.manager.business.shedule.EliteJobEntry;
import com.torritix.wifi.manager.business.shedule.ParallelJob;
import com.torritix.wifi.manager.business.shedule._JobEntry;
import com.torritix.wifi.manager.business.task.EliteTask;
import com.torritix.wifi.manager.business.task.TaskContext;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class ReportJob extends ParallelJob {

    
    private static final Logger log = Logger.getLogger(ReportJob.class.getName());
    
    @Override
    protected Map<Long, EliteTask> getTasks(EliteJobEntry jobEntry) throws Exception {
        Map<Long, EliteTask> tasks = new HashMap<Long, EliteTask>();
        Long jobID =jobEntry.getJobId();
        _JobEntry jobData = jobEntry.getJobData();
        String paraS = jobData.getAdditionParas();
        String email = null;
        if(paraS!=null){
        	// Items are separated by the literal "{,}" and trimmed. With items "foo=1" and the
        	// email key followed by "=v", email becomes v. If the key appears more than once, the
        	// last item wins.
        	String[] paras = paraS.split("\\{,\\}");
        	String para = null;
        	for(int i=0;i < paras.length; i++){
        		para = paras[i].trim();
        		if(para.startsWith(TaskContext.TASK_REPORT_EMAIL+"="))
        			email = para.substring((TaskContext.TASK_REPORT_EMAIL+"=").length());
        	}
        	
        }
        TaskContext context = new TaskContext();
        // Checked after parsing; a null job id throws, so no task is created.
        if (null == jobID) {
            throw new Exception("There is no Job ID for the job.");
        }
        context.put(TaskContext.TASK_REPORT_ID, jobID);
        // Left out of the context when absent, so ReportTask skips sending mail.
        if(email!=null)
        	context.put(TaskContext.TASK_REPORT_EMAIL, email);

        context.put(TaskContext.TASK_NAME, jobEntry.getJobName());
        ReportTask task = new ReportTask(context);
        tasks.put(context.getTaskId(), task);

        return tasks;

    }

    @Override
    public void taskToBeExecuted(TaskContext context) throws Exception {

    }

    @Override
    public void taskWasExecuted(TaskContext context) throws Exception {
        
    }

    
}
