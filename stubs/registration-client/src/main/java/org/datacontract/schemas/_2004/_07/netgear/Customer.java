/*
 * Stand-in for the client classes generated from the vendor's registration web service, which can't be had.
 * A plain data class with the members this program and the stand-in service (org.tempuri.ServicesStandIn) use.
 */
package org.datacontract.schemas._2004._07.netgear;

import javax.xml.bind.JAXBElement;

/**
 * Holds one customer record: a numeric ID and eleven text values, each wrapped in a JAXBElement;
 * the accessors only assign and return fields, so any value never set stays null.
 */
public class Customer {

	private Integer customerID;

	private JAXBElement<String> customerType;

	private JAXBElement<String> email;

	private JAXBElement<String> phone;

	private JAXBElement<String> firstName;

	private JAXBElement<String> lastName;

	private JAXBElement<String> city;

	private JAXBElement<String> state;

	private JAXBElement<String> postcode;

	private JAXBElement<String> country;

	private JAXBElement<String> address;

	private JAXBElement<String> address2;

	public Integer getCustomerID() {
		return customerID;
	}

	public void setCustomerID(Integer value) {
		this.customerID = value;
	}

	public JAXBElement<String> getCustomerType() {
		return customerType;
	}

	public void setCustomerType(JAXBElement<String> value) {
		this.customerType = value;
	}

	public JAXBElement<String> getEmail() {
		return email;
	}

	public void setEmail(JAXBElement<String> value) {
		this.email = value;
	}

	public JAXBElement<String> getPhone() {
		return phone;
	}

	public void setPhone(JAXBElement<String> value) {
		this.phone = value;
	}

	public JAXBElement<String> getFirstName() {
		return firstName;
	}

	public void setFirstName(JAXBElement<String> value) {
		this.firstName = value;
	}

	public JAXBElement<String> getLastName() {
		return lastName;
	}

	public void setLastName(JAXBElement<String> value) {
		this.lastName = value;
	}

	public JAXBElement<String> getCity() {
		return city;
	}

	public void setCity(JAXBElement<String> value) {
		this.city = value;
	}

	public JAXBElement<String> getState() {
		return state;
	}

	public void setState(JAXBElement<String> value) {
		this.state = value;
	}

	public JAXBElement<String> getPostcode() {
		return postcode;
	}

	public void setPostcode(JAXBElement<String> value) {
		this.postcode = value;
	}

	public JAXBElement<String> getCountry() {
		return country;
	}

	public void setCountry(JAXBElement<String> value) {
		this.country = value;
	}

	public JAXBElement<String> getAddress() {
		return address;
	}

	public void setAddress(JAXBElement<String> value) {
		this.address = value;
	}

	public JAXBElement<String> getAddress2() {
		return address2;
	}

	public void setAddress2(JAXBElement<String> value) {
		this.address2 = value;
	}
}
