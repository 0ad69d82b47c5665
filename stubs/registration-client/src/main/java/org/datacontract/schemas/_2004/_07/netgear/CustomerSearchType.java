/*
 * Stand-in for the client classes generated from the vendor's registration web service, which can't be had.
 * A plain data class with the members this program and the stand-in service (org.tempuri.ServicesStandIn) use.
 */
package org.datacontract.schemas._2004._07.netgear;

import javax.xml.bind.JAXBElement;

public class CustomerSearchType {

	private Integer resultCode;

	private JAXBElement<ArrayOfCustomer> customerInfo;

	public Integer getResultCode() {
		return resultCode;
	}

	public void setResultCode(Integer value) {
		this.resultCode = value;
	}

	public JAXBElement<ArrayOfCustomer> getCustomerInfo() {
		return customerInfo;
	}

	public void setCustomerInfo(JAXBElement<ArrayOfCustomer> value) {
		this.customerInfo = value;
	}
}
