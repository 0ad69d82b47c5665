package com.torritix.wifi.manager.persistent.dao.job;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.constant.JobConstants;
import com.torritix.wifi.manager.persistent.eo.job.WorkDetail;
import com.torritix.wifi.manager.persistent.eo.job.WorkDiscover;
import com.torritix.wifi.manager.persistent.eo.job.WorkProcess;
import com.torritix.wifi.manager.web.page.Result;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring DAO for the runs of jobs (WorkProcess) and what each run did per device (WorkDetail) or
 * found (WorkDiscover). Details and discovered devices are removed together with their run.
 */
@Component
@SuppressWarnings("unchecked")
public class WorkProcessDao {
	@Autowired
	private BaseCrudDao baseCurdDao;
	private static final Logger log = Logger.getLogger(WorkProcessDao.class);

	public void addWorkProcess(WorkProcess workProcess) {
		log.debug("saving WorkProcess instance");
		baseCurdDao.save(workProcess);
	}

	public void updateWorkProcess(WorkProcess workProcess) {
		log.debug("updating WorkProcess instance");
		baseCurdDao.update(workProcess);
	}

	public WorkProcess getWorkProcessById(Long workId) {
		return (WorkProcess) baseCurdDao.get(WorkProcess.class, workId);
	}

	/**
	 * Newest run first.
	 */
	public List<WorkProcess> getWorkProcessByJob(Long jobId) {
		String sql = "from WorkProcess e where e.jobId=? order by e.workId desc";
		return baseCurdDao.getListWidthoutWebLimit(sql, new Object[] { jobId });
	}

