/*
 * Holds one text message. The recipient numbers can be replaced through setPhoneNumber, but the
 * content is fixed by the constructor.
 */
package com.torritix.wifi.manager.utils.sms;

/**
 * One text message: comma-separated phone numbers and the content.
 */
public class SmsSenderInfo {
	private String phoneNumber;
	private String content;

	public SmsSenderInfo(String phoneNumber, String content) {
		this.phoneNumber = phoneNumber;
		this.content = content;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getContent() {
		return content;
	}
}
