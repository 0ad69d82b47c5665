package com.torritix.wifi.manager.soap.feign;

import com.google.gson.Gson;
import com.torritix.wifi.manager.soap.feign.mo.CommonAuthBean;
import com.torritix.wifi.manager.soap.feign.mo.CommonInfoBean;
import com.torritix.wifi.manager.soap.feign.mo.CommonProfileBean;

import feign.Body;
import feign.Headers;
import feign.Param;
import feign.RequestLine;

/**
 * REST interface of the registration service, used instead of SOAP when "netgear.integration.type" is not "soap".
 * The base URL is "netgear.integration.rest.domain". Logging in gives a token that the other calls send as a
 * bearer token. Values put into a JSON body are written as JSON strings by {@link Json}.
 */
@Headers("Content-Type: application/json")
public interface IRestFullCenter {

	/**
	 * The body is a template. %7B and %7D stand for the braces, which Feign would otherwise read
	 * as a parameter expression.
	 */
	@RequestLine("POST /oc/auth")
	@Body("%7B\"email\": {email}, \"password\": {password}%7D")
	CommonAuthBean ocAuth(@Param(value = "email", expander = Json.class) String email,
			@Param(value = "password", expander = Json.class) String pwd);

	@RequestLine("GET /oc/profile")
	@Headers("Authorization: Bearer {token}")
	CommonProfileBean ocGetUserProfile(@Param("token") String token);

	/**
	 * This is the same path as ocRegisterProduct. GET lists the products, and POST registers one.
	 */
	@RequestLine("GET /oc/products")
	@Headers("Authorization: Bearer {token}")
	CommonInfoBean ocCustomerGetProducts(@Param("token") String token);

	/**
	 * Registers one product; purchaseDate is "yyyy-MM-dd".
	 */
	@RequestLine("POST /oc/products")
	@Headers("Authorization: Bearer {token}")
	@Body("%7B\"Serial_number\": {serial}, \"Purchase_Date\": {date}, \"Country_Purchased\": {country}%7D")
	CommonInfoBean ocRegisterProduct(@Param("token") String token,
			@Param(value = "serial", expander = Json.class) String serialNumber,
			@Param(value = "date", expander = Json.class) String purchaseDate,
			@Param(value = "country", expander = Json.class) String country);

	/**
	 * Writes a value as a quoted, escaped JSON string.
	 */
	class Json implements Param.Expander {
		/**
		 * A null value becomes the JSON literal null, and quotes or backslashes are escaped, so
		 * the body stays valid JSON. A new Gson is made for each value.
		 */
		public String expand(Object value) {
			return new Gson().toJson(value == null ? null : value.toString());
		}
	}
}
