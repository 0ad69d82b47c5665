/*
 * Transactional service over one WorkProcessDao for job runs (WorkProcess) and each run's
 * WorkDetail and WorkDiscover rows. Every method forwards to the DAO unchanged, except the two
 * "latest by job" lookups. Those first find a job's most recent run and then load that run's rows
 * by its work id. The class-level annotation joins a caller's transaction or starts one, and rolls
 * back on any Exception, checked ones included. A DAO failure therefore also undoes earlier writes
 * made in the same transaction.
 */
package com.torritix.wifi.manager.dbservice.job;

import com.torritix.wifi.manager.persistent.dao.job.WorkProcessDao;
import com.torritix.wifi.manager.persistent.eo.job.WorkDetail;
import com.torritix.wifi.manager.persistent.eo.job.WorkDiscover;
import com.torritix.wifi.manager.persistent.eo.job.WorkProcess;
import com.torritix.wifi.manager.web.page.Result;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(propagation = Propagation.REQUIRED, rollbackFor = { Exception.class,RuntimeException.class })
public class WorkProcessService
{

    // This is the only collaborator, and it is injected by Spring. The service only works when
    // taken from the container, not when built with new.
    @Autowired
    private WorkProcessDao processDao;

    public boolean businessIsExecute(Long businessId, Integer businessType){
        return processDao.existsWorkProcessExecute(businessId, businessType);
    }

    // The int returned is whatever the DAO reports. How saveDate selects the rows to delete is
    // decided inside the DAO, not here.
    public int deleteWorkProcess(Date saveDate){
        return processDao.deleteWorkProcess(saveDate);
    }

    public void addWorkProcess(WorkProcess workProcess)
    {
        processDao.addWorkProcess(workProcess);
    }

    public void updateWorkProcess(WorkProcess workProcess)
    {
        processDao.updateWorkProcess(workProcess);
    }

    public void addWorkDetail(WorkDetail workDetail)
    {
        processDao.addWorkDetail(workDetail);
    }

    public void saveOrUpdateWorkDetail(WorkDetail workDetail){
        processDao.saveOrUpdateWorkDetail(workDetail);
    }

    public void addWorkDiscover(WorkDiscover workDiscover)
    {
        processDao.addWorkDiscover(workDiscover);
    }

    public void saveOrUpdateWorkDiscover(WorkDiscover workDiscover){
        processDao.saveOrUpdateWorkDiscover(workDiscover);
    }

    public void addWorkDetails(List<WorkDetail> workDetails)
    {
        processDao.addWorkDetails(workDetails);
    }

    public void addWorkDiscovers(List<WorkDiscover> workDiscovers)
    {
        processDao.addWorkDiscovers(workDiscovers);
    }

    public Result getPageWorkProcessByUser(String userName)
    {
        return processDao.getPageWorkProcessByUser(userName);
    }

    public long getCountUnKnown(String userName){
        return processDao.getCountUnKnown(userName);
    }

    public List<WorkProcess> getWorkProcessByJob(Long jobId)
    {
        return processDao.getWorkProcessByJob(jobId);
    }

    public WorkProcess getWorkProcessById(Long workId)
    {
        return processDao.getWorkProcessById(workId);
    }

    public WorkProcess getLastestWorkProcessByJob(Long jobId)
    {
        return processDao.getLastestWorkProcessByJob(jobId);
    }

    public void acknowledgeWork(Long workId)
    {
        processDao.acknowledgeWork(workId);
    }

    public void acknowledgeByUser(String userName)
    {
        processDao.acknowledgeByUser(userName);
    }

    // workIds is one String handed on unparsed. Its format is whatever deleteWorkProcessByIds
    // accepts.
    public void deleteByIds(String workIds)
    {
        processDao.deleteWorkProcessByIds(workIds);
    }

    public List<WorkDetail> getWorkDetailsByWork(Long workId)
    {
        return processDao.getWorkDetailsByWork(workId);
    }

    // This is a two-step lookup: find the job's latest run, then load that run's details by its
    // workId. A job with no run yet gets a new, empty, mutable ArrayList instead of null, so
    // callers can iterate without a null check.
    public List<WorkDetail> getLastestWorkDetailsByJob(Long jobId)
    {
        WorkProcess workProcess = getLastestWorkProcessByJob(jobId);
        if (workProcess != null)
        {
            return getWorkDetailsByWork(workProcess.getWorkId());
        }
        else
        {
            return new ArrayList<WorkDetail>();
        }
    }

    public List<WorkDiscover> getWorkDiscoversByWork(Long workId)
    {
        return processDao.getWorkDiscoversByWork(workId);
    }

    public Result getPageWorkProcess(Long jobId)
    {
        return processDao.getPageWorkProcess(jobId);
    }

    public Result getPageWorkDiscover(Long workId)
    {
        return processDao.getPageWorkDiscover(workId);
    }

    public Result getPageWorkDetail(Long workId)
    {
        return processDao.getPageWorkDetail(workId);
    }

    // This follows the same two steps as getLastestWorkDetailsByJob, but loads discover rows. It
    // also gives an empty list, never null, when the job has not run.
    public List<WorkDiscover> getLastestWorkDiscoversByJob(Long jobId)
    {
        WorkProcess workProcess = getLastestWorkProcessByJob(jobId);
        if (workProcess != null)
        {
            return getWorkDiscoversByWork(workProcess.getWorkId());
        }
        else
        {
            return new ArrayList<WorkDiscover>();
        }
    }

    /**
     * @description 根据type最后一次执行情况WorkProcess
     */
    public WorkProcess getLastestWorkProcessByBusinessType(Integer businessType){
        return processDao.getLastestWorkProcessByBusinessType(businessType);
    }
    
    /**
     * @description 根据业务type获取最后10次执行情况
     */
    public List<WorkProcess> getLastest10WorkProcessByBusinessType(Integer businessType){
        return processDao.getLastest10WorkProcessByBusinessType(businessType);
    }
}
