/*
 * Lists the products registered to a customer as SoapRegistration records inside a CommonSoapBean.
 * In SOAP mode it queries by numeric customer ID with the configured API key. In REST mode it logs
 * in with the account's email and decrypted password, then fetches the products using the returned
 * token. Dates arrive as XML calendars in SOAP mode and as strings in REST mode, where each field
 * is parsed with its own pattern. A single lazily created instance is shared through getInstance.
 */
package com.torritix.wifi.manager.soap.business;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiException;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigAgentAccount;
import com.torritix.wifi.manager.soap.BusinessSoapAdapter;
import com.torritix.wifi.manager.soap.feign.IRestFullCenter;
import com.torritix.wifi.manager.soap.feign.mo.CommonAuthBean;
import com.torritix.wifi.manager.soap.feign.mo.CommonInfoBean;
import com.torritix.wifi.manager.soap.feign.mo.sub.InfoMo;
import com.torritix.wifi.manager.soap.mo.CommonSoapBean;
import com.torritix.wifi.manager.soap.mo.SoapRegistration;
import com.torritix.wifi.manager.utils.AESSaltEncryptUtil;
import com.torritix.wifi.manager.utils.DateUtils;
import com.torritix.wifi.manager.utils.SecretConstant;

import feign.Feign;
import feign.gson.GsonDecoder;
import feign.gson.GsonEncoder;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.datacontract.schemas._2004._07.netgear.ArrayOfRegistrationSearch;
import org.datacontract.schemas._2004._07.netgear.CustomerGetProductType;
import org.datacontract.schemas._2004._07.netgear.RegistrationSearch;

public class GetProductsCommand extends BusinessSoapAdapter {

	private static GetProductsCommand hander = null;

	private GetProductsCommand() {

	}

	public synchronized static GetProductsCommand getInstance() {
		if (hander == null) {
			hander = new GetProductsCommand();
		}
		return hander;
	}

