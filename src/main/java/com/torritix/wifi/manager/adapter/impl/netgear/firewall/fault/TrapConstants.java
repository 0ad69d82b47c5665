package com.torritix.wifi.manager.adapter.impl.netgear.firewall.fault;

import java.util.HashMap;
import java.util.Map;

public class TrapConstants {

	/**
	 * Keys are full trap OIDs as dotted strings; values are the trap names. A trap whose OID is
	 * absent has no entry here.
	 */
	public static final Map TrapTypeMapping = new HashMap();
	/**
	 * Created empty in the static block and never filled, so every lookup in it returns null.
	 */
	public static final Map TrapSourceMapping ;
	/**
	 * Maps varbind OIDs to display names. Scalar entries end in ".0"; the others are column OIDs,
	 * so a lookup with an instance suffix appended does not match them exactly.
	 */
	public static final Map oidNameMapping ;
	
	
	/**
	 * Not final, so any caller can reassign these source tags at runtime.
	 */
	public static String TRAP_SOURCE_AP="TRAP_SOURCE_AP";
	 
	public static String TRAP_SOURCE_CLIENT="TRAP_SOURCE_CLIENT";
	
	/**
	 * Left empty here; filled nowhere in this class.
	 */
	public static final Map trapSourceTypeMapping =new HashMap();
	/**
	 * Also left empty here.
	 */
	public static final Map trap_alert_sourcetype_Mapping = new HashMap() ;

	static {
		 
		
//		Registration trap
		TrapTypeMapping.put("1.3.6.1.4.1.4526.13.1.6.8.0.1", "ntrapRegistrationEvent");
//		Database update event
		TrapTypeMapping.put("1.3.6.1.4.1.4526.13.1.6.8.0.2", "ntrapComptUpdateEvent");
//		Service event
		TrapTypeMapping.put("1.3.6.1.4.1.4526.13.1.6.8.0.3", "ntrapServiceEvent");
//		Malware events
		TrapTypeMapping.put("1.3.6.1.4.1.4526.13.1.6.8.0.4", "ntrapMalwareEvent");
//		Malware outbreak event
		TrapTypeMapping.put("1.3.6.1.4.1.4526.13.1.6.8.0.5", "ntrapMalwareOutbreakEvent");
//		IPS event alarm
		TrapTypeMapping.put("1.3.6.1.4.1.4526.13.1.6.8.0.6", "ntrapIPSEvent");
//		IPS outbreak event alarm
		TrapTypeMapping.put("1.3.6.1.4.1.4526.13.1.6.8.0.7", "ntrapIPSOutbreakEvent");
//		Traffic event alarm
		TrapTypeMapping.put("1.3.6.1.4.1.4526.13.1.6.8.0.8", "ntrapTrafficEvent");
//		E-mail security event alarm
		TrapTypeMapping.put("1.3.6.1.4.1.4526.13.1.6.8.0.9", "ntrapSpamEvent");
//		System event alarm
		TrapTypeMapping.put("1.3.6.1.4.1.4526.13.1.6.8.0.10", "ntrapSystemEvent");
//		WAN connection failure
		TrapTypeMapping.put("1.3.6.1.4.1.4526.13.1.6.8.0.11", "ntrapWanConFailEvent");
//		Denial of Service (DoS) attack protection event
		TrapTypeMapping.put("1.3.6.1.4.1.4526.13.1.6.8.0.12", "ntrapDDosAttackEvent");
//		Port scanning (PS) protection event
		TrapTypeMapping.put("1.3.6.1.4.1.4526.13.1.6.8.0.13", "ntrapPortScanEvent");
//		Firewall event
		TrapTypeMapping.put("1.3.6.1.4.1.4526.13.1.6.8.0.14", "ntrapFirewallEvent");
//		IPsec VPN event
		TrapTypeMapping.put("1.3.6.1.4.1.4526.13.1.6.8.0.15", "ntrapIPsecVPNEvent");
//		SSL VPN event
		TrapTypeMapping.put("1.3.6.1.4.1.4526.13.1.6.8.0.16", "ntrapSSLVPNEvent");
//		Users login out event
		TrapTypeMapping.put("1.3.6.1.4.1.4526.13.1.6.8.0.17", "ntrapUserLoginEvent");
//		Users login failed event
		TrapTypeMapping.put("1.3.6.1.4.1.4526.13.1.6.8.0.18", "ntrapUserLoginFailEvent");
//		WAN failover event
		TrapTypeMapping.put("1.3.6.1.4.1.4526.13.1.6.8.0.19", "ntrapWANFailEvent");
//		Configuration change event
		TrapTypeMapping.put("1.3.6.1.4.1.4526.13.1.6.8.0.20", "ntrapConfChgEvent");
		
		

		// Assigned inside the static block, which is why the field is declared without an
		// initializer.
		TrapSourceMapping = new HashMap<String, String>(); 
  

		oidNameMapping = new HashMap<String, String>();
		oidNameMapping.put("1.3.6.1.4.1.4526.13.1.6.8.1.0", "Trap severity");
		oidNameMapping.put("1.3.6.1.4.1.4526.13.1.6.8.2.0", "WAN work model");
		oidNameMapping.put("1.3.6.1.4.1.4526.13.1.6.8.3.0", "Configuration update");
		oidNameMapping.put("1.3.6.1.4.1.4526.13.1.6.8.4.0", "User's privilege level");
//		Registered license name
		oidNameMapping.put("1.3.6.1.4.1.4526.13.1.6.1.1.15.1.2", "nsysLicenseName");
//		Registered license status
		oidNameMapping.put("1.3.6.1.4.1.4526.13.1.6.1.1.15.1.4", "nsysLicenseStatus");
//		Registered license expiration date
		oidNameMapping.put("1.3.6.1.4.1.4526.13.1.6.1.1.15.1.6", "nsysLicenseExpirationDate");
//		Component name
		oidNameMapping.put("1.3.6.1.4.1.4526.13.1.6.1.1.14.1.2", "nsysComptName");
//		Component version
		oidNameMapping.put("1.3.6.1.4.1.4526.13.1.6.1.1.14.1.3", "nsysComptVersion");
//		Component update message
		oidNameMapping.put("1.3.6.1.4.1.4526.13.1.6.1.1.14.1.5", "nsysComptUpdateMessage");
//		Running service name
		oidNameMapping.put("1.3.6.1.4.1.4526.13.1.6.7.1.1.2", "nsrvServiceControlName");
//		Running service status
		oidNameMapping.put("1.3.6.1.4.1.4526.13.1.6.7.1.1.3", "nsrvServiceControlAvailability");
//		Virus name
		oidNameMapping.put("1.3.6.1.4.1.4526.13.1.6.7.4.2.1.2", "nsrvMalwareRecentNName");
//		Infected service name
		oidNameMapping.put("1.3.6.1.4.1.4526.13.1.6.7.4.2.1.3", "nsrvMalwareRecentNService");
//		IPS Sig name
		oidNameMapping.put("1.3.6.1.4.1.4526.13.1.6.7.4.4.1.2", "nsrvIPSSignatureRecentNName");
//		Log content description
		oidNameMapping.put("1.3.6.1.4.1.4526.13.1.6.7.5.2.1.3", "nsrvLogContentContent");
//		Device product code
		oidNameMapping.put("1.3.6.1.4.1.4526.13.1.6.1.1.1.0", "nsysSysID");
       
	}

}
