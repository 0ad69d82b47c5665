/*
 * Discovers one network element per run and records the outcome. It reads the profile switches,
 * optionally resolves the name or address and pings, then tries each credential in turn until one
 * yields the device's sysOID. With a sysOID it picks an adapter (falling back to a storage-model
 * probe), lets the adapter build a NodeInfo, fills gaps in vendor, model and credential IDs, and
 * creates or updates the stored node through HHNEConnection, matched by MAC/serial/stack or by IP.
 * Without a sysOID it classifies the target as unreachable, a credential failure or an ICMP-only
 * node. The outcome is collected in one DiscoverStatusMO and passed to the listener when one is
 * set.
 */
package com.torritix.wifi.manager.business.discover;

import com.torritix.wifi.manager.adapter.AdapterFactory;
import com.torritix.wifi.manager.adapter.AdapterInterface;
import com.torritix.wifi.manager.adapter.VendorParser;
import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.mo.AdapterConfigMO;
import com.torritix.wifi.manager.business.config.ConfigManagement;
import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.business.networktool.NetworkCmd;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.constant.DiscoverConstant;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiException;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;
import com.torritix.wifi.manager.persistent.eo.discover.DiscoverCredential;
import com.torritix.wifi.manager.persistent.eo.discover.DiscoverProfile;
import com.torritix.wifi.manager.utils.Utility;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.tool.hbm2x.StringUtils;

public class DiscoverRunningTask implements Runnable {
private static Logger log = Logger.getLogger(DiscoverRunningTask.class);
	/**
	 * Starts as the target given to the constructor, but run() overwrites it with the resolved
	 * address; initIp keeps the original value.
	 */
	String neIP;
	String adapterType;
	String initIp;
	DiscoverListener listener = null;
	UserInfo user = null;
	/**
	 * Optional; finishATask() is called from the finally block of run, so the early returns inside
	 * its try still notify it.
	 */
	DiscoverTaskNotify taskNotify = null;
	DiscoverProfile profile = null;
	public DiscoverRunningTask(String neIP,
			DiscoverProfile profile, UserInfo user,
			DiscoverListener listener, DiscoverTaskNotify taskNotify) {
		this.neIP = neIP;
		this.initIp = neIP;
		this.profile = profile;
		this.listener = listener;
		this.user = user;
		this.taskNotify = taskNotify;
	}

