/*
 * Carries one sampled packet's decoded fields (addresses, ports, interfaces, frame length, capture
 * time) and names its application from a static port table shared by all instances. getApplication
 * works out a name from eth_protocol and the two ports but does not store it. The application
 * field stays null until a caller assigns it. Both toString and transferDBData read that field
 * rather than calling getApplication. transferDBData then flattens the fields into a new map keyed
 * by storage column names.
 */
package com.torritix.wifi.manager.business.sflow.datastruct;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Sflow_flow_header {
	
	/**
	 * The table's prefixed keys use exactly "TCP" or "UDP", and the lookups are case-sensitive.
	 * Any other value here, including this default, matches no prefixed key, so only the bare port
	 * keys can resolve a name.
	 */
	public String eth_protocol = "";
	
	public String srcIP;
	
	public String dstIP;
	
	public int protocol;
	
	public int frame_length;
	
	public int stripped;
	
	public int hdr_length;

	public int srcPort;

	public int dstPort;
	
	public int in_port;
	
	public int out_port;
	
	/**
	 * Stays null unless a caller sets it; transferDBData passes it through as "updtime".
	 */
	public Date date = null;
	
	/**
	 * A bare port key applies to any transport, while a "TCP:n" or "UDP:n" key applies only to
	 * that transport. getApplication tries the prefixed form first for each port.
	 */
	public static Map<String, String> protocol_port_mapping = new HashMap<String, String>();
	
	/**
	 * Not filled by getApplication; assign its result here before calling toString or
	 * transferDBData, or they report null.
	 */
	public String application = null;
	
	
	static {
		protocol_port_mapping.put("1","tcpmux");
		protocol_port_mapping.put("5","rje");
		protocol_port_mapping.put("7","echo");
		protocol_port_mapping.put("9","discard");
		protocol_port_mapping.put("11","systat");
		protocol_port_mapping.put("13","daytime");
		protocol_port_mapping.put("17","qotd");
		protocol_port_mapping.put("18","msp");
		protocol_port_mapping.put("19","chargen");
		protocol_port_mapping.put("TCP:20","ftp-data");
		protocol_port_mapping.put("TCP:21","ftp");
		protocol_port_mapping.put("TCP:22","ssh");
		protocol_port_mapping.put("TCP:23","telnet");
		protocol_port_mapping.put("TCP:25","smtp");
		protocol_port_mapping.put("37","time");
		protocol_port_mapping.put("UDP:39","rlp");
		protocol_port_mapping.put("42","nameserver");
		protocol_port_mapping.put("TCP:43","nicname");
		protocol_port_mapping.put("49","tacacs");
		protocol_port_mapping.put("50","re-mail-ck");
		protocol_port_mapping.put("53","domain");
		protocol_port_mapping.put("63","whois++");
		protocol_port_mapping.put("UDP:67","bootps");
		protocol_port_mapping.put("UDP:68","bootpc");
		protocol_port_mapping.put("UDP:69","tftp");
		protocol_port_mapping.put("TCP:70","gopher");
		protocol_port_mapping.put("71","netrjs-1");
		protocol_port_mapping.put("72","netrjs-2");
		protocol_port_mapping.put("73","netrjs-3");
		protocol_port_mapping.put("74","netrjs-4");
		protocol_port_mapping.put("TCP:79","finger");
		protocol_port_mapping.put("TCP:80","http");
		protocol_port_mapping.put("88","kerberos");
		protocol_port_mapping.put("95","supdup");
		protocol_port_mapping.put("TCP:101","hostname");
		protocol_port_mapping.put("TCP:102","iso-tsap");
		protocol_port_mapping.put("105","csnet-ns");
		protocol_port_mapping.put("TCP:107","rtelnet");
		protocol_port_mapping.put("109","pop2");
		protocol_port_mapping.put("TCP:110","pop3");
		protocol_port_mapping.put("111","sunrpc");
		protocol_port_mapping.put("113","auth");
		protocol_port_mapping.put("115","sftp");
		protocol_port_mapping.put("117","uucp-path");
		protocol_port_mapping.put("119","nntp");
		protocol_port_mapping.put("123","ntp");
		protocol_port_mapping.put("137","netbios-ns");
		protocol_port_mapping.put("138","netbios-dgm");
		protocol_port_mapping.put("139","netbios-ssn");
		protocol_port_mapping.put("143","imap");
		protocol_port_mapping.put("161","snmp");
		protocol_port_mapping.put("162","snmptrap");
		protocol_port_mapping.put("163","cmip-man");
		protocol_port_mapping.put("164","cmip-agent");
		protocol_port_mapping.put("174","mailq");
		protocol_port_mapping.put("177","xdmcp");
		protocol_port_mapping.put("178","nextstep");
		protocol_port_mapping.put("179","bgp");
		protocol_port_mapping.put("191","prospero");
		protocol_port_mapping.put("194","irc");
		protocol_port_mapping.put("199","smux");
		protocol_port_mapping.put("201","at-rtmp");
		protocol_port_mapping.put("202","at-nbp");
		protocol_port_mapping.put("204","at-echo");
		protocol_port_mapping.put("206","at-zis");
		protocol_port_mapping.put("209","qmtp");
		protocol_port_mapping.put("210","z39.50");
		protocol_port_mapping.put("213","ipx");
		protocol_port_mapping.put("220","imap3");
		protocol_port_mapping.put("245","link");
		protocol_port_mapping.put("347","fatserv");
		protocol_port_mapping.put("363","rsvp_tunnel");
		protocol_port_mapping.put("369","rpc2portmap");
		protocol_port_mapping.put("370","codaauth2");
		protocol_port_mapping.put("372","ulistproc");
		protocol_port_mapping.put("389","ldap");
		protocol_port_mapping.put("427","svrloc");
		protocol_port_mapping.put("434","mobileip-agen");
		protocol_port_mapping.put("435","mobilip-mn");
		protocol_port_mapping.put("443","https");
		protocol_port_mapping.put("444","snpp");
		protocol_port_mapping.put("445","microsoft-ds");
		protocol_port_mapping.put("464","kpasswd");
		protocol_port_mapping.put("468","photuris");
		protocol_port_mapping.put("487","saft");
		protocol_port_mapping.put("488","gss-http");
		
		protocol_port_mapping.put("496","pim-rp-disc");
		protocol_port_mapping.put("500","isakmp");
		protocol_port_mapping.put("535","iiop");
		protocol_port_mapping.put("538","gdomap");
		protocol_port_mapping.put("546","dhcpv6-client");
		protocol_port_mapping.put("547","dhcpv6-server");
		protocol_port_mapping.put("554","rtsp");
		protocol_port_mapping.put("563","nntps");
		protocol_port_mapping.put("565","whoami");
		protocol_port_mapping.put("587","submission");
		protocol_port_mapping.put("610","npmp-local");
		protocol_port_mapping.put("611","npmp-gui");
		protocol_port_mapping.put("612","hmmp-ind");
		protocol_port_mapping.put("631","ipp");
		protocol_port_mapping.put("636","ldaps");
		protocol_port_mapping.put("674","acap");
		protocol_port_mapping.put("694","ha-cluster");
		protocol_port_mapping.put("749","kerberos-adm");
		protocol_port_mapping.put("750","kerberos-iv");
		protocol_port_mapping.put("765","webster");
		protocol_port_mapping.put("767","phonebook");
		protocol_port_mapping.put("873","rsync");
		
		protocol_port_mapping.put("992","telnets");
		protocol_port_mapping.put("993","imaps");
		protocol_port_mapping.put("994","ircs");
		protocol_port_mapping.put("995","pop3s");
		
		
		// These ports name different services per transport, so they get two prefixed keys and no
		// bare key. For example, "TCP:514" gives shell and "UDP:514" gives syslog.
		protocol_port_mapping.put("TCP:512","exec");
		protocol_port_mapping.put("UDP:512","biff");
		protocol_port_mapping.put("TCP:513","login");
		protocol_port_mapping.put("UDP:513","who");
		protocol_port_mapping.put("TCP:514","shell");
		protocol_port_mapping.put("UDP:514","syslog");
		protocol_port_mapping.put("515","printer");
		protocol_port_mapping.put("UDP:517","talk");
		protocol_port_mapping.put("UDP:518","ntalk");
		protocol_port_mapping.put("519","utime");
		protocol_port_mapping.put("TCP:520","efs");
		protocol_port_mapping.put("UDP:520","router");
		protocol_port_mapping.put("521","ripng");
		
		protocol_port_mapping.put("525","timed");
		protocol_port_mapping.put("TCP:526","tempo");
		protocol_port_mapping.put("TCP:530","courier");
		protocol_port_mapping.put("TCP:531","conference");
		protocol_port_mapping.put("532","netnews");
		protocol_port_mapping.put("UDP:533","netwall");
		protocol_port_mapping.put("TCP:540","uucp");
		protocol_port_mapping.put("TCP:543","klogin");
		protocol_port_mapping.put("TCP:544","kshell");
		
		protocol_port_mapping.put("548","afpovertcp");
		protocol_port_mapping.put("556","remotefs");
		protocol_port_mapping.put("3389","ms-wbt-server");	
	}

	
	@Override
	public String toString() {
		
		// Prints the stored application field, not the getApplication result. It leaves out
		// eth_protocol, protocol, stripped, hdr_length and date.
		return "in_interface:" + in_port + ",out_interface:" + out_port + ",srcIP:" + srcIP
				+ ",dstIP:" + dstIP + ",srcPort:" + srcPort + ",dstPort:" + dstPort + ",frame length:" + frame_length
				+ ",application:" + application;
		
	}
	
	/**
	 * Tries four keys in order and returns the first hit: protocol plus destination port, bare
	 * destination port, protocol plus source port, then bare source port. Example: eth_protocol
	 * "UDP", srcPort 53, dstPort 40000 finds no "UDP:40000", no "40000" and no "UDP:53", then
	 * finds "53" and returns "domain".
	 */
	public String getApplication(){
		
		if (protocol_port_mapping.get(eth_protocol + ":" + dstPort) != null){
			return protocol_port_mapping.get(eth_protocol + ":" + dstPort);
		}
		
		// The destination port is checked before the source port, so when both ports are known the
		// destination wins. For example, TCP from 443 to 80 yields "http", not "https".
		if (protocol_port_mapping.get("" + dstPort) != null){
			return protocol_port_mapping.get("" + dstPort);
		}
		
		if (protocol_port_mapping.get(eth_protocol + ":" + srcPort) != null){
			
			return protocol_port_mapping.get(eth_protocol + ":" + srcPort);
			
		}
		
		if (protocol_port_mapping.get("" + srcPort) != null) {
			
			return protocol_port_mapping.get("" + srcPort);
		}
		
		// When nothing matches, the lookup key itself is returned, for example "TCP:8080", so the
		// result is never null.
		return eth_protocol + ":" + dstPort;
	}
	
	/**
	 * Builds a new raw HashMap on each call. The ints are autoboxed. in_port and out_port go under
	 * the "destInInterfaceId" and "destOutInterfaceId" keys, the application field goes under
	 * "protocol", and frame_length goes under "total".
	 */
	public Map transferDBData() {
		
		Map m = new HashMap();
		
		m.put("destInInterfaceId", in_port);
		m.put("destOutInterfaceId", out_port);
		m.put("sourceIp", srcIP);
		m.put("targetIp",dstIP);
		m.put("targetPort", dstPort);
		m.put("sourcePort", srcPort);
		m.put("protocol", application);
		m.put("updtime", date);
		m.put("total", frame_length);
		
		return m;
	}
}
