/*
 * Quartz listener that writes each run's outcome back to the job store; only jobWasExecuted acts.
 * The job detail must be an EliteJobDetail, whose name holds the numeric job id. The context
 * result must be a JobResult. The listener looks up the next fire time and, when the detail's
 * schedule flag is set, updates the job row. It then saves WorkDetail history entries and stops
 * the work process with the final status. A run that threw, or that left no JobResult, records
 * nothing.
 */
package com.torritix.wifi.manager.business.shedule;

import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.constant.JobConstants;
import com.torritix.wifi.manager.dbservice.job.JobService;
import com.torritix.wifi.manager.dbservice.job.WorkProcessService;
import com.torritix.wifi.manager.persistent.eo.job.WorkDetail;

import java.sql.Timestamp;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobListener;

/**
 * Global Job Listener
 */
public class GlobalJobListener implements JobListener {

    private static final Logger log = Logger.getLogger(GlobalJobListener.class.getName());
    public String getName() {
        return "Elite Global Job Listener";
    }

    /**
     * No action is taken on veto or before execution.
     */
    public void jobExecutionVetoed(JobExecutionContext context) {
 
    }

    public void jobToBeExecuted(JobExecutionContext context) {
       
    }

    public void jobWasExecuted(JobExecutionContext context, JobExecutionException ex) {
        // 1.Update next and last execution date time to job detail table
        // 2.Save the job history
        // 3.Stop the work process of the job

        EliteJobDetail jobDetail = (EliteJobDetail) context.getJobDetail();
        // The detail name is the job id and is parsed as a Long for the update below.
        String jobId = jobDetail.getName();
        String group   = jobDetail.getGroup();
        Date date = context.getPreviousFireTime();
        Timestamp nextFireTime = null;
        Object result = context.getResult();
        try {
            // If the lookup fails it is only logged, and the job is treated as having no further
            // firings, which disables it below.
            JobScheduleService scheduleService = new JobScheduleService();
            Date nextFireDate = scheduleService.getNextFireTime(jobId, group); 

            if (nextFireDate != null) {
                nextFireTime = new Timestamp(nextFireDate.getTime());
            }
        } catch (Exception e) {
            log.error(e.getStackTrace());
        }

        // A run that threw skips every update, history save and process stop.
        if (ex != null) {
            // Job exception occurred, nothing is recorded
            return;
            
        } else {

            if (result != null && result instanceof JobResult) {
                JobResult jobResult = (JobResult) result;
                Date startTime = jobResult.getStartTime();
                
                // Update job detail table, last exec date , time and status
                Map resultMap = new LinkedHashMap();
                // Last-run fields are written only when the result carries a start time.
                if (startTime != null) {
                    resultMap.put("lastExecDate", startTime);                    
                    resultMap.put("lastExecStatus", jobResult.getJobStatus());
                }
                
                // A job with more firings is reset to the init status; a job with none keeps its
                // final status and is disabled.
                if (nextFireTime != null) {
                    resultMap.put("nextExecDate", nextFireTime);
                    // set job status to init
                    resultMap.put("status", JobConstants.JOB_STATUS_Init);
                } else {
                    // Update job entry
                    resultMap.put("nextExecDate", null);
                    resultMap.put("status", jobResult.getJobStatus());
                    // disable one off Job
                    resultMap.put("enable", new Boolean(false));
                }
                
                // The map always holds nextExecDate and status by now, so whether the row is
                // updated depends only on the schedule flag.
                if (jobDetail.getScheduleFlag()&&resultMap != null && resultMap.size() > 0) {                                        
                    String[] s = new String[resultMap.size()];
                    resultMap.keySet().toArray(s);                    
                    try {
                        JobService jobService = (JobService) SpringUtils.getBean("jobService");
                        // A non-numeric job name or a failed update is only logged.
                        jobService.updateJob(new Long(jobId), s, resultMap.values().toArray());
                     
                    } catch (Exception e) {
                        log.error(e);
                    }


                }               
                
                // Save Job Status history
                List<Object> jobHistories = jobResult.getJobHistory();
                // Only WorkDetail entries are saved; one failure is logged and ends the remaining
                // saves.
                if (jobHistories != null && jobHistories.size() > 0) {
                    try {
                        WorkProcessService workProcessService = (WorkProcessService) SpringUtils
                                .getBean("workProcessService");
                        for (Object workDetail: jobHistories) {
                            if (workDetail instanceof WorkDetail) {
                                workProcessService.saveOrUpdateWorkDetail((WorkDetail) workDetail);
                            }
                        }
                    } catch (Exception ex1) {
                        log.error(ex1);
                    }
                }

                // The work process is stopped whether or not the schedule flag allowed the job-row
                // update.
                if(jobResult.getWorkProcessID()!=null){
                    try {
                       JobService jobService = (JobService) SpringUtils
                                .getBean("jobService");
                       jobService.stopJob(jobResult.getWorkProcessID(), jobResult.getJobStatus(), jobResult.getFailedCause());                 
                    } catch (Exception ex1) {
                        log.error(ex1);
                    }
                }
            }
        }
    }
}
