package com.torritix.wifi.manager.soap.feign.mo.sub;

/**
 * One registered product in a REST answer. Field names are the JSON keys. Dates are text: the expiry dates
 * "yyyy-MM-dd" except SwExpiry "MM/dd/yyyy", and Purchase_Date "yyyy-MM-dd HH:mm:ss".
 */
public class InfoMo {

	/**
	 * The capitalized names stay as they are because Gson matches JSON keys to field names
	 * exactly.
	 */
	private String AcExpiry;
	private String HwExpiry;
	private String PsExpiry;
	private String SwExpiry;
	private String Purchase_Date;
	private String Country_Purchased;
	private String IP_Address;
	private String Product;
	/**
	 * This is text here, though SoapRegistration holds it as an Integer. It is converted with
	 * Integer.valueOf, so it must be numeric.
	 */
	private String Registration_ID;
	private String Serial_number;
	private String Warranty;

	public String getAcExpiry() {
		return AcExpiry;
	}

	public String getHwExpiry() {
		return HwExpiry;
	}

	public String getPsExpiry() {
		return PsExpiry;
	}

	public String getSwExpiry() {
		return SwExpiry;
	}

	public String getPurchase_Date() {
		return Purchase_Date;
	}

	public String getCountry_Purchased() {
		return Country_Purchased;
	}

	public String getIP_Address() {
		return IP_Address;
	}

	public String getProduct() {
		return Product;
	}

	public String getRegistration_ID() {
		return Registration_ID;
	}

	public String getSerial_number() {
		return Serial_number;
	}

	public String getWarranty() {
		return Warranty;
	}
}
