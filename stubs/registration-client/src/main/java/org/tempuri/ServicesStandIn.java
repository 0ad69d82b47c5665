/*
 * Stand-in for the vendor's registration web service, which can't be had. It runs in this process and sends
 * nothing anywhere. It knows only what a test or try gave it (setApiKey, addCustomer, addProduct); with nothing
 * given, every call fails with result code 99 (invalid API key). Registrations made through it are kept in memory.
 */
package org.tempuri;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBElement;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;

import org.datacontract.schemas._2004._07.netgear.ArrayOfCustomer;
import org.datacontract.schemas._2004._07.netgear.ArrayOfRegistrationSearch;
import org.datacontract.schemas._2004._07.netgear.Customer;
import org.datacontract.schemas._2004._07.netgear.CustomerGetProductType;
import org.datacontract.schemas._2004._07.netgear.CustomerSearchType;
import org.datacontract.schemas._2004._07.netgear.EcoLoginType;
import org.datacontract.schemas._2004._07.netgear.RegistrationCreateType;
import org.datacontract.schemas._2004._07.netgear.RegistrationSearch;

/**
 * One shared instance, reached through getInstance, holds the API key, the customers, their
 * passwords and each customer's product list, all keyed by customer ID; every public instance
 * method is synchronized on it, so seeding and service calls may come from different threads. Each
 * service call checks the key first, then the customer, then its own inputs, and reports the first
 * failure as a result code. registrationCreate appends to the same lists that addProduct fills and
 * numbers past the highest registration ID seen, so after seeding IDs 3 and 7 the next
 * registration gets 8. Serial numbers count as registered when any customer's product has them,
 * ignoring case.
 */
public class ServicesStandIn implements IServices {

	private static final int SUCCESS = 0;
	private static final int NOT_FOUND = 1;
	private static final int WRONG_PASSWORD = 2;
	private static final int INVALID_SERIAL = 3;
	private static final int SERIAL_EXISTS = 4;
	private static final int COUNTRY_REQUIRED = 6;
	private static final int INVALID_DATE = 7;
	private static final int INVALID_API_KEY = 99;

	private static final ServicesStandIn instance = new ServicesStandIn();

	private String apiKey;

	private final Map<Integer, Customer> customers = new LinkedHashMap<Integer, Customer>();

	private final Map<Integer, String> passwords = new LinkedHashMap<Integer, String>();

	private final Map<Integer, List<RegistrationSearch>> products = new LinkedHashMap<Integer, List<RegistrationSearch>>();

	private int lastRegistrationID = 0;

	public static ServicesStandIn getInstance() {
		return instance;
	}

	/**
	 * The only API key the service accepts; null refuses every key.
	 */
	public synchronized void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public synchronized void addCustomer(Customer customer, String password) {
		customers.put(customer.getCustomerID(), customer);
		passwords.put(customer.getCustomerID(), password);
	}

	public synchronized void addProduct(Integer customerID, RegistrationSearch product) {
		productsOf(customerID).add(product);
		if (product.getRegistrationID() != null) {
			lastRegistrationID = Math.max(lastRegistrationID, product.getRegistrationID());
		}
	}

	/**
	 * Forgets the API key, customers and products.
	 */
	public synchronized void clear() {
		apiKey = null;
		customers.clear();
		passwords.clear();
		products.clear();
		lastRegistrationID = 0;
	}

	public synchronized EcoLoginType ecoLogin(String apiKey, String email, String password) {
		EcoLoginType result = new EcoLoginType();
		Customer customer = byEmail(email);
		if (!validKey(apiKey)) {
			result.setResultCode(INVALID_API_KEY);
		} else if (customer == null) {
			result.setResultCode(NOT_FOUND);
		} else {
			String known = passwords.get(customer.getCustomerID());
			result.setResultCode(known != null && known.equals(password) ? SUCCESS : WRONG_PASSWORD);
		}
		return result;
	}

	/**
	 * Searches by customer ID and e-mail; the other criteria are not used by this program and are ignored.
	 */
	public synchronized CustomerSearchType customerSearch(String apiKey, Integer customerID, String email,
			String firstName, String lastName, String phone, String postcode) {
		ArrayOfCustomer found = new ArrayOfCustomer();
		for (Customer customer : customers.values()) {
			if ((customerID == null || customerID.equals(customer.getCustomerID()))
					&& (email == null || email.equalsIgnoreCase(text(customer.getEmail())))) {
				found.getCustomer().add(customer);
			}
		}
		CustomerSearchType result = new CustomerSearchType();
		if (!validKey(apiKey)) {
			found.getCustomer().clear();
			result.setResultCode(INVALID_API_KEY);
		} else {
			result.setResultCode(found.getCustomer().isEmpty() ? NOT_FOUND : SUCCESS);
		}
		result.setCustomerInfo(new JAXBElement<ArrayOfCustomer>(new QName("CustomerInfo"),
				ArrayOfCustomer.class, found));
		return result;
	}

