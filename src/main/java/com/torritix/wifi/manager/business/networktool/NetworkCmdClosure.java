/*
 * Thread whose run performs one ping probe and ignores the resulting map.
 */
package com.torritix.wifi.manager.business.networktool;

final class NetworkCmdClosure extends Thread{

	@Override
	public void run() {
		NetworkCmd.getICMPPingPM("www.google.com");
	}
}
