/*
 * Generates the report for the job id held in the context, then mails the file if the context
 * holds a non-blank recipient. Mail is sent on a separate thread, so the task's result is recorded
 * without waiting for it. Generation errors, including a missing job id, become a failed result;
 * mail errors are only logged.
 */
package com.torritix.wifi.manager.business.shedule.report;

import com.torritix.wifi.manager.business.report.ReportGenerate;
import com.torritix.wifi.manager.business.task.EliteTask;
import com.torritix.wifi.manager.business.task.TaskContext;
import com.torritix.wifi.manager.business.task.TaskExeResultStateEnum;
import com.torritix.wifi.manager.business.task.TaskExecutionResult;
import com.torritix.wifi.manager.business.task.TaskStateEnum;

import java.io.File;
import java.util.Calendar;

import org.apache.log4j.Logger;

public class ReportTask extends EliteTask {

	private static final Logger log = Logger.getLogger(ReportTask.class);

	public ReportTask(TaskContext context) {
		super(context);
	}

	@Override
	protected void execute() {
		this.context.setTaskState(TaskStateEnum.running);
		long startTime = Calendar.getInstance().getTimeInMillis();

		this.context.setStartTime(startTime);
		TaskExecutionResult result = new TaskExecutionResult();
		final String job_name = (String)this.context.get(TaskContext.TASK_NAME);
		// If the id is missing, jobID.toString() inside the try throws NullPointerException, which
		// ends as a failed result rather than escaping.
		Long jobID = (Long) this.context.get(TaskContext.TASK_REPORT_ID);
		long endTime = Calendar.getInstance().getTimeInMillis();
		try {
			//Generate the report.
			final File file = ReportGenerate.generate(jobID.toString());
			//send the report to recipient' email
			final String emailTo = (String)this.context.get(TaskContext.TASK_REPORT_EMAIL);
			if(emailTo!=null && !emailTo.trim().equals("")){
				// The captured values are final so the anonymous thread can read them. A mail
				// failure is logged there and never turns the succeed result below into a failure.
				new Thread(){
					public void run(){
						try {
							GenerateReportUtil.sendReportMail(job_name,emailTo, file);
						} catch (Throwable e) {
							log.error(e);
						}
					}
				}.start();
			}

			// Success is recorded as soon as the file exists, possibly before the mail thread has
			// sent anything.
			this.context.setTaskState(TaskStateEnum.completed);
			result.setTaskExeResultState(TaskExeResultStateEnum.succeed);
			result.setEndTime(Calendar.getInstance().getTimeInMillis());
			context.setResult(result);
		} catch (Exception e) {

			this.context.setTaskState(TaskStateEnum.completed);
			result.setTaskExeResultState(TaskExeResultStateEnum.failed);
			String cause = e.getMessage();

			result.setFailedCause(cause);
			result.setException(e);

			result.setEndTime(Calendar.getInstance().getTimeInMillis());
			context.setResult(result);

		}
	}

}
