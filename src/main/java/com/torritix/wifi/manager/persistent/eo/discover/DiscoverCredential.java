/*
 * Links one DiscoverProfile to one SystemCredential under its own discoverCreId, and serves as the
 * element type of the profile's credentials set.
 */
package com.torritix.wifi.manager.persistent.eo.discover;

import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.Serializable;

public class DiscoverCredential implements Serializable {
	/**
	 * Default serialization writes the referenced profile and credential along with this object,
	 * so both referenced types must be serializable for writing to succeed.
	 */
	private Long discoverCreId;
	private DiscoverProfile discoverProfile;
	private SystemCredential systemCredential;
	public Long getDiscoverCreId() {
		return discoverCreId;
	}
	public void setDiscoverCreId(Long discoverCreId) {
		this.discoverCreId = discoverCreId;
	}
	public DiscoverProfile getDiscoverProfile() {
		return discoverProfile;
	}
	public void setDiscoverProfile(DiscoverProfile discoverProfile) {
		this.discoverProfile = discoverProfile;
	}
	public SystemCredential getSystemCredential() {
		return systemCredential;
	}
	public void setSystemCredential(SystemCredential systemCredential) {
		this.systemCredential = systemCredential;
	}

}
