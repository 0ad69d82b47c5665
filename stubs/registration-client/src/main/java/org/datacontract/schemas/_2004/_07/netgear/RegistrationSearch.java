/*
 * Stand-in for the client classes generated from the vendor's registration web service, which can't be had.
 * A plain data class with the members this program and the stand-in service (org.tempuri.ServicesStandIn) use.
 */
package org.datacontract.schemas._2004._07.netgear;

import javax.xml.bind.JAXBElement;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Holds one registered product: a numeric registration ID and ten other values, texts or
 * XMLGregorianCalendar dates, each wrapped in a JAXBElement; the accessors only assign and return
 * fields, so any value never set stays null.
 */
public class RegistrationSearch {

	private Integer registrationID;

	private JAXBElement<String> serialNumber;

	private JAXBElement<String> product;

	private JAXBElement<XMLGregorianCalendar> purchaseDate;

	private JAXBElement<String> countryPurchased;

	private JAXBElement<String> ipAddress;

	private JAXBElement<String> warranty;

	private JAXBElement<XMLGregorianCalendar> acExpiry;

	private JAXBElement<XMLGregorianCalendar> hwExpiry;

	private JAXBElement<XMLGregorianCalendar> psExpiry;

	private JAXBElement<XMLGregorianCalendar> swExpiry;

	public Integer getRegistrationID() {
		return registrationID;
	}

	public void setRegistrationID(Integer value) {
		this.registrationID = value;
	}

	public JAXBElement<String> getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(JAXBElement<String> value) {
		this.serialNumber = value;
	}

	public JAXBElement<String> getProduct() {
		return product;
	}

	public void setProduct(JAXBElement<String> value) {
		this.product = value;
	}

	public JAXBElement<XMLGregorianCalendar> getPurchaseDate() {
		return purchaseDate;
	}

	public void setPurchaseDate(JAXBElement<XMLGregorianCalendar> value) {
		this.purchaseDate = value;
	}

	public JAXBElement<String> getCountryPurchased() {
		return countryPurchased;
	}

	public void setCountryPurchased(JAXBElement<String> value) {
		this.countryPurchased = value;
	}

	public JAXBElement<String> getIPAddress() {
		return ipAddress;
	}

	public void setIPAddress(JAXBElement<String> value) {
		this.ipAddress = value;
	}

	public JAXBElement<String> getWarranty() {
		return warranty;
	}

	public void setWarranty(JAXBElement<String> value) {
		this.warranty = value;
	}

	public JAXBElement<XMLGregorianCalendar> getAcExpiry() {
		return acExpiry;
	}

	public void setAcExpiry(JAXBElement<XMLGregorianCalendar> value) {
		this.acExpiry = value;
	}

	public JAXBElement<XMLGregorianCalendar> getHwExpiry() {
		return hwExpiry;
	}

	public void setHwExpiry(JAXBElement<XMLGregorianCalendar> value) {
		this.hwExpiry = value;
	}

	public JAXBElement<XMLGregorianCalendar> getPsExpiry() {
		return psExpiry;
	}

	public void setPsExpiry(JAXBElement<XMLGregorianCalendar> value) {
		this.psExpiry = value;
	}

	public JAXBElement<XMLGregorianCalendar> getSwExpiry() {
		return swExpiry;
	}

	public void setSwExpiry(JAXBElement<XMLGregorianCalendar> value) {
		this.swExpiry = value;
	}
}
