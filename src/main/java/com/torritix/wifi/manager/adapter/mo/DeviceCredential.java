/*
 * Empty common supertype that the HTTP, SNMP and Telnet credential holders extend.
 */
package com.torritix.wifi.manager.adapter.mo;

public class DeviceCredential {
}
