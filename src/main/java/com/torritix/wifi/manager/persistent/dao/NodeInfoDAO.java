/*
 * Persists and queries network nodes and their related rows: interfaces, extensions, AP radios,
 * LLDP links and storage disks and volumes. All data access goes through the injected BaseCrudDao,
 * mostly as HQL, with native SQL or JDBC in a few places. Queries are assembled as strings, and
 * their positional values are collected in a list in the same order as the ? placeholders are
 * appended. Many queries also read request-level state from ContextContainer (node group id,
 * excluded node id list, the current Limit's filter and sort), so their results depend on the
 * calling context. Grouped counts are turned into PieChartMo objects for charts.
 */
package com.torritix.wifi.manager.persistent.dao;

import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.ApRadioInterface;
import com.torritix.wifi.manager.persistent.eo.NodeExtend;
import com.torritix.wifi.manager.persistent.eo.NodeGroup;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.NodeInterface;
import com.torritix.wifi.manager.persistent.eo.NodeLLDP;
import com.torritix.wifi.manager.persistent.eo.NodeStorageDisk;
import com.torritix.wifi.manager.persistent.eo.NodeStorageVolume;
import com.torritix.wifi.manager.utils.SpecialLimitUtils;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.chart.ChartUtils;
import com.torritix.wifi.manager.web.mo.chart.PieChartMo;
import com.torritix.wifi.manager.web.page.Limit;
import com.torritix.wifi.manager.web.page.Result;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The persistence class for the nodeinfo entities.
 * 
 */

@Component
public class NodeInfoDAO {

	/**
	 * Generic DAO that every query and write here delegates to; it is injected by Spring, so this
	 * class only works when obtained as a bean.
	 */
	@Autowired
	private BaseCrudDao baseCurdDao;
	private static final Logger log = Logger.getLogger(NodeInfoDAO.class);
	/**
	 * NodeInfo property names as they appear in the HQL paths below, for callers that pass a
	 * property name into findByProperty and similar methods.
	 */
	public static final String DEVICE_TYPE = "deviceType";
	public static final String PARENT_ID = "parentId";
	public static final String STATUS = "status";
	public static final String NAME = "name";
	public static final String IP_ADDRESS = "ipAddress";
	public static final String MAC_ADDRESS = "macAddress";
	public static final String VENDOR = "vendor";
	public static final String DEVICEMODEL = "deviceModel";
	public static final String FIRMWARE_VERSION = "firmwareVersion";
	public static final String HARDWARE_VERSION = "hardwareVersion";
	public static final String SERIAL_NUMBER = "serialNumber";
	public static final String CPU_TYPE = "cpuType";
	public static final String LOCATION = "location";
	public static final String CONTACT = "contact";
	public static final String DESCRIPTION = "description";

