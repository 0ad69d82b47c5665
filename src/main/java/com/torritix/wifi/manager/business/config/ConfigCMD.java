/*
 * Base for per-device configuration commands that get, set, create or delete settings on a node,
 * plus static helpers they share. The helpers build SNMP OIDs and values keyed by a MAC address or
 * index, and turn stored credentials into SNMP, HTTP or Telnet credentials. They also copy a saved
 * configuration file line by line into a "backup_" file beside it. Each copied line either has
 * $Name$ placeholders filled from the node's fields, or has values dropped and appended according
 * to a comma-separated flag string and the node's extend entries.
 */
package com.torritix.wifi.manager.business.config;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.mo.SnmpCredential;
import com.torritix.wifi.manager.adapter.mo.TelnetCredential;
import com.torritix.wifi.manager.comm.xml.ParseBackupMappingConfigXml;
import com.torritix.wifi.manager.constant.WiFiConstants;
import com.torritix.wifi.manager.persistent.eo.NodeExtend;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.credential.NodeCredential;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;
import com.torritix.wifi.manager.web.mo.PropertyMo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.hibernate.tool.hbm2x.StringUtils;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;

/**
 * Subclasses receive the target node in the constructor and reach it through the protected node
 * field; setParameter does nothing unless overridden.
 */
public abstract class ConfigCMD {

	protected NodeInfo node;

	public ConfigCMD(NodeInfo node) {
		this.node = node;
	}

	public void setParameter(Object para) {

	}

	public abstract Object getAll() throws Exception;

	public abstract Object get(Object parameter) throws Exception;

	public abstract Object set(Object parameter) throws Exception;

	public abstract Object create(Object parameter) throws Exception;

	public abstract Object delete(Object parameter) throws Exception;
	
	/**
	 * Turns a MAC address into six decimal octets, each led by a dot, trying colons first and then
	 * dashes, so "00:1A:2B:3C:4D:5E" gives ".0.26.43.60.77.94". Input that does not split into
	 * exactly six parts yields "", and a part that is not hex makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public static String getMacIndex(String macAddress)
	{
		String[] mac = macAddress.split(":");
		if(mac == null || mac.length != 6)
			mac = macAddress.split("-");
		if(mac != null && mac.length == 6)
		{
			return "."+Integer.parseInt(mac[0], 16)
			+"."+Integer.parseInt(mac[1], 16)
			+"."+Integer.parseInt(mac[2], 16)
			+"."+Integer.parseInt(mac[3], 16)
			+"."+Integer.parseInt(mac[4], 16)
			+"."+Integer.parseInt(mac[5], 16);
		}
		return "";
	}
	
	/**
	 * Builds a new array of the same length, leaving the input untouched, where each OID gets "."
	 * plus the MAC index appended, in the same order.
	 */
	public static OID[] getNewOID(OID[] oldOID, String macAddress)
	{
		String macIndex = getMacIndex(macAddress);
		OID[] newOIDs = new OID[oldOID.length];
		String newOID = "";
		for(int i=0; i<oldOID.length; i++)
		{
			newOID = oldOID[i].toString() + "." + macIndex;
			newOIDs[i] = new OID(newOID);
		}
		return newOIDs;
	}
	
	/**
	 * Like getNewOID but appends "." and the given index text as is, so OID 1.3.6.1.4 with index
	 * "5" becomes 1.3.6.1.4.5.
	 */
	public static OID[] getNewOIDWithIndex(OID[] oldOID, String index)
	{
		OID[] newOIDs = new OID[oldOID.length];
		String newOID = "";
		for(int i=0; i<oldOID.length; i++)
		{
			newOID = oldOID[i].toString() + "." + index;
			newOIDs[i] = new OID(newOID);
		}
		return newOIDs;
	}
	
