/*
 * Loads every stored job once at startup and brings each job's record and its Quartz schedule back
 * into line with the current time. getInstance first asks the job service to clear cancelled
 * backup jobs and cancel in-progress jobs, and only then runs the constructor. The constructor
 * sweeps all jobs and, for enabled ones, branches on the execution type. Jobs that were never
 * finished and whose run time has passed are marked Expired and disabled. Once-scheduled jobs with
 * a future start and recurring jobs still inside their end date are handed to JobScheduleService
 * to be scheduled again.
 */
package com.torritix.wifi.manager.business.shedule;

import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.constant.JobConstants;
import com.torritix.wifi.manager.dbservice.job.JobService;
import com.torritix.wifi.manager.persistent.eo.job.JobTable;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class JobManager {

    private static Logger log = Logger.getLogger(JobManager.class);

    /**
     * Lazily created singleton; while it is null, each getInstance call repeats the cleanup calls
     * and the full reload sweep.
     */
    static JobManager instance = null;

    /**
     * The two cleanup calls run before the constructor, so the sweep reads jobs after the service
     * has already cancelled in-progress work.
     */
    public static JobManager getInstance() {
        if (instance == null) {
            clearCancelJobForBackup();
            cancelInprogessJob();
            instance = new JobManager();
        }

        return instance;
    }

    /**
     * Cached Spring bean, set on the first getJobService call. The constructor later uses this
     * field directly, which works because its getAllJob call has already filled it.
     */
    private static JobService jobService = null;

    private static JobService getJobService() {
        if (jobService == null) {
            jobService = (JobService) SpringUtils.getBean("jobService");
        }
        return jobService;
    }

    public static void cancelInprogessJob() {
        getJobService().cancelInprogessJob();
    }

    public static void clearCancelJobForBackup() {
        getJobService().clearCancelJobForBackup();
    }

    /**
     * Any exception while loading the job list ends the sweep with nothing updated or scheduled,
     * but getInstance still keeps the object it built.
     */
    public JobManager() {
        List<JobTable> jobs = null;
        try {
            jobs = getJobService().getAllJob();
        } catch (Exception ex) {
            log.error("Failed to get job data from database", ex);
            return;
        }

        if (jobs != null) {

            Integer executionType = null;
            Integer jobStatus = null;
            Boolean jobEnabled = null;
            Date startDate = null;
            Integer businessType = null;
            for (JobTable job : jobs) {
                jobEnabled = job.getEnable();
                executionType = job.getExecutionType();
                jobStatus = job.getStatus();
                businessType = job.getBusinessType();

                // Inventory jobs with no start time get today at 01:00:00 and are saved before the
                // checks below run. If that save fails, the error is only logged.
                if (businessType != null && businessType == JobConstants.JOB_SCHEDULE_INVENTORY) {
                    startDate = job.getStartDateTime();

                    if (startDate == null) {
                        Calendar cal = Calendar.getInstance();
                        cal.get(Calendar.HOUR_OF_DAY);
                        // Only hour, minute and second are set, so the milliseconds of the current
                        // time stay. A sweep at 14:37:12.450 therefore stores today's
                        // 01:00:00.450.
                        cal.set(Calendar.HOUR_OF_DAY, 1);
                        cal.set(Calendar.MINUTE, 0);
                        cal.set(Calendar.SECOND, 0);
                        startDate = cal.getTime();
                        job.setStartDateTime(startDate);
                        try {
                            jobService.updateJob(job);
                        } catch (Exception ex) {
                            log.error(ex);
                        }
                    }

                }


                // Disabled jobs, and jobs whose enable flag or execution type is null, are left
                // untouched.
                if (jobEnabled != null && jobEnabled.booleanValue() == true) {
                    if (executionType != null) {
                        // 1: immediate execution
                        if (executionType.intValue() == JobConstants.executionType_Immediately) {
                            // A missing status counts as Init, so a job that never recorded a
                            // status is still treated as unfinished.
                            if (jobStatus == null) {
                                jobStatus = JobConstants.JOB_STATUS_Init;
                            }

                            // Matches only Init or InProgress, which are not among the finished
                            // states. An immediate job in either state is not run again at
                            // startup; it is marked Expired, disabled and its next execution date
                            // is cleared.
                            if (jobStatus.intValue() != JobConstants.JOB_STATUS_Success
                                    && jobStatus.intValue() != JobConstants.JOB_STATUS_Failure
                                    && jobStatus.intValue() != JobConstants.JOB_STATUS_PartiallySuccess
                                    && jobStatus.intValue() != JobConstants.JOB_STATUS_Expired
                                    && (jobStatus.intValue() == JobConstants.JOB_STATUS_Init ||
                                    jobStatus.intValue() == JobConstants.JOB_STATUS_InProgress)) {
                                try {
                                    jobService.updateJob(job.getJobId(),
                                            new String[]{"status", "enable", "nextExecDate"},
                                            new Object[]{JobConstants.JOB_STATUS_Expired, new Boolean(false), null});
                                } catch (Exception ex) {
                                    log.error(ex);
                                }
                            }
                        // 2: scheduled once
                        } else if (executionType.intValue() == JobConstants.executionType_Once_Shecule) {
                            if (jobStatus == null) {
                                jobStatus = JobConstants.JOB_STATUS_Init;
                            }

                            // Once-scheduled jobs are handled only when Init, Schedule or
                            // InProgress. A finished or expired job falls through with no change.
                            if (jobStatus.intValue() != JobConstants.JOB_STATUS_Success
                                    && jobStatus.intValue() != JobConstants.JOB_STATUS_Failure
                                    && jobStatus.intValue() != JobConstants.JOB_STATUS_PartiallySuccess
                                    && jobStatus.intValue() != JobConstants.JOB_STATUS_Expired
                                    && (jobStatus.intValue() == JobConstants.JOB_STATUS_Init
                                    || jobStatus.intValue() == JobConstants.JOB_STATUS_Schedule
                                    || jobStatus.intValue() == JobConstants.JOB_STATUS_InProgress)) {

                                startDate = job.getStartDateTime();
                                // Drops the seconds field but keeps the milliseconds. A start of
                                // 10:15:42.300 becomes 10:15:00.300 and is then compared with the
                                // current time.
                                if (startDate != null && startDate.getSeconds() != 0) {
                                    startDate = new Date(startDate.getTime() - startDate.getSeconds() * 1000);
                                }
                                Date nextStartDate = startDate;
                                // A start time that is now or earlier means the single run was
                                // missed. A null start time matches neither this branch nor the
                                // next, so the job is left as it is.
                                if (nextStartDate != null && nextStartDate.getTime() <= (new Date()).getTime()) {
                                    Integer oldStatus = job.getStatus();
                                    // Here the status is re-read from the job rather than the
                                    // null-defaulted local. Null or any non-finished value leads
                                    // to the expiry update.
                                    if (oldStatus == null || (oldStatus.intValue() != JobConstants.JOB_STATUS_Success
                                            && oldStatus.intValue() != JobConstants.JOB_STATUS_PartiallySuccess
                                            && oldStatus.intValue() != JobConstants.JOB_STATUS_Failure)) {
                                        try {
                                            jobService.updateJob(job.getJobId(),
                                                    new String[]{"status", "enable", "nextExecDate"},
                                                    new Object[]{JobConstants.JOB_STATUS_Expired, new Boolean(false), null});
                                        } catch (Exception ex) {
                                            log.error(ex);
                                        }
                                    }
                                } else if (nextStartDate != null && nextStartDate.getTime() > (new Date()).getTime()) {
                                    try {
                                        // A future start resets the status to Init and stores the
                                        // truncated start as the next execution date before the
                                        // job is scheduled. Each step has its own try, so a failed
                                        // update does not stop the scheduling.
                                        jobService.updateJob(job.getJobId(), new String[]{"status", "nextExecDate"}, new Object[]{JobConstants.JOB_STATUS_Init, nextStartDate});
                                    } catch (Exception ex) {
                                        log.error(ex);
                                    }

                                    try {
                                        // The false flag is passed for once-scheduled jobs;
                                        // recurring jobs below pass true.
                                        new JobScheduleService().addAndScheduleJob(job.getJobId(), false);
                                    } catch (Exception e) {
                                        log.error(e);
                                    }
                                }
                            }
                        // 3: recurring
                        } else if (executionType.intValue() == JobConstants.executionType_Recurrent) {
                            String endType = job.getEndType();
                            if (endType != null && endType.trim().endsWith("1")) {
                            }
                            startDate = job.getStartDateTime();
                            // As in the once branch, a job with a null start date is left as it is.
                            if (startDate == null) {
                                continue;
                            }
                            // Same seconds truncation as in the once branch, so the time of day
                            // below has zero seconds.
                            if (startDate.getSeconds() != 0) {
                                startDate = new Date(startDate.getTime() - startDate.getSeconds() * 1000);
                            }
                            Date endDate = job.getEndDate();
                            String startAppoint = null;
                            // Hour and minute are not zero-padded, so a start of 09:05 gives
                            // "9:5:00".
                            startAppoint = startDate.getHours() + ":" + startDate.getMinutes() + ":" + "00";
                            if (endDate != null) {
                                try {
                                    // Combines the end date's calendar day with the start's time
                                    // of day. With end day 2 and start 09:05, the job ends at
                                    // 09:05 on day 2. If the parse fails, endDate keeps its stored
                                    // value.
                                    endDate = JobScheduleService.sdf.parse(JobScheduleService.sdfDate.format(endDate) + " " + startAppoint);
                                } catch (Exception e) {
                                    log.error(e);
                                }
                            }
                            // Expires the job only when its last allowed run is already past and
                            // it has no finished status. A past end date with a finished status
                            // leaves the job unscheduled and unchanged.
                            if (endDate != null && endDate.getTime() < (new Date()).getTime()) {
                                Integer oldStatus = job.getStatus();
                                if (oldStatus == null || (oldStatus.intValue() != JobConstants.JOB_STATUS_Success
                                        && oldStatus.intValue() != JobConstants.JOB_STATUS_PartiallySuccess
                                        && oldStatus.intValue() != JobConstants.JOB_STATUS_Failure)) {
                                    try {
                                        jobService.updateJob(job.getJobId(),
                                                new String[]{"status", "enable", "nextExecDate"},
                                                new Object[]{JobConstants.JOB_STATUS_Expired, new Boolean(false), null});
                                    } catch (Exception ex) {
                                        log.error(ex);
                                    }
                                }
                            } else {
                                try {
                                    // An end date that is null or not yet past means the
                                    // recurrence is still live, so the job is rescheduled.
                                    new JobScheduleService().addAndScheduleJob(job.getJobId(), true);
                                } catch (Exception e) {
                                    log.error(e);
                                }
                            }
                        }
                    }
                }
            }
        }
    }


}
