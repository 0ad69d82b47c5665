package com.torritix.wifi.manager.adapter.impl.netgear.smi9.http.common;

import com.torritix.wifi.manager.adapter.impl.netgear.common.TrustAnyHostnameVerifier;
import com.torritix.wifi.manager.adapter.impl.netgear.common.TrustAnyTrustManager;

import feign.Client;
import feign.Feign;
import feign.gson.GsonDecoder;
import feign.gson.GsonEncoder;

import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * Feign+Gson handler for this switch's cgi API. The password and session encodings are those of
 * the SMI2_1 web interface (the same device script), so they are taken from its OperationUtils.
 */
public class OperationUtils {

	/**
	 * Builds a Feign proxy of IOperationHandler rooted at address, which must already carry the
	 * protocol and port, as callers pass currentProtocal + host:port. A new SSL context and client
	 * are created on every call, so no handler is shared between actions.
	 */
	public static IOperationHandler getHandler(String address) throws Exception {
		SSLContext sc = SSLContext.getInstance("SSL");
		sc.init(null, new TrustManager[] { new TrustAnyTrustManager() }, new SecureRandom());
		return Feign.builder().client(new Client.Default(sc.getSocketFactory(), new TrustAnyHostnameVerifier()))
				.encoder(new GsonEncoder()).decoder(new GsonDecoder()).target(IOperationHandler.class, address);
	}

	public static String encode(String plaintText) {
		return com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.OperationUtils.encode(plaintText);
	}

	public static String decode(String encodeStr) {
		return com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.OperationUtils.decode(encodeStr);
	}

	public static String encodeStr(String plaintText) {
		return com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.OperationUtils.encodeStr(plaintText);
	}
}
