/*
 * Query facade over ActiveClientDAO for Wi-Fi client statistics: per-AP and per-node counts, paged
 * current and history lists, recent sessions of one client, and pie-chart distributions.
 */
package com.torritix.wifi.manager.dbservice.wifi;

import com.torritix.wifi.manager.persistent.dao.ActiveClientDAO;
import com.torritix.wifi.manager.web.mo.chart.PieChartMo;
import com.torritix.wifi.manager.web.page.Result;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(propagation=Propagation.REQUIRED,rollbackFor={Exception.class,RuntimeException.class})
public class WiFiClientService {

	/**
	 * 近期上下线client服务器
	 */
	@Autowired
	private ActiveClientDAO activeClientDao;


	
	/**
	 * 搜索某AP上在线的用户数值
	 * @param apMac
	 * @return
	 */
	public List<Map<String,Object>> getClientCountByAP(String apMac){
		// Each map is a row built by the DAO for the given AP MAC.
		return activeClientDao.getClientCountByAP(apMac);
	}
	
	/**
	 * 分页查询在线用户
	 */
	public Result getPageActiveClient(){
		return activeClientDao.getPageActiveClients();
	}
	
	/**
	 * 分页查询历史用户
	 */
	public Result getPageHistoryClient(){
		return activeClientDao.getPageHistoryClients();
	}
	
	public Integer getClientCountByNodeId(Long nodeId){
		return activeClientDao.getClientCountByNodeId(nodeId);
	}
	
	// The limit and client MAC are passed through unchanged; how limitSize caps the rows is
	// decided by the DAO.
	public List<Map<String,Object>> getLimitSessionClient(Integer limitSize,String clientMac){
		return activeClientDao.getLimitSessionClients(limitSize,clientMac);
	}
	
	/**
	 * 返回客户端认证方式的统计信息
	 * @return
	 */
	public List<PieChartMo> getClientDistributeByAuthe(){
		// Both distribution methods share getGroupValues and differ only in the grouping key, here
		// "auth_type" and below "connect_mode".
		return activeClientDao.getGroupValues("auth_type");
	}
	
	/**
	 * 返回客户端连接协议的统计信息
	 * @return
	 */
	public List<PieChartMo> getClientDistributeByProtocol(){
		return activeClientDao.getGroupValues("connect_mode");
	}
	
}