	@Override
	public void run() {
		// Each Boolean profile flag is read null-safely below, so a null value counts as false.
		boolean byHostName = false;
		boolean pingAllowed = false;
		boolean resolveToHostName = false;
		boolean syncnLLDP = false;
		boolean manageICMPOnly = false;
		boolean manageUnknow = false;
		int discoverType = this.profile.getDiscoverType();
		if(discoverType == DiscoverConstant.DiscoverType_byHostName) {
			byHostName = true;
		}
		if(this.profile.getIcmpPing() != null) {
			pingAllowed = this.profile.getIcmpPing();
		}
		if(this.profile.getRemoteHostname() != null) {
			resolveToHostName = this.profile.getRemoteHostname();
		}
		if(this.profile.getEnableLldp() != null){
			syncnLLDP = this.profile.getEnableLldp();
		}
		
		if(this.profile.getManageIcmpOnly() != null){
			manageICMPOnly = this.profile.getManageIcmpOnly();
		}
		
		if(this.profile.getManageUnclassified() !=null){
			manageUnknow = this.profile.getManageUnclassified();
		}
		// ICMP-only handling needs a reachability result (deviceStatus 1), so enabling it forces
		// the ping even when the profile disabled ICMP.
		if (manageICMPOnly) {
			pingAllowed = true;
		}
		// Placeholder values: vendor "Unknown" and type "99" stay unless an adapter or stored node
		// replaces them; the ICMP-only branch later compares stored nodes against this same "99".
		DiscoverStatusMO discoverStatusMO = new DiscoverStatusMO();
		NodeInfo nodeInfo = new NodeInfo();
		nodeInfo.setVendor("Unknown");
		nodeInfo.setDeviceType("99");
		discoverStatusMO.setDeviceType("99");
		discoverStatusMO.setVendor("Unknown");
		// For host-name discovery the input fills only the name fields and the IP stays unset
		// until resolution succeeds; otherwise the input is taken as the IP.
		if(byHostName)
		{
			discoverStatusMO.setHostName(neIP);
			discoverStatusMO.setDeviceName(neIP);
			nodeInfo.setName(neIP);
			nodeInfo.setHostname(neIP);
		}
		else
		{
			discoverStatusMO.setIP(neIP);
			nodeInfo.setIpAddress(neIP);
			nodeInfo.setName(neIP);
		}
		int deviceStatus = 0;// 0: not pinged or unreachable, 1: reachable
		String hostNameStr = null;
		if(resolveToHostName || byHostName)
		{
			InetAddress address = null;
			try {
				// A lookup failure leaves address null; the next block then throws, and its empty
				// catch keeps the values set from the input.
				address = InetAddress.getByName(neIP);
			} catch (Exception e) {
			}
			
			try
			{
				String hostIP = address.getHostAddress();
				String hostName = address.getHostName();
				
				if(hostIP != null)
					{
						discoverStatusMO.setIP(hostIP);
						nodeInfo.setIpAddress(hostIP);
						// From here on, ping, SNMP and adapter calls use the resolved address
						// rather than the input name.
						neIP = hostIP;
					}
				// getHostName returns the address text when no name is found, so a host name is
				// kept only when it differs from the IP and is not itself an IP literal; resolving
				// a name to an address thus records both, while a bare address with no name keeps
				// only the IP.
				if((!hostIP.equals(hostName)) && !Utility.isValidIpAddress(hostName))
				{
					hostNameStr = hostName;
					discoverStatusMO.setHostName(hostName);
					discoverStatusMO.setDeviceName(hostName);
					nodeInfo.setName(hostName);
					nodeInfo.setHostname(hostName);
				}
			}catch(Exception ex){

			}
			
		}
		
		// Reachability is tested only when pinging is allowed; otherwise deviceStatus stays 0 and
		// the no-sysOID branch pings on its own to tell unreachable from credential failure.
		if(pingAllowed){
			if( NetworkCmd.deviceIsReachable(neIP) ){
				deviceStatus = 1;
			}
		}
		Set<DiscoverCredential> discoverCredentials = null;
		discoverCredentials = this.profile.getCredentials();
		// Null when the profile has no credentials, in which case the sysOID loop is skipped and
		// the no-sysOID branch runs.
		SystemCredential[] credentials = getSystemCredentials(discoverCredentials);
		try {
			AdapterInterface adapter = null;
			SystemCredential credential = null;
			String sysOID = null;
			Long creID = null;
			if(credentials != null && credentials.length > 0)
			{
				// Preset so the status reads as a credential failure unless a later branch sets
				// another result.
				discoverStatusMO.setResult(DiscoverConstant.Discover_Status_AuthFailed);
				// The sort puts non-HTTP credentials first; HTTP ones follow, higher protocol
				// value first, then lower credential ID. Example: non-HTTP id 5, HTTP protocol 2
				// id 3, HTTP protocol 2 id 1, HTTP protocol 3 id 9 sort as id 5, 9, 1, 3.
				List<SystemCredential> temp = Arrays.asList(credentials);
				//先对凭据组中的http排序。
				Collections.sort(temp, new Comparator<SystemCredential>() {
					@Override
					public int compare(SystemCredential o1,
							SystemCredential o2) {
						if(o1.isHTTPCredential()&&!o2.isHTTPCredential()){
							return 1;
						}else if(!o1.isHTTPCredential()&&o2.isHTTPCredential()){
							return -1;
						}else if(o1.isHTTPCredential()&&o2.isHTTPCredential()){
							if(o1.getProtocol().intValue()>o2.getProtocol().intValue()){
								return -1;
							}else if(o1.getProtocol().intValue()<o2.getProtocol().intValue()){
								return 1;
							}else if(o1.getCredentialId()>o2.getCredentialId()){
								return 1;
							}else if(o1.getCredentialId()<o2.getCredentialId()){
								return -1;
							}
						}
						return 0;
					}
				});
				// The sorted array is used by the sysOID loop and later by the storage probe and
				// by the associated-credential lookups.
				credentials = temp.toArray(new SystemCredential[temp.size()]);
				// Stops at the first credential that returns a sysOID, leaving credential and
				// creID pointing at it; a credential that throws is logged and the next one is
				// tried.
				for(int i=0;i<credentials.length && sysOID == null;i++)
				{
					credential = credentials[i];
					try
					{
						sysOID = DiscoverDevice.getDeviceSysOID(neIP,
								credential);
						creID = credential.getCredentialId();
					}catch(Exception ex){
						log.error(ex);
					}
				}
				
			}
			
			/**
			 * 1. sysOID
			 * 2. read storage model information,
			 *    if model not null,
			 *    get storage adapter by model
			 */
			
			if(sysOID != null)
			{
				// Catches any Throwable from adapter selection, device discovery and node
				// handling, and maps it to a status in the catch below.
				try{
				
				try
				{
					// A failed lookup is swallowed and treated like a missing adapter, which
					// triggers the storage probe.
					adapter = AdapterFactory.getInstance()
							.getAdapterBySysOID(sysOID.trim());
					
				}catch(Exception ex){
					
				}
				
				// The storage probe runs both when no adapter matched and when the generic
				// StandardAdapter did; a non-null storageMap also changes the node's credentials,
				// serial, model and MAC further down.
				Map<String,String> storageMap = null;
				//if adapter is null, then judge whether it is readynas or readydata
				if(adapter == null  || (adapter.getClass().getSimpleName().equals("StandardAdapter")))
				{
					//getStorage information
					storageMap  =  GetStorageDeviceModel.getStorageInfo(neIP , credentials);
					// If the reported model starts with one of two storage prefixes (compared in
					// lower case), the matching storage adapter class is loaded by name; any other
					// model leaves adapter unchanged.
					if(storageMap!=null){
						if (storageMap.get("Model").toLowerCase().startsWith("readynas")) {
							adapter = (AdapterInterface)Class.forName("com.torritix.wifi.manager.adapter.impl.netgear.readynas.StorageAdapterImpl").newInstance();
						}
						if (storageMap.get("Model").toLowerCase().startsWith("readydata")) {
							adapter = (AdapterInterface)Class.forName("com.torritix.wifi.manager.adapter.impl.netgear.readydata.StorageAdapterImpl").newInstance();
						}
					}
					
				}
				
				
				// Still no adapter: the target is either stored as an unknown node keyed by IP or
				// reported as Skipped, and the listener hears the result before returning.
				if (adapter == null) {
					log.error("Discover NE error for " + neIP
							+ " because can not get the adapter for SYS OID: " + sysOID);
					
					if(manageUnknow){
						discoverStatusMO.setResult(DiscoverConstant.Discover_Status_Succeed);
						
						// 创建未知设备
						if(nodeInfo.getIpAddress() != null && !nodeInfo.getIpAddress().equals("")){
							NodeInfo oldNode = null;
							
							oldNode = HHNEConnection.getInstance().getNodeByIP(nodeInfo.getIpAddress());
									
							// When the stored node has device type "2", only its type and model
							// are copied into the status and the node is left as is; otherwise it
							// is updated from the placeholder NodeInfo.
							if (checkUniqueDevice(oldNode)) {
									//update device的属性
								discoverStatusMO.setResult(DiscoverConstant.Discover_Status_Alreadly_Discover);
								if("2".equals(oldNode.getDeviceType())){
									discoverStatusMO.setDeviceType("2");
									discoverStatusMO.setDeviceModel(oldNode.getDeviceModel());
								}else{
									updateDevice(discoverStatusMO, nodeInfo,
											oldNode);
								}
									
							} else {
								// 创建定位到节点
								discoverStatusMO.setResult(DiscoverConstant.Discover_Status_Succeed);
								createDevice(discoverStatusMO,nodeInfo);
							}
						}
					}else{
						discoverStatusMO.setResult(DiscoverConstant.Discover_Status_Skipped);	
					}
					
					if (listener != null) {
						listener.succeedDis(discoverStatusMO, user);
					}
					return;
				}
			
				// A lookup failure leaves adapterConfigMO null; every later use checks for null
				// first.
				AdapterConfigMO adapterConfigMO = null;
				try{
					adapterConfigMO = AdapterFactory.getInstance().getAdapterConfigMOBySysOID(
								sysOID.trim());
				}catch(Exception ex)
				{
					
				}
				// discover the Single device
				Object device = adapter.discoverSingleDevice(neIP, credential, user);
				
					if (device != null && (device instanceof NodeInfo)) {// discover a device
					
						
						// The adapter's NodeInfo replaces the placeholder, so the resolved host
						// name is re-applied and an empty name falls back to the IP.
						nodeInfo = (NodeInfo) device;
						if (hostNameStr != null) {
							nodeInfo.setHostname(hostNameStr);
						}
						if(StringUtils.isEmpty(nodeInfo.getName())){
							nodeInfo.setName(nodeInfo.getIpAddress());
						}
						discoverStatusMO.setDeviceName(nodeInfo.getName());
						// Vendor is taken from the adapter, then the adapter config, then the
						// sysOID vendor lookup, and finally "Unknown", which sends the node to the
						// unknown-device branch below.
						if(StringUtils.isEmpty(nodeInfo.getVendor()) && (adapterConfigMO!=null && adapterConfigMO.getVendor()!=null))
							nodeInfo.setVendor(adapterConfigMO.getVendor());
						if(StringUtils.isEmpty(nodeInfo.getVendor()) && VendorParser.getInstance().getVendorName(sysOID)!=null)
							nodeInfo.setVendor(VendorParser.getInstance().getVendorName(sysOID));
						if(StringUtils.isEmpty(nodeInfo.getVendor()))
							nodeInfo.setVendor("Unknown");
						discoverStatusMO.setVendor(nodeInfo.getVendor());
						if(StringUtils.isEmpty(nodeInfo.getDeviceModel()) && adapterConfigMO!=null)
							nodeInfo.setDeviceModel(adapterConfigMO.getDeviceModel());
						discoverStatusMO.setDeviceType(nodeInfo.getDeviceType());
						discoverStatusMO.setDeviceModel(nodeInfo.getDeviceModel());
						if (byHostName) {
							nodeInfo.setManagedBy(1);
						}
						//setting CredID list for building AND Association
						String creIDStr = "";
						if (creID != null) {
							creIDStr = "" + creID;
						}
						
						// A non-blank adapter class on the discovered node overrides the
						// configured one; the class name picks which extra credential IDs are
						// associated.
						String adapterClassName = "";
						if (adapterConfigMO != null) {
							adapterClassName = adapterConfigMO.getAdapterClassName();
						}
						
						if(nodeInfo.getAdapterClass()!=null && !nodeInfo.getAdapterClass().trim().equals(""))
							adapterClassName = nodeInfo.getAdapterClass().trim();
						
						log.info("adapterClassName:" + adapterClassName+",new:"+nodeInfo.getAdapterClass());
						// For this adapter family, telnet credentials are appended only when no
						// stored node matches the MAC, serial and stack; with an empty MAC no
						// lookup is made, so the IDs are always appended. An already stored node
						// keeps just the single ID.
						if (adapterClassName.indexOf("adapter.impl.netgear.mmi") > -1) {
								String mac = nodeInfo.getMacAddress();
								NodeInfo oldNode =null;
							if(!StringUtils.isEmpty(mac)){
								oldNode = HHNEConnection.getInstance().getNodeByMacForStack(
												nodeInfo.getMacAddress(),nodeInfo.getSerialNumber(),nodeInfo.getNodestacks());
							}
								if (oldNode == null) {
									creIDStr += HHNEConnection.getAssoCredIDs(credentials,
											creID, new String[] { 
													String.valueOf(DiscoverConstant.v_telnet)
											},nodeInfo);
								}
							
						} else if (adapterClassName.indexOf("adapter.impl.netgear.smi") > -1
								|| adapterClassName.indexOf("adapter.impl.netgear.smart") > -1
								|| adapterClassName.indexOf("adapter.impl.netgear.wc") > -1
								|| adapterClassName.indexOf("adapter.impl.netgear.wac") > -1
								|| adapterClassName.indexOf("adapter.impl.netgear.wn") > -1
								|| adapterClassName.indexOf("adapter.impl.netgear.firewall") > -1
								|| adapterClassName.indexOf("adapter.impl.netgear.wms") > -1
								|| "8".equals(nodeInfo.getDeviceType())) {
							// Same rule for this group, which also covers any node of device type
							// "8" whatever its class; firewall classes pass HTTPS before HTTP, the
							// others HTTP before HTTPS.
							String mac = nodeInfo.getMacAddress();
							NodeInfo oldNode =null;
							if(!StringUtils.isEmpty(mac)){
								oldNode = HHNEConnection.getInstance().getNodeByMacForStack(
												nodeInfo.getMacAddress(),nodeInfo.getSerialNumber(),nodeInfo.getNodestacks());
							}
							if(oldNode == null){
								if (adapterClassName.indexOf("adapter.impl.netgear.firewall") > -1){
								creIDStr += HHNEConnection.getAssoCredIDs(credentials,
										creID, new String[] { 
												String.valueOf(DiscoverConstant.v_https),
												String.valueOf(DiscoverConstant.v_http)
												},nodeInfo);

								}else {
							creIDStr += HHNEConnection.getAssoCredIDs(credentials,
									creID, new String[] { 
											String.valueOf(DiscoverConstant.v_http),
											String.valueOf(DiscoverConstant.v_https)
											},nodeInfo);
								}
							}
						} else if(adapterClassName.indexOf("adapter.impl.netgear.fvs318g") >-1){
							 // For this class the string is reset to the single credential ID,
							 // dropping nothing else since no IDs were appended.
							 creIDStr =String.valueOf(creID);
							
						}
						nodeInfo.setCredentials(creIDStr);
					
						// Storage-probe results override the adapter's values; for example
						// credential "7" and storage credential "12" give "7,12".
						if(storageMap!=null){
							nodeInfo.setCredentials(nodeInfo.getCredentials()+","+storageMap.get("Credential"));
							nodeInfo.setSerialNumber(storageMap.get("Serial"));
							nodeInfo.setDeviceModel(storageMap.get("Model"));
							if(storageMap.containsKey("mac")){
								nodeInfo.setMacAddress(storageMap.get("mac"));
							}
							discoverStatusMO.setDeviceModel(nodeInfo.getDeviceModel());
						}
						// The vendor fallback above guarantees a non-empty vendor here, so this
						// equals check is reached only for the "Unknown" value.
						if(nodeInfo.getVendor().equals("Unknown"))
						{
							if(manageUnknow){
								//handle unknown devices,ping等discover有数据的
									String macAddress = nodeInfo.getMacAddress();
									
										// A MAC lookup by MAC, serial and stack is preferred;
										// without a MAC the stored node is matched by IP, and with
										// neither no node is written and the result keeps its
										// earlier value.
										if(macAddress!=null && !macAddress.equals("")){
										NodeInfo oldNode = HHNEConnection.getInstance().
												getNodeByMacForStack(nodeInfo.getMacAddress(),nodeInfo.getSerialNumber(),nodeInfo.getNodestacks());
										
										if (checkUniqueDevice(oldNode)) {
											discoverStatusMO.setResult(DiscoverConstant.Discover_Status_Alreadly_Discover);
											updateDevice(discoverStatusMO, nodeInfo,
													oldNode);
										
										}else{
											discoverStatusMO.setResult(DiscoverConstant.Discover_Status_Succeed);
											createDevice(discoverStatusMO,nodeInfo);
										}
										}else{
											String ipAddress = nodeInfo.getIpAddress();
											
											if(ipAddress!=null && !ipAddress.equals("")){
											
												NodeInfo oldNode = HHNEConnection.getInstance().getNodeByIP(ipAddress);
												
												if (checkUniqueDevice(oldNode)) {
													discoverStatusMO.setResult(DiscoverConstant.Discover_Status_Alreadly_Discover);
													// A discovered type "6" matching a stored type "2"
													// node replaces the stored node rather than
													// modifying it.
													if("6".equals(nodeInfo.getDeviceType())
															&&"2".equals(oldNode.getDeviceType())
															){
														updateForFatAp(discoverStatusMO, nodeInfo,
																oldNode);
													}else{
													updateDevice(discoverStatusMO, nodeInfo,
															oldNode);
													}
												
												}else{
													discoverStatusMO.setResult(DiscoverConstant.Discover_Status_Succeed);
													createDevice(discoverStatusMO,nodeInfo);
												}
											}
											
										}
							}else{
								discoverStatusMO.setResult(DiscoverConstant.Discover_Status_Skipped);	
							}
						}
						else if(!deviceInFilter(this.profile, nodeInfo))
						{
							discoverStatusMO.setResult(DiscoverConstant.Discover_Status_Skipped);
						}
						else
						{
							NodeInfo oldNode = null;
							String macAddress = nodeInfo.getMacAddress();
							log.info("Discover device. IP:"+nodeInfo.getIpAddress()+", MAC address:" + macAddress);
							// Matching prefers MAC plus serial and stack; an empty MAC falls back
							// to matching by IP.
							if(!StringUtils.isEmpty(macAddress)){
								oldNode = HHNEConnection.getInstance().
									getNodeByMacForStack(nodeInfo.getMacAddress(),nodeInfo.getSerialNumber(),nodeInfo.getNodestacks());
							}else{
								oldNode = HHNEConnection.getInstance().getNodeByIP(nodeInfo.getIpAddress());
							}
							if (checkUniqueDevice(oldNode))
							{
								// The replacement case is reported as Succeed, while an ordinary
								// update is reported as already discovered.
								if("6".equals(nodeInfo.getDeviceType())
										&&"2".equals(oldNode.getDeviceType())
										){
									discoverStatusMO.setResult(DiscoverConstant.Discover_Status_Succeed);
									updateForFatAp(discoverStatusMO, nodeInfo,
											oldNode);
								}else{
									discoverStatusMO.setResult(DiscoverConstant.Discover_Status_Alreadly_Discover);// 重复就更新
									updateDevice(discoverStatusMO, nodeInfo,
										oldNode);
								}
								try{
								//ignore the exceptions
									if (syncnLLDP && "4".equals(oldNode.getDeviceType())) {
										try {
											HHNEConnection.getInstance().saveLLDPInfo(ConfigManagement.getLLDPInfo(
													oldNode), oldNode.getNodeId());
										} catch (Throwable ex) {
											log.error(ex);
											if(PropertiesUtils.getSystemDebug()) ex.printStackTrace();
										}
									}
								}catch(Exception ex){}
							} else {
								discoverStatusMO.setResult(DiscoverConstant.Discover_Status_Succeed);// 第一次就加入
								try
								{
									createDevice(discoverStatusMO,nodeInfo);
									// After creation, LLDP data for type "4" nodes is saved with
									// nodeInfo's node ID; failures are ignored.
									if (syncnLLDP) {
									try
									{
										if ("4".equals(nodeInfo.getDeviceType())) {
											try {
											HHNEConnection.getInstance().saveLLDPInfo(ConfigManagement.getLLDPInfo(
													nodeInfo), nodeInfo.getNodeId());
											}catch(Exception ex){}
										}
									}catch(Exception ex){}}
								}catch(Exception ex){
									log.error(ex);
									if(ex instanceof WiFiException && ((WiFiException) ex).getErrorCode()==ErrorCode.Discover_License_Limited){
										discoverStatusMO.setResult(DiscoverConstant.Discover_Status_License_Limited);
									}
								}
							}
						}
						// All known-sysOID outcomes report here and return, so the finally block
						// still notifies the task tracker.
						if (listener != null) {
							listener.succeedDis(discoverStatusMO, user);
						}

						return;
					}else{
						//有sysOID但是无法识别设备时，按未知设备处理
						if (listener != null) {
							// All of this handling, including any node creation or update, runs
							// only when a listener is set; without one the method just returns.
							if(manageUnknow){
								discoverStatusMO.setResult(DiscoverConstant.Discover_Status_Succeed);
								// 创建未知设备
								if(nodeInfo.getIpAddress() != null && !nodeInfo.getIpAddress().equals("")){
									NodeInfo oldNode = null;
									
									oldNode = HHNEConnection.getInstance().getNodeByIP(nodeInfo.getIpAddress());
											
									if (checkUniqueDevice(oldNode)) {
											
										discoverStatusMO.setResult(DiscoverConstant.Discover_Status_Alreadly_Discover);
										updateDevice(discoverStatusMO, nodeInfo,
												oldNode);
											
									} else {
										// 创建定位到节点
										discoverStatusMO.setResult(DiscoverConstant.Discover_Status_Succeed);
										createDevice(discoverStatusMO,nodeInfo);
									}
								}
								
							}else{
								discoverStatusMO.setResult(DiscoverConstant.Discover_Status_Skipped);
							}
							

							listener.succeedDis(discoverStatusMO, user);
						}
						return;
					}
				}catch(Throwable e){
					//when another login session is active, report the cached node or Session Active
					if(e.getMessage() != null && e.getMessage().equalsIgnoreCase(CommonHttpSession.Exception_loginMultipleMessage)){
						NodeInfo nodeCache =HHNEConnection.getInstance().getNodeByIP(neIP);
						if(checkUniqueDevice(nodeCache)){
							discoverStatusMO.setDeviceModel(nodeCache.getDeviceModel());
							discoverStatusMO.setVendor(nodeCache.getVendor());
							discoverStatusMO.setDeviceType(nodeCache.getDeviceType());
							discoverStatusMO.setDeviceName(nodeCache.getName());
							discoverStatusMO.setResult(DiscoverConstant.Discover_Status_Alreadly_Discover);
						}else{
							discoverStatusMO.setVendor("");
							discoverStatusMO.setDeviceType(null);
							discoverStatusMO.setResult(DiscoverConstant.Discover_Status_Session_Active);
						}
					}else{
						// Any other error is reported as a credential failure, with vendor and
						// type cleared.
						discoverStatusMO.setVendor("");
						discoverStatusMO.setDeviceType(null);
						discoverStatusMO.setResult(DiscoverConstant.Discover_Status_AuthFailed);// 凭据问题，设备可以ping通但是凭据有问题
					}
					// With a listener the status is delivered and the error is not logged; without
					// one it is only logged.
					if (listener != null) {
						listener.succeedDis(discoverStatusMO, user);
						return;
					}
					log.error("Discover NE error for " + neIP, e);
					return;
				}
			}
			else
			{
				//未获取到sysOID
				if(pingAllowed)
				{
					// Ping allowed: an unreachable device is reported as unreachable; a reachable
					// one becomes an ICMP-only node when that option is on, else a credential
					// failure.
					if(deviceStatus == 0)
					{
						discoverStatusMO.setVendor("");
						discoverStatusMO.setDeviceType(null);
						discoverStatusMO.setResult(DiscoverConstant.Discover_Status_Unreachable);// 设备ping不通
					}
					else if(deviceStatus == 1)
					{
						//handle unknown devices
						if(manageICMPOnly){
							discoverStatusMO.setResult(DiscoverConstant.Discover_Status_Succeed);
							// The device name holds the resolved host name when one was found, so
							// it becomes the node name.
							if(discoverStatusMO.getDeviceName() != null && !discoverStatusMO.getDeviceName().isEmpty()){
								nodeInfo.setName(discoverStatusMO.getDeviceName());
							}
							nodeInfo.setStatus("1");
							nodeInfo.setDiscoverTime(new Date());
							
							// 创建ICMP Only设备
							if(nodeInfo.getIpAddress() != null && !nodeInfo.getIpAddress().equals("")){
								NodeInfo oldNode = null;
								
								oldNode = HHNEConnection.getInstance().getNodeByIP(nodeInfo.getIpAddress());
										
								// An existing node is updated only if it still has the placeholder
								// type "99"; any other stored type is left unchanged and reported
								// as already discovered.
								if (checkUniqueDevice(oldNode)) {
										discoverStatusMO.setResult(DiscoverConstant.Discover_Status_Alreadly_Discover);
										if("99".equals(oldNode.getDeviceType())){
											updateDevice(discoverStatusMO, nodeInfo,
													oldNode);
										}
										
								} else {
									// 创建定位到节点
									discoverStatusMO.setResult(DiscoverConstant.Discover_Status_Succeed);
									
									createDevice(discoverStatusMO,nodeInfo);
								}
							}
						}else{
							discoverStatusMO.setResult(DiscoverConstant.Discover_Status_AuthFailed);
						}
					}
				}
				else if(!NetworkCmd.deviceIsReachable(neIP))
				{
					discoverStatusMO.setVendor("");
					discoverStatusMO.setDeviceType(null);
					discoverStatusMO.setResult(DiscoverConstant.Discover_Status_Unreachable);// 设备ping不通
				}
				else
				{
					discoverStatusMO.setVendor("");
					discoverStatusMO.setDeviceType(null);
					discoverStatusMO.setResult(DiscoverConstant.Discover_Status_AuthFailed);// 凭据问题，设备可以ping通但是凭据有问题
				}
				if (listener != null) {
					listener.succeedDis(discoverStatusMO, user);
					return;
				}
				log.error("Discover NE error for " + neIP
						+ " because can not get the SYS OID ");
				return;
			}
		} catch (Exception ex) {
			log.error(ex);
			return;
		} finally {
			if (taskNotify != null) {
				taskNotify.finishATask();
			}
		}
	}
	/**
	 * Replaces the old node with the newly discovered fat AP:
	 * detaches and deletes the old node, then creates the new one.
	 * @param discoverStatusMO
	 * @param nodeInfo
	 * @param oldNode
	 */
	private void updateForFatAp(DiscoverStatusMO discoverStatusMO,
			NodeInfo nodeInfo, NodeInfo oldNode) {
			try{
	            	// Failures while detaching or deleting the old node are ignored, so
	            	// createDevice runs even if the old node remains.
	            	if(oldNode.getParent()!=null)
	            	{
	            		oldNode.getParent().getChildren().remove(oldNode);
	            	}
	            	
					HHNEConnection.getInstance().deleteDevices(oldNode,this.user);
					HHNEConnection.getInstance().removeNodeById(oldNode.getNodeId());
				}catch(Throwable ex){}
				
				createDevice(discoverStatusMO, nodeInfo);
	}

