/*
 * Manages dashboard chart configurations: it creates, updates and deletes a dashboard along with
 * its target rows (devices or device interfaces) and its parameter rows, builds chart data for a
 * dashboard, and reads or sets the session user's default dashboard. Add and update first validate
 * the config, then stamp audit fields from the session user, then hand off to
 * setDashboardTargetsAndParams, which turns the comma-separated strings on the config into target
 * and param entities. getDashboardHistoryData resolves the stored targets, asks MonitorService for
 * one series list per parameter, and returns axis fields, labels and values in a map.
 */
package com.torritix.wifi.manager.dbservice.dashboard;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.constant.DashboardConstant;
import com.torritix.wifi.manager.dbservice.monitor.MonitorService;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.persistent.dao.NodeInfoDAO;
import com.torritix.wifi.manager.persistent.dao.NodeInterfaceDAO;
import com.torritix.wifi.manager.persistent.dao.UserCustomeDao;
import com.torritix.wifi.manager.persistent.dao.dashboard.DashboardConfigDao;
import com.torritix.wifi.manager.persistent.dao.monitor.MonitorConfigDao;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.NodeInterface;
import com.torritix.wifi.manager.persistent.eo.UserCustome;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.dashboard.DashboardConfig;
import com.torritix.wifi.manager.persistent.eo.dashboard.DashboardParam;
import com.torritix.wifi.manager.persistent.eo.dashboard.DashboardTarget;
import com.torritix.wifi.manager.persistent.eo.pm.MonitorParameter;
import com.torritix.wifi.manager.web.ContextContainer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.tool.hbm2x.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every public method runs in a required transaction that rolls back on any Exception, so a
 * failure partway through a delete-and-resave sequence undoes the earlier deletes.
 */
@Service
@Transactional(propagation = Propagation.REQUIRED, rollbackFor = { Exception.class, RuntimeException.class })
public class DashboardService {

	@Autowired 
	private DashboardConfigDao dashBoardConfigDao;
	
	@Autowired
	private UserCustomeDao userCustomeDao;
	
	@Autowired
	private MonitorService monitorService;
	
	@Autowired 
	private NodeInterfaceDAO nodeInterfaceDao;
	
	@Autowired
	private MonitorConfigDao monitorConfigDao;
	
	@Autowired 
	private NodeInfoDAO nodeInfoDao;
	
	public DashboardConfig getDashbaordById(Long dashboardId){
		return dashBoardConfigDao.findById(dashboardId);
	}
	
	public void addDashboardConfig(DashboardConfig dashboardConfig){
		// Any existing row with the same name rejects the add, and this check runs before field
		// validation.
		List<DashboardConfig> dashboardCofigs = dashBoardConfigDao.findByProperty("name", dashboardConfig.getName());
		if(dashboardCofigs.size() > 0){
			throw new WiFiRuntimeException(ErrorCode.Monitor_DashBoard_Name_isExists, new Object[]{dashboardConfig.getName()});
		}
	
		//先进行相关验证
		validateDashboard(dashboardConfig);
	
		// A session user must be present, because its user name is written as the creator.
		UserInfo user = ContextContainer.getSessionUserInfo();
		dashboardConfig.setCreateBy(user.getUserName());
		dashboardConfig.setCreateTime(new Date());
		
		// The config is saved before its targets and params are built, since each of those rows
		// copies getDashboardId() from the config.
		dashBoardConfigDao.save(dashboardConfig);
		setDashboardTargetsAndParams(dashboardConfig, true);
	}
	
	private void validateDashboard(DashboardConfig dashboardConfig){
		// The device case is chosen by comparison with the constant; every other source type is
		// validated as an interface dashboard.
		if(DashboardConstant.DashBoard_SourceType_Device == dashboardConfig.getSourceType()){
			if(StringUtils.isEmpty(dashboardConfig.getDashboardDevices())){
				throw new WiFiRuntimeException(ErrorCode.Monitor_DashBoard_ADD_no_Devices);
			}
		}
		else{
			if(StringUtils.isEmpty(dashboardConfig.getDashboardInterfaces())){
				throw new WiFiRuntimeException(ErrorCode.Monitor_DashBoard_ADD_no_Interfaces);
			}
		}
		
		// A parameter list is required for both source types.
		if(StringUtils.isEmpty(dashboardConfig.getAppandParms())){
			throw new WiFiRuntimeException(ErrorCode.Monitor_DashBoard_ADD_no_Params);
		}
		
	}
	