	/**
	 * @param info attribute key to value
	 * @param index the snmp index appended to each oid, empty for none
	 * @param mibOIDMapping the oid of each attribute key
	 * @param mibTypeMapping the type of each attribute key
	 * @return the oids and the values for an snmp set
	 */
	public static Object[] getOIDAndValue(Map info, String index, Map<String,OID> mibOIDMapping,
			Map<String,Integer> mibTypeMapping)
	{
		// The OIDs go in element 0 and the matching SNMP values in element 1, kept in step so
		// position i of each list belongs to the same attribute. An entry with a null key, a null
		// value or no mapped OID is skipped in both lists, and order follows the map's key
		// iteration.
		Object[] oidAndValue = new Object[2];
		List<OID> oids = new Vector<OID>();
		List<Variable> values = new Vector<Variable>();
		oidAndValue[0] = oids;
		oidAndValue[1] = values;
		
		OID oid = null;
		if(info != null)
		{
			Iterator iter = info.keySet().iterator();
			Object attr = null;
			Object value = null;
			Integer type = null;
			while(iter.hasNext())
			{
				attr = iter.next();
				value = info.get(attr);
				if(value != null && attr != null)
				{
					oid = mibOIDMapping.get(attr);
					type = mibTypeMapping.get(attr);
					// default type when none is mapped
					if(type == null)
						type = SnmpCommandUtil.TYPE_OCET;
					if(oid != null)
					{
						// An empty index uses the mapped OID as is; otherwise ".index" is
						// appended, so 1.3.6.1.4 with index "2" becomes 1.3.6.1.4.2. index must be
						// non-null, since equals is called on it.
						if(index.equals(""))
							oids.add(oid);
						else
							oids.add(new OID(oid.toString()+"."+index));
						values.add(SnmpCommandUtil.convertToSNMPType(value, type.intValue()));
					}
				}
			}
		}
		return oidAndValue;
	}
	

	public static HHSnmpCmdAdapter getAdapter(NodeInfo node) throws Exception{
		SNMPSessionManager sessionManager=SNMPSessionManager.getInstance();
		return SNMPSessionManager.getAdapter(node);
	}

	/**
	 * Copies SNMP settings from a stored credential into a new SnmpCredential; a null input gives
	 * one with nothing set. The stored timeout is multiplied by 1000, so 5 becomes 5000, and it
	 * must be non-null because intValue is called on it.
	 */
	public static SnmpCredential convertCredential(
			SystemCredential nodeCredential) {
		SnmpCredential credential = new SnmpCredential();
		if (nodeCredential != null) {
			credential.setSnmpVersion(nodeCredential.getProtocol());
			credential.setPort(nodeCredential.getPort());
			credential.setReadCommunity(nodeCredential.getReadCommunit());
			credential.setWriteCommunity(nodeCredential.getWriteCommunit());
			credential
					.setTimeout(nodeCredential.getTimeout().intValue() * 1000);
			credential.setSecurityLevel(nodeCredential.getSecurityLevel());
			credential.setSecurityName(nodeCredential.getSnmpUsername());
			credential.setAuthenticationProtocol(nodeCredential
					.getAuthenProtocol());
			credential
					.setAuthenticationPassphrase(nodeCredential.getAuthenPwd());
			credential.setPrivacyProtocol(nodeCredential.getPrivacyProtocol());
			credential.setPrivacyPassphrase(nodeCredential.getPrivacyPwd());

		}
		return credential;
	}

	/**
	 * Collects every attached credential whose system credential reports itself as HTTP, in the
	 * set's iteration order. It throws with CommonHttpSession's no-credential message both when
	 * the node has no credentials and when none is HTTP, so a returned list is never empty. Each
	 * NodeCredential must carry a system credential, since isHTTPCredential is called on it
	 * directly.
	 */
	public static List<SystemCredential> getHTTPCredential(NodeInfo node)
			throws Exception {
		String ipAddress = node.getIpAddress();
		Map res = null;
		Set<NodeCredential> credentials = node.getNodeCredentials();
		if (credentials == null || credentials.size() == 0) {
			throw new Exception(CommonHttpSession.Exception_NoHttpCredentialMessage);
		}
		List<SystemCredential> sysCredentials = new ArrayList<SystemCredential>();
		SystemCredential sysCredential = null;
		for (Iterator iterator = credentials.iterator(); iterator.hasNext();) {
			sysCredential = ((NodeCredential) iterator.next())
					.getSystemCredential();
			if (sysCredential.isHTTPCredential()) {
				sysCredentials.add(sysCredential);
			}
		}
		if (sysCredentials.size() == 0) {
			throw new Exception(CommonHttpSession.Exception_NoHttpCredentialMessage);
		} else {
			return sysCredentials;
		}
	}
	