	/**
	 * user needs a numeric customer ID for SOAP mode, or an email plus a password encrypted with
	 * the server key for REST mode.
	 */
	public CommonSoapBean execute(ConfigAgentAccount user) throws Throwable {
		if (isSoapExternalAPI()) {
			// parseInt throws NumberFormatException when the customer ID is not a plain integer,
			// for example an empty string.
			CustomerGetProductType resultType = this.getService().getBasicHttpBindingIServices().customerGetProducts(PropertiesUtils.getPropertyValue("system.soap.api.key"), Integer.parseInt(user.getCustomerID()), null, null, null, null);
			if (resultType != null) {
				CommonSoapBean bean = new CommonSoapBean();
				bean.setResultCode(this.getErrorCodeBySoap(resultType.getResultCode()));
				// If the list value is null, beans are left unset and the caller gets only the
				// result code.
				ArrayOfRegistrationSearch registrations = resultType.getRegistrationLists().getValue();
				if (registrations != null) {
					List<RegistrationSearch> lists = registrations.getRegistrationSearch();
					List<SoapRegistration> listSoap = new ArrayList<SoapRegistration>();
					// Every date and text field is unwrapped without a null check, so a
					// registration missing any of them throws NullPointerException.
					for (RegistrationSearch registration : lists) {
						SoapRegistration product = new SoapRegistration();
						// Each XML calendar is converted to a java.util.Date through
						// GregorianCalendar.
						product.setAcExpiry(registration.getAcExpiry().getValue().toGregorianCalendar().getTime());
						product.setCountryPurchased(registration.getCountryPurchased().getValue());
						product.setHwExpiry(registration.getHwExpiry().getValue().toGregorianCalendar().getTime());
						product.setIpAddress(registration.getIPAddress().getValue());
						product.setProduct(registration.getProduct().getValue());
						product.setPsExpiry(registration.getPsExpiry().getValue().toGregorianCalendar().getTime());
						product.setRegistrationID(registration.getRegistrationID());
						product.setPurchaseDate(registration.getPurchaseDate().getValue().toGregorianCalendar().getTime());
						product.setSerialNumber(registration.getSerialNumber().getValue());
						product.setSwExpiry(registration.getSwExpiry().getValue().toGregorianCalendar().getTime());
						product.setWarranty(registration.getWarranty().getValue());
						listSoap.add(product);
					}
					bean.setBeans(listSoap);
				}
				return bean;
			} else {
				throw new WiFiRuntimeException(ErrorCode.SOAP_CUSTOMER_NOT_FOUND);
			}
		} else {
			IRestFullCenter respo = Feign.builder()
					.encoder(new GsonEncoder())
					.decoder(new GsonDecoder())
					.target(IRestFullCenter.class, this.restAccessDomain());
			// The stored password is decrypted with the server key and salt before it is sent.
			CommonAuthBean login = respo.ocAuth(user.getEmail(), AESSaltEncryptUtil.decrypt(user.getPassword(), SecretConstant.AESServerKey, AESSaltEncryptUtil.SALT_SERVER));
			if (login != null && login.getMeta().getError() != null) {
				throw new WiFiException(0, login.getMeta().getMessage());
			}
			CommonInfoBean info = respo.ocCustomerGetProducts(login.getData().getToken());
			// A non-null meta.error means the call failed; its message is thrown as a
			// WiFiException with code 0.
			if (info != null && info.getMeta().getError() != null) {
				throw new WiFiException(0, info.getMeta().getMessage());
			}
			CommonSoapBean bean = new CommonSoapBean();
			List<SoapRegistration> listSoap = new ArrayList<SoapRegistration>();
			// When data is null, the bean still receives an empty list rather than none.
			if (info.getData() != null) {
				for (InfoMo registration : info.getData()) {
					SoapRegistration product = new SoapRegistration();
					// Empty strings become null dates. The three expiry dates here use
					// year-month-day, the purchase date adds a time of day, and the software
					// expiry uses month-day-year.
					product.setAcExpiry(StringUtils.isEmpty(registration.getAcExpiry()) ? null : DateUtils.getTimeByPattern(registration.getAcExpiry(), DateUtils.DATE_TYPE_YYYY_MM_DD));
					product.setCountryPurchased(registration.getCountry_Purchased());
					product.setHwExpiry(StringUtils.isEmpty(registration.getHwExpiry()) ? null : DateUtils.getTimeByPattern(registration.getHwExpiry(), DateUtils.DATE_TYPE_YYYY_MM_DD));
					product.setIpAddress(registration.getIP_Address());
					product.setProduct(registration.getProduct());
					product.setPsExpiry(StringUtils.isEmpty(registration.getPsExpiry()) ? null : DateUtils.getTimeByPattern(registration.getPsExpiry(), DateUtils.DATE_TYPE_YYYY_MM_DD));
					// An empty registration ID leaves the field unset; otherwise Integer.valueOf
					// requires a plain integer string.
					if (StringUtils.isNotEmpty(registration.getRegistration_ID())) {
						product.setRegistrationID(Integer.valueOf(registration.getRegistration_ID()));
					}
					product.setPurchaseDate(StringUtils.isEmpty(registration.getPurchase_Date()) ? null : DateUtils.getTimeByPattern(registration.getPurchase_Date(), DateUtils.DATE_TYPE_YYYY_MM_DD_HHMISS));
					product.setSerialNumber(registration.getSerial_number());
					product.setSwExpiry(StringUtils.isEmpty(registration.getSwExpiry()) ? null : DateUtils.getTimeByPattern(registration.getSwExpiry(), DateUtils.DATE_TYPE_MMDDYYYY));
					product.setWarranty(registration.getWarranty());
					listSoap.add(product);
				}
			}
			bean.setBeans(listSoap);
			return bean;
		}
	}

	/**
	 * Builds an account carrying only a customer ID, runs execute through the private constructor
	 * rather than getInstance, and prints the result's bean.
	 */
	public static void main(String[] args) throws Throwable {
		ConfigAgentAccount user = new ConfigAgentAccount();
		user.setCustomerID("22932749");
		System.out.println(new GetProductsCommand().execute(user).getBean().toString());
	}
}