	/**
	 * 设置监控目标和参数
	 * @param dashboardConfig
	 */
	private void setDashboardTargetsAndParams(DashboardConfig dashboardConfig, boolean isEdit){
		int sourceType = dashboardConfig.getSourceType();
		Long dashboardId = dashboardConfig.getDashboardId();
		// Device entries are plain node ids, so "12,15" gives two targets with nodeId 12 and 15; a
		// non-numeric entry makes Long.valueOf throw NumberFormatException.
		if(1 == sourceType){
			if(StringUtils.isEmpty(dashboardConfig.getDashboardDevices())){
				throw new WiFiRuntimeException(ErrorCode.Monitor_DashBoard_ADD_no_Devices);
			}
			
			Set<DashboardTarget> targets = new HashSet<DashboardTarget>();
			for(String deviceId : dashboardConfig.getDashboardDevices().split(",")){
				DashboardTarget target = new DashboardTarget();
				target.setSourceType(sourceType);
				target.setNodeId(Long.valueOf(deviceId));
				target.setDashboardId(dashboardId);
				
				targets.add(target);
			}
			
			// With isEdit, the targets currently on the config are deleted and the new set is
			// saved; without it, the new set is only attached to the config. Both callers in this
			// class pass true.
			if(isEdit){
				dashBoardConfigDao.deleteAll(dashboardConfig.getTargets());
				dashBoardConfigDao.saveAll(targets);
			}
			
			dashboardConfig.setTargets(targets);
		}
		else{
			if(StringUtils.isEmpty(dashboardConfig.getDashboardInterfaces())){
				throw new WiFiRuntimeException(ErrorCode.Monitor_DashBoard_ADD_no_Interfaces);
			}
			
			Set<DashboardTarget> targets = new HashSet<DashboardTarget>();
			for(String deviceIdInterface : dashboardConfig.getDashboardInterfaces().split(",")){
				DashboardTarget target = new DashboardTarget();
				target.setSourceType(sourceType);
				// Interface entries have the form nodeId_interfaceIndex, so "12_3" gives nodeId 12
				// and interfaceIndex 3; an entry without "_" fails with
				// ArrayIndexOutOfBoundsException.
				String[] dI = deviceIdInterface.split("_");
				target.setNodeId(Long.valueOf(dI[0]));
				target.setInterfaceIndex(Integer.valueOf(dI[1]));
				target.setDashboardId(dashboardId);
				
				targets.add(target);
			}
			
			if(isEdit){
				dashBoardConfigDao.deleteAll(dashboardConfig.getTargets());
				dashBoardConfigDao.saveAll(targets);
			}
			
			dashboardConfig.setTargets(targets);
		}
		
		if(StringUtils.isEmpty(dashboardConfig.getAppandParms())){
			throw new WiFiRuntimeException(ErrorCode.Monitor_DashBoard_ADD_no_Params);
		}
		
		// Old params are removed before the new ones are built, so an edit replaces the whole list
		// rather than merging it.
		if(isEdit){
			dashBoardConfigDao.deleteAll(dashboardConfig.getParams());
		}
		
		Set<DashboardParam> params = new HashSet<DashboardParam>();
		String monitorId = dashboardConfig.getMonitorId();
		// indexParam records the 1-based position in the input string, so "cpu,mem" gives cpu
		// index 1 and mem index 2.
		int i = 1;
		for(String param : dashboardConfig.getAppandParms().split(",")){
			DashboardParam dashboardParam = new DashboardParam();
			dashboardParam.setDashboardId(dashboardId);
			dashboardParam.setMonitorId(monitorId);
			dashboardParam.setParamName(param);
			dashboardParam.setIndexParam(i++);
			//获取汇总方式
			MonitorParameter moniParam = monitorConfigDao.findMonitorParamInfo(monitorId, param);
			dashboardParam.setSummaryType(moniParam.getSummaryType());
			params.add(dashboardParam);
		}
		dashboardConfig.setParams(params);
		
		// Only in edit mode are the params saved and the config reattached, which writes the new
		// collections and audit fields.
		if(isEdit){
			dashBoardConfigDao.saveAll(params);
			dashBoardConfigDao.attachDirty(dashboardConfig);
		}
		
	}
	
