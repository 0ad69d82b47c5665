/*
 * Holds one monitor's configuration: its ID, target table, owner device types, collection interval
 * as text in minutes, collector class name, source type, enabled flag, all-device flag and
 * parameter list. PMCollectManager parses the interval, reads the enabled field directly from
 * within the same package, and uses the owner list and all-device flag to choose which nodes to
 * collect from.
 */
package com.torritix.wifi.manager.business.pm;

import java.util.List;

public class PMConfigMO {
	private String monitor_id;
	private String table_name;
	private String owner_device_type;
	private String interval; 
	private String description;
	private String pmClassName;
	private String sourceType;
	boolean enabled = false;
	/**
	 * Defaults to true, so a monitor covers every device unless this is set otherwise.
	 */
	Boolean allDeviceFlag = true;
	private List<PMParameterMO> paras = null;
	
	public String getMonitorID() {
		return monitor_id;
	}
	public String getTableName() {
		return table_name;
	}
	public String getOwner() {
		return owner_device_type;
	}
	public String getInterval() {
		return interval;
	}
	public String getDescription() {
		return description;
	}
	public String getPmClassName() {
		return pmClassName;
	}
	public List<PMParameterMO> getPMParameters() {
		return paras;
	}
	public void setMonitorID(String monitor_id) {
		this.monitor_id = monitor_id;
	}
	public void setTableName(String table_name) {
		this.table_name = table_name;
	}
	public void setOwner(String owner_device_type) {
		this.owner_device_type = owner_device_type;
	}
	public void setInterval(String interval) {
		this.interval = interval;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setPmClassName(String pmClassName) {
		this.pmClassName = pmClassName;
	}
	public void setPMParameters(List<PMParameterMO> paras) {
		this.paras = paras;
	}

	/**
	 * @return the enabled
	 */
	public boolean getEnabled() {
		return enabled;
	}
	/**
	 * @param enabled the enabled to set
	 */
	public void setEnabled(Boolean enabled) {
		// The Boolean argument is unboxed into the primitive field, so passing null throws
		// NullPointerException.
		this.enabled = enabled;
	}

	/**
	 * @return the sourceType
	 */
	public String getSourceType() {
		return sourceType;
	}
	/**
	 * @param sourceType the sourceType to set
	 */
	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}
	
	/**
     * @return whether the monitor covers all devices
     */
    public Boolean getAllDeviceFlag() {
        return allDeviceFlag;
    }
    public void setAllDeviceFlag(Boolean f){
        // A null argument is ignored, so the flag keeps its previous value and getAllDeviceFlag
        // never returns null through this setter.
        if(f!=null)
            allDeviceFlag = f;
    }
	
	public PMParameterMO getParameter(String para) {
	    if(paras != null) {
	        for(PMParameterMO mo : paras) {
	            // Returns the first parameter whose ID equals the argument, or null when there are
	            // no parameters or no match.
	            if(mo.getParameterID().equals(para)) {
	                return mo;
	            }
	        }
	    }
	    
	    return null;
	}
    
}