	/**
	 * Returns null when the job has never run.
	 */
	public WorkProcess getLastestWorkProcessByJob(Long jobId) {
		List<WorkProcess> list = getWorkProcessByJob(jobId);
		return list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * Returns null when no run of this business type exists.
	 */
	public WorkProcess getLastestWorkProcessByBusinessType(Integer businessType) {
		List<WorkProcess> list = getLastest10WorkProcessByBusinessType(businessType);
		return list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * At most ten runs, newest first.
	 */
	public List<WorkProcess> getLastest10WorkProcessByBusinessType(Integer businessType) {
		String sql = "from WorkProcess e where e.businessType=? order by e.workId desc";
		// Every run of the type is loaded and only then trimmed to ten in memory.
		List<WorkProcess> list = baseCurdDao.getListWidthoutWebLimit(sql, new Object[] { businessType });
		// The sublist is copied so the result is not a view backed by the full list.
		return list.size() > 10 ? new ArrayList<WorkProcess>(list.subList(0, 10)) : list;
	}

	/**
	 * Whether a run of this business object is still in progress.
	 */
	public boolean existsWorkProcessExecute(Long businessId, Integer businessType) {
		// Presence check only. The in-progress status is bound as a parameter, not written into
		// the HQL.
		String sql = "select 1 from WorkProcess e where e.businessId=? and e.businessType=? and e.workStatus=?";
		List list = baseCurdDao.getListWidthoutWebLimit(sql, new Object[] { businessId, businessType,
				JobConstants.JOB_STATUS_InProgress });
		return list.size() > 0;
	}

	/**
	 * Deletes the runs started on or before saveDate with their details and discovered devices,
	 * and returns the number of runs deleted.
	 */
	public int deleteWorkProcess(Date saveDate) {
		Object[] params = new Object[] { saveDate };
		String works = "select p.workId from WorkProcess p where p.startTime<=?";
		// Details and discovered devices must be deleted before the runs. Their subquery picks run
		// ids by startTime, and once the runs are gone it would match nothing and leave them
		// behind.
		baseCurdDao.updateByHql("delete from WorkDetail e where e.workId in (" + works + ")", params);
		baseCurdDao.updateByHql("delete from WorkDiscover e where e.workId in (" + works + ")", params);
		return baseCurdDao.updateByHql("delete from WorkProcess e where e.startTime<=?", params);
	}

	/**
	 * workIds is a comma-separated list of run ids; each run goes with its details and discovered
	 * devices. A part that is not a number throws NumberFormatException.
	 */
	public void deleteWorkProcessByIds(String workIds) {
		List<Object> ids = new ArrayList<Object>();
		StringBuffer marks = new StringBuffer();
		// Blank parts are skipped, so "3,,5, " gives ids 3 and 5 and the clause " in (?,?)". A
		// null workIds throws NullPointerException.
		for (String id : workIds.split(",")) {
			if (StringUtils.isBlank(id)) {
				continue;
			}
			ids.add(Long.valueOf(id.trim()));
			marks.append(",?");
		}
		// With no ids the method returns before any delete, so an empty "in ()" is never sent.
		if (ids.isEmpty()) {
			return;
		}
		// substring(1) drops the leading comma of ",?,?".
		String in = " in (" + marks.substring(1) + ")";
		Object[] params = ids.toArray();
		// Same order as deleteWorkProcess: details and discovered devices first, then the runs.
		// One params array serves all three statements.
		baseCurdDao.updateByHql("delete from WorkDetail e where e.workId" + in, params);
		baseCurdDao.updateByHql("delete from WorkDiscover e where e.workId" + in, params);
		baseCurdDao.updateByHql("delete from WorkProcess e where e.workId" + in, params);
	}

	public void acknowledgeWork(Long workId) {
		String sql = "update WorkProcess e set e.acknowledge=? where e.workId=?";
		baseCurdDao.updateByHql(sql, new Object[] { true, workId });
	}

	public void acknowledgeByUser(String userName) {
		String sql = "update WorkProcess e set e.acknowledge=? where e.createBy=?";
		baseCurdDao.updateByHql(sql, new Object[] { true, userName });
	}

	/**
	 * Number of the user's runs not acknowledged yet.
	 */
	public long getCountUnKnown(String userName) {
		// A null acknowledge counts as not acknowledged, the same as false.
		String sql = "from WorkProcess e where e.createBy=? and (e.acknowledge is null or e.acknowledge=?)";
		return baseCurdDao.getCountBySql(sql, new Object[] { userName, false });
	}

	public Result getPageWorkProcess(Long jobId) {
		String sql = "from WorkProcess e where e.jobId=?";
		return baseCurdDao.getPageListBySql(sql, new Object[] { jobId });
	}

	public Result getPageWorkProcessByUser(String userName) {
		String sql = "from WorkProcess e where e.createBy=?";
		return baseCurdDao.getPageListBySql(sql, new Object[] { userName });
	}

	public Result getPageWorkDetail(Long workId) {
		String sql = "from WorkDetail e where e.workId=?";
		return baseCurdDao.getPageListBySql(sql, new Object[] { workId });
	}

	public Result getPageWorkDiscover(Long workId) {
		String sql = "from WorkDiscover e where e.workId=?";
		return baseCurdDao.getPageListBySql(sql, new Object[] { workId });
	}

	public List<WorkDetail> getWorkDetailsByWork(Long workId) {
		String sql = "from WorkDetail e where e.workId=? order by e.detailId";
		return baseCurdDao.getListWidthoutWebLimit(sql, new Object[] { workId });
	}

	public List<WorkDiscover> getWorkDiscoversByWork(Long workId) {
		String sql = "from WorkDiscover e where e.workId=? order by e.discoverId";
		return baseCurdDao.getListWidthoutWebLimit(sql, new Object[] { workId });
	}

	public void addWorkDetail(WorkDetail workDetail) {
		baseCurdDao.save(workDetail);
	}

	public void addWorkDetails(List<WorkDetail> workDetails) {
		// Uses saveOrUpdateAll, so entries already persisted are updated rather than inserted
		// again.
		baseCurdDao.saveOrUpdateAll(workDetails);
	}

	public void saveOrUpdateWorkDetail(WorkDetail workDetail) {
		baseCurdDao.saveOrUpdate(workDetail);
	}

	public void addWorkDiscover(WorkDiscover workDiscover) {
		baseCurdDao.save(workDiscover);
	}

	public void addWorkDiscovers(List<WorkDiscover> workDiscovers) {
		baseCurdDao.saveOrUpdateAll(workDiscovers);
	}

	public void saveOrUpdateWorkDiscover(WorkDiscover workDiscover) {
		baseCurdDao.saveOrUpdate(workDiscover);
	}

	/**
	 * Runs caller-supplied HQL; params are bound in order to its placeholders.
	 */
	public int updateByHql(String hql, Object[] params) {
		return baseCurdDao.updateByHql(hql, params);
	}

	/**
	 * Moves every run with fromStatus to toStatus in one bulk HQL update.
	 */
	public void updateWorkStatusFromTo(int fromStatus, int toStatus) {
		String sql = "UPDATE WorkProcess e set e.workStatus =? where e.workStatus =? ";
		// toStatus is bound first because the set placeholder comes before the where placeholder.
		baseCurdDao.updateByHql(sql, new Object[] { toStatus, fromStatus });
	}
}
