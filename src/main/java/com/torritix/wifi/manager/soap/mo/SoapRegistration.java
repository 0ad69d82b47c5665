/*
 * Carries one registered product read from the registration service as a plain bean. Only the
 * serial number, country and purchase date have getters; the id, product, IP address, warranty and
 * the four expiry dates can be set but not read back through this class. All dates are Date
 * objects, so text dates from the service must be parsed before they are set.
 */
package com.torritix.wifi.manager.soap.mo;

import java.util.Date;

/**
 * One product registered to the account, as read from the registration service.
 */
public class SoapRegistration {

	/**
	 * Setter only, with no getter, so this value is written but never read through this class.
	 */
	private Integer registrationID;
	private String serialNumber;
	private String product;
	private String ipAddress;
	private String countryPurchased;
	private String warranty;
	/**
	 * Both getter and setter exist for the purchase date, unlike the four expiry dates below.
	 */
	private Date purchaseDate;
	/**
	 * The four expiry dates are stored as Date values with setters only.
	 */
	private Date acExpiry;
	private Date hwExpiry;
	private Date psExpiry;
	private Date swExpiry;

	public void setRegistrationID(Integer registrationID) {
		this.registrationID = registrationID;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getCountryPurchased() {
		return countryPurchased;
	}

	public void setCountryPurchased(String countryPurchased) {
		this.countryPurchased = countryPurchased;
	}

	public void setWarranty(String warranty) {
		this.warranty = warranty;
	}

	public Date getPurchaseDate() {
		return purchaseDate;
	}

	public void setPurchaseDate(Date purchaseDate) {
		this.purchaseDate = purchaseDate;
	}

	public void setAcExpiry(Date acExpiry) {
		this.acExpiry = acExpiry;
	}

	public void setHwExpiry(Date hwExpiry) {
		this.hwExpiry = hwExpiry;
	}

	public void setPsExpiry(Date psExpiry) {
		this.psExpiry = psExpiry;
	}

	public void setSwExpiry(Date swExpiry) {
		this.swExpiry = swExpiry;
	}
}
