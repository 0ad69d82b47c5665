/*
 * Stand-in for the client classes generated from the vendor's registration web service, which can't be had.
 * A plain data class with the members this program and the stand-in service (org.tempuri.ServicesStandIn) use.
 */
package org.datacontract.schemas._2004._07.netgear;

import java.util.ArrayList;
import java.util.List;

public class ArrayOfCustomer {

	private final List<Customer> customer = new ArrayList<Customer>();

	public List<Customer> getCustomer() {
		return customer;
	}
}
