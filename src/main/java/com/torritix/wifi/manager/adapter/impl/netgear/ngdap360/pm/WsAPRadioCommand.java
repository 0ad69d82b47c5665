/*
 * Reports per-radio settings and traffic of the access point over SNMP, one map per radio.
 * getRadioInfo reads the configuration columns and the traffic columns for one radio index on a
 * shared adapter session and merges them. It then turns protocol, bandwidth, channel and transmit
 * power codes into display values. collect does this for indexes "24" and "50" on one session,
 * while getByIndex does it for a single requested index. Each public entry point opens the session
 * through getAdapter and releases it in finally.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.ngdap360.pm;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class WsAPRadioCommand extends PMCollectCMD {
	private static Logger log = Logger
			.getLogger(WsAPRadioCommand.class);

	/**
	 * All keys a merged radio map can carry, from both the configuration and the traffic queries.
	 */
	public static String[] returnAttrs = new String[] {
	        "radio_index", 
	        "radio_mac", 
	        "radio_protocol", 
	        "radio_channel",
	        "tran_power",
	        "bandwidth",
	        "auth_client",
	        "wlan_used",
	        "tran_bytes",
	        "recv_bytes",
	        "tran_pkts",
	        "recv_pkts",
		};
	
	/**
	 * Configuration names paired by position with oids; trafficAttrs and trafficOids below follow
	 * the same rule.
	 */
	public static String[] attrs = new String[] { "radio_index",
		"radio_protocol", "radio_channel", "tran_power",
		"bandwidth" };
	private  OID[] oids = new OID[] { /* "radio_index" */new OID("1.3.6.1.4.1.4526.100.7.10.2.1.1.1"),
			/* "radio_protocol" */new OID("1.3.6.1.4.1.4526.100.7.10.2.1.1.2"),
			/* "radio_channel" */new OID("1.3.6.1.4.1.4526.100.7.10.2.1.1.4"),
			/* "tran_power" */new OID("1.3.6.1.4.1.4526.100.7.10.2.1.1.12"),
			/* "bandwidth" */new OID("1.3.6.1.4.1.4526.100.7.10.2.1.1.17"),
			};

	public static String[] trafficAttrs = new String[] { 
			"auth_client",
			"tran_bytes",
			"recv_bytes",
			"tran_pkts",
			"recv_pkts" };
	private OID[] trafficOids = new OID[] { /* "auth_client" */new OID("1.3.6.1.4.1.4526.100.7.10.7.4.1.1"),
			/* "tran_bytes" */new OID("1.3.6.1.4.1.4526.100.7.10.7.4.1.5"),
			/* "recv_bytes" */new OID("1.3.6.1.4.1.4526.100.7.10.7.4.1.3"),
			/* "tran_pkts" */new OID("1.3.6.1.4.1.4526.100.7.10.7.4.1.4"),
			/* "recv_pkts" */new OID("1.3.6.1.4.1.4526.100.7.10.7.4.1.2"),
			};

	/**
	 * Code-to-label tables for radio_protocol and bandwidth, e.g. bandwidth "2" pairs with "Auto"
	 * and "1" with "40 MHz".
	 */
	private static Map<String, Map> enumsMapping = new HashMap<String, Map>();

	static {
		Map m = new HashMap();
		m.put("0", "802.11b");
		m.put("1", "802.11b/g");
		m.put("2", "802.11b/g/n");
		m.put("3", "802.11a");
		m.put("4", "802.11a/n");
		enumsMapping.put("radio_protocol", m);
		
		 m = new HashMap();
		m.put("2", "Auto");
		m.put("0", "20 MHz");
		m.put("1", "40 MHz");
		enumsMapping.put("bandwidth", m);

	}

	public WsAPRadioCommand(NodeInfo node) {
		super(node);
	}

	public void setParameter(Object para) {
	
		
	}
	/**
	 * Never returns null: a radio whose query fails is left out, and an error getting the adapter
	 * is logged and returns the radios gathered so far, possibly an empty list.
	 */
	public List collect() {
		String macAddress = this.node.getMacAddress();
	
		HHSnmpCmdAdapter snmpAdapter = null;
		List<Map> radios = new Vector();
		// query the 2.4 GHz and 5 GHz radios
		Map radioInfo = null;
		try {
			snmpAdapter = this.getAdapter();

			radioInfo = getRadioInfo("24",snmpAdapter);
			if (radioInfo != null) {
				radios.add(radioInfo);
			}
			radioInfo = getRadioInfo("50",snmpAdapter);
			if (radioInfo != null) {
				radios.add(radioInfo);
			}
		} catch (Exception e) {
			log.error(e);

		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}

		return radios;
	}

	 /**
	  * Returns null if the configuration read fails or yields nothing; the traffic read is
	  * optional and only adds keys when it succeeds.
	  */
	 private Map getRadioInfo(String radioIndex, HHSnmpCmdAdapter snmpAdapter) {
	        try {
	            Map radioInfo =
	                    snmpAdapter.get(attrs,
	                    		
	                    		getNewOIDWithIndex(oids,radioIndex));

	            if (radioInfo == null) {
	                return null;
	            }
	            try{
	            	Map radioTraffic = snmpAdapter.get(trafficAttrs,
	            			getNewOIDWithIndex(trafficOids,radioIndex));
	            	
	            	if(radioTraffic!=null){
	            		try{
	            			// Byte counters are integer-divided by 1000, e.g. 25000 becomes 25; a
	            			// missing or non-numeric counter keeps its raw value.
	            			radioTraffic.put("recv_bytes", Long.parseLong(radioTraffic.get("recv_bytes").toString())/1000);
		    			}catch(Exception ex){
		    				
		    			}
		    			try{
		    				radioTraffic.put("tran_bytes", Long.parseLong(radioTraffic.get("tran_bytes").toString())/1000);
		    			}catch(Exception ex){
		    				
		    			}
		    			radioInfo.putAll(radioTraffic);
	            	}
	    			
	    		}catch(Exception ex){
	    			// A traffic failure is only logged, so the radio is still reported with its
	    			// configuration values alone.
	    			log.error(ex);
	    		}
	            
	            processEnumsValue(enumsMapping, "radio_protocol", radioInfo);
	            processEnumsValue(enumsMapping, "bandwidth", radioInfo);
	            
	           // Channel "0", even with surrounding spaces, becomes "Auto"; any other value is
	           // stored back as read.
	           String channel = (String)radioInfo.get("radio_channel");
	           if(channel!=null && channel.trim().equals("0")){
	            	radioInfo.put("radio_channel", "Auto");
	           }else{
	        	   radioInfo.put("radio_channel", channel);
	           }
	            
	            // Codes "0" to "4" become "100", "50", "25", "8" and "1"; any other string passes
	            // through unchanged. A non-String value makes the cast throw, and the outer catch
	            // then drops the whole radio.
	            String txPower = (String) radioInfo.get("tran_power");
	            if(txPower != null) {
					 if(txPower.equals("0")) {
						txPower = "100";
					}else if(txPower.equals("1")) {
						txPower = "50";
					}else if(txPower.equals("2")) {
						txPower = "25";
					}else if(txPower.equals("3")) {
						txPower = "8";
					}else if(txPower.equals("4")) {
						txPower = "1";
					}
					
				}
	            radioInfo.put("tran_power", txPower);
	            return radioInfo;

	        } catch (Exception e) {
	            log.error(e);
	            return null;
	        }
	    }
	 private Map getRadioTraffic(HHSnmpCmdAdapter snmpAdapter, String radioIndex) throws Exception{

	        return snmpAdapter.get(trafficAttrs,
            		
            		getNewOIDWithIndex(trafficOids,radioIndex));
	 }

	/**
	 * Null indexes or a blank RADIO_INDEX value gives the full list from collect; otherwise a
	 * single radio map for that index is returned, or null on failure.
	 */
	public Object getByIndex(Map indexes, List<String> attrs) {
		if(indexes==null){
			return this.collect();
		}else{
			Object radioIndex = indexes.get(RADIO_INDEX);
			
			if(radioIndex!=null&&!radioIndex.toString().trim().equals("")){
				HHSnmpCmdAdapter snmpAdapter =null;
				try{
				snmpAdapter = this.getAdapter();
				return getRadioInfo(radioIndex.toString(),snmpAdapter);
				}catch(Exception ex){
					log.error(ex);
					return null;
				}finally {
					if (snmpAdapter != null) {
						snmpAdapter.releaseSession();
					}
				}
			}else{
				return this.collect();
			}
		}
	}

	/**
	 * Opens an SNMP adapter for this node through ConfigCMD; callers own the session and must
	 * release it.
	 */
	private HHSnmpCmdAdapter getAdapter() throws Exception{

		String ipAddress = this.node.getIpAddress();
		String deviceType = this.node.getDeviceType();
		String macAddress = this.node.getMacAddress();
		NodeInfo parent = this.node;


		return ConfigCMD
				.getAdapter(parent);
	}


}
