/*
 * Stand-in for the client classes generated from the vendor's registration web service, which can't be had.
 * Sends nothing over the network: the port is the in-process ServicesStandIn, which answers from the customers and
 * products a test or try gave it.
 */
package org.tempuri;

public class Services {

	public Services() {
	}

	public IServices getBasicHttpBindingIServices() {
		// Always returns the one shared in-process ServicesStandIn, so every port sees what a test
		// set on it; a generated JAX-WS service returns a proxy that sends each call as SOAP over
		// HTTP.
		return ServicesStandIn.getInstance();
	}
}
