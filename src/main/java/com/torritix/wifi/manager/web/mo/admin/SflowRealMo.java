/*
 * sFlow settings read for one node: its receivers and its per-interface configs, plus two lookups
 * that compare these against a given address. Both lists start empty, and both lookups return
 * early when there are no receivers.
 */
package com.torritix.wifi.manager.web.mo.admin;

import java.util.ArrayList;
import java.util.List;

public class SflowRealMo {
	
	private long nodeId;
	/**
	 * The lists start empty rather than null, so the size() checks below work without setup. A
	 * setter that passes null would make those checks throw.
	 */
	private List<SflowReceiverMo> receivers=new ArrayList<SflowReceiverMo>();
	private List<SflowInterConfigMo> interConfigs=new ArrayList<SflowInterConfigMo>();
	public long getNodeId() {
		return nodeId;
	}
	public void setNodeId(long nodeId) {
		this.nodeId = nodeId;
	}
	public List<SflowReceiverMo> getReceivers() {
		return receivers;
	}
	public void setReceivers(List<SflowReceiverMo> receivers) {
		this.receivers = receivers;
	}
	public List<SflowInterConfigMo> getInterConfigs() {
		return interConfigs;
	}
	public void setInterConfigs(List<SflowInterConfigMo> interConfigs) {
		this.interConfigs = interConfigs;
	}
	
	
	/**
	 * Returns true if any receiver's address equals ipAddress, ignoring case, and false when there
	 * are no receivers. A receiver with a null address throws NullPointerException.
	 */
	public boolean checkDeviceReceiverSetting(String ipAddress){
		if(receivers.size()==0) return false;
		boolean existSetting=false;
		for(SflowReceiverMo mo:receivers ){
			if(mo.getIpAddress().equalsIgnoreCase(ipAddress)){
				existSetting=true;
				break;
			}					
		}	
		
		
		return existSetting;
	}
	
	/**
	 * Returns the first interface config whose index equals interfaceId but whose address differs
	 * from ipAddress. With configs [(3,"a")], calling (3L,"b") returns that config and calling
	 * (3L,"a") returns null. The guard tests receivers, not interConfigs, so with no receivers the
	 * result is null even when configs exist. A null interfaceId throws when unboxed.
	 */
	public SflowInterConfigMo checkDeviceInterfaceSetting(Long interfaceId,String ipAddress){
		if(receivers.size()==0) return null;
		
		SflowInterConfigMo needSet=null;
		for(SflowInterConfigMo mo:interConfigs ){
			if(!mo.getIpAddress().equalsIgnoreCase(ipAddress)&&mo.getInterfaceIndex() ==interfaceId){
				needSet=mo;
				break;
			}					
		}	
		
		
		return needSet;
	}
	


}