	/**
	 * Unlike getHTTPCredential, stops at the first Telnet credential the set's iterator yields, so
	 * with several of them the set's order decides which is used. It throws "No valid Telnet
	 * credential" when the node has no credentials or none is Telnet.
	 */
	public static TelnetCredential getTelnetCredential(NodeInfo node)
			throws Exception {
		String ipAddress = node.getIpAddress();
		Map res = null;
		Set<NodeCredential> credentials = node.getNodeCredentials();
		if (credentials == null || credentials.size() == 0) {
			throw new Exception("No valid Telnet credential");
		}
		SystemCredential sysCredential = null;
		for (Iterator iterator = credentials.iterator(); iterator.hasNext();) {
			sysCredential = ((NodeCredential) iterator.next())
					.getSystemCredential();
			if (sysCredential.isTelnetCredential()) {
				return TelnetCredential.getCredential(sysCredential);
			}
		}
		throw new Exception("No valid Telnet credential");
	}
	
	public static String getNewConfigFile(String oldConfigFile,String ftpPath,NodeInfo node)throws Exception{
		File oldFile=new File(ftpPath+"/"+oldConfigFile);
		int index= oldConfigFile.lastIndexOf(".");
		
		String newFilePath=("backup_"+node.getIpAddress()).replaceAll("\\.", "");
		File newFile=new File(ftpPath+"/"+newFilePath);
		BufferedReader br =null;
		FileWriter fw=null;
		
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(oldFile)));
			fw = new FileWriter(newFile);
			String data =null;
			boolean vlanBegin=false;
			boolean boopbackIFBegin=false;
			boolean isEnd=false;
			while ((data=br.readLine()) != null) {
				
				fw.write(getPromtContent(data,node));
				fw.write("\n");
			}
			fw.flush();
			
			return newFilePath;
		} catch (Exception ex) {
			throw ex;
		}finally{
			// Both streams are closed even on failure, and close errors are swallowed so they
			// never replace the exception being thrown.
			if(fw!=null)try {fw.close();}catch(Exception e){}
			if (br != null) try {br.close(); }catch (Exception e) {}
		}
		
	}
	
	/**
	 * Same copy, naming and closing as the three-argument form, but each line goes through the
	 * flag-driven getPromtContent with param and extendMap.
	 */
	public static String getNewConfigFile(String oldConfigFile,
			String ftpPath, NodeInfo node, String param,
			Map<String, NodeExtend> extendMap) throws Exception {
		File oldFile = new File(ftpPath + "/" + oldConfigFile);

		int index = oldConfigFile.lastIndexOf(".");

		String newFilePath = ("backup_" + node.getIpAddress()).replaceAll("\\.",
				"");
		File newFile = new File(ftpPath + "/" + newFilePath);
		BufferedReader br = null;
		FileWriter fw = null;
		try {
			br = new BufferedReader(new InputStreamReader(
					new FileInputStream(oldFile)));
			fw = new FileWriter(newFile);
			String data = null;

			while ((data = br.readLine()) != null) {
				fw.write(getPromtContent(data, node, param, extendMap));
				fw.write("\n");
			}
			fw.flush();
			return newFilePath;
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (fw != null)
				try {
					fw.close();
				} catch (Exception e) {
				}
			if (br != null)
				try {
					br.close();
				} catch (Exception e) {
				}
		}

	}

	
	/**
	 * Rewrites one configuration line for the node, and a null line comes back as null. The checks
	 * run in this fixed order, each on the text left by the ones before it, and each replaces
	 * every occurrence of its token.
	 */
	public static String getPromtContent(String oldContent,NodeInfo node) throws Exception{
		Object newContent=null;
		if(oldContent!=null){
			// A line holding ["checksum"] keeps everything up to and including its first "=" and
			// gets a quoted 0 after it, so ["checksum"]="a1b2" becomes ["checksum"]="0". A line
			// with no "=" becomes just the quoted 0, since indexOf gives -1 and substring(0, 0) is
			// empty.
			if(oldContent.indexOf("[\"checksum\"]")>-1){
				 newContent=oldContent.substring(0, oldContent.indexOf("=")+1);
				 oldContent=newContent+"\""+"0"+"\"";
			}
			if(oldContent.indexOf("$Location$")>-1){
				 // A missing node field is written as an empty string, so the token disappears
				 // rather than leaving the text "null".
				 newContent =node.getLocation();
				 if(newContent==null){
					 newContent="";
				 }
				oldContent=oldContent.replaceAll("\\$Location\\$",newContent.toString());
			}
			if(oldContent.indexOf("$Contact$")>-1){ 
				newContent =node.getContact();
				if(newContent==null){
					 newContent="";
				}
				oldContent=oldContent.replaceAll("\\$Contact\\$", newContent.toString());
			}
			if(oldContent.indexOf("$Description$")>-1){
				newContent =node.getDescription();
				if(newContent==null){
					 newContent="";
				}
				oldContent=oldContent.replaceAll("\\$Description\\$", newContent.toString());
			}
			if(oldContent.indexOf("$EquipmentName$")>-1){
				newContent = node.getSysName();
				if(newContent==null){
					 newContent="";
				}
				oldContent=oldContent.replaceAll("\\$EquipmentName\\$", newContent.toString());
			}
			if(oldContent.indexOf("$IPAddress$")>-1){
				newContent =node.getIpAddress();
				if(newContent==null){
					 newContent="";
				}
				oldContent=oldContent.replaceAll("\\$IPAddress\\$", newContent.toString());
			}
			if(oldContent.indexOf("$MACAddress$")>-1){
				newContent=node.getMacAddress();
				if(newContent==null){
					 newContent="";
				}
				oldContent=oldContent.replaceAll("\\$MACAddress\\$", newContent.toString());
			}
			if(oldContent.indexOf("$FirmwareVersion$")>-1){
				newContent=node.getFirmwareVersion();
				if(newContent==null){
					 newContent="";
				}
				oldContent=oldContent.replaceAll("\\$FirmwareVersion\\$", newContent.toString());
			}
			if(oldContent.indexOf("$HardwareVersion$")>-1){
				newContent =node.getHardwareVersion();
				if(newContent==null){
					 newContent="";
				}
				oldContent=oldContent.replaceAll("\\$HardwareVersion\\$", newContent.toString());
			}
			if(oldContent.indexOf("$SoftwareVersion$")>-1){
				newContent =node.getSoftwareVersion();
				if(newContent==null){
					 newContent="";
				}
				oldContent=oldContent.replaceAll("\\$SoftwareVersion\\$", newContent.toString());
			}
			if(oldContent.indexOf("$SystemObjectId$")>-1){
				newContent =node.getSysObjID();
				if(newContent==null){
					 newContent="";
				}
				oldContent=oldContent.replaceAll("\\$SystemObjectId\\$", newContent.toString());
			}
			if(oldContent.indexOf("$Model$")>-1){
				newContent=node.getDeviceModel();
				if(newContent==null){
					 newContent="";
				}
				oldContent=oldContent.replaceAll("\\$Model\\$", newContent.toString());
			}
			if(oldContent.indexOf("$SerialNumber$")>-1){
				newContent=node.getSerialNumber();
				if(newContent==null){
					 newContent="";
				}
				oldContent=oldContent.replaceAll("\\$SerialNumber\\$", newContent.toString());
			}
			if(oldContent.indexOf("$Vendor$")>-1){
				newContent=node.getVendor();
				if(newContent==null){
					 newContent="";
				}
				oldContent=oldContent.replaceAll("\\$Vendor\\$", newContent.toString());
			}
			if(oldContent.indexOf("$DiscoverDate$")>-1){
				newContent=node.getDiscoverTime();
				if(newContent==null){
					 newContent="";
				}
				oldContent=oldContent.replaceAll("\\$DiscoverDate\\$", newContent.toString());
			}
			if(oldContent.indexOf("$LastModified$")>-1){
				// Unlike the fields above, a null last-update time leaves $LastModified$ in the
				// line untouched.
				newContent=node.getLastUpdateTime();
				if(newContent!=null){
					oldContent=oldContent.replaceAll("\\$LastModified\\$", newContent.toString());
				}
			}
			
			if (oldContent.indexOf("$Gateway$") > -1) {
				// Gateway and subnet are required: a null or empty value throws, which aborts the
				// whole file copy in getNewConfigFile.
				newContent = node.getGateway();
				if(newContent==null||newContent.equals("")){
					 throw new Exception("Can not get device gateway IP. Restore failed.");
				}
				oldContent=oldContent.replaceAll("\\$Gateway\\$", newContent.toString());
			}
			if (oldContent.indexOf("$Subnet$") > -1) {
				newContent = node.getSubnet();
				if(newContent==null||newContent.equals("")){
					 throw new Exception("Can not get device subnet info. Restore failed.");
				}
				oldContent=oldContent.replaceAll("\\$Subnet\\$", newContent.toString());
			}
			
		}
	   return oldContent;
	
	}
	
	/**
	 * Rewrites one line for a restore where the caller picks which groups of settings to carry
	 * over. Each "1" at position i of the comma-separated param selects
	 * WiFiConstants.PromotArr[i], and the selected names are joined with leading commas, so
	 * "0,1,1" becomes "," + PromotArr[1] + "," + PromotArr[2]. param and the line must be
	 * non-null.
	 */
	public static String getPromtContent(String oldContent, NodeInfo node,
			String param, Map<String, NodeExtend> extendMap) {
		String[] params = param.split(",");
		StringBuilder paramBuilfer = new StringBuilder("");
		for (int i = 0; i < params.length; i++) {
			if (params[i].equalsIgnoreCase("1")) {
				paramBuilfer.append(",").append(WiFiConstants.PromotArr[i]);
			}
		}
		param = paramBuilfer.toString();
		if(oldContent.toLowerCase().indexOf("/netconf/wan/ddns/start")>=0){
			// Selection is a substring test on that joined text. A line naming the ddns, timezone
			// or SNMP sysinfo config path is replaced whole by the stored value of the extend
			// entry for PromotArr[2], [4] or [3] when that flag is set, and that entry must then
			// be present in extendMap.
			if (param.indexOf(WiFiConstants.PromotArr[2]) >= 0) {
				oldContent = extendMap.get(WiFiConstants.PromotArr[2])
						.getValueObj();
			}
		}else if(oldContent.toLowerCase().indexOf("/admin/timezone/config")>=0){
			if (param.indexOf(WiFiConstants.PromotArr[4]) >= 0) {
				oldContent = extendMap.get(WiFiConstants.PromotArr[4])
						.getValueObj();
			}
		}else if(oldContent.toLowerCase().indexOf("/admin/snmp/sysinfo/config")>=0){
			if (param.indexOf(WiFiConstants.PromotArr[3]) >= 0) {
				oldContent = extendMap.get(WiFiConstants.PromotArr[3])
						.getValueObj();
			}
		}else{
			// Other lines use the backup mapping for the node's lowercased model, so the device
			// model must be non-null. With flags selected but no mapping, the line comes back
			// unchanged; with no flag selected, only a checksum line is changed.
			Map<String, List<PropertyMo>> map = ParseBackupMappingConfigXml
					.getBackupMappingConfigByModal(node.getDeviceModel()
							.toLowerCase());
			if (map != null && map.size() > 0 && StringUtils.isNotEmpty(param)) {
				if (StringUtils.isNotEmpty(oldContent)) {
					if (oldContent.toLowerCase().indexOf(
							"#CheckSum".toLowerCase()) >= 0) {
						// A checksum line is replaced whole by a zero checksum, and no removal or
						// append rule is applied to it.
						oldContent = "#CheckSum = 0x0";
					} else {
						// For each mapping key found in the line, ignoring case, each property
						// whose type is selected has its quoted pair cut out. The cut runs from a
						// quote, the property value and =\" to the next \"" inclusive, so for
						// value name the text "name=\"x\"" is removed, and replace drops every
						// identical copy.
						for (String key : map.keySet()) {
							if (oldContent.toLowerCase().indexOf(
									key.toLowerCase()) >= 0) {
								List<PropertyMo> list = map.get(key);
								for (PropertyMo propertyMo : list) {
									if (param
											.indexOf(propertyMo.getType()) >= 0) {
										int index = oldContent
												.indexOf("\""
														+ propertyMo
																.getValue()
														+ "=\\\"");
										if (index >= 0) {
											int endIndex = oldContent
													.indexOf("\\\"\"", index
															+ ("\""
																	+ propertyMo
																			.getValue() + "=\\\"")
																	.length());
											String replaceStr = oldContent
													.substring(
															index,
															endIndex
																	+ "\\\"\""
																			.length());
											oldContent = oldContent
													.replace(replaceStr, "");
										}
									}
								}
							}

						}

						// After removals, each extend entry whose key is selected and whose key
						// code appears in the line, ignoring case, has its value appended after a
						// space, in the map's iteration order.
						Iterator<String> ite = extendMap.keySet().iterator();
						while (ite.hasNext()) {
							String key = ite.next();
							NodeExtend extend = extendMap.get(key);
							if (param.indexOf(key) >= 0
									&& oldContent.toLowerCase().indexOf(
											extend.getKeyCode()
													.toLowerCase()) >= 0) {
								oldContent += " " + extend.getValueObj();
							}
						}
					}
				}
			} else if (StringUtils.isEmpty(param)) {
				if (oldContent.toLowerCase().indexOf(
						"#CheckSum".toLowerCase()) >= 0) {
					oldContent = "#CheckSum = 0x0";
				}
			}
		}
		return oldContent;

	}
	
	
	
}