	/**
	 * Any RuntimeException is logged and rethrown unchanged, so callers and any surrounding
	 * transaction still see the failure.
	 */
	public void save(NodeInfo nodeInfo) {
		log.debug("saving NodeInfo instance");
		try {
			baseCurdDao.save(nodeInfo);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}
	
	/**
	 * Uses saveOrUpdateAll, so the collection may mix new and already persisted entities; size()
	 * is read for the log before the call, so a null collection fails before any database work.
	 */
	public void saveAll(Collection<?> nodeInfos) {
		log.debug("saving NodeInfo instance:" + nodeInfos.size());
		try {
			baseCurdDao.saveOrUpdateAll(nodeInfos);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}
	
	/**
	 * Same saveOrUpdateAll path as saveAll, but typed to interfaces; saveInterface below does the
	 * same for a single interface.
	 */
	public void saveAllInterfaces(Collection<NodeInterface> nodeInterfaces) {
		log.debug("saving NodeInfo instance:" + nodeInterfaces.size());
		try {
			baseCurdDao.saveOrUpdateAll(nodeInterfaces);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}
	
	public void saveInterface(NodeInterface nodeInterface) {
		try {
			baseCurdDao.saveOrUpdate(nodeInterface);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}
	

	/**
	 * Batch saveOrUpdate of node extension rows, logging and rethrowing failures like saveAll.
	 */
	public void saveAllExtends(Collection<NodeExtend> nodeExtends) {
		log.debug("saving NodeInfo instance:" + nodeExtends.size());
		try {
			baseCurdDao.saveOrUpdateAll(nodeExtends);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}
	
	/**
	 * Every radio is pointed at the given node before the batch save, so all saved rows reference
	 * it whatever they held before; unlike the other save methods, a failure here is only logged
	 * and not rethrown, so the caller continues normally.
	 */
	public void saveAPRadios(NodeInfo node,Collection<ApRadioInterface> radios) {
		log.debug("saving AP Radio instance:" + radios.size());
		for (ApRadioInterface radio : radios) {
			radio.setNodeinfo(node);
		}
		try {
			baseCurdDao.saveOrUpdateAll(radios);
		} catch (RuntimeException re) {
			log.error("save failed", re);
		}
		
	}

	/**
	 * Deletes the single entity; failures are logged and rethrown.
	 */
	public void delete(NodeInfo nodeInfo) {
		log.debug("deleting NodeInfo instance");
		try {
			baseCurdDao.delete(nodeInfo);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}


	/**
	 * Runs five bulk HQL statements in order. History alerts and events are matched by node id,
	 * while trap alerts and syslog rows are matched by the given source IP. The statements are not
	 * wrapped in a try, so an exception in one leaves the later statements unrun.
	 */
	public void deleteNodeAlert(Long nodeId,String ipAddress){
		String deleteHistoryCurrent = "delete from HistoryAlert e where e.nodeId = ? ";
		baseCurdDao.updateByHql(deleteHistoryCurrent,new Object[]{nodeId});
		String deleteEvent = "delete from Event e where e.nodeId = ? ";
		baseCurdDao.updateByHql(deleteEvent, new Object[]{nodeId});
		
		String deleteTrap = "delete from TrapAlert e where e.sourceIp=?  ";
		baseCurdDao.updateByHql(deleteTrap, new Object[]{ipAddress });
		String deleteSyslog = "delete from Syslog e where e.sourceIp = ? ";
		baseCurdDao.updateByHql(deleteSyslog, new Object[]{ipAddress });
		
		// Config files are kept and only unlinked from the node by nulling their nodeId.
		String deleteConfigFile = "update ConfigFile e set e.nodeId=null where e.nodeId = ? ";
		baseCurdDao.updateByHql(deleteConfigFile, new Object[]{nodeId });
		
	}
	
	/**
	 * For deviceType "1", the exists subquery also removes current alerts of every node whose
	 * parent is this node; nodeId is bound twice, once for each ?. Any other type value deletes
	 * only the node's own alerts.
	 */
	public void deleteCurrentNodeAlert(Long nodeId,String deviceType){
		if("1".equals(deviceType)){//控制器删除其下属
			String deleteCurrent ="delete from CurrentAlert e where exists  (select 1 from NodeInfo t where t.nodeId=e.nodeId and (t.parent.nodeId=? or t.nodeId=? ) )";
			baseCurdDao.updateByHql(deleteCurrent,new Object[]{nodeId,nodeId});
		}else{
			String deleteCurrent = "delete from CurrentAlert e where e.nodeId = ? ";
			baseCurdDao.updateByHql(deleteCurrent,new Object[]{nodeId});
		}
		
	}
	
	/**
	 * Matches alerts through NodeInfo rows, using sourceId for alerts and events and the node IP
	 * for traps and syslogs, covering the node and its direct children. Because every statement
	 * joins against NodeInfo, this must run before the node and its children are deleted, or
	 * nothing will match.
	 */
	public void deleteNodeMonitor(Long nodeId){
		
		String deleteCurrent = "delete from CurrentAlert e where exists (select 1 from NodeInfo node where e.sourceId=node.nodeId  and (node.nodeId=? or node.parent.nodeId=? ))";
		baseCurdDao.updateByHql(deleteCurrent, new Object[]{nodeId,nodeId});
		String deleteEvent = "delete from Event e where  exists (select 1 from NodeInfo node where e.sourceId=node.nodeId  and (node.nodeId=? or node.parent.nodeId=? ))";
		baseCurdDao.updateByHql(deleteEvent, new Object[]{nodeId,nodeId});
		
		// Traps and syslogs carry no node id, so they are found by comparing their sourceIp with
		// the IP of the node or of one of its children.
		String deleteTrap = "delete from TrapAlert e where exists (select 1 from NodeInfo node where e.sourceIp=node.ipAddress  and (node.nodeId=? or node.parent.nodeId=? ))";
		baseCurdDao.updateByHql(deleteTrap, new Object[]{nodeId,nodeId });
		String deleteSyslog = "delete from Syslog e where exists (select 1 from NodeInfo node where e.sourceIp=node.ipAddress  and (node.nodeId=? or node.parent.nodeId=? ))";
		baseCurdDao.updateByHql(deleteSyslog, new Object[]{nodeId,nodeId });
	}

	/**
	 * Batch delete with the same log-and-rethrow handling as delete; a null collection fails at
	 * size() before the call.
	 */
	public void deleteAll(Collection<?> nodeInfos) {
		log.debug("batch deleting NodeInfo instance:" + nodeInfos.size());
		try {
			baseCurdDao.deleteAll(nodeInfos);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	/**
	 * Loads by primary key via BaseCrudDao.get; failures are logged and rethrown.
	 */
	public NodeInfo findById(Long id) {
		log.debug("findById NodeInfo");
		try {
			NodeInfo instance = (NodeInfo) baseCurdDao.get(NodeInfo.class, id);
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}
	/**
	 * Takes a comma-separated id string; a blank string returns an empty list without querying,
	 * and blank tokens are skipped. Tokens go to Long.valueOf untrimmed, so ids must be separated
	 * by bare commas: "3,,7" works, but "3, 7" throws NumberFormatException. Results ignore the
	 * web Limit.
	 */
	public List<NodeInfo> getNodeByIds(String nodeIds) {
		log.debug("get NodeInfo By Ids:" + nodeIds);
		if (StringUtils.isBlank(nodeIds)) {
			return new ArrayList<NodeInfo>(0);
		}
			
		StringBuffer sql = new StringBuffer("from NodeInfo e where 1=1 and e.nodeId in(");
		List<Long> paras = new ArrayList<Long>();
		for(String nodeId :nodeIds.split(",")){
			if (!StringUtils.isBlank(nodeId)) {
				sql.append("?,");
				paras.add(Long.valueOf(nodeId));
			}
		}
		// Drops the trailing comma of the last "?," so that "in(?,?," becomes "in(?,?" before ")"
		// is appended; for "3,,7" the result is in(?,?) bound to 3 and 7.
		String toString = sql.substring(0, sql.length()-1);
		return baseCurdDao.getListWidthoutWebLimit(toString+")", paras.toArray());
	}
	
	/**
	 * Requires a current Limit in ContextContainer, since its filter is read unguarded. A
	 * "neq_deviceType" filter entry excludes that type. A null deviceType or vendor adds no
	 * condition. groupId 0 selects nodes in no group, any other id selects members of that group,
	 * and null adds no group condition. The loop below only prints the filter entries to standard
	 * output. Results are sorted by name.
	 */
	public List<NodeInfo> getNodeByGroupId(Long groupId, String deviceType ,String vendor) {
		StringBuffer sql = new StringBuffer("from NodeInfo t where 1=1 ");
			List<Object> paras = new ArrayList<Object>();
			Limit limit = ContextContainer.getCurrentLimit();
			Map<String ,Object> fileter = limit.getFilter();
			for (String key : fileter.keySet()) {
				System.out.println(key+"="+fileter.get(key));
			}
			if(fileter.containsKey("neq_deviceType")){
				sql.append(" and t.deviceType<> ? ");
				paras.add(fileter.get("neq_deviceType"));
			}
			if (deviceType != null) {
				sql.append(" and t.deviceType=? ");
				paras.add(deviceType);
			}
	
			if(vendor!=null){
				// 增加查询条件
				sql.append(" and t.vendor=? ");
				paras.add(vendor);
			}
			if (groupId != null) {
				if (groupId == 0) {
					sql.append("and not exists(select 1 from NodeGroupDtl e  where e.nodeinfo.nodeId=t.nodeId )");
				} else {
					sql.append("and exists(select 1 from NodeGroupDtl e  where e.nodeinfo.nodeId=t.nodeId and e.nodegroup.groupId=?)");
					paras.add(groupId);
				}
		}
			return baseCurdDao.getListWidthoutWebLimit(sql.toString()+" order by name asc", paras.toArray());
	}
	//获取能够下发流量分析的设备
	public List<NodeInfo> getSourceNodeByGroupId(Long groupId, String deviceType ,String vendor) {
		// Same filters and group rules as getNodeByGroupId, but restricted to nodes with
		// sFlowSupport = 1 and returned without an ordering clause.
		StringBuffer sql = new StringBuffer("from NodeInfo t where 1=1 and sFlowSupport = 1 ");
			List<Object> paras = new ArrayList<Object>();
			Limit limit = ContextContainer.getCurrentLimit();
			Map<String ,Object> fileter = limit.getFilter();
			for (String key : fileter.keySet()) {
				System.out.println(key+"="+fileter.get(key));
			}
			if(fileter.containsKey("neq_deviceType")){
				sql.append(" and t.deviceType<> ? ");
				paras.add(fileter.get("neq_deviceType"));
			}
			if (deviceType != null) {
				sql.append(" and t.deviceType=? ");
				paras.add(deviceType);
			}
	
			if(vendor!=null){
				// 增加查询条件
				sql.append(" and t.vendor=? ");
				paras.add(vendor);
			}
			if (groupId != null) {
				if (groupId == 0) {
					sql.append("and not exists(select 1 from NodeGroupDtl e  where e.nodeinfo.nodeId=t.nodeId )");
				} else {
					sql.append("and exists(select 1 from NodeGroupDtl e  where e.nodeinfo.nodeId=t.nodeId and e.nodegroup.groupId=?)");
					paras.add(groupId);
				}
		}
			return baseCurdDao.getListWidthoutWebLimit(sql.toString(), paras.toArray());
	}
	/**
	 * Returns the distinct status values of the nodes selected by deviceType and by the same
	 * groupId rules (0 = ungrouped, other = that group, null = any); the Limit filter is not
	 * consulted here.
	 */
	public List<String> getNodeStatusByGroupId(Long groupId, String deviceType) {
		StringBuffer sql = new StringBuffer("select distinct t.status from NodeInfo t where 1=1 ");
			List<Object> paras = new ArrayList<Object>();	
			if (deviceType != null) {
				sql.append(" and t.deviceType=? ");
				paras.add(deviceType);
			}
			if (groupId != null) {
				if (groupId == 0) {
					sql.append("and not exists(select 1 from NodeGroupDtl e  where e.nodeinfo.nodeId=t.nodeId )");
				} else {
					sql.append("and exists(select 1 from NodeGroupDtl e  where e.nodeinfo.nodeId=t.nodeId and e.nodegroup.groupId=?)");
					paras.add(groupId);
				}
		}
			return baseCurdDao.getListWidthoutWebLimit(sql.toString(), paras.toArray());
	}

	/**
	 * The property name is spliced into the HQL, so it must be a valid NodeInfo property path;
	 * only value is bound. Under SQL comparison rules, nodes whose property is null are not
	 * returned.
	 */
	@SuppressWarnings("unchecked")
	public List<NodeInfo> findWithoutProperty(String propertyName, Object value) {
		String queryString = "from NodeInfo as model where model."+ propertyName + " <> ?";
		return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[] { value });
	}
	
	/**
	 * The count query yields one Long row; an empty or null result is treated as 0. Same property
	 * rules as findWithoutProperty.
	 */
	public long getDeviceCount(String propertyName, Object value){
		String queryString = "select count(model.nodeId) from NodeInfo as model where model." + propertyName + " <> ?";
		List<Long> listCount = null;
		listCount = baseCurdDao.getListWidthoutWebLimit(queryString, new Object[] { value });
		long count = 0;
		if (listCount != null && listCount.size() >= 1) {
			count = listCount.get(0);
		}
		return count;
	}
	
	/**
	 * When ContextContainer holds a node group id, results are limited to members of that group,
	 * and the id is bound after the value to match the placeholder order.
	 */
	@SuppressWarnings("unchecked")
	public List<NodeInfo> findByProperty(String propertyName, Object value) {
		log.debug("finding NodeInfo instance with property: " + propertyName
				+ ", value: " + value);
		try {
			String queryString = "from NodeInfo as model where model."
					+ propertyName + "= ?";
			Integer nodeGroupId = ContextContainer.getNodegroupId();
		
			List<Object> params= new ArrayList<Object>();
			params.add(value);
			if(nodeGroupId!=null){
				queryString += " and exists(select 1 from NodeGroupDtl e  where e.nodeinfo.nodeId=model.nodeId and e.nodegroup.groupId=?)";
				params.add(nodeGroupId);
			}
			return baseCurdDao.getListWidthoutWebLimit(queryString, params.toArray());
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}
	
	/**
	 * The three lists are read in parallel by index, so signeds and values need at least as many
	 * entries as propertys. Entries with an empty property are skipped. For "in", the value is
	 * written into the text instead of being bound: property "deviceType", signed "in", value
	 * "2,6" gives " and model.deviceType in (2,6) ". Every other operator binds its value. The
	 * context node group condition is added last, so its id is bound last.
	 */
	@SuppressWarnings("unchecked")
	public List<NodeInfo> findByProperty(List<String> propertys, List<String> signeds,List<Object> values) {
		log.debug("finding NodeInfo instance with propertys");
		try {
			List<Object> params= new ArrayList<Object>();
			String queryString = "from NodeInfo as model where 1=1 ";
			for(int i=0;i<propertys.size();i++){
				String property = propertys.get(i);
				String signed = signeds.get(i);
				Object value = values.get(i);
				if (StringUtils.isNotEmpty(property)){
					if (!signed.equalsIgnoreCase("in")) {
						queryString += " and model." + property + " " + signed + " ? ";
						params.add(value);
					} else {
						queryString += " and model." + property + " " + signed + " (" + value + ") ";
					}
				}
			}
			Integer nodeGroupId = ContextContainer.getNodegroupId();
			if(nodeGroupId!=null){
				queryString += " and exists(select 1 from NodeGroupDtl e  where e.nodeinfo.nodeId=model.nodeId and e.nodegroup.groupId=?)";
				params.add(nodeGroupId);
			}
			return baseCurdDao.getListWidthoutWebLimit(queryString, params.toArray());
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}

	/**
	 * Plain HQL over every NodeInfo row through getListWidthoutWebLimit, with an empty parameter
	 * array.
	 */
	@SuppressWarnings("unchecked")
	public List<NodeInfo> findAll() {
		log.debug("finding all NodeInfo instances");
		try {
			String queryString = "from NodeInfo";
			return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[] { });
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}
	
	
	
	/**
	 * Same HQL as findAll, but sent through getAllListBySql with null parameters.
	 */
	@SuppressWarnings("unchecked")
	public List<NodeInfo> findAllWithLimit() {
		log.debug("finding all NodeInfo instances");
		try {
			String queryString = "from NodeInfo";
			return baseCurdDao.getAllListBySql(queryString, null);
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}

	public void attachDirty(NodeInfo nodeInfo) {
		log.debug("attaching dirty NodeInfo instance");
		try {
			baseCurdDao.update(nodeInfo);
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}

	/**
	 * Distinct values of one property over all nodes; the name is spliced after the "model."
	 * alias, so it must be a NodeInfo property.
	 */
	public List<String> getAllPropertyValue(String property) {
		log.debug("getAllDeviceType");
		try {
			String queryString = "select distinct model." + property + " from NodeInfo as model";
			return baseCurdDao.getListWidthoutWebLimit(queryString,new Object[]{});
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}
	/**
	 * Unlike getAllPropertyValue, the property is not prefixed with an alias, and the query goes
	 * through getAllListBySql.
	 */
	public List<String> getPropertyValueByLimit(String property) {
		log.debug("getAllDeviceType");
		try {
			String queryString = "select distinct " + property + " from NodeInfo ";
			return baseCurdDao.getAllListBySql(queryString, null);
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}
	/**
	 * Each result row is [property value, count], ordered by the value descending. deviceType is
	 * written into the in(...) text, so it may be a list such as "2,6". Only status, deviceType
	 * and vendor are turned into charts; for any other property the query still runs, but an empty
	 * list is returned. Only the status chart receives deviceType.
	 */
	@SuppressWarnings("unchecked")
	public List<PieChartMo> getGroupValues(String property, String deviceType) {
		log.debug("saving ApClient instance");
		try {
			StringBuffer queryString = new StringBuffer("select  model.")
					.append(property)
					.append(", count(*) from NodeInfo as model  where 1=1 ");
			if (deviceType != null) {
				queryString.append(" and model.deviceType in ("+deviceType+") ");
			}
			queryString.append("group by model." + property + " ORDER BY model."
					+ property + " desc");
			List<Object[]> list = baseCurdDao.getListWidthoutWebLimit(
					queryString.toString(), new Object[] {});
			if ("status".equals(property)) {
				return getStatusPieCharts(list,deviceType);
			} else if ("deviceType".equals(property)) {
				return getDeviceTypePieCharts(list);
			} else if("vendor".equals(property)) {
				return getDeviceVendorPieCharts(list);
			}
			return new ArrayList<PieChartMo>();
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}


	/**
	 * Each [type, count] row becomes a slice labelled through PropertyCache under
	 * "device.deviceType.sample". The count is parsed from its text, and the link is the
	 * "pieChartDeviceType" base URL with the raw value appended; a null grouped value throws at
	 * toString().
	 */
	private List<PieChartMo> getDeviceTypePieCharts(List<Object[]> list) {
		List<PieChartMo> listPie = new ArrayList<PieChartMo>();
		for (Object[] obj : list) {
			String status = obj[0].toString();
			PieChartMo mo = new PieChartMo(PropertyCache.getPropertyLable(
					"device.deviceType.sample", status), Integer.parseInt(obj[1]
					.toString()));
			mo.setPieValue(status);
			mo.setUrl(ChartUtils.getPieUrl("pieChartDeviceType")+status);
			listPie.add(mo);
		}
		return listPie;
	}
	
	/**
	 * Vendor slices use the raw grouped value as their label, with no property lookup, and a link
	 * built from the "pieChartDeviceVendor" base URL plus the value.
	 */
	private List<PieChartMo> getDeviceVendorPieCharts(List<Object[]> list) {
		List<PieChartMo> listPie = new ArrayList<PieChartMo>();
		for (Object[] obj : list) {
			String status = obj[0].toString();
			PieChartMo mo = new PieChartMo(
					status, Integer.parseInt(obj[1]
					.toString()));
			mo.setPieValue(status);
			mo.setUrl(ChartUtils.getPieUrl("pieChartDeviceVendor")+status);
			listPie.add(mo);
		}
		return listPie;
	}
	
	
	/**
	 * The link key is chosen by exact string comparison. "2,6" selects pieChartAPstatus and null
	 * selects pieChartDeviceStatus; anything else, including "6,2" or "2", falls back to
	 * pieChartACstatus.
	 */
	private List<PieChartMo> getStatusPieCharts(List<Object[]> list,String deviceType) {
		String key = "pieChartACstatus";
		if ("2,6".equals(deviceType)) {
			key = "pieChartAPstatus";
		} else if (deviceType == null) {
			key = "pieChartDeviceStatus";
		}
		List<PieChartMo> listPie = new ArrayList<PieChartMo>();
		for (Object[] obj : list) {
			String status = obj[0].toString();
			PieChartMo mo = new PieChartMo(PropertyCache.getPropertyLable(
					"device.status", status), Integer.parseInt(obj[1]
					.toString()));
			// Each slice is also coloured from PropertiesUtils by its status value; labels come
			// from the "device.status" property entries.
			String color = PropertiesUtils.getDeviceStatusColor(status, false);
			mo.setColor(color);
			mo.setPieValue(status);
			mo.setUrl(ChartUtils.getPieUrl(key)+status);
			listPie.add(mo);
		}
		return listPie;
	}

	/**
	 * Returns a paged Result. With a context node group id, a node passes if it or its parent
	 * belongs to that group. The context node list id is written into a not in (...) clause as
	 * text. The special campus fragment is built last and receives the params list, so any values
	 * it adds follow those already collected, matching its position at the end of the query.
	 */
	public Result getPageNode() {
		String sql = "from NodeInfo t where 1=1 ";
		Integer nodeGroupId = ContextContainer.getNodegroupId();
		
		List<Object> params= new ArrayList<Object>();
		if(nodeGroupId!=null){
			sql += " and exists(select 1 from NodeGroupDtl e  where (e.nodeinfo.nodeId=t.nodeId or e.nodeinfo.nodeId=t.parent.nodeId ) and e.nodegroup.groupId=?)";
			params.add(nodeGroupId);
		}
		String nodeListId = ContextContainer.getNodeListId();
		if(StringUtils.isNotEmpty(nodeListId)){
			sql += " and t.nodeId not in (" + nodeListId + ")";
		}
		String specialSql = SpecialLimitUtils.getCampusSqlForHql("f.apId=t.nodeId ",params);
		return baseCurdDao.getPageListBySql(sql + specialSql , params.toArray());
	}

	/**
	 * The query selects count plus a constant 1 so each row arrives as an Object[], and the count
	 * is read from element 0 via its text. The group and excluded-list conditions are the same as
	 * in getPageNode. A deviceType that is empty or "-1" adds no type condition, and an empty
	 * result gives 0.
	 */
	public int getCountNode(String deviceType) {
		String sql = "select count(t.nodeId), 1 from NodeInfo t where 1=1 ";
		Integer nodeGroupId = ContextContainer.getNodegroupId();
		
		List<Object> params= new ArrayList<Object>();
		if(nodeGroupId!=null){
			sql += " and exists(select 1 from NodeGroupDtl e  where (e.nodeinfo.nodeId=t.nodeId or e.nodeinfo.nodeId=t.parent.nodeId ) and e.nodegroup.groupId=?)";
			params.add(nodeGroupId);
		}
		String nodeListId = ContextContainer.getNodeListId();
		if(StringUtils.isNotEmpty(nodeListId)){
			sql += " and t.nodeId not in (" + nodeListId + ")";
		}
		// 查询条件 设备类型
		if (StringUtils.isNotEmpty(deviceType) && !deviceType.equalsIgnoreCase("-1")) {
			sql += " and t.deviceType = ?";
			params.add(deviceType);
		}
		List<Object[]> listCount = null;
		listCount = baseCurdDao.getListWidthoutWebLimit(sql, params.toArray());

		int count = 0; 
		if (listCount != null && listCount.size() >= 1) {
			Object[] objs = listCount.get(0);
			count = Integer.parseInt(objs[0].toString());
		}
		return count;
		
	}
	/**
	 * Clears the current Limit's sort and replaces it with "s_" plus the property, descending.
	 * This side effect stays on the request's Limit for any later code that reads it.
	 */
	@SuppressWarnings("unchecked")
	public List<String> getGroupByProperty(String property) {
		String queryString = "select distinct " + property + " from NodeInfo as node where 1=1 ";
		ContextContainer.getCurrentLimit().getSort().clear();
		ContextContainer.getCurrentLimit().getSort().put("s_" + property, "desc");
		return baseCurdDao.getAllListBySql(queryString,new Object[]{});
	}
	//获取能够下发流量分析的设备
	@SuppressWarnings("unchecked")
	public List<String> getSourceGroupByProperty(String property) {
		// Same sort handling as getGroupByProperty, with fixed conditions on deviceType, vendor
		// and sFlowSupport written into the query.
		String queryString = "select distinct " + property + " from NodeInfo as node where 1=1 and deviceType = 4 and vendor = 'Netgear' and sFlowSupport = 1  ";
		ContextContainer.getCurrentLimit().getSort().clear();
		ContextContainer.getCurrentLimit().getSort().put("s_" + property, "desc");
		return baseCurdDao.getAllListBySql(queryString,new Object[]{});
	}
	@SuppressWarnings("unchecked")
	public List<String> getGroupStatusByProperty(String property,String value) {
		// Distinct statuses of nodes whose given property equals value and whose deviceType is not
		// '2'; the property name is spliced, and only value is bound.
		String queryString = "select distinct node.status from NodeInfo as node where " + property + "=? and deviceType<>'2'";
		return baseCurdDao.getAllListBySql(queryString,new Object[]{value});
	}
	//获取能够下发流量分析的设备
	@SuppressWarnings("unchecked")
	public List<String> getSourceGroupStatusByProperty(String property,String value) {
		// Same as getGroupStatusByProperty, plus the fixed deviceType, vendor and sFlowSupport
		// conditions.
		String queryString = "select distinct node.status from NodeInfo as node where " + property + "=? and deviceType<>'2' and deviceType = 4 and vendor = 'Netgear' and sFlowSupport = 1  ";
		return baseCurdDao.getAllListBySql(queryString,new Object[]{value});
	}
	@SuppressWarnings("unchecked")
	public List<String> getAllGroupByProperty(String property1,String property2,String deviceType) {
		String queryString = "select distinct " + property1 + " from NodeInfo as node where 1=1 ";
		List<Object> params= new ArrayList<Object>();
		if(org.hibernate.tool.hbm2x.StringUtils.isNotEmpty(property2)){
			queryString +=" and node."+property2+"<> ? ";
			params.add(deviceType);
		}
		ContextContainer.getCurrentLimit().addSort("s_"+property1, "asc");
		return baseCurdDao.getAllListBySql(queryString,params.toArray());
	}
	
	
	@SuppressWarnings("unchecked")
	public Boolean exixtsNoGroupDevice(){
		String queryString = "select 1 from NodeInfo as node where node.deviceType<> '2'  and not exists(select 1 from NodeGroupDtl dtl where dtl.nodeinfo.nodeId=node.nodeId)";
		List list = baseCurdDao.getListWidthoutWebLimit(queryString, null);
		if(list.size()>0){
			return true;
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	public List<Object[]> getNodeCountForTopology(List<Long> nodeIds, String deviceType) {
		StringBuffer sql = new StringBuffer(
				"SELECT count(t.nodeId), t.status from NodeInfo t");
		sql.append(" where t.deviceType<>?");
		List<Object> params = new ArrayList<Object>();
		params.add(deviceType);
		params.addAll(nodeIds);
		boolean first = true;
		for(Long id : nodeIds){
			if(first){
				sql.append(" and t.nodeId in (?"); 
			}else{
				sql.append(",?");
			}
			first = false;
		}
		if(!first){
			sql.append(")");
		}
		sql.append(" group by t.status order by t.status desc");
		return baseCurdDao.getListWidthoutWebLimit(sql.toString(), params.toArray());
	}

	@SuppressWarnings("unchecked")
	public List<Object[]> getNodeCountForGoogle(String mapid, String deviceType) {
		StringBuffer sql = new StringBuffer(
				"SELECT count(t.nodeId), t.status from NodeInfo t, GoogleIcon g");
		sql.append(" where t.deviceType<>? and g.googleMap.id = ? and g.type = t.nodeId");
		sql.append(" group by t.status order by t.status desc");
		return baseCurdDao.getListWidthoutWebLimit(sql.toString(), new Object[]{deviceType,mapid});
	}
	
	/**
	 * Counts, per status, the direct children of nodeid that have the given deviceType; rows are
	 * [count, status], with status descending.
	 */
	public List<Object[]> getNodeCountForDevice(Long nodeid, String deviceType) {
		StringBuffer sql = new StringBuffer(
			"SELECT count(t.nodeId), t.status from NodeInfo t");
		sql.append(" where t.parent.nodeId = ? ");
		sql.append(" and t.deviceType = ?");
		String sqlGroup = " group by t.status order by t.status desc";
		return baseCurdDao.getListWidthoutWebLimit(sql.toString()+sqlGroup, new Object[]{nodeid,deviceType});
	}

	/**
	 * arr must hold at least five entries: name, IP, parent IP and location are matched as
	 * substrings, and entry 4 is a comma-separated list of device types. Types are ORed inside
	 * parentheses, so "2,6" gives " and ( t.deviceType = ? or t.deviceType = ? ) ", bound to "2"
	 * then "6". Empty entries add no condition.
	 */
	public List<NodeInfo> getNodesByHeatMapSearch(String[] arr) {
		List<Object> param = new ArrayList<Object>();
		
		StringBuffer sql = new StringBuffer(" from NodeInfo t where 1=1 ");

		if(StringUtils.isNotEmpty(arr[0])){
			sql.append(" and t.name like ? ");
			param.add("%"+arr[0]+"%");
		}
		if(StringUtils.isNotEmpty(arr[1])){
			sql.append(" and t.ipAddress like ? ");
			param.add("%"+arr[1]+"%");
		}
		if(StringUtils.isNotEmpty(arr[2])){
			sql.append(" and t.parent.ipAddress like ? ");
			param.add("%"+arr[2]+"%");
		}
		if(StringUtils.isNotEmpty(arr[3])){
			sql.append(" and t.location like ? ");
			param.add("%"+arr[3]+"%");
		}
		if(StringUtils.isNotEmpty(arr[4])){
			Object[] types = arr[4].toString().split(",");
			for(int i=0;i<types.length;i++){
				if(i==0){
					sql.append(" and (");
				}
				sql.append(" t.deviceType = ? ");
				param.add(types[i]);
				if((types.length - 1 - i) > 0){
					sql.append(" or ");
				}
				if(i == types.length -1){
					sql.append(" ) ");
				}
			}
		}
		
		String sqlGroup = " order by t.name asc";
		return baseCurdDao.getListWidthoutWebLimit(sql.toString()+sqlGroup, param.toArray());
	}

	public List<NodeInfo> getNodesByTopologyMapSearch(String viewId, String vendor, String location, String type, Long group, String equips) {
		List<Object> param = new ArrayList<Object>();
		
		// Native SQL through JDBC, so the names here are column names. A node is excluded when a
		// MapDevice row with its id lies on a view other than viewId, which is always the first
		// bound value.
		StringBuffer sql = new StringBuffer("select nodeid, status, name, ipAddress, location, vendor, deviceType, deviceModel from NodeInfo t where 1=1 and not exists(select 1 from MapDevice md where md.id = t.nodeId and md.viewid != ?) ");
		param.add(viewId);
		if(StringUtils.isNotEmpty(vendor)){
			sql.append(" and vendor like ? ");
			param.add("%"+vendor+"%");
		}
		if(StringUtils.isNotEmpty(location)){
			sql.append(" and location like ? ");
			param.add("%"+location+"%");
		}
		if(StringUtils.isNotEmpty(type)){
			sql.append(" and deviceType = ? ");
			param.add(type);
		}
		// This subquery uses dtl.nodeId and dtl.groupId directly, as column names in SQL rather
		// than the nodeinfo/nodegroup paths used in the HQL methods.
		if(group != null){
			sql.append(" and exists(select 1 from NodeGroupDtl dtl where dtl.nodeId=t.nodeId and dtl.groupId = ?) ");
			param.add(group);
		}
		// Excluded ids are trimmed and parsed, and blank tokens are skipped. "4, 8," gives "not in
		// (?,?)" bound to 4 and 8, after all earlier values; if nothing remains, no clause is
		// added.
		if(StringUtils.isNotEmpty(equips)){
			StringBuffer placeholders = new StringBuffer();
			for(String equip : equips.split(",")){
				if(StringUtils.isNotBlank(equip)){
					placeholders.append(placeholders.length() > 0 ? ",?" : "?");
					param.add(Long.valueOf(equip.trim()));
				}
			}
			if(placeholders.length() > 0){
				sql.append(" and nodeId not in ("+placeholders+") ");
			}
		}
		
		String sqlGroup = " order by t.name asc";
		List<Map<String,Object>> list = baseCurdDao.getObjectsByJdbcSql(sql.toString()+sqlGroup, param.toArray());
		List<NodeInfo> returnList = new ArrayList<NodeInfo>();
		// Builds partial NodeInfo objects with only these eight fields set. Null text columns
		// become "", but a null nodeid or status throws at toString().
		for(Map<String,Object> map : list){
			NodeInfo node = new NodeInfo();
			node.setNodeId(Long.parseLong(map.get("nodeid").toString()));
			node.setStatus(map.get("status").toString());
			node.setName(map.get("name")!=null?map.get("name").toString():"");
			node.setIpAddress(map.get("ipAddress")!=null?map.get("ipAddress").toString():"");
			node.setLocation(map.get("location")!=null?map.get("location").toString():"");
			node.setVendor(map.get("vendor")!=null?map.get("vendor").toString():"");
			node.setDeviceType(map.get("deviceType")!=null?map.get("deviceType").toString():"");
			node.setDeviceModel(map.get("deviceModel")!=null?map.get("deviceModel").toString():"");
			returnList.add(node);
		}
		return returnList;
	}

	/**
	 * Uses the group's filter fields as conditions, and an empty field adds none. Vendor, model,
	 * location and contact are compared case-insensitively by upper-casing both sides; the device
	 * type must match exactly. With no filters set, every node is returned.
	 */
	public List<NodeInfo> getNodeByDeviceGroup(NodeGroup nodeGroup) {
		StringBuffer sql = new StringBuffer(" from NodeInfo t where 1=1 ");
		List<Object> params = new ArrayList<Object>();
		if(!StringUtils.isEmpty(nodeGroup.getFilterVendor())){
			sql.append(" and upper(t.vendor)=? ");
			params.add(nodeGroup.getFilterVendor().toUpperCase());
		}
		if(!StringUtils.isEmpty(nodeGroup.getFilterDeviceType())){
			sql.append(" and t.deviceType=? ");
			params.add(nodeGroup.getFilterDeviceType());
		}
		if(!StringUtils.isEmpty(nodeGroup.getFilterModel())){
			sql.append(" and upper(t.deviceModel)=? ");
			params.add(nodeGroup.getFilterModel().toUpperCase());
		}
		if(!StringUtils.isEmpty(nodeGroup.getFilterLocation())){
			sql.append(" and upper(t.location)=? ");
			params.add(nodeGroup.getFilterLocation().toUpperCase());
		}
		if(!StringUtils.isEmpty(nodeGroup.getFilterContact())){
			sql.append(" and upper(t.contact)=? ");
			params.add(nodeGroup.getFilterContact().toUpperCase());
		}
		return baseCurdDao.getListWidthoutWebLimit(sql.toString(), params.toArray());
	}

	/**
	 * Returns one page of the given node's interfaces through getPageListBySql.
	 */
	public Result getPageDeviceInterfaces(Long nodeId) {
		  String sql =" from NodeInterface e where e.nodeinfo.nodeId=? ";
		  return baseCurdDao.getPageListBySql(sql, new Object[]{nodeId});
	
	}

	/**
	 * Runs the given HQL update or delete with its values and returns the int from
	 * BaseCrudDao.updateByHql.
	 */
	public int updateByHql(String hql,Object[] params) {
		return baseCurdDao.updateByHql(hql,params);
	}

	/**
	 * Deletes every LLDP row with this node at either end before saving, so stale links do not
	 * survive alongside the new set. A null nodeID skips the delete, so the save only adds or
	 * updates. A null collection only deletes.
	 */
	public void saveAllLLDPs(Collection<NodeLLDP> lldpInfos, Long nodeID) {
		if (nodeID != null) {
			String strSql = "delete from nodelldp where aNodeId=? or zNodeId=?";
			baseCurdDao.updateBySql(strSql.toString(), new Object[]{nodeID,nodeID});
		}

		if (lldpInfos != null) {
			try {
				baseCurdDao.saveOrUpdateAll(lldpInfos);
			} catch (RuntimeException re) {
				log.error("save failed", re);
				throw re;
			}
		}

	}
	
	/**
	 * Same as the single-node variant, but one native delete runs per id, and all deletes finish
	 * before the save; a null or empty array skips deleting.
	 */
	public void saveAllLLDPs(Collection<NodeLLDP> lldpInfos, Long[] nodeIDs) {
		if (nodeIDs != null && nodeIDs.length > 0) {
			String strSql = null;
			for(Long nodeID : nodeIDs) {
				strSql = "delete from nodelldp where aNodeId=? or zNodeId=?";
				baseCurdDao.updateBySql(strSql.toString(), new Object[]{nodeID,nodeID});
			}
		}

		if (lldpInfos != null) {
			try {
				baseCurdDao.saveOrUpdateAll(lldpInfos);
			} catch (RuntimeException re) {
				log.error("save failed", re);
				throw re;
			}
		}

	}

	/**
	 * Removes LLDP rows that use the interface at either end; a null id does nothing.
	 */
	public void removeLLDP(Long interfaceID) {
		if (interfaceID != null) {
			String strSql = "delete from nodelldp where aInterfaceId=? or zInterfaceId=?";
			baseCurdDao.updateBySql(strSql.toString(), new Object[]{interfaceID,interfaceID});
		}
	}

	/**
	 * Native delete of all interface rows of the node.
	 */
	public void removeInterface(Long nodeId) {
		String strSql = "delete from nodeinterface where nodeId=?";
		baseCurdDao.updateBySql(strSql.toString(), new Object[]{nodeId});
	}

	
	/**
	 * HQL on the entity's nodeId property, without the web Limit.
	 */
	public List<NodeStorageDisk> getNodeStorageDisk(Long nodeId) {
		String strSql = " from NodeStorageDisk where nodeId=?";
		return baseCurdDao.getListWidthoutWebLimit(strSql, new Object[]{nodeId});
	}
	
	/**
	 * Same lookup as getNodeStorageDisk, for storage volumes.
	 */
	public List<NodeStorageVolume> getNodeStorageVolume(Long nodeId) {
		String strSql = " from NodeStorageVolume where nodeId=?";
		return baseCurdDao.getListWidthoutWebLimit(strSql, new Object[]{nodeId});
	}

	/**
	 * JDBC query that returns maps for the nodes' interfaces of type 'ethernetCsmacd', with the
	 * interface id and index aliased as interfaceId and interfaceIndex. One ? is appended per id,
	 * and the ids are bound as strings in list order.
	 */
	public List<Map<String, Object>> getNodeInterfaceListByNodeIds(
			List<String> nodeIds) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		log.debug("finding all NodeInterfaceIds instances");
		try {
			StringBuffer queryString = new StringBuffer("select nodeId, interfaceId as interfaceId, interface_index as interfaceIndex from nodeinterface where interfaceType = 'ethernetCsmacd' and nodeId in (");
			boolean flag = false;
			for(String str : nodeIds){
				if(flag){
					queryString.append(",");
				}
				queryString.append("?");
				flag = true;
			}
			queryString.append(")");
			list = baseCurdDao.getObjectsByJdbcSql(queryString.toString(),nodeIds.toArray());
			return list;
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}

}
