/*
 * Mutable holder of one discovery profile: a name, a job id, a discovery type, the ipAddresses
 * text, several Boolean switches, byVendor, byLocation and byDeviceType strings, audit fields and
 * a set of DiscoverCredential links. The credentials set and each DiscoverCredential's
 * discoverProfile reference are two sides of the same link, and no setter here updates the other
 * side. credentialSimple is a separate string next to that set and is not computed from it.
 */
package com.torritix.wifi.manager.persistent.eo.discover;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * No serialVersionUID is declared, so the serialized form's id is computed from the class shape
 * and changes whenever fields are added or removed.
 */
public class DiscoverProfile implements Serializable{
	private Long discoverId;
	private String name;
	private Long jobId;
	/**
	 * discoverType accepts any Integer with no range check; setDiscoverType calls its argument
	 * type but assigns this field.
	 */
	private Integer discoverType;
	/**
	 * Held as a single String and not parsed or validated here.
	 */
	private String ipAddresses;
	/**
	 * These Boolean switches are boxed and start null, so a null must be treated as a third state
	 * or defaulted before it is unboxed to boolean.
	 */
	private Boolean remoteHostname;
	private Boolean icmpPing;
	private Boolean manageIcmpOnly;
	private Boolean manageUnclassified;
	private Boolean enableLldp;
	private String createBy;
	/**
	 * Date objects are stored and returned by reference, so calling setTime on a returned Date
	 * changes this profile's value too.
	 */
	private Date createTime;
	private String updateBy;
	private Date updateTime;
	private String description;
	private String byVendor;
	private String byLocation;
	private String byDeviceType;
	/**
	 * Starts as an empty HashSet of capacity 0, and the getter returns that same set;
	 * DiscoverCredential declares no equals or hashCode, so entries are told apart by identity
	 * only.
	 */
	private Set<DiscoverCredential> credentials = new HashSet<DiscoverCredential>(0);
	private String credentialSimple;
	
	public Long getDiscoverId() {
		return discoverId;
	}
	public void setDiscoverId(Long discoverId) {
		this.discoverId = discoverId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Long getJobId() {
		return jobId;
	}
	public void setJobId(Long jobId) {
		this.jobId = jobId;
	}
	public Integer getDiscoverType() {
		return discoverType;
	}
	public void setDiscoverType(Integer type) {
		this.discoverType = type;
	}
	public String getIpAddresses() {
		return ipAddresses;
	}
	public void setIpAddresses(String ipAddresses) {
		this.ipAddresses = ipAddresses;
	}
	public Boolean getRemoteHostname() {
		return remoteHostname;
	}
	public void setRemoteHostname(Boolean remoteHostname) {
		this.remoteHostname = remoteHostname;
	}
	public Boolean getIcmpPing() {
		return icmpPing;
	}
	public void setIcmpPing(Boolean icmpPing) {
		this.icmpPing = icmpPing;
	}
	public Boolean getManageIcmpOnly() {
		return manageIcmpOnly;
	}
	public void setManageIcmpOnly(Boolean manageIcmpOnly) {
		this.manageIcmpOnly = manageIcmpOnly;
	}
	public Boolean getManageUnclassified() {
		return manageUnclassified;
	}
	public void setManageUnclassified(Boolean manageUnclassified) {
		this.manageUnclassified = manageUnclassified;
	}
	public Boolean getEnableLldp() {
		return enableLldp;
	}
	public void setEnableLldp(Boolean enableLldp) {
		this.enableLldp = enableLldp;
	}
	public String getCreateBy() {
		return createBy;
	}
	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public String getUpdateBy() {
		return updateBy;
	}
	public void setUpdateBy(String updateBy) {
		this.updateBy = updateBy;
	}
	public Date getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
	
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getByVendor() {
		return byVendor;
	}
	public void setByVendor(String byVendor) {
		this.byVendor = byVendor;
	}
	public String getByLocation() {
		return byLocation;
	}
	public void setByLocation(String byLocation) {
		this.byLocation = byLocation;
	}
	public String getByDeviceType() {
		return byDeviceType;
	}
	public void setByDeviceType(String byDeviceType) {
		this.byDeviceType = byDeviceType;
	}
	public Set<DiscoverCredential> getCredentials() {
		return credentials;
	}
	public void setCredentials(Set<DiscoverCredential> credentials) {
		this.credentials = credentials;
	}
	public String getCredentialSimple() {
		return credentialSimple;
	}
	public void setCredentialSimple(String credentialSimple) {
		this.credentialSimple = credentialSimple;
	}
	
}
