/*
 * Discovers a single WAC720 access point at an IP address over SNMP and builds a NodeInfo for it.
 * discoverSingleDevice opens its own session from the credential and reads the system and vendor
 * attributes. It merges in entity MIB inventory, fills the NodeInfo, then attaches radios, SSIDs,
 * interfaces and network settings, all read over that one session. The two private helpers catch
 * their own errors, so a failing table leaves an empty set and does not stop discovery. The
 * session is closed in a finally block, whether the node is returned or an error is rethrown.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wac720.discover;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonCommand;
import com.torritix.wifi.manager.adapter.impl.netgear.wac720.pm.WirelessRadioCmd;
import com.torritix.wifi.manager.adapter.impl.netgear.wac720.pm.WirelessVapCmd;
import com.torritix.wifi.manager.adapter.impl.standard.InterfaceInventoryCommand;
import com.torritix.wifi.manager.adapter.impl.standard.InventoryOfEntityCommand;
import com.torritix.wifi.manager.adapter.impl.standard.discover.SetDeviceThinApInfo;
import com.torritix.wifi.manager.adapter.mo.SnmpCredential;
import com.torritix.wifi.manager.persistent.eo.ApRadioInterface;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.NodeSsid;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;

/**
 * WAC720设备发现命令
 */
public class DiscoverCommand {
	private static Logger log = Logger.getLogger(DiscoverCommand.class);  
	
    /**
     * Index-aligned with deviceInfoOIDs: the name at position i becomes the map key for the value
     * of OID i, so both arrays must change together.
     */
    private static String[] deviceInfoAttrs = new String[]{"sysDesc","sysObjId","sysUpTime","contact","sysName","location","fwVersion","hwVersion","serial","macAddress"};
	private static OID[] deviceInfoOIDs = new OID[]{
	    new OID("1.3.6.1.2.1.1.1.0"),  
	    new OID("1.3.6.1.2.1.1.2.0"),  
	    new OID("1.3.6.1.2.1.1.3.0"),  // sysUpTime
	    new OID("1.3.6.1.2.1.1.4.0"),  
	    new OID("1.3.6.1.2.1.1.5.0"),  
	    new OID("1.3.6.1.2.1.1.6.0"),  
	    new OID("1.3.6.1.4.1.4526.100.7.20.1.3.0"), //fwVersion
	    new OID("1.3.6.1.4.1.4526.100.7.20.1.17.0"),
	    new OID("1.3.6.1.4.1.4526.100.7.20.1.18.0"),
	    new OID("1.3.6.1.4.1.4526.100.7.20.1.2.0")
	  };
	  
