/*
 * Stand-in for the client classes generated from the vendor's registration web service, which can't be had.
 * A plain data class with the members this program and the stand-in service (org.tempuri.ServicesStandIn) use.
 */
package org.datacontract.schemas._2004._07.netgear;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.JAXBElement;

public class CustomerGetProductType {

	private Integer resultCode;

	private JAXBElement<ArrayOfRegistrationSearch> registrationLists;

	public Integer getResultCode() {
		return resultCode;
	}

	public void setResultCode(Integer value) {
		this.resultCode = value;
	}

	public JAXBElement<ArrayOfRegistrationSearch> getRegistrationLists() {
		return registrationLists;
	}

	public void setRegistrationLists(JAXBElement<ArrayOfRegistrationSearch> value) {
		this.registrationLists = value;
	}
}