	/**
	 * Modifies the stored node from the discovered one after the stack check; on success the
	 * caller's result stays, on failure it becomes Stack Member Empty for a failed stack check or
	 * Other Error for anything else.
	 */
	private void updateDevice(DiscoverStatusMO discoverStatusMO,
			NodeInfo nodeInfo, NodeInfo oldNode) {
		try {
			if(!HHNEConnection.getInstance().checkProcessForStackBySN(nodeInfo)){
				throw new WiFiException(ErrorCode.STACK_MEMBER_EMPTY);
			}
			HHNEConnection.getInstance().modifyDevice(oldNode,nodeInfo,this.user);
		} catch (Throwable ex) {
			if(PropertiesUtils.getSystemDebug()) ex.printStackTrace();
			log.error("other exception");
			log.error(ex);
			discoverStatusMO.setResult(DiscoverConstant.Discover_Status_OtherError);
			if(ex instanceof WiFiException && ((WiFiException) ex).getErrorCode() == ErrorCode.STACK_MEMBER_EMPTY) {
				discoverStatusMO.setResult(DiscoverConstant.Discover_Status_Stack_Member_Empty);
			}
		}
	}

	/**
	 * Stores a new node after the stack check; failures are not rethrown but turned into License
	 * Limited, Stack Member Empty or Other Error in the status.
	 */
	private void createDevice(DiscoverStatusMO discoverStatusMO,
			NodeInfo nodeInfo) {
		// 保存设备信息
		try {
			if(!HHNEConnection.getInstance().checkProcessForStackBySN(nodeInfo)){
				throw new WiFiException(ErrorCode.STACK_MEMBER_EMPTY);
			}
			HHNEConnection.getInstance().createDevice(nodeInfo, this.user);
		} catch (Throwable ex) {
			if(PropertiesUtils.getSystemDebug()) ex.printStackTrace();
			log.error("other exception");
			log.error(ex);
				discoverStatusMO.setResult(DiscoverConstant.Discover_Status_OtherError);
				if(ex instanceof WiFiException){
					if(((WiFiException) ex).getErrorCode()==ErrorCode.Discover_License_Limited){
						discoverStatusMO.setResult(DiscoverConstant.Discover_Status_License_Limited);
					}
					if(((WiFiException) ex).getErrorCode()==ErrorCode.STACK_MEMBER_EMPTY){
						discoverStatusMO.setResult(DiscoverConstant.Discover_Status_Stack_Member_Empty);
					}
				}
		}
	}

