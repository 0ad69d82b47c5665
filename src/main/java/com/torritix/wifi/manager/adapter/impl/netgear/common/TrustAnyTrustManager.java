/*
 * Trust manager whose checks accept any certificate chain, for devices that serve self-signed
 * certificates.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.common;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Accepts every certificate chain; devices serve self-signed certificates on their web UI.
 */
public class TrustAnyTrustManager implements X509TrustManager {
    /**
     * Returns without throwing, so every client chain passes.
     */
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    }

    /**
     * Returns without throwing, so every server chain passes, self-signed included.
     */
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // An empty array, so no issuer is advertised.
        return new X509Certificate[] {};
    }
}
