/*
 * Mutable bean for one authentication setting: a server id, an enabled flag, a mode, three
 * authentication/account string pairs, a port and a password. Only the id, flag and mode have
 * defaults; every other field stays null until its setter runs.
 */
package com.torritix.wifi.manager.web.mo.admin;

public class AaaSetMo {
	 
	 /**
	  * Defaults are 0, false and "Local", so a new instance reads as server 0, disabled, in local
	  * mode.
	  */
	 private Integer serverId=0;
	 private Boolean isEnabled=false;
	 private String mode="Local";
	 private String authentication1 ;
	 private String account1 ;
	 /**
	  * The second authentication slot is named authentication12, unlike slots 1 and 3, so its
	  * accessors are getAuthentication12 and setAuthentication12.
	  */
	 private String authentication12 ;
	 private String account2 ;
	 private String authentication3 ;
	 private String account3 ;
	 private String port;
	 private String password;
	public Integer getServerId() {
		return serverId;
	}
	public void setServerId(Integer serverId) {
		this.serverId = serverId;
	}
	/**
	 * Boolean wrapper, not boolean, so setIsEnabled(null) is accepted, and afterwards this getter
	 * returns null rather than the false default.
	 */
	public Boolean getIsEnabled() {
		return isEnabled;
	}
	public void setIsEnabled(Boolean isEnabled) {
		this.isEnabled = isEnabled;
	}
	public String getMode() {
		return mode;
	}
	public void setMode(String mode) {
		this.mode = mode;
	}
	public String getAuthentication1() {
		return authentication1;
	}
	public void setAuthentication1(String authentication1) {
		this.authentication1 = authentication1;
	}
	public String getAccount1() {
		return account1;
	}
	public void setAccount1(String account1) {
		this.account1 = account1;
	}
	public String getAuthentication12() {
		return authentication12;
	}
	public void setAuthentication12(String authentication12) {
		this.authentication12 = authentication12;
	}
	public String getAccount2() {
		return account2;
	}
	public void setAccount2(String account2) {
		this.account2 = account2;
	}
	public String getAuthentication3() {
		return authentication3;
	}
	public void setAuthentication3(String authentication3) {
		this.authentication3 = authentication3;
	}
	public String getAccount3() {
		return account3;
	}
	public void setAccount3(String account3) {
		this.account3 = account3;
	}
	public String getPort() {
		return port;
	}
	public void setPort(String port) {
		this.port = port;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	
	
	
}
