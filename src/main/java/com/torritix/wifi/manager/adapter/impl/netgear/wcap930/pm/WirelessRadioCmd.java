/*
 * Reads a node's radio table over SNMP, one row map per radio, and rewrites raw codes in each row
 * into display values before returning the list. collect gets an adapter from ConfigCMD and walks
 * the columns in oids under the names in radioAttr. It then hands the rows to setRadioEnums, which
 * edits each map in place. The adapter session is released in finally on success and on failure.
 * Simulated nodes and any exception yield null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap930.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.adapter.impl.netgear.common.WirelessEnums;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class WirelessRadioCmd extends WcNetgearColllect {

	private static Logger log = Logger.getLogger(WirelessRadioCmd.class);

	public WirelessRadioCmd(NodeInfo node) {
		super(node);
	}
	/**
	 * Column names for the table rows: entry i names the value read from oids[i], so both arrays
	 * must keep the same length and order (22 each).
	 */
	public static String[] radioAttr ={
		 "wlanIndex",//无线Radio索引
		 "operateMode",//无线模式
		 "radioStatus",//是否启用无线
		 "channel",//信道
		 "dataRate",//速率：数据传输速率
		 "wmmSupport",//wmm标准是否开启
		 "beaconInterval",//信标间隔
		 "rtsThreshold",//rts门限
		 "fragLength",//分片长度
		 "dtimInterval",//DTIM间隔
		 "preambleType",//报头类型 
		 "txPower",   //发射功率
		 "accessControlMode",//是否允许访问控制
		 "mcsRate",//MCS 速率
		 "guardInterval",//保护间隔
		 "channelWidth",//工作频宽
		 "ampdu",//ampdu 状态
		 "ampduAggrLength",//ampdu 聚合长度
		 "rifsTransmission",//rifs状态
		 "apMode",//ap 模式
		 "uapsdStatus",//uapsd状态		
		 "maxClientAssociations",//最大的关联终端数目
	};

	/**
	 * Column OIDs with last sub-identifiers 1 through 22, paired by position with radioAttr.
	 */
	public static OID[] oids ={
		new OID("1.3.6.1.4.1.4526.100.7.17.2.1.1.1")
		,new OID("1.3.6.1.4.1.4526.100.7.17.2.1.1.2")
		,new OID("1.3.6.1.4.1.4526.100.7.17.2.1.1.3")
		,new OID("1.3.6.1.4.1.4526.100.7.17.2.1.1.4")
		,new OID("1.3.6.1.4.1.4526.100.7.17.2.1.1.5")
		,new OID("1.3.6.1.4.1.4526.100.7.17.2.1.1.6")
		,new OID("1.3.6.1.4.1.4526.100.7.17.2.1.1.7")
		,new OID("1.3.6.1.4.1.4526.100.7.17.2.1.1.8")
		,new OID("1.3.6.1.4.1.4526.100.7.17.2.1.1.9")
		,new OID("1.3.6.1.4.1.4526.100.7.17.2.1.1.10")
		,new OID("1.3.6.1.4.1.4526.100.7.17.2.1.1.11")
		,new OID("1.3.6.1.4.1.4526.100.7.17.2.1.1.12")
		,new OID("1.3.6.1.4.1.4526.100.7.17.2.1.1.13")
		,new OID("1.3.6.1.4.1.4526.100.7.17.2.1.1.14")
		,new OID("1.3.6.1.4.1.4526.100.7.17.2.1.1.15")
		,new OID("1.3.6.1.4.1.4526.100.7.17.2.1.1.16")
		,new OID("1.3.6.1.4.1.4526.100.7.17.2.1.1.17")
		,new OID("1.3.6.1.4.1.4526.100.7.17.2.1.1.18")
		,new OID("1.3.6.1.4.1.4526.100.7.17.2.1.1.19")
		,new OID("1.3.6.1.4.1.4526.100.7.17.2.1.1.20")
		,new OID("1.3.6.1.4.1.4526.100.7.17.2.1.1.21")
		,new OID("1.3.6.1.4.1.4526.100.7.17.2.1.1.22")
		};
	@Override
	@SuppressWarnings("rawtypes")
	public Object collect() {
		// Simulated nodes get no radio data, and no session is opened.
		if(this.node.isSimulator()) {
			return null;
		}
		List list = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(this.node);
			
			// Each row comes back as a map keyed by the names in radioAttr, which are the keys
			// setRadioEnums reads.
			list = snmpAdapter.getTable(radioAttr,oids);
			setRadioEnums(list);
			return list;
		} catch (Exception e) {
			// The exception is printed only in debug mode and otherwise dropped; control then
			// reaches the final return null.
			if(PropertiesUtils.getSystemDebug())
				e.printStackTrace();
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
		
		return null;
	}

	/**
	 * indexes and attrs are ignored; every call does a full table read.
	 */
	public Object getByIndex(Map indexes, List<String> attrs) {
		return this.collect();
	}
	/**
	 * Local lookup table used only for channelWidth; every other translated column uses
	 * WirelessEnums.enumsMapping.
	 */
	public static Map<String,Map<String,String>> enumsMapping = new HashMap<String,Map<String,String>>();
	static{
		Map<String,String> m = new HashMap<String,String>();
		m.put("0", "20MHz");
		m.put("1", "40MHz");
		m.put("2", "Dynamic 20/40MHz");
		enumsMapping.put("channelWidth",m);
	}
	
	@SuppressWarnings({ "rawtypes" })
	public static void setRadioEnums(List<Map> list){
		String enumsKey = null;
		Map newValue = null;
		Object operateMode=null;
		Object channelWidth=null;
		
		for(Iterator it = list.iterator();it.hasNext();){
			newValue = (Map)it.next();	
			// radioIndex is copied before wlanIndex goes through its lookup, so it holds the index
			// exactly as read.
			newValue.put("radioIndex", newValue.get("wlanIndex"));
			enumsKey = "wlanIndex";
			PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping, "wlanIndex", newValue, enumsKey);
			
			enumsKey = "operateMode";
			PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping, "operateMode", newValue, enumsKey);
			
			enumsKey = "radioStatus";
			// radioStatus, wmmSupport, ampdu and rifsTransmission all use the shared enableFlag
			// table.
			PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping, "enableFlag", newValue, enumsKey);
			
			enumsKey = "channel";
			PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping, "channel", newValue, enumsKey);
			
			enumsKey = "dataRate";
			PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping, "dataRates", newValue, enumsKey);
			
			enumsKey = "wmmSupport";
			PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping, "enableFlag", newValue, enumsKey);
			
			enumsKey = "txPower";
			PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping, "txPower", newValue, enumsKey);
			
			enumsKey = "ampdu";
			PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping, "enableFlag", newValue, enumsKey);	
			
			enumsKey = "rifsTransmission";
			PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping, "enableFlag", newValue, enumsKey);
			
			enumsKey = "channelWidth";
			// channelWidth is looked up in this class's own map, where a raw "2" is listed as
			// "Dynamic 20/40MHz".
			PMCollectCMD.processEnumsValue(enumsMapping, "channelWidth", newValue, enumsKey);
			
			//802.11n 模式（操作模式带 n）时，按频宽取 mcs 速率作为数据速率
			operateMode = newValue.get("operateMode");
			channelWidth =  newValue.get("channelWidth");
			// The test runs after the operateMode lookup, so it checks the translated string, and
			// any value containing a lowercase "n" counts.
			if(operateMode!=null && operateMode.toString().indexOf("n")>-1){
				if(channelWidth!=null){
					// "20MHz" matches here, but "Dynamic 20/40MHz" lowercases to "dynamic
					// 20/40mhz", which has no "20mhz" substring, so it takes the 40MHz table, as
					// does "40MHz".
					if(channelWidth.toString().toLowerCase().indexOf("20mhz")>-1){
						PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping, "20MHz.mcsRate", newValue, "mcsRate");
					}else{
						PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping, "40MHz.mcsRate", newValue, "mcsRate");
					}
				}
				// In n mode dataRate is replaced by mcsRate even when channelWidth is null, in
				// which case mcsRate has skipped the lookup.
				newValue.put("dataRate", newValue.get("mcsRate"));
			}
		}
	}

}