	public void updateDashboardConfig(DashboardConfig dashboardConfig){
		//先进行相关验证
		validateDashboard(dashboardConfig);
				
		
		// A row with the same name but a different id causes a throw; the row whose id matches is
		// reused as the stored entity.
		List<DashboardConfig> dashboardCofigs = dashBoardConfigDao.findByProperty("name", dashboardConfig.getName());
		DashboardConfig oldDsahboard = null;
		for(DashboardConfig dashBoard : dashboardCofigs){
			if(dashBoard.getDashboardId().longValue() == dashboardConfig.getDashboardId().longValue()){
				oldDsahboard = dashBoard;
				continue;
			}
			throw new WiFiRuntimeException(ErrorCode.Monitor_DashBoard_Name_isExists, new Object[]{dashboardConfig.getName()});
		}
		// If no row shares the new name, the stored entity is loaded by id instead;
		// getDashboardId() must be non-null, because longValue() is called on it above.
		if(oldDsahboard == null){
			oldDsahboard = dashBoardConfigDao.findById(dashboardConfig.getDashboardId());
		}
		
		// Creator fields and the stored params and targets are put on the incoming object so the
		// property copy below writes them back unchanged. The stored collections must stay on the
		// entity, because setDashboardTargetsAndParams deletes exactly those rows.
		dashboardConfig.setCreateBy(oldDsahboard.getCreateBy());
		dashboardConfig.setCreateTime(oldDsahboard.getCreateTime());
		dashboardConfig.setParams(oldDsahboard.getParams());
		dashboardConfig.setTargets(oldDsahboard.getTargets());
		
		try {
			// Spring's copyProperties takes the source first, so all of the incoming values
			// overwrite the stored entity. A reflection failure is reported as ERROR_REFLECT_103,
			// and the stack trace is printed only when system debug is on.
			BeanUtils.copyProperties(dashboardConfig, oldDsahboard);
		} catch (Throwable ex) {
			if(PropertiesUtils.getSystemDebug()){
				ex.printStackTrace();
			}
			throw new WiFiRuntimeException(ErrorCode.ERROR_REFLECT_103);
		}
		
		//先进行相关验证
		validateDashboard(oldDsahboard);
		
		UserInfo user = ContextContainer.getSessionUserInfo();
		oldDsahboard.setUpdateBy(user.getUserName());
		oldDsahboard.setUpdateTime(new Date());

		setDashboardTargetsAndParams(oldDsahboard, true);
	}
	
	/**
	 * 批量删除
	 * @param dashboardIds 逗号分隔
	 */
	public void deleteDashboardConfig(String dashboardIds){
		
		// Ids are comma-separated, for example "3,7". For each config, its params and targets are
		// deleted first, and then all the configs are deleted in one batch.
		String[] deleteIds = dashboardIds.split(",");
		
		List<DashboardConfig> deleteConfigs = new ArrayList<DashboardConfig>();
		for(String strId : deleteIds){
			Long dashboardId = Long.valueOf(strId);
			DashboardConfig dashBoardConfig = dashBoardConfigDao.findById(dashboardId);
			dashBoardConfigDao.deleteAll(dashBoardConfig.getParams());
			dashBoardConfigDao.deleteAll(dashBoardConfig.getTargets());
			deleteConfigs.add(dashBoardConfig);
		}
		
		dashBoardConfigDao.deleteAll(deleteConfigs);
	}
	