	/**
	 * Returns null for a null or empty set or on any exception; otherwise one SystemCredential per
	 * entry, in the set's iteration order.
	 */
	public static SystemCredential[] getSystemCredentials(Set<DiscoverCredential> discoverCredentials) {
		try{
	        if(discoverCredentials == null || discoverCredentials.size() <= 0) return null;
	        
	        SystemCredential[] credentials = new SystemCredential[discoverCredentials.size()];
	        int i = 0;
	        for(DiscoverCredential discoverCredential : discoverCredentials)
	        {
	        	credentials[i++] = discoverCredential.getSystemCredential();
	        }
	        return credentials;
		}catch(Exception ex){
			return null;
		}
        
	}
	/**
	 * Each profile filter that is null or empty matches everything; a set filter must equal the
	 * node's vendor, location or device type ignoring case, and the first mismatch returns false.
	 */
	public static boolean deviceInFilter(DiscoverProfile profile, NodeInfo node) {
		boolean f = true;

		String vendor = profile.getByVendor();
		String deviceType = profile.getByDeviceType();
		String location = profile.getByLocation();
		
		if(vendor != null && !vendor.equals(""))
		{
			if(!node.getVendor().equalsIgnoreCase(vendor))
			{
				return false;
			}
		}
		if(location != null && !location.equals(""))
		{
			if(!node.getLocation().equalsIgnoreCase(location))
			{
				return false;
			}
		}
		if(deviceType != null && !deviceType.equals(""))
		{
			if(!node.getDeviceType().equalsIgnoreCase(deviceType))
			{
				return false;
			}
		}
		return f;
	}

	/**
	 * Collects the IDs of telnet credentials, each preceded by a comma: IDs 4 and 9 give ",4,9",
	 * and no match or null input gives an empty string.
	 */
	public static String getTelnetCredID(SystemCredential[] credentials) {
		String s = "";
		try {
			if (credentials != null && credentials.length > 0) {
				for (int i = 0; i < credentials.length; i++) {
					if (credentials[i].isTelnetCredential()) {
						s += "," + credentials[i].getCredentialId();
					}
				}
			}
		} catch (Exception ex) {
		
		}
		return s;
	}
	/**
	 * True when a lookup returned a stored node, meaning the device was found before and should be
	 * updated rather than created.
	 */
	private static boolean checkUniqueDevice(NodeInfo node)
	{
		if(node != null)
			return true;
		return false;
	}
}
