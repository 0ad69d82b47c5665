/*
 * Reads and writes ReportProfile and ReportHistory records by handing HQL strings, JDBC SQL and
 * entity objects to the injected BaseCrudDao, which does all the database work. Most methods log,
 * delegate, and on a RuntimeException log it and rethrow it unchanged. Id-list lookups turn a
 * comma-separated string into a parameterised IN clause. History cleanup can first list rows older
 * than a cutoff date and then bulk-delete them. The public string constants name ReportProfile
 * properties that can be passed to findByProperty.
 */
package com.torritix.wifi.manager.persistent.dao.report;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.report.ReportHistory;
import com.torritix.wifi.manager.persistent.eo.report.ReportProfile;
import com.torritix.wifi.manager.utils.DateUtils;
import com.torritix.wifi.manager.web.mo.report.ReportConfigMo;
import com.torritix.wifi.manager.web.page.Result;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/** 
 * DAO operations for domain model ReportProfile.
 */
@Component
public class ReportDAO {
	/**
	 * The only collaborator: every method here delegates to it, and the class keeps no other
	 * instance state.
	 */
	@Autowired
	private BaseCrudDao baseCurdDao;
	private static final Logger log = Logger.getLogger(ReportDAO.class);
	// property constants
	public static final String JOB_ID = "jobId";
	public static final String REPORT_TITLE = "reportTitle";
	public static final String CATEGORY = "category";
	public static final String TYPE = "type";
	public static final String SQL_TEXT = "sqlText";
	public static final String TENANT_ID = "tenantId";
	public static final String GROUP_ID = "groupId";
	public static final String NODE_TYPE = "nodeType";
	public static final String PERIOD_TYPE = "periodType";
	public static final String ENABLE = "enable";
	public static final String CREATE_BY = "createBy";
	public static final String UPDATE_BY = "updateBy";
	public static final String DESCRIPTION = "description";

