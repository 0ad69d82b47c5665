/*
 * Stand-in for the client classes generated from the vendor's registration web service, which can't be had.
 * The service port (BasicHttpBinding_IServices) with the operations this program calls. Result codes: 0 success,
 * 1 customer not found or unknown e-mail, 2 wrong password, 3 invalid serial number, 4 serial number already
 * registered, 6 purchase country required, 7 invalid purchase date, 99 invalid API key.
 */
package org.tempuri;

import javax.xml.datatype.XMLGregorianCalendar;

import org.datacontract.schemas._2004._07.netgear.CustomerGetProductType;
import org.datacontract.schemas._2004._07.netgear.CustomerSearchType;
import org.datacontract.schemas._2004._07.netgear.EcoLoginType;
import org.datacontract.schemas._2004._07.netgear.RegistrationCreateType;

public interface IServices {

	EcoLoginType ecoLogin(String apiKey, String email, String password);

	CustomerSearchType customerSearch(String apiKey, Integer customerID, String email, String firstName,
			String lastName, String phone, String postcode);

	CustomerGetProductType customerGetProducts(String apiKey, Integer customerID, String serialNumber,
			String product, XMLGregorianCalendar purchasedFrom, XMLGregorianCalendar purchasedTo);

	RegistrationCreateType registrationCreate(String apiKey, Integer customerID, String serialNumber,
			XMLGregorianCalendar purchaseDate, String countryPurchased);
}
