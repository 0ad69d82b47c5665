/*
 * Holds the values of one received SNMP trap and converts them into a TrapAlert entity. Values
 * arrive through public fields or setters with no checks. convertoTrapEO reads them once to build
 * a new alert, choosing the description over the raw type and using updateTime as the receive
 * time. The object keeps no reference to that alert, so later changes here do not reach it.
 */
package com.torritix.wifi.manager.adapter.mo;

import com.torritix.wifi.manager.persistent.eo.alert.TrapAlert;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;

public class TrapObj {

	/**
	 * The fields are public as well as wrapped by accessors, so callers can write them directly;
	 * none has a default.
	 */
	public String ASSOCID;
	public Date updateTime;
	public String trapVersion;
	public String sysUpTime;
	public Long sysUpTimeLong;
	public String enterprise;
	/**
	 * Kept apart from updateTime, and the conversion copies only updateTime into the alert's
	 * receive time.
	 */
	public Timestamp receivedTime;
	public String sourceIP;
	public String trapType;
	public String trapTypeOID;
	public String trapDetail;
	/**
	 * Exposed as getTrapDesc and setTrapDesc, and preferred over trapType during conversion.
	 */
	public String trapTypeDesc;
	/**
	 * Raw map whose entries convertoTrapEO does not copy.
	 */
	public Map others;
    public Long nodeId;
	
	public String trapObject;
	public void setTrapObject(String trapObject) {
		this.trapObject = trapObject;
	}
	public String getTrapObject() {
		return trapObject;
	}
	public void setASSOCID(String ASSOCID) {
		this.ASSOCID = ASSOCID;
	}
	public String getASSOCID() {
		return ASSOCID;
	}
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
	public Date getUpdateTime() {
		return updateTime;
	}
	public void setTrapVersion(String trapVersion) {
		this.trapVersion = trapVersion;
	}
	public String getTrapVersion() {
		return trapVersion;
	}
	public void setSysUpTime(String sysUpTime) {
		this.sysUpTime = sysUpTime;
	}
	public String getSysUpTime() {
		return sysUpTime;
	}
	
	public void setSysUpTimeLong(Long sysUpTimeLong) {
		this.sysUpTimeLong = sysUpTimeLong;
	}
	public Long getSysUpTimeLong() {
		return sysUpTimeLong;
	}
	public void setEnterprise(String enterprise) {
		this.enterprise = enterprise;
	}
	public String getEnterprise() {
		return enterprise;
	}
	public void setReceivedTime(Timestamp receivedTime) {
		this.receivedTime = receivedTime;
	}
	public Timestamp getReceivedTime() {
		return receivedTime;
	}
	public void setSourceIP(String sourceIP) {
		this.sourceIP = sourceIP;
	}
	public String getSourceIP() {
		return sourceIP;
	}
	public void setTrapType(String trapType) {
		this.trapType = trapType;
	}
	public String getTrapType() {
		return trapType;
	}
	
	public void setTrapTypeOID(String trapTypeOID) {
		this.trapTypeOID = trapTypeOID;
	}
	public String getTrapTypeOID() {
		return trapTypeOID;
	}
	
	
	public void setTrapDesc(String trapTypeDesc) {
		this.trapTypeDesc = trapTypeDesc;
	}
	public String getTrapDesc() {
		return trapTypeDesc;
	}
	public void setTrapDetail(String trapDetail) {
		this.trapDetail = trapDetail;
	}
	public String getTrapDetail() {
		return trapDetail;
	}
	public void setOthers(Map others) {
		this.others = others;
	}
	public Map getOthers() {
		return others;
	}
	/**
	 * Returns a new TrapAlert on each call, filled from the current field values; ASSOCID,
	 * receivedTime, trapObject, others and nodeId are not carried over.
	 */
	public TrapAlert convertoTrapEO(){
		TrapAlert trapAlert=new TrapAlert();
		trapAlert.setReceiveTime(this.updateTime);
		trapAlert.setSourceIp(this.sourceIP);
		
		
		trapAlert.setTrapDetail(this.trapDetail);
		// prefer the description, fall back to the raw type
		if(this.trapTypeDesc!=null){
			// For example, a description "Link down" with type "2" stores "Link down", while a
			// null description stores "2".
			trapAlert.setTrapType(this.trapTypeDesc);
		}else{
			trapAlert.setTrapType(this.trapType);
		}
		
		trapAlert.setTrapVersion(this.trapVersion);
		trapAlert.setEnterprise(this.enterprise);
		// Both the text and the numeric uptime are copied, read through the getters rather than
		// the fields.
		trapAlert.setSysTime(this.getSysUpTime());
		trapAlert.setSysTimeLong(this.getSysUpTimeLong());
		trapAlert.setTrapTypeOid(this.trapTypeOID);
		
		
		return trapAlert;
		
	}
	
	public String  getAlertDetail(){
	    String detail="";
	    
	    if(others!=null){
	        
	    }
	    
	    return detail;
	    
	}
    
    public Long getNodeId() {
        return nodeId;
    }
    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }
}