	/**
	 * 获取图表数据
	 * @param dashboardConfig 图形配置信息
	 * @return 图形列表信息
	 */
	public Map<String, Object> getDashboardHistoryData(DashboardConfig dashboardConfig){
		
		// LinkedHashMap keeps the response keys in insertion order.
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		
		int sourceType = dashboardConfig.getSourceType();
		
		List<String> yFields = new ArrayList<String>();
		List<String> yLabels = new ArrayList<String>();
		List<List<Map<String, Object>>> values = new ArrayList<List<Map<String,Object>>>();
		
		List<String> chartNames = new ArrayList<String>();
		List<String> chartParams = new ArrayList<String>();
		
		String monitorId = dashboardConfig.getMonitorId();
		
		int timeType = dashboardConfig.getTimeType();
		// Time types 3 and 4 count as day values. In that case params with summary type 3 are
		// skipped entirely, so chartNames, chartParams and values stay aligned index by index.
		boolean isDayValue = (3 == timeType || 4 == timeType);
		if(1 == sourceType){
			
			List<Long> nodeIds = new ArrayList<Long>();
			for(DashboardTarget target : dashboardConfig.getTargets()){
				Long nodeId = target.getNodeId();
				nodeIds.add(nodeId);
				// Every target id goes into nodeIds and is queried, but only nodes that
				// HHNEConnection still knows get an axis field and a label.
				NodeInfo node =  HHNEConnection.getInstance().getNode(nodeId);
				if(node == null){
					continue;
				}
				yFields.add(nodeId.toString());
				yLabels.add(node.getName());
			}
			
			// If no target resolves to a known node, the dashboard is reported as having its
			// devices deleted.
			if(yFields.size() == 0){
				throw new WiFiRuntimeException(ErrorCode.Monitor_DashBoard_Devices_isDeleted, new Object[]{dashboardConfig.getName()});
			}
			
			for(DashboardParam param : dashboardConfig.getParams()){

				if(isDayValue && 3 == param.getSummaryType()){
					continue;
				}
				int summaryType = param.getSummaryType();
				String paramName = param.getParamName();
				chartParams.add(paramName);
				chartNames.add(getChartTitleNames(isDayValue, summaryType, paramName, dashboardConfig.getMonitorId()));
				// Each included param adds one series list, so values.get(i) belongs to
				// chartNames.get(i).
				List<Map<String,Object>> listValues = monitorService.getDeviceDashboardData(monitorId, paramName, timeType, 
																						   nodeIds, summaryType);
				
				values.add(listValues);
				
			}
			
			//这些监控项的Y轴需按实际返回的数据字段重新设置
			if("wn_traffic".equals(monitorId) || "wn_ssid".equals(monitorId) || "disk_temperature".equals(monitorId) || 
					"nas_fan_speed".equals(monitorId) || "nas_temperature".equals(monitorId)){
				setSsidOrRadioDashboardYfeils(nodeIds, values, yFields, yLabels);
			}
			
		}
		else{
			// Interface targets are keyed as nodeId_interfaceIndex and labelled
			// NodeName(InterfaceName). Targets whose interface row no longer exists are skipped,
			// and they are also left out of the query.
			List<String> nodeInterfaceIds = new ArrayList<String>();
			for(DashboardTarget target : dashboardConfig.getTargets()){
				Long nodeId = target.getNodeId();
				NodeInterface interfaceInfo = nodeInterfaceDao.getNodeInterface(nodeId,target.getInterfaceIndex());
				if(interfaceInfo == null){
					continue;
				}
				String nodeInterface = nodeId + "_" + target.getInterfaceIndex();
				nodeInterfaceIds.add(nodeInterface);
				yFields.add(nodeInterface);
				
				yLabels.add(interfaceInfo.getNodeinfo().getName() + "(" + interfaceInfo.getName() + ")");
			}
			
			if(yFields.size() == 0){
				throw new WiFiRuntimeException(ErrorCode.Monitor_DashBoard_Devices_isDeleted, new Object[]{dashboardConfig.getName()});
			}
			
			for(DashboardParam param : dashboardConfig.getParams()){
				
				if(isDayValue && 3 == param.getSummaryType()){
					continue;
				}
				int summaryType = param.getSummaryType();
				String paramName = param.getParamName();
				chartParams.add(paramName);
				chartNames.add(getChartTitleNames(isDayValue, summaryType, paramName, dashboardConfig.getMonitorId()));
				List<Map<String,Object>> listValues = monitorService.getInterfaceDashboardData(dashboardConfig.getMonitorId(), 
						 																	   param.getParamName(), timeType, 
						 																	   nodeInterfaceIds, param.getSummaryType());
				
				values.add(listValues);
				
			}
		}
	
		// The keys yField, yTitle, values, chartNames and chartParams make up the response
		// contract read by the chart client.
		map.put("yField", yFields);
		map.put("yTitle", yLabels);
		map.put("values", values);
		map.put("chartNames", chartNames);
		map.put("chartParams", chartParams);
		
		return map;
	}
	
