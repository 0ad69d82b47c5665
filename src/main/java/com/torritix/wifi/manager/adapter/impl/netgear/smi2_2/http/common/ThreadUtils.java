package com.torritix.wifi.manager.adapter.impl.netgear.smi2_2.http.common;

/**
 * session
 *
 */
public class ThreadUtils {

    /**
     * xsrf
     */
    public static ThreadLocal<String> XSRF = new ThreadLocal<>();

    /**
     * cookie值
     */
    public static ThreadLocal<String> COOKIE = new ThreadLocal<>();

}
