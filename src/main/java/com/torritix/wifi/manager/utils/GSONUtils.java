/*
 * Holds one Gson instance with default settings, built when the class loads and returned by
 * getGSON.
 */
package com.torritix.wifi.manager.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GSONUtils {
	
	private static Gson gson = new GsonBuilder().create();
	
	public static Gson getGSON() {
		return gson;
	}

}
