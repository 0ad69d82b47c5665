/*
 * The first test stores a report profile together with a one-off job due 3 s later through the
 * report service. It then polls the job row until the run is recorded and the job is disabled, and
 * checks the job, its work process and the written report file before deleting what it made. The
 * second test makes sure the inventory job is on the scheduler and then asks the job page, as
 * admin, to delete it. It expects the inventory error code, with the job row and its schedule left
 * in place. In the second test, the finally block unschedules the job only if this test scheduled
 * it.
 */
package com.torritix.wifi.manager.business.shedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.constant.JobConstants;
import com.torritix.wifi.manager.dbservice.job.JobService;
import com.torritix.wifi.manager.dbservice.job.WorkProcessService;
import com.torritix.wifi.manager.dbservice.report.ReportService;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.job.JobTable;
import com.torritix.wifi.manager.persistent.eo.job.WorkDetail;
import com.torritix.wifi.manager.persistent.eo.job.WorkProcess;
import com.torritix.wifi.manager.persistent.eo.report.ReportHistory;
import com.torritix.wifi.manager.persistent.eo.report.ReportProfile;
import com.torritix.wifi.manager.testsupport.TestWebApp;
import com.torritix.wifi.manager.testsupport.WebClient;
import com.torritix.wifi.manager.web.ContextContainer;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.web.context.WebApplicationContext;

/**
 * A report scheduled once, stored as the report page stores it, is put on Quartz, runs there at
 * its time, and GlobalJobListener records the run in the job row and its work process. The job
 * page's refused deletion of the inventory job leaves it on Quartz.
 */
public class JobScheduleServiceTest {

    @Test
    public void storedReportJobRunsOnQuartzAndItsResultIsRecorded() throws Exception {
        WebApplicationContext wc = TestWebApp.rootContext();
        JobService jobService = (JobService) wc.getBean("jobService");
        ReportService reportService = (ReportService) wc.getBean("reportService");
        // The service calls run as this session user; the finally block clears it.
        ContextContainer.setSessionUserInfo(new UserInfo("admin", ""));

        // CPU utilisation of the last 24 hours as pdf, kept in the report history
        ReportProfile profile = new ReportProfile();
        // The timestamp makes the title unique across runs.
        profile.setTitle("jobtest report " + System.currentTimeMillis());
        profile.setCategory("1");
        profile.setReportType("1");
        profile.setPeriod("3");
        profile.setFormat("0");
        profile.setSaved("1");
        profile.setIncludeFields("nodeinfo.name,nodeinfo.ipAddress,device_cpu.cpu_used,device_cpu.updtime");
        profile.setSortDevice("nodeinfo.name");
        profile.setDeviceAsc("1");
        JobTable job = new JobTable();
        job.setBusinessType(JobConstants.JOB_SCHEDULE_REPORT);
        job.setExecutionType(JobConstants.executionType_Once_Shecule);
        // A start 3 s ahead leaves time to read the stored row in its Init state, with a next
        // execution date, before the job fires.
        job.setStartDateTime(new Date(System.currentTimeMillis() + 3000));
        job.setEnable(true);
        // Expected to fill in the job's id and the profile's report id, both of which are used
        // below.
        reportService.createNewProfile(profile, job);
        Long jobId = job.getJobId();
        try {
            assertNotNull(jobId);
            JobTable stored = jobService.getJob(jobId);
            assertEquals(JobConstants.JOB_STATUS_Init, stored.getStatus().intValue());
            assertNotNull(stored.getNextExecDate());

            long end = System.currentTimeMillis() + 60000;
            // Waits until both a last run status is stored and enable is false, since a one-off
            // job is disabled after its run; the row is reread every 500 ms for up to 60 s.
            while (stored.getLastExecStatus() == null || stored.getEnable()) {
                if (System.currentTimeMillis() > end) {
                    fail("the job did not run or its run was not recorded");
                }
                Thread.sleep(500);
                stored = jobService.getJob(jobId);
            }
            WorkProcessService workProcessService = (WorkProcessService) wc.getBean("workProcessService");
            List<WorkProcess> works = workProcessService.getWorkProcessByJob(jobId);
            assertEquals(1, works.size());
            List<WorkDetail> details = workProcessService.getWorkDetailsByWork(works.get(0).getWorkId());
            // The first detail's description becomes the failure message, so a failed run shows
            // its cause; it is null when there are no details.
            String cause = details.isEmpty() ? null : details.get(0).getDescription();
            // a one-off job: done, disabled, nothing next
            assertEquals(cause, JobConstants.JOB_STATUS_Success, stored.getLastExecStatus().intValue());
            assertEquals(JobConstants.JOB_STATUS_Success, stored.getStatus().intValue());
            assertNotNull(stored.getLastExecDate());
            assertNull(stored.getNextExecDate());
            assertEquals(JobConstants.JOB_STATUS_Success, works.get(0).getWorkStatus().intValue());
            assertEquals(100, works.get(0).getPercent().intValue());
            assertNotNull(works.get(0).getEndTime());
            // Removes the work process that this run created.
            workProcessService.deleteByIds(String.valueOf(works.get(0).getWorkId()));
            // the report the job wrote
            ReportHistory history = reportService.getReportHistoryByReportId(profile.getReportId());
            // The history's pdf path is relative to the system path.
            File report = new File(PropertiesUtils.getSystemPath() + history.getPdfPath());
            assertTrue(report.isFile());
            report.delete();
            reportService.deleteAll(Collections.singletonList(history));
        } finally {
            // Runs even if an assertion failed, removing the profile that this test created.
            reportService.deleteReportByIds(String.valueOf(profile.getReportId()));
            ContextContainer.setSessionUserInfo(null);
        }
    }

    @Test
    public void refusedDeletionOfTheInventoryJobLeavesItScheduled() throws Exception {
        JobService jobService = (JobService) TestWebApp.rootContext().getBean("jobService");
        JobTable inventory = jobService.getInventoryJob();
        assertNotNull("no inventory job in the job table", inventory);
        String jobId = String.valueOf(inventory.getJobId());
        // The job is looked up on the scheduler by its id as name and the inventory business type
        // as group.
        String group = String.valueOf(JobConstants.JOB_SCHEDULE_INVENTORY);
        JobScheduleService scheduleService = new JobScheduleService();
        // the test web app runs no JobManager, so the job is put on the scheduler as at start
        boolean wasScheduled = scheduleService.getNextFireTime(jobId, group) != null;
        if (!wasScheduled) {
            scheduleService.addAndScheduleJob(inventory.getJobId(), false);
        }
        try {
            WebClient browser = new WebClient();
            assertEquals(Boolean.TRUE, browser.login("admin", "password").get("success"));
            Map<String, Object> reply = browser.post("data/job/job.do?method=delete", "jobId", jobId);
            // The page must refuse with the inventory deletion error code; the reply is shown if
            // it does not.
            assertEquals(reply.toString(), Integer.valueOf(ErrorCode.JOB_Delete_Inventory), reply.get("errorCode"));
            assertNotNull(jobService.getJob(inventory.getJobId()));
            // The refusal must leave the job's trigger in place, not only its row.
            assertNotNull("the inventory job is no longer scheduled", scheduleService.getNextFireTime(jobId, group));
        } finally {
            if (!wasScheduled) {
                // Unschedules the job only when this test put it on the scheduler.
                scheduleService.deleteJob(inventory.getJobId());
            }
        }
    }
}