	/**
	 * All products of the customer; the filters are not used by this program and are ignored.
	 */
	public synchronized CustomerGetProductType customerGetProducts(String apiKey, Integer customerID,
			String serialNumber, String product, XMLGregorianCalendar purchasedFrom, XMLGregorianCalendar purchasedTo) {
		ArrayOfRegistrationSearch found = new ArrayOfRegistrationSearch();
		CustomerGetProductType result = new CustomerGetProductType();
		if (!validKey(apiKey)) {
			result.setResultCode(INVALID_API_KEY);
		} else if (!customers.containsKey(customerID)) {
			result.setResultCode(NOT_FOUND);
		} else {
			found.getRegistrationSearch().addAll(productsOf(customerID));
			result.setResultCode(SUCCESS);
		}
		result.setRegistrationLists(new JAXBElement<ArrayOfRegistrationSearch>(new QName("RegistrationLists"),
				ArrayOfRegistrationSearch.class, found));
		return result;
	}

	/**
	 * Registers a serial number to the customer. The stand-in knows no product models or warranty terms, so the
	 * product and warranty are empty and every expiry date is the purchase date.
	 */
	public synchronized RegistrationCreateType registrationCreate(String apiKey, Integer customerID,
			String serialNumber, XMLGregorianCalendar purchaseDate, String countryPurchased) {
		RegistrationCreateType result = new RegistrationCreateType();
		if (!validKey(apiKey)) {
			result.setResultCode(INVALID_API_KEY);
		} else if (!customers.containsKey(customerID)) {
			result.setResultCode(NOT_FOUND);
		} else if (serialNumber == null || serialNumber.trim().length() == 0) {
			result.setResultCode(INVALID_SERIAL);
		} else if (registered(serialNumber)) {
			result.setResultCode(SERIAL_EXISTS);
		} else if (countryPurchased == null || countryPurchased.trim().length() == 0) {
			result.setResultCode(COUNTRY_REQUIRED);
		} else if (purchaseDate == null
				|| purchaseDate.toGregorianCalendar().getTimeInMillis() > System.currentTimeMillis()) {
			result.setResultCode(INVALID_DATE);
		} else {
			RegistrationSearch registration = new RegistrationSearch();
			registration.setRegistrationID(++lastRegistrationID);
			registration.setSerialNumber(string("SerialNumber", serialNumber));
			registration.setCountryPurchased(string("CountryPurchased", countryPurchased));
			registration.setProduct(string("Product", ""));
			registration.setWarranty(string("Warranty", ""));
			registration.setIPAddress(string("IPAddress", ""));
			registration.setPurchaseDate(date("PurchaseDate", purchaseDate));
			registration.setAcExpiry(date("AcExpiry", purchaseDate));
			registration.setHwExpiry(date("HwExpiry", purchaseDate));
			registration.setPsExpiry(date("PsExpiry", purchaseDate));
			registration.setSwExpiry(date("SwExpiry", purchaseDate));
			productsOf(customerID).add(registration);
			result.setRegistrationID(registration.getRegistrationID());
			result.setResultCode(SUCCESS);
		}
		return result;
	}

	private boolean validKey(String key) {
		return apiKey != null && apiKey.equals(key);
	}

	private Customer byEmail(String email) {
		for (Customer customer : customers.values()) {
			if (email != null && email.equalsIgnoreCase(text(customer.getEmail()))) {
				return customer;
			}
		}
		return null;
	}

	private boolean registered(String serialNumber) {
		for (List<RegistrationSearch> list : products.values()) {
			for (RegistrationSearch registration : list) {
				if (serialNumber.equalsIgnoreCase(text(registration.getSerialNumber()))) {
					return true;
				}
			}
		}
		return false;
	}

	private List<RegistrationSearch> productsOf(Integer customerID) {
		List<RegistrationSearch> list = products.get(customerID);
		if (list == null) {
			list = new ArrayList<RegistrationSearch>();
			products.put(customerID, list);
		}
		return list;
	}

	private static String text(JAXBElement<String> element) {
		return element == null ? null : element.getValue();
	}

	private static JAXBElement<String> string(String name, String value) {
		return new JAXBElement<String>(new QName(name), String.class, value);
	}

	private static JAXBElement<XMLGregorianCalendar> date(String name, XMLGregorianCalendar value) {
		return new JAXBElement<XMLGregorianCalendar>(new QName(name), XMLGregorianCalendar.class,
				(XMLGregorianCalendar) value.clone());
	}
}
