/*
 * Reads the radio settings table of a Netgear access point over SNMP and returns the rows to the
 * caller. collect opens an adapter for the node and requests the twenty-three columns in oids
 * under the inherited radioAttrOther names. It passes the rows through the inherited setRadioEnums
 * and releases the adapter session in finally. getByIndex ignores its arguments and delegates to
 * collect, so every lookup reads the full table.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap660.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class WirelessRadioCmd extends WcNetgearColllect{
	private static Logger log = Logger.getLogger(WirelessRadioCmd.class);
	
	public WirelessRadioCmd(NodeInfo node) {
		super(node);
	}

//	1.3.6.1.4.1.4526.100.7.13.2.1.1.1	wlanIndex	inregl32
//	1.3.6.1.4.1.4526.100.7.13.2.1.1.2	radioStatus	disenable(2)0
//	1.3.6.1.4.1.4526.100.7.13.2.1.1.3	wirelessMode	regl32
//	1.3.6.1.4.1.4526.100.7.13.2.1.1.4	beaconIntva	regl32
//	1.3.6.1.4.1.4526.100.7.13.2.1.1.5	dtimPeriod	regl32
//	1.3.6.1.4.1.4526.100.7.13.2.1.1.6	fragmentThres	regl32
//	1.3.6.1.4.1.4526.100.7.13.2.1.1.7	rtsCtsThreshoid	regl32
//	1.3.6.1.4.1.4526.100.7.13.2.1.1.8	protection	inregl32
//	1.3.6.1.4.1.4526.100.7.13.2.1.1.9	preambleType	inregl32
//	1.3.6.1.4.1.4526.100.7.13.2.1.1.10	radioChannel	regl32
//	1.3.6.1.4.1.4526.100.7.13.2.1.1.11	operatingFrequencyBand	inregl32
//	1.3.6.1.4.1.4526.100.7.13.2.1.1.12	primaryChannel	inregl32
//	1.3.6.1.4.1.4526.100.7.13.2.1.1.13	channelWidt	regl32
//	1.3.6.1.4.1.4526.100.7.13.2.1.1.14	extensionPrimary	inregl32
//	1.3.6.1.4.1.4526.100.7.13.2.1.1.15	guardInterval	inregl32
//	1.3.6.1.4.1.4526.100.7.13.2.1.1.16	transmitBeamforming	inregl32
//	1.3.6.1.4.1.4526.100.7.13.2.1.1.17	greenfieldMode	inregl32
//	1.3.6.1.4.1.4526.100.7.13.2.1.1.18	aMPDU	inregl32
//	1.3.6.1.4.1.4526.100.7.13.2.1.1.19	aMPDUSubframe	inregl32
//	1.3.6.1.4.1.4526.100.7.13.2.1.1.20	ampduLengthLimit	inregl32
//	1.3.6.1.4.1.4526.100.7.13.2.1.1.21	aMSDU	inregl32
//	1.3.6.1.4.1.4526.100.7.13.2.1.1.22	aMSDULengthLimit	inregl32
//	1.3.6.1.4.1.4526.100.7.13.2.1.1.23	htp	regl32
	public  static  OID[]oids={
		new OID("1.3.6.1.4.1.4526.100.7.13.2.1.1.1"),
		new OID("1.3.6.1.4.1.4526.100.7.13.2.1.1.2"),
		new OID("1.3.6.1.4.1.4526.100.7.13.2.1.1.3"),
		new OID("1.3.6.1.4.1.4526.100.7.13.2.1.1.4"),
		new OID("1.3.6.1.4.1.4526.100.7.13.2.1.1.5"),
		new OID("1.3.6.1.4.1.4526.100.7.13.2.1.1.6"),
		new OID("1.3.6.1.4.1.4526.100.7.13.2.1.1.7"),
		new OID("1.3.6.1.4.1.4526.100.7.13.2.1.1.8"),
		new OID("1.3.6.1.4.1.4526.100.7.13.2.1.1.9"),
		new OID("1.3.6.1.4.1.4526.100.7.13.2.1.1.10"),
		new OID("1.3.6.1.4.1.4526.100.7.13.2.1.1.11"),
		new OID("1.3.6.1.4.1.4526.100.7.13.2.1.1.12"),
		new OID("1.3.6.1.4.1.4526.100.7.13.2.1.1.13"),
		new OID("1.3.6.1.4.1.4526.100.7.13.2.1.1.14"),
		new OID("1.3.6.1.4.1.4526.100.7.13.2.1.1.15"),
		new OID("1.3.6.1.4.1.4526.100.7.13.2.1.1.16"),
		new OID("1.3.6.1.4.1.4526.100.7.13.2.1.1.17"),
		new OID("1.3.6.1.4.1.4526.100.7.13.2.1.1.18"),
		new OID("1.3.6.1.4.1.4526.100.7.13.2.1.1.19"),
		new OID("1.3.6.1.4.1.4526.100.7.13.2.1.1.20"),
		new OID("1.3.6.1.4.1.4526.100.7.13.2.1.1.21"),
		new OID("1.3.6.1.4.1.4526.100.7.13.2.1.1.22"),
		new OID("1.3.6.1.4.1.4526.100.7.13.2.1.1.23"),
	};
	/**
	 * Returns the row list, or null when the node is simulated or the fetch fails; a caller cannot
	 * tell these two null cases apart.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Object collect() {
		// Checked before the try block, so a simulated node never opens an adapter session and
		// nothing needs releasing.
		if(node.isSimulator())
			return null;
		List list = null;
		HHSnmpCmdAdapter snmpAdapter = null;	
		try {
			// The adapter is built for this node; if this call throws, snmpAdapter stays null and
			// the finally block skips the release.
			snmpAdapter = ConfigCMD.getAdapter(node);	
			
			// Attribute names and OIDs are handed over as two parallel arrays, as in the
			// single-column calls of the SSID collector, so reordering oids means reordering
			// radioAttrOther to match.
			list = snmpAdapter.getTable(radioAttrOther, oids);
			// The list goes through setRadioEnums before it is returned, so the caller receives it
			// after that step has run.
			WcNetgearColllect.setRadioEnums(list);
			return list;
		} catch (Exception e) {
			// Exceptions are swallowed: the stack trace is printed only when system debug is on,
			// nothing is logged, and control falls through to the final return null.
			if(PropertiesUtils.getSystemDebug())
				e.printStackTrace();
		}finally {
			// The finally block also runs after the return on the success path, so the session is
			// released on every exit.
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
		return null;
	}
	/**
	 * indexes and attrs are unused; each call fetches the whole radio table again.
	 */
	public Object getByIndex(Map indexes,List<String> attrs) {
		return collect();
	}
}
