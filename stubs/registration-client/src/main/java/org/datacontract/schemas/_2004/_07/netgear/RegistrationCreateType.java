/*
 * Stand-in for the client classes generated from the vendor's registration web service, which can't be had.
 * A plain data class with the members this program and the stand-in service (org.tempuri.ServicesStandIn) use.
 */
package org.datacontract.schemas._2004._07.netgear;

public class RegistrationCreateType {

	private Integer resultCode;

	private Integer registrationID;

	public Integer getResultCode() {
		return resultCode;
	}

	public void setResultCode(Integer value) {
		this.resultCode = value;
	}

	public Integer getRegistrationID() {
		return registrationID;
	}

	public void setRegistrationID(Integer value) {
		this.registrationID = value;
	}
}
