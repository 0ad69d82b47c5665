/*
 * Plain holder of adapter configuration values. Every value is a String that starts null and is
 * read and written through accessors with no checks, defaults or conversion.
 */
package com.torritix.wifi.manager.adapter.mo;

public class AdapterConfigMO {

	private String adapterType;

	private String displayName;

	private String desciption;

	private String adapterClassName;

	private String sysOID;

	private String discoverAllow;
	
	private String deviceMode;
	
	private String vendor;
	
    
    private String deviceType;
	public String getadapterType() {
		return adapterType;
	}


	public String getDisplayName() {
		return displayName;
	}


	public String getDesciption() {
		return desciption;
	}


	public String getAdapterClassName() {
		return adapterClassName;
	}


	public String getSysOID() {
		return sysOID;
	}


	public String getDiscoverAllow() {
		return discoverAllow;
	}


	/**
	 * Reads the deviceMode field; setDeviceModel is the only method that writes it.
	 */
	public String getDeviceModel() {
		return deviceMode;
	}

	public String getVendor() {
		return vendor;
	}
	
    public String getDeviceType() {
        return deviceType;
    }
    


	public void setAdapterType(String adapterType) {
		this.adapterType = adapterType;
	}


	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}


	public void setDesciption(String desciption) {
		this.desciption = desciption;
	}


	public void setAdapterClassName(String adapterClassName) {
		this.adapterClassName = adapterClassName;
	}


	public void deviceMode(String sysOID) {
		this.sysOID = sysOID;
	}


	public void setDiscoverAllow(String discoverAllow) {
		this.discoverAllow = discoverAllow;
	}

	public void setSysOID(String sysOID) {
		this.sysOID = sysOID;
	}


	/**
	 * Writes the field that getDeviceModel reads, despite the differing names.
	 */
	public void setDeviceModel(String deviceMode) {
		this.deviceMode = deviceMode;
	}


	public void setVendor(String vendor) {
		this.vendor = vendor;
	}



	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

}
