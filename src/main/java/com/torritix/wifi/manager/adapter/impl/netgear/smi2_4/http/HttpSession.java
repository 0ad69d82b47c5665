package com.torritix.wifi.manager.adapter.impl.netgear.smi2_4.http;

/**
 * Web-interface facade of these switches; their LLDP neighbours come over the same cgi JSON API.
 */
public class HttpSession extends com.torritix.wifi.manager.adapter.impl.netgear.smi2_3.http.HttpSession {
}
