/*
 * Holds one managed device's inventory record: identity, addressing, descriptive text, status
 * counters, and the related interfaces, credentials, SSIDs, stacks and storage. Most members are
 * plain accessors, but a few setters and getters normalise or derive values: MAC padding, serial
 * truncation, a location fallback, up time and the active address. getChildren loads child nodes
 * lazily through a NodeService, which is taken from the Spring context on first use unless one was
 * set beforehand with setNodeService. The toData* methods turn selected fields, credentials and
 * stacks into bracketed or semicolon-separated text.
 */
package com.torritix.wifi.manager.persistent.eo;

import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.dbservice.device.NodeService;
import com.torritix.wifi.manager.persistent.eo.credential.NodeCredential;
import com.torritix.wifi.manager.utils.DateUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Most collection fields start as empty HashSets, but the storage disk and volume sets start as
 * null, so readers of those two getters must handle null until a setter runs.
 */
public class NodeInfo implements Serializable {

    
    /**
     * Read and written only through synchronized accessors that lock this instance, so a value one
     * thread sets is seen by a later read in another thread.
     */
    private boolean synchronizedFlag=false;


	private Long nodeId;

	private String deviceType;

	private String deviceModel;

	private NodeInfo parent;

	private String status;

	private String name;

	private String sysName;

	private String ipAddress;

	private String gateway;

	private String subnet;

	private String macAddress;

	private String vendor;
	/**
	 * Stored as text with a default of "0"; no code here gives the values a meaning.
	 */
	private String supportType = "0";

	/**
	 * The accessors keep the lowercase-s spelling, as getsFlowSupport and setsFlowSupport, so
	 * bean-style lookups must use that exact name.
	 */
	private int sFlowSupport = 0;
	private String groupName;

	private String location;

	private String sysLocation;

	private String firmwareVersion;

	private String hardwareVersion;

	private String softwareVersion;

	private String serialNumber;

	private String cpuType;

	private String contact;

	private String sysContact;

	private String description;

	private String sysDescription;

	private String lastChange;

	private String lastestStart;

	private String sysObjID;

	private String profileName;

	private String accountName;

	private String accountPassword;

	private String partNumber;

	private String osName;

	private String netflowItems;

	/**
	 * An empty set here is what getChildren treats as not yet loaded when deviceType is "1".
	 */
	private Set<NodeInfo> children = new HashSet<NodeInfo>(0);

	private Set<NodeInterface> nodeinterfaces = new HashSet<NodeInterface>(0);

	private Set<ApRadioInterface> apradiointerfaces = new HashSet<ApRadioInterface>(0);

	private Set<NodeGroupDtl> nodegroupdtls = new HashSet<NodeGroupDtl>(0);

	private Set<NodeCredential> nodeCredentials = new HashSet<NodeCredential>(0);
	
	private Set<NodeSsid> nodeSsids=new HashSet<NodeSsid>(0);
	
	private Set<NodeStack> nodestacks = new HashSet<NodeStack>(0);
	
	/**
	 * Unlike the other sets this starts as null, and getNodeStorageDisks returns null until
	 * setNodeStorageDisks is called; the volume set below behaves the same way.
	 */
	private Set<NodeStorageDisk> nodeStorageDisks = null;
	
	private Set<NodeStorageVolume> nodeStorageVolumes = null;
	
	/**
	 * Cached service used only by getChildren; filled lazily by getNodeService or directly by
	 * setNodeService.
	 */
	private NodeService nodeService;
	
	/**
	 * Looks up the "nodeService" bean once and caches it; the method is not synchronized, so two
	 * threads making the first call together may each do the lookup, and the later assignment is
	 * the one kept.
	 */
	private NodeService getNodeService() {
		if(nodeService==null){
			nodeService = (NodeService) SpringUtils.getBean("nodeService");
		}
		return nodeService;
	}

	// configuration version
	private String configVersion;

	/**
	 * Defaults to false, but the setter takes a Boolean, so null can be stored and returned.
	 */
	private Boolean isClusterController = false;

	private String clusterControllerIp;

