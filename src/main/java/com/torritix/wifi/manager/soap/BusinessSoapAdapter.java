/*
 * Base for the integration commands. It reads configuration to choose between the SOAP service and
 * a REST domain, creates the SOAP client lazily on first use and keeps it for this instance, and
 * converts SOAP result codes into application error codes. Subclasses check isSoapExternalAPI
 * first, then use either getService or restAccessDomain.
 */
package com.torritix.wifi.manager.soap;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;

import org.tempuri.Services;

public abstract class BusinessSoapAdapter {

	private Services service;

	protected String restAccessDomain() {
		return PropertiesUtils.getPropertyValue("netgear.integration.rest.domain");
	}
	
	protected boolean isSoapExternalAPI() {
		// The comparison ignores case, so "SOAP" or "Soap" also select SOAP; any other value
		// selects the REST path.
		return PropertiesUtils.getPropertyValue("netgear.integration.type").equalsIgnoreCase("soap");
	}

	public Services getService() {

		// The client is created on the first call and the same instance is returned afterwards.
		if (service == null) {
			try {
				service = new Services();
			} catch (Throwable e) {
				if (PropertiesUtils.getSystemDebug()) {
					e.printStackTrace();
				}
				throw new WiFiRuntimeException(ErrorCode.SOAP_ERROR);
			}
		}
		return service;
	}

	public void setService(Services service) {
		this.service = service;
	}
	
	// Maps a SOAP result code to the application's error code.
	protected Integer getErrorCodeBySoap(Integer code) {
		// Codes 0 and 8 both map to SOAP_SUCCESS. Any code not listed, such as 9 or -1, becomes
		// SOAP_INVALID_API_KEY.
		switch (code) {
		case 0:
			return ErrorCode.SOAP_SUCCESS;
		case 1:
			return ErrorCode.SOAP_CUSTOMER_NOT_FOUND;
		case 2:
			return ErrorCode.SOAP_CUSTOMER_DUPLICATE;
		case 3:
			return ErrorCode.SOAP_INVALID_SERIAL;
		case 4:
			return ErrorCode.SOAP_SERIAL_EXIST;
		case 5:
			return ErrorCode.SOAP_PRODUCT_NOT_FOUND;
		case 6:
			return ErrorCode.SOAP_PURCHASE_COUNTRY_REQUIRED;
		case 7:
			return ErrorCode.SOAP_INVALID_PURCHASE_DATE;
		case 8:
			return ErrorCode.SOAP_SUCCESS;
		default:
			return ErrorCode.SOAP_INVALID_API_KEY;
		}
	}
}