	/**
	 * 1、通过SNMP获取对应的ip地址信息
	 * 2、通过获取nodeinfo，inventory，interface，SSID,基础数据
	 * 3、封装好数据
	 * @param ip
	 * @param credential
	 * @param user
	 * @return
	 * @throws Exception 
	 */
	public static Object discoverSingleDevice(String ip, SystemCredential credential,UserInfo user) throws Exception 
	{
		//判断credential 类型
	    if(credential==null)
	    	return null;
		// Only SNMP credentials are used. Any other type, like a null credential, returns null
		// before a session is opened.
		if(!credential.isSNMPCredential())
			return null;
		HHSnmpCmdAdapter snmpAdapter = null;
		Map res = null;
		try{
			
			snmpAdapter = new HHSnmpCmdAdapter(ip, SnmpCredential.getSnmpCredential(credential));
			
			res = snmpAdapter.get(DiscoverCommand.deviceInfoAttrs, DiscoverCommand.deviceInfoOIDs);
			if(res==null)
				return null;
			Object timeTick = res.get("sysUpTime");
			if(timeTick!=null && timeTick instanceof TimeTicks){
				res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets((TimeTicks)timeTick));
			}
			//通过实体MIB补充设备信息
			Map inventoryMap = null;
			// Entity MIB data is optional. If reading it fails, the error is only logged. If it
			// succeeds, putAll overwrites any keys of the same name already in res.
			try{
				inventoryMap = new InventoryOfEntityCommand(snmpAdapter).collect();
				if(inventoryMap!=null){
					res.putAll(inventoryMap);
				}
			}catch(Exception ex){
				DiscoverCommand.log.error(ex);
			}
			NodeInfo nodeInfo = new NodeInfo();
			
			// Each (String) cast below throws ClassCastException if its key holds another type;
			// the outer catch logs that with the IP and rethrows it. swVersion, partNumber and
			// osName are not in deviceInfoAttrs, so they are set only when the entity inventory
			// supplied them.
			nodeInfo.setSysObjID ((String)res.get("sysObjId"));
			nodeInfo.setDeviceType("6");
			nodeInfo.setIpAddress(ip);
			nodeInfo.setDescription((String)res.get("sysDesc"));
			nodeInfo.setAccountName("admin");
			nodeInfo.setAccountPassword("password");
			nodeInfo.setContact((String)res.get("contact"));
			nodeInfo.setHardwareVersion((String)res.get("hwVersion"));
			nodeInfo.setSoftwareVersion((String)res.get("swVersion"));
			nodeInfo.setFirmwareVersion((String)res.get("fwVersion"));
			nodeInfo.setName((String)res.get("sysName"));
			nodeInfo.setLocation((String)res.get("location"));
			nodeInfo.setStatus("1");
			nodeInfo.setMacAddress((String)res.get("macAddress"));
			nodeInfo.setSerialNumber((String)res.get("serial"));
			nodeInfo.setLastestStart((String)res.get("sysUpTime"));
			nodeInfo.setPartNumber((String)res.get("partNumber"));
			nodeInfo.setOsName((String)res.get("osName"));
			boolean isController = false;
			nodeInfo.setIsClusterController(isController);
			nodeInfo.setAdapterClass("com.torritix.wifi.manager.adapter.impl.netgear.wac720.WAC720AdapterImpl");
			nodeInfo.setDiscoverTime(new Date());
			nodeInfo.setSupportType("1");
			//设置radio，interface，以及ssid信息
			nodeInfo.setApradiointerfaces(getDeviceRadios(snmpAdapter,nodeInfo));
			nodeInfo.setNodeSsids(getDeviceSsid(snmpAdapter,nodeInfo));
			nodeInfo.setNodeinterfaces(InterfaceInventoryCommand.getInterfaceList(snmpAdapter));
			//获取网络设置信息
			CommonCommand.getNetworkSetting(nodeInfo,
					snmpAdapter,
					new OID[]{new OID("1.3.6.1.4.1.4526.100.7.20.1.8.0"),
							new OID("1.3.6.1.4.1.4526.100.7.20.1.9.0")});
			return nodeInfo;
		}catch(Exception ex){
			DiscoverCommand.log.error("discoverSingleDevice error for "+ip,ex);
			// The error is rethrown after logging, unlike helper failures, so the caller sees why
			// discovery of this IP failed.
			throw ex;
		}finally{
			if(snmpAdapter!=null)
			snmpAdapter.closeSession();
			snmpAdapter=null;
		}
	}
	
	/**
	 * 获取radio信息
	 * 1、获取radio信息
	 * 2、封装
	 * @param snmpAdapter
	 * @param nodeinfo
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	private static Set<ApRadioInterface> getDeviceRadios(HHSnmpCmdAdapter snmpAdapter,NodeInfo nodeinfo){
        // The set is created before the try, so the method returns an empty set rather than null
        // when a step throws; catching Throwable covers errors as well as exceptions.
        Set<ApRadioInterface> listRadios=new HashSet<ApRadioInterface>();
		try{
	        // Rows are read, passed to setRadioEnums, then converted for this node. If any step
	        // throws, listRadios stays empty, because addAll runs last.
	        List<Map> list =snmpAdapter.getTable(WcNetgearColllect.radioAttrOther, WirelessRadioCmd.oids);
	        WcNetgearColllect.setRadioEnums(list);
	        listRadios.addAll(SetDeviceThinApInfo.getAPradios(list,nodeinfo));
		 
		}catch(Throwable e)
		{  
			log.error(e);
		}
		return listRadios;
	}
	/**
	 * 获取ssid信息
	 * 1、获取vap表
	 * 2、封装
	 * @param snmpAdapter
	 * @param nodeinfo
	 * @return
	 */
	@SuppressWarnings({ "rawtypes"})
	private static Set<NodeSsid> getDeviceSsid(HHSnmpCmdAdapter snmpAdapter,NodeInfo nodeinfo){
        Set<NodeSsid> listSsid=new HashSet<NodeSsid>();
		try{
			// Unlike the radio read, this call also passes the index names wlanIndex and
			// vapStIndex, paired by position with the Integer array. The rows then go through
			// setVapEnums and become NodeSsid objects for this node.
			List<Map> list =snmpAdapter.getTable(WcNetgearColllect.vap320And360Attr, WirelessVapCmd.oids, 
					 new String[]{"wlanIndex","vapStIndex"}, new Integer[]{new Integer(2),new Integer(2)});
	        WcNetgearColllect.setVapEnums(list);
	        listSsid.addAll(SetDeviceThinApInfo.getAPssids(list,nodeinfo));

		 
		 
		
		}catch(Throwable e)
		{  
			log.error(e);
		}
		return listSsid;
	}
}