	private String operationStatus;

	private Boolean pollingStatus;
	
	private Boolean managerStatus;

	private String hwType;

	private String adapterClass;

	private Long userId;

	private String userName;

	private Date discoverTime;

	private String loopBackInterfaceIp;

	private String mapLocation;

	private String mapLocationId;

	private Integer managedAp;

	private Integer managedApUp;

	private Integer managedApDown;
	
	private Integer gougeAp;

	private Integer totalClient;
	private Integer totalAssociatedClient;

	private String wlanUtilization;

	private String temperature;

	private Integer cpuUsed;

	private Integer memoryUsed;
	// device simulator flag
	private Integer simulatorFlag = 0;

	/**
	 * Plain string kept apart from the nodeCredentials set; toDataCredentialString reads the set,
	 * not this field.
	 */
	private String credentials = null;

	private Date lastBackupTime;
	private Date lastUpdateTime;
	
	private String hostname;
	/**
	 * getActiveIpAddress checks only for 1; every other value, including negatives, falls back to
	 * ipAddress.
	 */
	private int managedBy = 0; //0 by ip address, 1. by hostname
	/**
	 * Defaults to 2; the code here gives the numbers no meaning.
	 */
	private int register = 2;
	private Date registerTime;
	
	private String country;
	private Double totalSpace;
	private Double assignedSpace;
	private Double freeSpace;
	
	
    	
    	private String bandwidthInterface;
	private String macServicePort;
	
	private String ipServicePort;
    	private int enableLable=0;
    	
    	private String systemName;
    	
    	private String displayName;
    	
    	private String stack;
        
	/**
	 * Leaves every field at its declared default, so the sets are empty, supportType is "0", and
	 * the storage sets are null.
	 */
	public NodeInfo() {

	}

	/**
	 * Assigns macAddress directly, skipping the padding in setMacAddress, so "0:1a:2:3:4:5" is
	 * kept as given.
	 */
	public NodeInfo(Long nodeId, String name, String ipAddress, String macAddress) {
		this.nodeId = nodeId;
		this.name = name;
		this.ipAddress = ipAddress;
		this.macAddress = macAddress;
	}
	
	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public Long getNodeId() {
		return this.nodeId;
	}

	public void setNodeId(Long nodeId) {
		this.nodeId = nodeId;
	}

	public String getDeviceType() {
		return this.deviceType;
	}

