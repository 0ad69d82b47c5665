/*
 * Abstract Quartz job that fans one job out into per-node tasks and runs them in parallel. It
 * turns the results into an overall status. execute registers a work process when the entry has
 * none, asks the subclass for tasks through getTasks, and writes one running WorkDetail per node.
 * It then runs the tasks through a TaskManager. While tasks run, the TaskManager calls back
 * taskChangeInnerStatus on this instance, which updates and saves the matching WorkDetail. Both
 * paths share the jobHistories map. At the end the status is Failure, Success or PartiallySuccess,
 * and jobFinishBusinessHandler lets subclasses act on the JobResult.
 */
package com.torritix.wifi.manager.business.shedule;

import com.torritix.wifi.manager.business.task.EliteTask;
import com.torritix.wifi.manager.business.task.EliteTaskListener;
import com.torritix.wifi.manager.business.task.TaskContext;
import com.torritix.wifi.manager.business.task.TaskExeResultStateEnum;
import com.torritix.wifi.manager.business.task.TaskExecutionResult;
import com.torritix.wifi.manager.business.task.TaskExecutorFactory;
import com.torritix.wifi.manager.business.task.TaskManager;
import com.torritix.wifi.manager.business.task.TaskThreadPoolExecutor;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.constant.JobConstants;
import com.torritix.wifi.manager.dbservice.job.JobService;
import com.torritix.wifi.manager.dbservice.job.WorkProcessService;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.job.WorkDetail;
import com.torritix.wifi.manager.persistent.eo.job.WorkProcess;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public abstract class ParallelJob extends EliteJob implements EliteTaskListener {

    private final static Logger log = Logger.getLogger(ParallelJob.class.getName());

    /**
     * Node id to history record for the current run. It is filled in execute before tasks start,
     * because taskChangeInnerStatus ignores updates while the map is null or has no entry for the
     * node.
     */
    Map<Long, WorkDetail> jobHistories = null;

    /**
     * Taken from the job entry. It stays null even after startJob creates a work process; the new
     * id is kept only in the JobResult.
     */
    private Long workID = null;

    public ParallelJob() {
    }

    @Override
    public void execute(JobExecutionContext context)
            throws JobExecutionException {
        log.debug("Execute the job.");
        JobResult jobResult = new JobResult();
        // Set as the context result before any work, so every early return still leaves a result
        // with end time, Failure status and cause filled in.
        context.setResult(jobResult);
        Timestamp startTime = new Timestamp(Calendar.getInstance().getTimeInMillis());
        jobResult.setStartTime(startTime);
        JobDetail jobDetail = context.getJobDetail();
        EliteJobEntry jobEntry = null;

        // Assumes the Quartz detail is an EliteJobDetail; any other detail class would throw
        // ClassCastException here.
        jobEntry = ((EliteJobDetail) jobDetail).getJobEntry();
        if (jobEntry == null) {
            log.error("Can not find the job entry");
            jobExeExceptionHandler(new Exception("Can not find the job entry"), jobResult);
            return;
        } else {

            workID = jobEntry.getWorkProcessID();
            jobResult.setWorkProcessID(workID);
            log.debug("Job Name = " + jobDetail.getName());
            log.debug("Job Group = " + jobDetail.getGroup());
            jobDetail.getJobDataMap();
            // no work process yet: register the job start with the job service
            if (workID == null) {
                String jobId = jobDetail.getName();
                log.debug("Job ID = " + jobId);



                WorkProcess workProcess = null;
                try {
                    JobService jobService = (JobService) SpringUtils.getBean("jobService");

                    // The job name is parsed as the job id and the group as an integer. A
                    // non-numeric value throws, which the catch turns into a Failure result.
                    workProcess = jobService.startJob(new Long(jobId), new Integer(jobDetail.getGroup()), null, null, jobEntry.getJobOwner(), startTime, null);

                    jobResult.setWorkProcessID(workProcess.getWorkId());
                } catch (Exception ex) {
                    log.error(ex);
                    jobExeExceptionHandler( ex,  jobResult);
                    return;
                }
            }

            Map<Long, EliteTask> tasks = null;
            try{
                tasks =  getTasks(jobEntry);
            }catch(Exception e){
                log.error(e.getMessage());

                jobExeExceptionHandler( e,  jobResult);

                return;
            }


            // A null or empty task map is a failure, so a subclass that finds no targets produces
            // a Failure status with the message "No task to run."
            if (tasks == null || tasks.size() == 0) {
                jobExeExceptionHandler(new Exception("No task to run."), jobResult);

                return;
            }


            //create node -status map and save to db for monitor
            jobHistories = new HashMap<Long, WorkDetail>();
            Iterator iter = tasks.keySet().iterator();
            EliteTask task = null;
            Long nodeID = null;
            String nodeName = null;
            String nodeIP = null;
            WorkDetail workDetail = null;
            jobEntry.getJobType();
            int workType = JobWorkDetail.common_detail;
            while (iter.hasNext()) {
                // Tasks are keyed in the map, but each history row is keyed by the node id from
                // the task context. Two tasks for the same node keep only the last row.
                task = tasks.get(iter.next());

                nodeID = (Long) task.getTaskContext().get(TaskContext.TASK_NODE_ID);

                nodeName = (String) task.getTaskContext().get(TaskContext.TASK_NODE_NAME);

                nodeIP = (String) task.getTaskContext().get(TaskContext.TASK_NODE_IP);

                workDetail = new WorkDetail();
                workDetail.setDeviceName(nodeName);
                workDetail.setIpAddress(nodeIP);
                workDetail.setNodeId(nodeID);
                workDetail.setWorkId(jobResult.getWorkProcessID());
                workDetail.setStartTime(startTime);
                workDetail.setStatus(JobConstants.DETAIL_RUNING);

                jobHistories.put(nodeID, workDetail);
            }


            if (jobHistories != null && jobHistories.size() > 0) {
                try {
                    WorkProcessService workProcessService = (WorkProcessService) SpringUtils.getBean("workProcessService");
                    // A failed save is only logged; the run continues and the in-memory histories
                    // are still attached to the result.
                    workProcessService.addWorkDetails(new Vector<WorkDetail>(jobHistories.values()));
                } catch (Exception ex) {
                    log.error(ex);
                }
                jobResult.setJobHistory(new Vector<Object>(jobHistories.values()));
            }


            Map<Long, TaskContext> trMap =null;
            try{
                // An exception from the task run ends the job as a Failure before any per-node
                // status is counted.
                trMap =  dispenseAndExeTasks(tasks);
            }catch(Exception e){
                log.error(e.getMessage());

                jobExeExceptionHandler( e,  jobResult);

                return;
            }


            //calculate the status of job
            int succeedNumber = 0;
            int failedNumber = 0;
            NodeInfo node = null;
            WorkDetail jobHistory = null;
            if (trMap != null) {
                // A result is counted only when its node has a history row. Any state other than
                // failed counts as a success.
                for (TaskContext tc : trMap.values()) {
                    TaskExecutionResult ter = tc.getResult();
                    TaskExeResultStateEnum st = ter.getTaskExeResultState();
                    Long nodeId = (Long) tc.get(TaskContext.TASK_NODE_ID);
                    jobHistory = jobHistories.get(nodeId);
                    if (jobHistory != null) {
                        long stTime = tc.getStartTime();
                        long endTime = ter.getEndTime();
                        //save job detail status
                        jobHistory.setStatus(TaskExeResultStateEnum.convertToJobDetailStatus(st));
                        // -1 marks a time that was never recorded, so the start time set in the
                        // loop above is kept in that case.
                        if (stTime != -1) {
                            Timestamp stDate = new Timestamp(stTime);
                            if (stDate != null) {
                                jobHistory.setStartTime(stDate);
                            }
                        }

                        if (endTime != -1) {
                            Timestamp endDate = new Timestamp(endTime);
                            if (endDate != null) {
                                jobHistory.setEndTime(endDate);
                            }
                        }

                        if (st == TaskExeResultStateEnum.failed) {
                            jobHistory.setDescription(ter.getFailedCause());
                            failedNumber = failedNumber + 1;
                        } else {
                            succeedNumber = succeedNumber + 1;
                        }
                    }
                }
            }
            // Three successes and one failure give PartiallySuccess; zero successes give Failure
            // even when nothing failed. This includes a null result map.
            if (succeedNumber == 0) {
                jobResult.setJobStatus(JobConstants.JOB_STATUS_Failure);
            } else if (failedNumber == 0) {
                jobResult.setJobStatus(JobConstants.JOB_STATUS_Success);

            } else {
                jobResult.setJobStatus(JobConstants.JOB_STATUS_PartiallySuccess);

            }

            Timestamp endTime = new Timestamp(Calendar.getInstance().getTimeInMillis());
            // The finish hook runs only on this normal path; early returns through
            // jobExeExceptionHandler skip it.
            jobResult.setEndTime(endTime);

            //business handling after the job finishes, may operate on the result again
            jobFinishBusinessHandler(jobResult, jobEntry);
        }


    }

    /**
     * Empty hook that subclasses override to post-process the result; it may change the status
     * already set.
     */
    protected void jobFinishBusinessHandler(JobResult jobResult, EliteJobEntry jobEntry) {
    }

    /**
     * Marks the run as failed at the current time. The cause is the exception message, which can
     * be null.
     */
    protected void jobExeExceptionHandler(Exception e, JobResult jobResult) {
        Timestamp endTime = new Timestamp(Calendar.getInstance().getTimeInMillis());
        jobResult.setEndTime(endTime);
        jobResult.setJobStatus(JobConstants.JOB_STATUS_Failure);
        jobResult.setFailedCause(e.getMessage());

    }

    /**
     * Registers this job as listener so status changes from running tasks reach
     * taskChangeInnerStatus. It returns the per-task contexts that execute counts.
     */
    protected Map<Long, TaskContext> dispenseAndExeTasks(Map<Long, EliteTask> tasks) throws Exception {

        TaskThreadPoolExecutor executor = getExecutor();
        TaskManager taskManager = new TaskManager(tasks, executor);
        taskManager.setTimeout(getTimeout());
        taskManager.addListener(this);
        return taskManager.execute();
    }


    /**
     * Subclasses build the tasks from the job entry. Each task context should carry the node id,
     * name and IP that execute reads.
     */
    protected abstract Map<Long, EliteTask> getTasks(EliteJobEntry jobEntry) throws Exception;

    /**
     * Uses the shared common executor from the factory singleton; subclasses can supply another
     * pool.
     */
    protected TaskThreadPoolExecutor getExecutor() {
        TaskExecutorFactory factory = TaskExecutorFactory.getInstance();

        return factory.getCommonTaskExecutor();
    }

    /**
     * Default timeout value given to the TaskManager; subclasses override it to change it.
     */
    protected Integer getTimeout() {
        return -1;
    }

    /**
     * Called while tasks run. It copies the task's inner status, any failure cause and the end
     * time into the node's history row, then saves that single row.
     */
    @Override
    public void taskChangeInnerStatus(TaskContext context) throws Exception {

        Long nodeID = (Long) context.get(TaskContext.TASK_NODE_ID);
        if (nodeID != null) {
            // The inner status must be present and numeric; it is turned into a string here and
            // parsed as an Integer below.
            String innerStatus = context.get(TaskContext.TASK_INNER_STATUS).toString();

            TaskExecutionResult result = context.getResult();
            if (jobHistories != null) {
                WorkDetail jobHistory = jobHistories.get(nodeID);
                if (jobHistory != null) {
                    if (context.getResult() != null && context.getResult().getFailedCause() != null) {
                        jobHistory.setDescription(context.getResult().getFailedCause());
                    }
                    jobHistory.setStatus(new Integer(innerStatus));
                    List<WorkDetail> his = new Vector<WorkDetail>();
                    his.add(jobHistory);

                    if (result != null && result.getEndTime() > 0) {
                        jobHistory.setEndTime(new Timestamp(result.getEndTime()));

                    }
                    try {
                        WorkProcessService workProcessService = (WorkProcessService) SpringUtils.getBean("workProcessService");
                        // A save failure is logged and does not reach the task manager.
                        workProcessService.addWorkDetails(his);
                    } catch (Exception ex) {
                        log.error(ex);
                    }
                }

            }

        }

    }

}
