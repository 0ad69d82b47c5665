/*
 * Keeps a static lookup of wireless settings, keyed by category name, where each category maps a
 * device code string to its display label. The tables are built once in the static initializer
 * when the class loads; a code absent from its table yields null from Map.get. The main method is
 * a standalone arithmetic check that does not touch the tables.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.common;

import java.util.HashMap;
import java.util.Map;

public class WirelessEnums {
	
	public static Map<String, Map<String, String> > enumsMapping = new HashMap<String, Map<String, String> >();
	
	static {
		// m is replaced with a fresh map before each category, so no two categories share a table
		// except the two MCS keys further down.
		Map<String, String> m = new HashMap<String, String>();
		//wlan index
		m.put("24", "2.4GHz");
		m.put("50", "5GHz");
		enumsMapping.put("wlanIndex", m);
		
		//radio mode
		m = new HashMap<String, String>();
		m.put("0", "802.11b");
		m.put("1", "802.11bg");
		m.put("2", "802.11ng");
		m.put("3", "802.11a");
		m.put("4", "802.11na");
		enumsMapping.put("operateMode", m);
		
		//enabled or disabled
		m = new HashMap<String, String>();
		m.put("0", "Disable");
		m.put("1", "Enable");
		enumsMapping.put("enableFlag", m);
		
		
		//tx power
		m = new HashMap<String, String>();
		m.put("0", "Full");
		m.put("1", "Half");
		m.put("2", "Quarter");
		m.put("3", "Eighth");
		m.put("4", "Min");
		enumsMapping.put("txPower", m);
		
		//access controller
		m = new HashMap<String, String>();
		m.put("0", "Disable");
		m.put("1", "Local");
		m.put("2", "Server");
		enumsMapping.put("accessController", m);
		
		// Codes act as bit flags: 12 is 4 plus 8 and 48 is 16 plus 32, each labelled as the
		// combination of its parts.
		m = new HashMap<String, String>();
		m.put("0", "Open System");
		m.put("1", "Shared Key");
		m.put("2", "Legacy 802.1X");
		m.put("4", "WPA with Radius");
		m.put("8", "WPA2 with Radius");
		m.put("12", "WPA & WPA2 with Radius");
		m.put("16", "WPA-PSK");
		m.put("32", "WPA2-PSK");
		m.put("48", "WPA-PSK & WPA2-PSK");
		enumsMapping.put("authenType", m);
		
		// A separate numbering with no flag arithmetic; 5 to 10 alternate between Radius and PSK
		// variants.
		m = new HashMap<String, String>();
		m.put("1", "Open System");
		m.put("2", "Shared Key");
		m.put("3", "Legacy 802.1X");
		m.put("5", "WPA with Radius");
		m.put("7", "WPA2 with Radius");
		m.put("9", "WPA & WPA2 with Radius");
		m.put("6", "WPA-PSK");
		m.put("8", "WPA2-PSK");
		m.put("10", "WPA-PSK & WPA2-PSK");
		enumsMapping.put("acAuthenType", m);
		
		// Keyed by text tokens rather than numbers; wpa/wpa2 covers both PSK modes with one label.
		m = new HashMap<String, String>();
		m.put("open", "Open System");
		m.put("share", "Shared Key");
		m.put("legacy8021x", "Legacy 802.1X");
		m.put("wpa/wpa2", "WPA-PSK / WPA2-PSK");
		enumsMapping.put("acAuthenType1", m);
		
		
		//Channel Width
		m = new HashMap<String, String>();
		// These labels reappear as prefixes of the mcsRate category keys, for example 20MHz plus
		// .mcsRate.
		m.put("0", "20MHz");
		m.put("1", "40MHz");
		m.put("2", "Dynamic 20/40MHz");
		enumsMapping.put("channelWidth", m);
		
		m = new HashMap<String, String>();
		m.put("0", "None");
		m.put("1", "Authenticating");
		m.put("2", "Authenticated");
		m.put("3", "Associating");
		m.put("4", "Associated");
		enumsMapping.put("sessionStatus", m);
		
		m = new HashMap<String, String>();
		m.put("0", "None");
		m.put("1", "Open System");
		m.put("2", "Shared Key");
		m.put("3", "Legacy 802.1X");
		m.put("4", "Auto");
		m.put("5", "WPA");
		m.put("6", "WPA2");
		enumsMapping.put("clientAuthenType", m);
		
		//rates
		m = new HashMap<String, String>();
		// Codes are in 500 kbps units, the usual 802.11 rate encoding: 2 is 1Mbps, 11 is 5.5Mbps,
		// 108 is 54Mbps; 0 stands for Best.
		m.put("0", "Best");
		m.put("2", "1Mbps");
		m.put("4", "2Mbps");
		m.put("11", "5.5Mbps");
		m.put("12", "6Mbps");
		m.put("18", "9Mbps");
		m.put("22", "11Mbps");
		m.put("24", "12Mbps");
		m.put("36", "18Mbps");
		m.put("48", "24Mbps");
		m.put("72", "36Mbps");
		m.put("96", "48Mbps");
		m.put("108", "54Mbps");
		enumsMapping.put("dataRates", m);
		
		
		//MCS Index - 20MHz
		m = new HashMap<String, String>();
		// 99 is the Best entry; codes 0 to 7, 8 to 15 and 16 to 23 form three groups, with rates
		// rising within each group.
		m.put("99",	"Best");
		m.put("0",	"7.2Mbps");
		m.put("1",	"14.4Mbps");
		m.put("2",	"21.7Mbps");
		m.put("3",	"28.9Mbps");
		m.put("4",	"43.3Mbps");
		m.put("5",	"57.8Mbps");
		m.put("6",	"65Mbps");
		m.put("7",	"72.2Mbps");
		m.put("8",	"14.44Mbps");
		m.put("9",	"28.88Mbps");
		m.put("10",	"43.33Mbps");
		m.put("11",	"57.77Mbps");
		m.put("12",	"86.66Mbps");
		m.put("13",	"115.56Mbps");
		m.put("14",	"130Mbps");
		m.put("15",	"144.44Mbps");
		m.put("16",	"21.70Mbps");
		m.put("17",	"43.30Mbps");
		m.put("18",	"65Mbps");
		m.put("19",	"86.70Mbps");
		m.put("20",	"130.70Mbps");
		m.put("21",	"173.30Mbps");
		m.put("22",	"195.00Mbps");
		m.put("23",	"216.70Mbps");
		enumsMapping.put("20MHz.mcsRate", m);
		
		//MCS Index - 40MHz
		m = new HashMap<String, String>();
		m.put("99",	"best");
		m.put("0",	"15Mbps");
		m.put("1",	"30Mbps");
		m.put("2",	"45Mbps");
		m.put("3",	"60Mbps");
		m.put("4",	"90Mbps");
		m.put("5",	"120Mbps");
		m.put("6",	"135Mbps");
		m.put("7",	"150Mbps");
		m.put("8",	"30Mbps");
		m.put("9",	"60Mbps");
		m.put("10",	"90Mbps");
		m.put("11",	"120Mbps");
		m.put("12",	"180Mbps");
		m.put("13",	"240Mbps");
		m.put("14",	"270Mbps");
		m.put("15",	"300Mbps");
		m.put("16",	"45Mbps");
		m.put("17",	"90Mbps");
		m.put("18",	"135Mbps");
		m.put("19",	"180Mbps");
		m.put("20",	"270Mbps");
		m.put("21",	"360Mbps");
		m.put("22",	"405Mbps");
		m.put("23",	"450Mbps");
		enumsMapping.put("40MHz.mcsRate", m);
		// Same map instance as 40MHz.mcsRate, so the dynamic width shows the 40MHz rates and a
		// change under one key shows under the other.
		enumsMapping.put("Dynamic 20/40MHz.mcsRate", m);
		
		//ssid encryption
		m = new HashMap<String, String>();
		m.put("0", "None");
		m.put("1", "WEP");
		m.put("2", "TKIP");
		m.put("4", "AES");
		// 6 is 2 plus 4, combining TKIP and AES.
		m.put("6", "TkipORaes");
		enumsMapping.put("ssidEncryption", m);
		
		//Channel
		m = new HashMap<String, String>();
		// Only 0 has a label; other channel numbers have no entry.
		m.put("0", "Auto");
		enumsMapping.put("channel", m);
		
		//Profile Status
		m = new HashMap<String, String>();
		// Codes 1 to 6 follow the SNMP RowStatus numbering, active through destroy.
		m.put("1", "Active");
		m.put("2", "Not In Service");
		m.put("3", "Not Ready");
		m.put("4", "Create And Go");
		m.put("5", "Create And Wait");
		m.put("6", "Destory");
		enumsMapping.put("profileStatus", m);
	}
	
	public static void main(String[] args) {
		// Traces j = (i%8+1)*((i/8+1)*15): i=2 prints 2,0 then 45, i=4 gives 5*15 = 75, and i=23
		// gives (7+1)*(3*15) = 360.
		int i = 2;
		System.out.println(""+i%8+","+i/8);
		int j = (i%8+1)*((i/8+1)*15);
		System.out.println(j);
		
		i = 4;
		j = (i%8+1)*((i/8+1)*15);
		System.out.println(j);
		
		i = 23;
		j = (i%8+1)*((i/8+1)*15);
		System.out.println(j);
	}

}
