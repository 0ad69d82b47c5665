/*
 * HostnameVerifier for HTTPS connections whose verify ignores both arguments and returns true for
 * every host.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.common;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class TrustAnyHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return true;
    }
}
