/*
 * Supplies the TLS parts for an HTTP client that talks to these switches. getSSLSocketFactory
 * builds a TLS context around the trust manager from getX509TrustManager, and getHostnameVerifier
 * supplies the matching host name verifier. Each call returns new objects, and nothing is cached.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi6.http;

import com.torritix.wifi.manager.adapter.impl.netgear.common.TrustAnyHostnameVerifier;
import com.torritix.wifi.manager.adapter.impl.netgear.common.TrustAnyTrustManager;

import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * TLS settings for the okhttp client: the switch serves a self-signed certificate, so every
 * certificate and host name is accepted.
 */
public class SSLSocketClient {

	public static SSLSocketFactory getSSLSocketFactory() {
		try {
			SSLContext sslContext = SSLContext.getInstance("TLS");
			// A null key manager array means no client certificate is offered, and a new
			// SecureRandom seeds the context.
			sslContext.init(null, new TrustManager[] { getX509TrustManager() }, new SecureRandom());
			return sslContext.getSocketFactory();
		} catch (Exception e) {
			// Any setup failure, such as no TLS provider, is rethrown unchecked, so callers need
			// no throws clause.
			throw new RuntimeException(e);
		}
	}

	public static X509TrustManager getX509TrustManager() {
		return new TrustAnyTrustManager();
	}

	public static HostnameVerifier getHostnameVerifier() {
		return new TrustAnyHostnameVerifier();
	}
}
