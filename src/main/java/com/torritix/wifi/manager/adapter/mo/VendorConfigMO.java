/*
 * Pairs a vendor name with its vendor OID as two String properties that start null and are set and
 * read with no checks.
 */
package com.torritix.wifi.manager.adapter.mo;

public class VendorConfigMO {

	private String vendorName;
	private String vendorOID;

	public String getVendorOID() {
		return vendorOID;
	}

	public String getVendorName() {
		return vendorName;
	}

	public void setVendorOID(String vendorOID) {
		this.vendorOID = vendorOID;
	}

	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}
}
