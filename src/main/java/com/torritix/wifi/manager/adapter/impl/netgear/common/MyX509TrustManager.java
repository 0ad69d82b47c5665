package com.torritix.wifi.manager.adapter.impl.netgear.common;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trust manager used when any server is to be trusted: no chain is checked.
 */
public class MyX509TrustManager implements X509TrustManager {
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    }

    /**
     * An empty body never throws, so every server chain is accepted and no certificate error stops
     * the handshake.
     */
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // An empty array names no accepted issuers.
        return new X509Certificate[] {};
    }
}