	public String getDeviceModel() {
		return this.deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	/**
	 * Setting the parent does not add this node to the parent's children set; each link has to be
	 * set on its own.
	 */
	public NodeInfo getParent() {
		return this.parent;
	}

	public void setParent(NodeInfo parent) {
		this.parent = parent;
	}

	public String getStatus() {
		return this.status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIpAddress() {
		return this.ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getMacAddress() {
		return this.macAddress;
	}

	/**
	 * Normalises colon-separated MACs with short octets; a null value, text without six colon
	 * parts (for example dash-separated or unseparated), or a value already 17 characters long is
	 * stored unchanged, and letter case is never altered.
	 */
	public void setMacAddress(String macAddress) {
		
		if(macAddress != null) {
			
			// pad single-digit octets to two digits
			String mac[] = macAddress.split(":");
			// Six two-character octets plus five colons make 17 characters, so that length means
			// nothing needs padding and the rebuild is skipped.
			if(mac.length == 6 && macAddress.length() != 17) {
				// Each one-character octet gets a leading zero: "0:1A:2b:3:4:5" (13 chars) becomes
				// "00:1A:2b:03:04:05"; longer octets are copied as they are.
				StringBuffer newMac = new StringBuffer( mac[0].length() == 1 ? "0" + mac[0] : mac[0] );
				for(int i = 1; i < 6; i ++) {
					newMac.append(":" + (mac[i].length() == 1 ? "0" + mac[i] : mac[i]));
				}
				
				macAddress = newMac.toString();
			}
		}
		
		this.macAddress = macAddress;
	}

	public String getVendor() {
		return this.vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public String getFirmwareVersion() {
		return this.firmwareVersion;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public String getHardwareVersion() {
		return this.hardwareVersion;
	}

	public void setHardwareVersion(String hardwareVersion) {
		this.hardwareVersion = hardwareVersion;
	}

	public String getSoftwareVersion() {
		return this.softwareVersion;
	}

	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}

	public String getSerialNumber() {
		return this.serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		// Caps the value at 50 characters: a 60-character serial keeps its first 50, and an exact
		// 50-character one is returned unchanged by the substring.
		if(serialNumber != null && serialNumber.length() >= 50) {
			serialNumber = serialNumber.substring(0, 50);
		}
		this.serialNumber = serialNumber;
	}

	public String getCpuType() {
		return this.cpuType;
	}

	public void setCpuType(String cpuType) {
		this.cpuType = cpuType;
	}

	/**
	 * Never returns null or blank text: an unset or whitespace-only location reads back as
	 * "Unknown", while other values are returned untrimmed.
	 */
	public String getLocation() {
		
		if(location == null || location.trim().length() == 0) {
			return "Unknown";
		}
		
		return this.location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getContact() {
		return this.contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLastChange() {
		return this.lastChange;
	}

	public void setLastChange(String lastChang) {
		this.lastChange = lastChang;
	}

	public String getLastestStart() {
		return this.lastestStart;
	}

	public void setLastestStart(String lastestStart) {
		this.lastestStart = lastestStart;
	}

	public Set<NodeInterface> getNodeinterfaces() {
		return this.nodeinterfaces;
	}

	public void setNodeinterfaces(Set<NodeInterface> nodeinterfaces) {
		this.nodeinterfaces = nodeinterfaces;
	}

	public Set<ApRadioInterface> getApradiointerfaces() {
		return this.apradiointerfaces;
	}

	public void setApradiointerfaces(Set<ApRadioInterface> apradiointerfaces) {
		this.apradiointerfaces = apradiointerfaces;
	}

	public Set<NodeGroupDtl> getNodegroupdtls() {
		return this.nodegroupdtls;
	}

	public void setNodegroupdtls(Set<NodeGroupDtl> nodegroupdtls) {
		this.nodegroupdtls = nodegroupdtls;
	}

	/**
	 * For deviceType "1" with a nodeId, a null or empty children set is replaced by a fresh fetch
	 * from getAPbyAcId; because && binds tighter than ||, the test reads (non-null and empty) or
	 * null. A type "1" node that really has no children therefore queries the service on every
	 * call, and other types just get the stored set, which may be null.
	 */
	public Set<NodeInfo> getChildren() {
		
		// device type "1" loads its access points on demand
		if ("1".equals(deviceType)
				&& nodeId != null 
				&& (children != null && children.size() == 0 || children == null)) {
			// Copies the service result into a new HashSet and replaces the field, so later calls
			// return this cached set while it stays non-empty.
			children = new HashSet<NodeInfo>(getNodeService().getAPbyAcId(nodeId));
		}
		return children;
	}

	/**
	 * Setting a non-empty set stops the lazy load for type "1" nodes, while setting an empty set
	 * or null lets the next getChildren fetch again.
	 */
	public void setChildren(Set<NodeInfo> children) {
		this.children = children;
	}

	public Set<NodeCredential> getNodeCredentials() {
		return nodeCredentials;
	}

	public void setNodeCredentials(Set<NodeCredential> nodeCredential) {
		this.nodeCredentials = nodeCredential;
	}

	public String getConfigVersion() {
		return configVersion;
	}

	public void setConfigVersion(String configVersion) {
		this.configVersion = configVersion;
	}

	public Boolean getIsClusterController() {
		return isClusterController;
	}

	public void setIsClusterController(Boolean isClusterController) {
		this.isClusterController = isClusterController;
	}

	public String getClusterControllerIp() {
		return clusterControllerIp;
	}

	public void setClusterControllerIp(String clusterControllerIp) {
		this.clusterControllerIp = clusterControllerIp;
	}

	public String getOperationStatus() {
		return operationStatus;
	}

	public void setOperationStatus(String operationStatus) {
		this.operationStatus = operationStatus;
	}

	public Boolean getPollingStatus() {
		return pollingStatus;
	}

	public void setPollingStatus(Boolean pollingStatus) {
		this.pollingStatus = pollingStatus;
	}

	public Boolean getManagerStatus() {
            return managerStatus;
        }

        public void setManagerStatus(Boolean managerStatus) {
            this.managerStatus = managerStatus;
        }

        public String getHwType() {
		return hwType;
	}

	public void setHwType(String hwType) {
		this.hwType = hwType;
	}

	public String getAdapterClass() {
		return adapterClass;
	}

	public void setAdapterClass(String adapterClass) {
		this.adapterClass = adapterClass;
	}

	/**
	 * Computed on every call as the span from discoverTime to now through
	 * DateUtils.dateDifference, so it counts from discovery rather than any stored boot time; its
	 * output for a null discoverTime depends on DateUtils.
	 */
	public String getUpTime() {
		return DateUtils.dateDifference(discoverTime, new Date());
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Date getDiscoverTime() {
		return discoverTime;
	}

	public void setDiscoverTime(Date discoverTime) {
		this.discoverTime = discoverTime;
	}

	public Integer getManagedAp() {
		return managedAp;
	}

	public void setManagedAp(Integer managedAp) {
		this.managedAp = managedAp;
	}

	public Integer getGougeAp() {
		return gougeAp;
	}

	public void setGougeAp(Integer gougeAp) {
		this.gougeAp = gougeAp;
	}

	public Integer getTotalClient() {
		return totalClient;
	}

	public void setTotalClient(Integer totalClient) {
		this.totalClient = totalClient;
	}

	public Integer getTotalAssociatedClient() {
		return totalAssociatedClient;
	}

	public void setTotalAssociatedClient(Integer totalAssociatedClient) {
		this.totalAssociatedClient = totalAssociatedClient;
	}

	public String getWlanUtilization() {
		return wlanUtilization;
	}

	public void setWlanUtilization(String wlanUtilization) {
		this.wlanUtilization = wlanUtilization;
	}

	public String getLoopBackInterfaceIp() {
		return loopBackInterfaceIp;
	}

	public void setLoopBackInterfaceIp(String loopBackInterfaceIp) {
		this.loopBackInterfaceIp = loopBackInterfaceIp;
	}

	public String getMapLocation() {
		return mapLocation;
	}

	public void setMapLocation(String mapLocation) {
		this.mapLocation = mapLocation;
	}

	public String getMapLocationId() {
		return mapLocationId;
	}

	public void setMapLocationId(String mapLocationId) {
		this.mapLocationId = mapLocationId;
	}

	public String getProfileName() {
		return profileName;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	public String getSysObjID() {
		return sysObjID;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getAccountPassword() {
		return accountPassword;
	}

	public void setAccountPassword(String accountPassword) {
		this.accountPassword = accountPassword;
	}

	public void setSysObjID(String sysObjID) {
		this.sysObjID = sysObjID;
	}

	public Integer getCpuUsed() {
		return cpuUsed;
	}

	public void setCpuUsed(Integer cpuUsed) {
		this.cpuUsed = cpuUsed;
	}

	public Integer getMemoryUsed() {
		return memoryUsed;
	}

	public void setMemoryUsed(Integer memoryUsed) {
		this.memoryUsed = memoryUsed;
	}

	public void setSimulatorFlag(Integer simulatorFlag) {
		this.simulatorFlag = simulatorFlag;
	}

	public Integer getSimulatorFlag() {
		return simulatorFlag;
	}

	/**
	 * Never returns null: an unset value reads back as the empty string.
	 */
	public String getNetflowItems() {
		if (netflowItems == null)
			return "";

		return netflowItems;
	}

	public void setNetflowItems(String netflowItems) {
		this.netflowItems = netflowItems;
	}

	public void setPartNumber(String partNumber) {
		this.partNumber = partNumber;
	}

	public String getPartNumber() {
		return this.partNumber;
	}

	public void setOsName(String osName) {
		this.osName = osName;
	}

	public String getOsName() {
		return this.osName;
	}

	public String getCredentials() {
		return this.credentials;
	}

	public void setCredentials(String creIDs) {
		this.credentials = creIDs;
	}

	/**
	 * Null counts as a simulator just like 1, so setSimulatorFlag(null) makes this true; the
	 * default 0 and any other number give false.
	 */
	public boolean isSimulator() {
		Integer isSimulator = getSimulatorFlag();

		if (isSimulator == null || isSimulator == 1)
			return true;

		return false;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public Date getLastBackupTime() {
		return lastBackupTime;
	}

	public void setLastBackupTime(Date lastBackupTime) {
		this.lastBackupTime = lastBackupTime;
	}

	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public String getSysName() {
		return sysName;
	}

	public void setSysName(String name) {
		this.sysName = name;
	}

	public String getSysContact() {
		return this.sysContact;
	}

	public void setSysContact(String name) {
		this.sysContact = name;
	}

	public String getSysDescription() {
		return this.sysDescription;
	}

	public void setSysDescription(String name) {
		this.sysDescription = name;
	}

	public String getSysLocation() {
		return this.sysLocation;
	}

	public void setSysLocation(String name) {
		this.sysLocation = name;
	}

	public String getSupportType() {
		return supportType;
	}

	public void setSupportType(String supportType) {
		this.supportType = supportType;
	}

	public String getBandwidthInterface() {
		return bandwidthInterface;
	}

	public void setBandwidthInterface(String bandwidthInterface) {
		this.bandwidthInterface = bandwidthInterface;
	}

	public Set<NodeSsid> getNodeSsids() {
		return nodeSsids;
	}

	public void setNodeSsids(Set<NodeSsid> nodeSsids) {
		this.nodeSsids = nodeSsids;
	}

	/**
	 * Locks the instance, matching the synchronized setter.
	 */
	public synchronized boolean isSynchronizedFlag() {
		return synchronizedFlag;
	}

	public synchronized void setSynchronizedFlag(boolean synchronizedFlag) {
		this.synchronizedFlag = synchronizedFlag;
	}

	public Integer getManagedApUp() {
		return managedApUp;
	}

	public void setManagedApUp(Integer managedApUp) {
		this.managedApUp = managedApUp;
	}

	public Integer getManagedApDown() {
		return managedApDown;
	}

	public void setManagedApDown(Integer managedApDown) {
		this.managedApDown = managedApDown;
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public int getManagedBy() {
		return managedBy;
	}

	public void setManagedBy(int managedBy) {
		this.managedBy = managedBy;
	}
	
	/**
	 * Chooses the address to contact by managedBy: with managedBy 1 and hostname "ap01" it returns
	 * "ap01" even if ipAddress is set, and with managedBy 1 and no hostname it returns null.
	 */
	public String getActiveIpAddress()
	{
		if ( managedBy == 1)
		{
			return hostname;
		}
		else
			return ipAddress;
	}
	
	public int getRegister() {
            return register;
        }

        public void setRegister(int register) {
            this.register = register;
        }

        public Date getRegisterTime() {
            return registerTime;
        }

        public void setRegisterTime(Date registerTime) {
            this.registerTime = registerTime;
        }

        public Double getTotalSpace() {
		return totalSpace;
	}

	public void setTotalSpace(Double totalSpace) {
		this.totalSpace = totalSpace;
	}

	public Double getAssignedSpace() {
		return assignedSpace;
	}

	public void setAssignedSpace(Double assignedSpace) {
		this.assignedSpace = assignedSpace;
	}

	public Double getFreeSpace() {
		return freeSpace;
	}

	public void setFreeSpace(Double freeSpace) {
		this.freeSpace = freeSpace;
	}

	/**
	 * Injecting a service here before getChildren runs means the Spring lookup in getNodeService
	 * never happens.
	 */
	public void setNodeService(NodeService nodeService) {
		this.nodeService = nodeService;
	}
	
	public Set<NodeStorageDisk> getNodeStorageDisks() {
		return nodeStorageDisks;
	}

	public void setNodeStorageDisks(Set<NodeStorageDisk> nodeStorageDisks) {
		this.nodeStorageDisks = nodeStorageDisks;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}
	
	public Set<NodeStorageVolume> getNodeStorageVolumes() {
		return nodeStorageVolumes;
	}

	public void setNodeStorageVolumes(Set<NodeStorageVolume> nodeStorageVolumes) {
		this.nodeStorageVolumes = nodeStorageVolumes;
	}

	public String getMacServicePort() {
		return macServicePort;
	}

	public void setMacServicePort(String macServicePort) {
		this.macServicePort = macServicePort;
	}

	/**
	 * Returns sysName, not the systemName field, so setSysName is what changes this value.
	 */
	public String getSystemName() {
		return this.sysName;
	}

	/**
	 * Returns name, not the displayName field, so setName is what changes this value.
	 */
	public String getDisplayName() {
		return this.name;
	}

	public int getEnableLable() {
		return enableLable;
	}

	public void setEnableLable(int enableLable) {
		this.enableLable = enableLable;
	}

	public int getsFlowSupport() {
		return sFlowSupport;
	}

	public void setsFlowSupport(int sFlowSupport) {
		this.sFlowSupport = sFlowSupport;
	}

	public String getIpServicePort() {
		return ipServicePort;
	}

	public void setIpServicePort(String ipServicePort) {
		this.ipServicePort = ipServicePort;
	}

	public Set<NodeStack> getNodestacks() {
		return nodestacks;
	}

	public void setNodestacks(Set<NodeStack> nodestacks) {
		this.nodestacks = nodestacks;
	}

	public String getGateway() {
		return gateway;
	}

	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	public String getSubnet() {
		return subnet;
	}

	public void setSubnet(String subnet) {
		this.subnet = subnet;
	}

	public String getStack() {
		return stack;
	}
	public void setStack(String stack) {
		this.stack = stack;
	}

	/**
	 * Joins 14 fields in a fixed order, each as "[field=value] " with a trailing space; for
	 * example nodeId 7 and no deviceType start the text with "[nodeId=7] [deviceType=Empty] ".
	 */
	public String toDataString(){
		return getDisplayString("nodeId", nodeId)
				+getDisplayString("deviceType", deviceType)
				+getDisplayString("deviceModel", deviceModel)
				+getDisplayString("status", status)
				+getDisplayString("name", name)
				+getDisplayString("sysName", sysName)
				+getDisplayString("ipAddress", ipAddress)
				+getDisplayString("macAddress", macAddress)
				+getDisplayString("vendor", vendor)
				+getDisplayString("firmwareVersion", firmwareVersion)
				+getDisplayString("hardwareVersion", hardwareVersion)
				+getDisplayString("softwareVersion", softwareVersion)
				+getDisplayString("serialNumber", serialNumber)
				+getDisplayString("userName", userName);
	}
	
	/**
	 * Uses toString on the value; null and the empty string both print as "Empty", but
	 * whitespace-only text does not count as empty and prints as it is.
	 */
	private String getDisplayString(String field, Object data){
		if (data==null || StringUtils.isEmpty(data.toString())){
			return "["+field+"=Empty] ";
		}else{
			return "["+field+"="+data.toString()+"] ";
		}
	}
	
	/**
	 * Appends each credential's system credential summary followed by ";", in the set's iteration
	 * order; an empty set yields just "Credentials : ".
	 */
	public String toDataCredentialString(){
		StringBuffer buff = new StringBuffer();
		for (NodeCredential element : this.getNodeCredentials()) {
			buff.append(element.getSystemCredential().toDataString()).append(";");
		}
		return "Credentials : "+buff.toString();
	}
	
	/**
	 * Builds the same semicolon-joined form from each stack's toDataString; with no stacks the
	 * result is "Node Stack : ".
	 */
	public String toDataStackString(){
		StringBuffer buff = new StringBuffer();
		for (NodeStack element : this.getNodestacks()) {
			buff.append(element.toDataString()).append(";");
		}
		return "Node Stack : "+buff.toString();
	}

	
}
