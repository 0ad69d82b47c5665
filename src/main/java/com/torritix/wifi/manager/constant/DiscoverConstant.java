/*
 * Defines protocol codes, discover types and discover result statuses. It also turns the request
 * fields of a discover form into one target string, chosen by the discover type.
 */
package com.torritix.wifi.manager.constant;

import javax.servlet.http.HttpServletRequest;

public class DiscoverConstant {


    /**
     * The version codes skip 2, so v3 is 3, not 2.
     */
    public static final int v1 = 0;
    public static final int v2 = 1;
    public static final int v3 = 3;

    public static final int v_telnet = 4;
    public static final int v_ssh = 5;
    public static final int v_http = 6;
    public static final int v_https = 7;

	/**
	 * The discover types are non-final statics, and getDiscoverIps compares against whatever
	 * values they hold when it runs.
	 */
	public static int DiscoverType_byIpRange = 1;
	public static int DiscoverType_bySubnet = 2;
	public static int DiscoverType_bySingeIP = 3;
    public static int DiscoverType_byIpAddresses = 4;
    public static int DiscoverType_byHostName = 5;
	public static String getDiscoverIps(int discoverType,
			HttpServletRequest request) {
		String ipAddress = "";
		
		if (discoverType == DiscoverType_byIpRange) {
			ipAddress = request.getParameter("ipFrom") + "-"
					+ request.getParameter("ipTo");
		} else if (discoverType == DiscoverType_bySubnet) {
			ipAddress = request.getParameter("subnetIp") + "/"
					+ request.getParameter("subnet");
		} else if (discoverType == DiscoverType_bySingeIP) {
			ipAddress = request.getParameter("singleIp");
		} else if (discoverType == DiscoverType_byIpAddresses) {
			ipAddress = request.getParameter("ipAddresses");
		} else if (discoverType == DiscoverType_byHostName) {
			ipAddress = request.getParameter("hostName");
		}
		
		return ipAddress;
	}
	//*****discover			 status	
	public static int Discover_Status_Succeed =1;
	public static int Discover_Status_License_Limited =2;
	public static int Discover_Status_Alreadly_Discover =3;
	public static int Discover_Status_Skipped =4;
	public static int Discover_Status_AuthFailed =5;
	public static int Discover_Status_Unreachable =6;
    public static int Discover_Status_Session_Active =7;
    public static int Discover_Status_Stack_Member_Empty =8;
	public static int Discover_Status_OtherError =9;
}
