/*
 * Loads a JavaScript file from the class path when the class loads and calls its functions through
 * IScriptCommand for password encoding, decoding and string encryption. getHandler builds the
 * Feign IOperationHandler client used by BusinessUtils. scriptCommand is set only if the script
 * evaluates and the engine is Invocable. Otherwise it stays null and encode, decode, encodeStr and
 * main throw NullPointerException.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi2_4.http.common;

import com.torritix.wifi.manager.adapter.impl.netgear.common.TrustAnyTrustManager;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.script.IScriptCommand;

import feign.Client;
import feign.Feign;
import feign.gson.GsonDecoder;
import feign.gson.GsonEncoder;

import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

public class OperationUtils {
	
	public static IScriptCommand scriptCommand;
	
	// Regex patterns of reserved characters and their percent-encoded forms
	private static Map<String, String> ConvertMap = new HashMap<>();
	
	static {
	
		ScriptEngineManager manager = new ScriptEngineManager();  
		ScriptEngine engine = manager.getEngineByName("js");  
		try {
			// The resource path is relative to this class's package and is read as UTF-8.
			engine.eval(
					new InputStreamReader(OperationUtils.class.getResourceAsStream("script/Script.js"),"UTF-8")
					);
			if (engine instanceof Invocable) {  		
				Invocable invocable = (Invocable) engine;  
				scriptCommand = invocable.getInterface(IScriptCommand.class);  
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The keys are regular expressions because encode applies them with replaceAll, so $ ( ) *
		// + . ? are backslash-escaped to match literally.
		ConvertMap.put("!", "%21");
		ConvertMap.put("\"", "%22");
		ConvertMap.put("#", "%23");
		ConvertMap.put("\\$", "%24");
		ConvertMap.put("&", "%26");
		ConvertMap.put("'", "%27");
		ConvertMap.put("\\(", "%28");
		ConvertMap.put("\\)", "%29");
		ConvertMap.put("\\*", "%2A");
		ConvertMap.put("\\+", "%2B");
		ConvertMap.put(",", "%2C");
		ConvertMap.put("-", "%2D");
		ConvertMap.put("\\.", "%2E");
		ConvertMap.put("/", "%2F");
		ConvertMap.put(":", "%3A");
		ConvertMap.put(";", "%3B");
		ConvertMap.put("<", "%3C");
		ConvertMap.put("=", "%3D");
		ConvertMap.put(">", "%3E");
		ConvertMap.put("\\?", "%3F");
		ConvertMap.put("@", "%40");
	}
	
	public static IOperationHandler getHandler(String address) throws Exception {
		
		SSLContext sc = null;
		try {
			sc = SSLContext.getInstance("SSL");
			// Any exception from getInstance or init is rethrown unchanged, so getHandler fails
			// before a client is built.
			sc.init(null, new TrustManager[] {new TrustAnyTrustManager()}, new SecureRandom());
		} catch (Exception e) {
			throw e;
		}
		
		return Feign.builder()
				.client(new Client.Default(sc.getSocketFactory(), new HostnameVerifier() {
					@Override
					public boolean verify(String hostname, SSLSession sslSession) {
						return true;
					}
				}))
				.encoder(new GsonEncoder())
				.decoder(new GsonDecoder())
				.target(IOperationHandler.class, address);
	}
	
	static class miTM implements TrustManager, X509TrustManager {
		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}

		public boolean isServerTrusted(X509Certificate[] certs) {
			return true;
		}

		public boolean isClientTrusted(X509Certificate[] certs) {
			return true;
		}

		@Override
		public void checkServerTrusted(X509Certificate[] certs, String authType)
				throws CertificateException {
		}

		@Override
		public void checkClientTrusted(X509Certificate[] certs, String authType)
				throws CertificateException {
		}
	}

	public static String encode(String value) {
		
		String password = scriptCommand.encode(value);
		// Existing '%' signs are escaped before the map loop, so the '%' each map replacement adds
		// is not escaped again. For example "a+b%" becomes "a+b%25" and then "a%2Bb%25". The map's
		// iteration order does not matter, because no replacement contains another key's
		// character.
		password = password.replaceAll("%", "%25");
		
		for(String key : ConvertMap.keySet()) {
			password = password.replaceAll(key, ConvertMap.get(key));
		}
		return password;
	}
	
	public static String decode(String value) {
		return scriptCommand.decode(value);
	}
	
	/**
	 * Splits the value by fixed offsets: characters 0–31 are the session id, 32–36 the exponent
	 * and the rest the modulus, which are passed as sessionId, modulus, exponent. For a
	 * 40-character value the modulus is 3 characters. Inputs shorter than 37 characters throw
	 * StringIndexOutOfBoundsException.
	 */
	public static String encodeStr(String value) {
		
		String sessionId = value.substring(0, 32);
		System.out.println(sessionId);
		String exponent = value.substring(32, 37);
		System.out.println(exponent);
		String modulus = value.substring(37);
		System.out.println(modulus);
		return scriptCommand.encryptStr(sessionId, modulus, exponent);
	}
	
	public static String getOriginalXsid(String value) {
		// Keeps the same 32-character session id prefix that encodeStr uses; shorter input throws.
		return value.substring(0, 32);
	}
	
	
	public static void main(String[] args) {
		
		// Decodes a fixed value, prints it, then prints its encodeStr result, so the decoded text
		// must be at least 37 characters long.
		String sess = decode("RlYzTXFuWndEUFBPc3RVa2dNT1U0UzFGbGRDenBJajQxMDAwMUFGMjhCMjMyOERBOTYwMzcxNDBGODVEQzg3QjhFQzc3NzYyRTU4MDVGNzg4QjI3MjMwOUM4NEVFRURCMTQzODI1NUYzOTREQ0UwQzYyNTY3RTU1MkM0OTRDMzRDNThDNjlDMTUzNkFFQUFGMDhBOTNFNUJDNkUwODA5QjhGM0FDRjJCNDU3MzlCREE0NURENEVDMkZGOUQzQTNCNTBDMTlENkNFQjU3Q0I5RDZERjI0Q0ZEMjdBOEZCREZEMzQ1ODdCNEE3ODlBMjkxODE5NTJDQ0RDODRBRjI4OTBCMzNGOTMwMzIzNTUyRDEzNUQyNkM3MjMwM0YwNkJFQjM1RjUA");

		System.out.println(sess);
		System.out.println(encodeStr(sess));
	}
}
