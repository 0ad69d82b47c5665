/*
 * Queries the host's network interfaces for MAC addresses and IP addresses. Each MAC is rendered
 * as uppercase two-digit hex pairs joined by "-", through hexByte. findMac and findIPMac match an
 * IP by exact string comparison with InetAddress.getHostAddress, with null or "localhost" treated
 * as 127.0.0.1. Results depend on the enumeration order of the interfaces.
 */
package com.torritix.wifi.manager.utils;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class FindMac {
	/**
	 * 查找主机上的MAC地址
	 */
	public static void main(String[] args)  {
 
		try {
			
			findMAC();
		} catch (Exception e) {
			if (PropertiesUtils.getSystemDebug()) {
				
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * Function:只返回可用的物理MAC地址<br>
	 * 
	 * @return
	 * @throws Exception
	 */
	public static List<String> findMAC() throws Exception {
		
		// Interfaces whose getHardwareAddress is null are skipped. The display name of each listed
		// interface is also printed to standard output.
		List<String> macAddresses = new Vector<String>();
		Enumeration<NetworkInterface> nis = NetworkInterface
				.getNetworkInterfaces();
		NetworkInterface ni = null;
		while (nis.hasMoreElements()) {
			ni = nis.nextElement();
			
			byte[] mac = ni.getHardwareAddress();
			if (mac == null) {
				continue;
			}
			StringBuilder builder = new StringBuilder();
			for (byte b : mac)
			{
				builder.append(hexByte(b));
				builder.append("-");
			}
			// Drops the trailing "-", so bytes 0A,1B,2C give "0A-1B-2C".
			builder.deleteCharAt(builder.length() - 1);
			macAddresses.add(builder.toString());
			
			System.out.println(ni.toString() +":"  + ni.getDisplayName());
		}
		return macAddresses;
	}
	
	/**
	 * Function:返回除127.0.0.1以外的IP地址<br>
	 * 
	 * @return
	 * @throws Exception
	 */
	public static List<String> findAddress() throws Exception {
		
		List<String> address = new Vector<String>();
		Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
		NetworkInterface ni = null;
		while (nis.hasMoreElements()) {
			ni = nis.nextElement();
			for (Enumeration inetAddresses=ni.getInetAddresses(); inetAddresses.hasMoreElements();  ) {
				InetAddress addr = (InetAddress) inetAddresses.nextElement();
				if(!addr.getHostAddress().equals("127.0.0.1")){
					address.add(addr.getHostAddress());
				}				
			}
		}
		return address;
	}

	/**
	 * Function:返回IP 对应的MAC<br>
	 * 
	 * @return
	 * @throws Exception
	 */
	public static String findMac(String ip) throws Exception {
		String localIP = "127.0.0.1";
		if(ip == null || ip.equals("localhost")){
			localIP = "127.0.0.1";
		}else{
			localIP = ip.trim();
		}
		
		List<String> address = new Vector<String>();
		Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
		NetworkInterface ni = null;
		while (nis.hasMoreElements()) {
			ni = nis.nextElement();
			for (Enumeration inetAddresses=ni.getInetAddresses(); inetAddresses.hasMoreElements();  ) {
				InetAddress addr = (InetAddress) inetAddresses.nextElement();
				// If the matching interface has no MAC, the search moves to the next address, and
				// "" is returned when nothing matches.
				if(addr.getHostAddress().equals(localIP)){
					byte[] mac = ni.getHardwareAddress();
					if (mac == null) {
						continue;
					}
					StringBuilder builder = new StringBuilder();
					for (byte b : mac)
					{
						builder.append(hexByte(b));
						builder.append("-");
					}
					builder.deleteCharAt(builder.length() - 1);
					return builder.toString();
				}
			}
		}
		return "";
	}
	

	
	
	 private static Object hexByte(byte b) {
		// Masking with 0xFF turns a signed byte into 0..255. For example, -1 becomes "ff" and then
		// "FF", and 10 becomes "a", is padded to "0a", and becomes "0A".
		String hex = Integer.toHexString(b & 0xFF);
		if (hex.length() == 1)
			hex = '0' + hex;
		return hex.toUpperCase();
	}
	
	
	/**
	 * Returns a map with "ip" and "mac". On a match, "ip" holds the argument as passed, such as
	 * "localhost" or an untrimmed string.
	 */
	public static Map findIPMac(String ip) throws Exception {
		String localIP = "127.0.0.1";
		if(ip == null || ip.equals("localhost")){
			localIP = "127.0.0.1";
		}else{
			localIP = ip.trim();
		}
		
		List<String> address = new Vector<String>();
		Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
		NetworkInterface ni = null;
		String newIP ="";
		String newMAC ="";
		int index = 0;
		while (nis.hasMoreElements()) {
			ni = nis.nextElement();
			for (Enumeration inetAddresses=ni.getInetAddresses(); inetAddresses.hasMoreElements();  ) {
				InetAddress addr = (InetAddress) inetAddresses.nextElement();
				byte[] mac = ni.getHardwareAddress();
				if (mac == null) {
					continue;
				}
				StringBuilder builder = new StringBuilder();
				for (byte b : mac)
				{
					builder.append(hexByte(b));
					builder.append("-");
				}
				builder.deleteCharAt(builder.length() - 1);
				if(addr.getHostAddress().equals(localIP)){					
					Map m = new HashMap();
					m.put("ip", ip);
					m.put("mac", builder.toString());
					return m;
				}
				
				// Without a match, the fallback is the first address found on an interface that
				// has a MAC, because index is only incremented after the null check. If there is
				// no such address, both values stay "".
				if(index ==0){
					newIP = addr.getHostAddress();
					newMAC = builder.toString();
				}
				index++;
			}
		}
		
		Map m = new HashMap();
		m.put("ip", newIP);
		m.put("mac", newMAC);
		return m;
	}
	
	
}