	/**
	 * 设定ssid或者radio标题
	 * @param nodeIds 节点ID列表
	 * @param listValues Series的值列表
	 * @param yFields 输出指定头标列
	 * @param yLabels 输出头标显示名称
	 */
	private void setSsidOrRadioDashboardYfeils(List<Long> nodeIds, List<List<Map<String, Object>>> listValues, List<String> yFields, List<String> yLabels){
		//重新获取全部的标识，去除updtime
		Map<String, String> allFields = new LinkedHashMap<String,String>();
		for(List<Map<String, Object>> paramValues : listValues){
			for(Map<String, Object> deviceVaue : paramValues){
				for(String key : deviceVaue.keySet()){
					if(!key.equals("updtime")){
						allFields.put(key, key);
					}
				}
			}
		}
		// The earlier node-based fields are discarded and the axis is rebuilt per node, in nodeIds
		// order.
		yFields.clear();
		yLabels.clear();
		
		for(Long nodeId : nodeIds){
			boolean haveSet = false;
			NodeInfo node = HHNEConnection.getInstance().getNode(nodeId);
			if(node == null){
				continue;
			}
			for(String key : allFields.keySet()){
				// A key "12_ssidA" has its underscore at position 2 and prefix "12", so for node
				// 12 it yields the field "12_ssidA" and the label "NodeName(ssidA)". Keys without
				// an underscore, or starting with one, never match.
				int indexNode = key.indexOf("_");
				if(indexNode > 0 && key.substring(0, indexNode).equals(nodeId.toString())){
					haveSet = true;
					yFields.add(key);
					yLabels.add(node.getName() + "(" + key.substring(indexNode + 1, key.length()) + ")");
				}
			}
			
			// A known node with no matching keys falls back to one plain field, its id, with its
			// name as the label.
			if(!haveSet){
				yFields.add(nodeId.toString());
				yLabels.add(node.getName());
			}
		}
	}
	
	// Only monitorId and chartName affect the title, which is looked up under
	// heads.monitor.<monitorId>.<chartName>.
	private String getChartTitleNames(boolean isDayValue, int summaryType,String chartName,String monitorId){
		return SpringUtils.getMessage("heads.monitor."+monitorId+"."+chartName, null);
	}
	
	/**
	 * 获取我的首页
	 * @return
	 */
	public DashboardConfig getMyDefaultDashboard(){
		// The first customisation row for the user supplies the default id; if it has none, or the
		// lookup yields null, the system-wide default dashboard is returned.
		UserInfo user = ContextContainer.getSessionUserInfo();
		List<UserCustome> userCustoms = userCustomeDao.findByProperty("userId", user.getUserId());
		DashboardConfig dashbaord = null;
		if(userCustoms.size() > 0 && userCustoms.get(0).getDefaultDashboard() != null){
			dashbaord = dashBoardConfigDao.findById(userCustoms.get(0).getDefaultDashboard());
		}
		if(dashbaord == null){
			dashbaord = dashBoardConfigDao.findDefaultDashboardAll();
		}
		return dashbaord;
	}
	
	/**
	 * 设置为首页
	 * @param dashBoardId
	 */
	public void setMyDefaultDashboard(final Long dashBoardId){
		// The user's first customisation row is reused, or a new one is created. attachDirty then
		// persists either, and the given id is not checked against existing dashboards.
		UserInfo user = ContextContainer.getSessionUserInfo();
		List<UserCustome> userCustoms = userCustomeDao.findByProperty("userId", user.getUserId());
		UserCustome myCustome = null;
		if(userCustoms.size() > 0){
			myCustome = userCustoms.get(0);
		}
		else{
			myCustome = new UserCustome();
			myCustome.setUserId(user.getUserId());
		}
		myCustome.setDefaultDashboard(dashBoardId);
		userCustomeDao.attachDirty(myCustome);
	}
}
