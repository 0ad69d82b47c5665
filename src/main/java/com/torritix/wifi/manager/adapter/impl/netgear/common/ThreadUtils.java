/*
 * Holds three per-thread string slots; a value set on one thread is not seen by other threads,
 * which each read their own.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.common;

public class ThreadUtils {
    
	public static ThreadLocal<String> XSRF = new ThreadLocal<String>();
	public static ThreadLocal<String> COOKIE = new ThreadLocal<String>();
	public static ThreadLocal<String> AUTHID = new ThreadLocal<String>();
}
