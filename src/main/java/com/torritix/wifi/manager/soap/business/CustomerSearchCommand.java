/*
 * Logs a customer in with an email and an encrypted password, and returns their profile as a
 * ConfigAgentAccount inside a CommonSoapBean. In SOAP mode it calls ecoLogin, maps its result
 * code, then searches for the customer by email. In REST mode it authenticates through a Feign
 * client and fetches the profile with the returned token. In both modes only the decrypted
 * password goes to the remote service, and the returned account keeps the encrypted one passed in.
 * A single lazily created instance is shared through getInstance.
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
import com.torritix.wifi.manager.soap.feign.mo.CommonProfileBean;
import com.torritix.wifi.manager.soap.mo.CommonSoapBean;
import com.torritix.wifi.manager.utils.AESSaltEncryptUtil;
import com.torritix.wifi.manager.utils.SecretConstant;

import feign.Feign;
import feign.gson.GsonDecoder;
import feign.gson.GsonEncoder;

import java.util.List;

import org.datacontract.schemas._2004._07.netgear.ArrayOfCustomer;
import org.datacontract.schemas._2004._07.netgear.Customer;
import org.datacontract.schemas._2004._07.netgear.CustomerSearchType;
import org.datacontract.schemas._2004._07.netgear.EcoLoginType;

public class CustomerSearchCommand extends BusinessSoapAdapter {

	/**
	 * Shared instance. getInstance is synchronized, so it is created only once.
	 */
	private static CustomerSearchCommand hander = null;

	private CustomerSearchCommand() {

	}

	public synchronized static CustomerSearchCommand getInstance() {
		if (hander == null) {
			hander = new CustomerSearchCommand();
		}
		return hander;
	}

	/**
	 * pwd must be encrypted with the server key and salt. It is decrypted for the remote call and
	 * stored unchanged on the returned account.
	 */
	public CommonSoapBean execute(String email, String pwd) throws Throwable {
		if (isSoapExternalAPI()) {
			EcoLoginType login = this.getService().getBasicHttpBindingIServices().ecoLogin(PropertiesUtils.getPropertyValue("system.soap.api.key"), email, AESSaltEncryptUtil.decrypt(pwd, SecretConstant.AESServerKey, AESSaltEncryptUtil.SALT_SERVER));
			// A null login result skips the code check, and the search still runs.
			if (login != null) {
				Integer responseCode = login.getResultCode();
				Integer code = 0;
				// Codes 1 to 3 mean bad credentials, 25 a session problem and 99 an invalid API
				// key. Every other code, 0 included, lets the search go ahead.
				switch (responseCode) {
				case 1:
				case 2:
				case 3:
					code = ErrorCode.SOAP_ACCOUNT_PWD_ERROR;
					break;
				case 25:
					code = ErrorCode.SOAP_SESSION_ERROR;
					break;
				case 99:
					code = ErrorCode.SOAP_INVALID_API_KEY;
					break;
				default:
					code = ErrorCode.SOAP_SUCCESS;
					break;
				}
				if (code != ErrorCode.SOAP_SUCCESS) {
					throw new WiFiRuntimeException(code);
				}
			}
			// Only the email is given as a search criterion; all the other criteria are null.
			CustomerSearchType resultType = this.getService().getBasicHttpBindingIServices().customerSearch(PropertiesUtils.getPropertyValue("system.soap.api.key"), null, email, null, null, null, null);
			if (resultType != null) {
				CommonSoapBean bean = new CommonSoapBean();
				bean.setResultCode(this.getErrorCodeBySoap(resultType.getResultCode()));
				// When the wrapped value is null, no customers matched, and the bean carries only
				// the mapped result code.
				ArrayOfCustomer customers = resultType.getCustomerInfo().getValue();
				if (customers != null) {
					List<Customer> lists = customers.getCustomer();
					// Only the first match is used. Absent optional fields become empty strings,
					// while the customer ID is converted without a null check.
					if (lists.size() > 0) {
						Customer customer = lists.get(0);
						ConfigAgentAccount user = new ConfigAgentAccount(customer.getCustomerType() != null ? customer.getCustomerType().getValue() : "",
								customer.getCustomerID().toString(), customer.getEmail() != null ? customer.getEmail().getValue() : "",
								customer.getPhone() != null ? customer.getPhone().getValue() : "", customer.getFirstName() != null ? customer.getFirstName().getValue() : "",
								customer.getLastName() != null ? customer.getLastName().getValue() : "", customer.getCity() != null ? customer.getCity().getValue() : "",
								customer.getState() != null ? customer.getState().getValue() : "", customer.getPostcode() != null ? customer.getPostcode().getValue() : "",
								customer.getCountry() != null ? customer.getCountry().getValue() : "", customer.getAddress() != null ? customer.getAddress().getValue() : "",
								customer.getAddress2() != null ? customer.getAddress2().getValue() : "");
						user.setPassword(pwd);
						bean.setBean(user);
					}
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
			CommonAuthBean login = respo.ocAuth(email, AESSaltEncryptUtil.decrypt(pwd, SecretConstant.AESServerKey, AESSaltEncryptUtil.SALT_SERVER));
			// A remote failure is signalled by a non-null meta.error. Its message is thrown as a
			// WiFiException with code 0.
			if (login != null && login.getMeta().getError() != null) {
				throw new WiFiException(0, login.getMeta().getMessage());
			}
			// The token from the login response authorizes the profile request.
			CommonProfileBean profile = respo.ocGetUserProfile(login.getData().getToken());
			if (profile != null && profile.getMeta().getError() != null) {
				throw new WiFiException(0, profile.getMeta().getMessage());
			}
			// Unlike SOAP mode, no result code is set on the bean here.
			CommonSoapBean bean = new CommonSoapBean();
			ConfigAgentAccount user = new ConfigAgentAccount(profile.getData().get_type() != null ? profile.getData().get_type() : "", profile.getData().get_id() != null ? profile.getData().get_id() : "",
					profile.getData().getEmail() != null ? profile.getData().getEmail() : "",
					profile.getData().getPhone() != null ? profile.getData().getPhone() : "", profile.getData().getFirstName() != null ? profile.getData().getFirstName() : "", profile.getData().getLastName() != null ? profile.getData().getLastName() : "",
					profile.getData().getCity() != null ? profile.getData().getCity() : "", profile.getData().getState() != null ? profile.getData().getState() : "",
					profile.getData().getZipcode() != null ? profile.getData().getZipcode() : "", profile.getData().getCountry() != null ? profile.getData().getCountry() : "",
					profile.getData().getAddress() != null ? profile.getData().getAddress() : "", profile.getData().getAddress2() != null ? profile.getData().getAddress2() : "");
			user.setPassword(pwd);
			bean.setBean(user);
			return bean;
		}
	}
}