	public void save(ReportProfile report) {
		log.debug("saving ReportProfile instance");
		try {
			baseCurdDao.save(report);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}
	
	public void saveAll(Collection<ReportProfile> reports){
		// Calling size() for the log line means a null collection fails with NullPointerException
		// before BaseCrudDao is reached.
		log.debug("saving ReportProfile instance:"+reports.size());
		try {
			baseCurdDao.saveOrUpdateAll(reports);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	/**
	 * Accepts any Object, not just ReportProfile; whatever is passed goes straight to
	 * baseCurdDao.delete.
	 */
	public void delete(Object report) {
		log.debug("deleting ReportProfile instance");
		try {
			baseCurdDao.delete(report);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}
	
	public void deleteAll(List<Object> reports) {
		log.debug("batch deleting report object instance:"+reports.size());
		try {
			baseCurdDao.deleteAll(reports);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	public ReportProfile findById(Long id) {
		log.debug("findById Report");
		try {
			// Primary-key lookup; the cast expects BaseCrudDao.get to return a ReportProfile or
			// null.
			ReportProfile instance = (ReportProfile)baseCurdDao.get(ReportProfile.class, id);
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}
	
	public List<ReportProfile> findByIds(String ids) {
		log.debug("get ReportProfile By Ids:" + ids);
		// Null or blank input returns an empty list at once, so no query with an empty IN clause
		// is built.
		if(org.apache.commons.lang.StringUtils.isBlank(ids)){
			return new ArrayList<ReportProfile>(0);
		}
		StringBuffer sql = new StringBuffer("from ReportProfile e where 1=1 and e.reportId in(");
		List<Long> paras = new ArrayList<Long>();
		String[] arry = ids.split(",");
		// Each non-blank piece adds one ? placeholder and one Long parameter in the same order. A
		// piece that is not a plain decimal number makes Long.valueOf throw NumberFormatException.
		// Example: "3,,7" gives "?,?," and parameters [3, 7].
		for(String id : arry){
			if(!StringUtils.isBlank(id)){
				sql.append("?,");
				paras.add(Long.valueOf(id));
			}
		}
		// Drops the trailing comma before the closing bracket is appended, so "in(?,?," becomes
		// "in(?,?)".
		String toString = sql.substring(0, sql.length() - 1);
		return baseCurdDao.getListWidthoutWebLimit(toString+")", paras.toArray());
	}
	
	
	public List<ReportProfile> findByProperty(String propertyName, Object value) {
		log.debug("finding ReportProfile instance with property: " + propertyName
				+ ", value: " + value);
		try {
			// Only the value is bound as a parameter; propertyName is spliced into the HQL text,
			// so it must be an existing ReportProfile property such as the constants above.
			String queryString = "from ReportProfile as model where model."
					+ propertyName + "= ?";
			return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{value});
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}

	public List<ReportProfile> findAll() {
		log.debug("finding all ReportProfile instances");
		try {
			String queryString = "from ReportProfile";
			return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{});
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}
	
	
	public void attachDirty(ReportProfile report) {
		log.debug("attaching dirty ReportProfile instance");
		try {
			// Uses update, whereas the virtual-resource DAOs use saveOrUpdate in attachDirty.
			baseCurdDao.update(report);
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}

	

	/**
	 * Returns a Result page built by BaseCrudDao rather than a full list.
	 */
	public Result getPageReportProfile() {
		String sql="from ReportProfile where 1=1 ";
		return baseCurdDao.getPageListBySql(sql, new Object[]{});
	}


	public ReportHistory getReportHistoryByReportId(Long reportId) {
		String sql="from ReportHistory where 1=1 and report.reportId = ?";
		List<Long> paras = new ArrayList<Long>();
		paras.add(reportId);
		List<ReportHistory> list=baseCurdDao.getAllListBySql(sql, paras.toArray());
		// The query has no ORDER BY, so when a report has several history rows, which row comes
		// first depends on the database. The method returns null when there are none.
		if(list==null || list.size()==0){
			return null;
		}else{
			return list.get(0);
		}
	}
	
	
	public List<ReportHistory> getReportHistorysByReportId(Long reportId) {
		String sql="from ReportHistory where 1=1 and report.reportId = ?";
		List<Long> paras = new ArrayList<Long>();
		paras.add(reportId);
		return baseCurdDao.getAllListBySql(sql, paras.toArray());
	}

	

	/**
	 * Does the same lookup as findById but through an HQL query, so a missing id gives null from
	 * the empty-list check rather than from get.
	 */
	public ReportProfile getReportProfileById(Long reportId) {
		String sql="from ReportProfile where 1=1 and reportId = ?";
		List<Long> paras = new ArrayList<Long>();
		paras.add(reportId);
		List<ReportProfile> list=baseCurdDao.getAllListBySql(sql, paras.toArray());
		if(list==null || list.size()==0){
			return null;
		}else{
			return list.get(0);
		}
	}


	public Result getPageReportHistory() {
		String sql="from ReportHistory where 1=1 ";
		return baseCurdDao.getPageListBySql(sql, new Object[]{});
	}

	public List<ReportHistory> findReportHistoryByIds(String ids){
		log.debug("findByIds reportHistory:" + ids);
		if(org.apache.commons.lang.StringUtils.isBlank(ids)){
			return new ArrayList<ReportHistory>(0);
		}
		// Builds the IN clause the same way as findByIds, but matches ReportHistory.id instead of
		// reportId.
		StringBuffer sql = new StringBuffer("from ReportHistory e where 1=1 and e.id in(");
		List<Long> paras = new ArrayList<Long>();
		String[] arry = ids.split(",");
		for(String id : arry){
			if(!StringUtils.isBlank(id)){
				sql.append("?,");
				paras.add(Long.valueOf(id));
			}
		}
		String toString = sql.substring(0, sql.length() - 1);
		return baseCurdDao.getListWidthoutWebLimit(toString+")", paras.toArray());
	}


	

	public ReportHistory findReportHistoryById(Long id) {
		log.debug("findById ReportHistory");
		try {
			ReportHistory instance = (ReportHistory)baseCurdDao.get(ReportHistory.class, id);
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}
	/**
	 * Runs caller-supplied JDBC SQL with listDates bound as positional parameters in list order,
	 * and returns each row as a column-name map.
	 */
	public List<Map<String, Object>> getReportDatas(String sql, List<Object> listDates) {

		return baseCurdDao.getObjectsByJdbcSql(sql, listDates.toArray());
	}
	/**
	 * Finds the latest value of the configured date column recorded since midnight today in the
	 * configured table. Both names come from xmlConfig and are placed directly into the SQL text.
	 */
	public Date getCurrentDate(ReportConfigMo xmlConfig) {
		//查询当前最大时间
		String sql = " select max("
				+ xmlConfig.getDateTime()
				+ ") dateTime from "
				+ xmlConfig.getTableName()
				+ " Where "
				+ xmlConfig.getDateTime() + " >=? ";
		// Formatting now with the day-only pattern and parsing it back drops the time. For
		// example, 14:30 on a given day becomes 00:00 of that day, which is the lower bound bound
		// to ?.
		Date date=DateUtils.getTimeByPattern(DateUtils.getStringTimeByPattern(new Date(), DateUtils.DATE_TYPE_YYYY_MM_DD), DateUtils.DATE_TYPE_YYYY_MM_DD);
		List list = baseCurdDao.getObjectsByJdbcSql(sql, new Object[]{date});
		// MAX without GROUP BY yields one row even when nothing matches, and in that case the
		// dateTime value read here is null.
		if(list.size()>0){
			Map map = (Map)list.get(0);
			return (Date) map.get("dateTime");
		}
		return new Date();
	}
	public void save(ReportHistory reportHistory) {
		log.debug("saving ReportHistory instance");
		try {
			baseCurdDao.save(reportHistory);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
		
	}

	/**
	 * Lists history rows strictly older than saveDate, for callers that need the objects
	 * themselves.
	 */
	public List<ReportHistory>  getDeleteHistoryObjects(Date saveDate) {
		String sql=" from ReportHistory e where e.createTime < ? ";
		return baseCurdDao.getListWidthoutWebLimit(sql, new Object[]{saveDate});
	}

	public int deleteHisotryReport(Date saveDate) {
		// This native SQL on report_history uses <=, so rows stamped exactly at saveDate are
		// removed too, although getDeleteHistoryObjects does not list them. The affected row count
		// from updateBySql is returned.
		String sql="Delete from report_history where createTime <=? ";
		return baseCurdDao.updateBySql(sql, new Object[]{saveDate});
	}

	
	
}
