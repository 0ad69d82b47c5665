/*
 * Bridges Java to a JavaScript encoder and builds the Feign client for a switch. The static block
 * loads script/Script.js once and exposes it as IScriptCommand, which encode, decode and encodeStr
 * all call. encode percent-escapes the script output so it can sit in the login form body.
 * encodeStr splits one combined string into the three pieces encryptStr takes, and getHandler
 * builds the IOperationHandler that BusinessUtils drives.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common;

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
	/**
	 * This stays null if the script fails to load or the engine is not Invocable, and every method
	 * that uses it then throws NullPointerException.
	 */
	public static IScriptCommand scriptCommand;
	/**
	 * Keys are regex patterns: those for regex metacharacters are backslash-escaped so that each
	 * one matches only its literal character.
	 */
	private static Map<String, String> ConvertMap;
	
	static{
		ConvertMap  = new HashMap<String, String>();
		ScriptEngineManager m = new ScriptEngineManager();
		// getEngineByName returns null when no engine is registered as "js". In that case the eval
		// call below throws inside the try, and the error is only printed.
		ScriptEngine engine = m.getEngineByName("js");
		try {
			// The path resolves relative to this class's package on the classpath.
			engine.eval(new InputStreamReader(OperationUtils.class.getResourceAsStream("script/Script.js"),"UTF-8"));
			if (engine instanceof Invocable) {  
				Invocable invoe = (Invocable) engine;
				scriptCommand = invoe.getInterface(IScriptCommand.class);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		// 键为正则表达式，特殊字符需转义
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

	/**
	 * 结合Feign+Gson信息报文解析中间件，生成一个用于与设备交互的IOperationHandler对象
	 * 
	 * @param address 设备的URL地址
	 * @return 返回一个IOperationHandler对象
	 * @throws Exception
	 */
	public static IOperationHandler getHandler(String address) throws Exception{
		SSLContext sc = null;
		try {
			sc = SSLContext.getInstance("SSL");
			sc.init(null, new TrustManager[] { new TrustAnyTrustManager() },
					new SecureRandom());
		} catch (Exception e) {
			// SSL setup errors are passed to the caller unchanged.
			throw e;
		}
		// Requests use Feign's default client built on this context's socket factory. Gson decodes
		// each reply as JSON into the Mo types, whatever the request's Content-type.
		return Feign.builder()
				.client(new Client.Default(sc.getSocketFactory(),
						new HostnameVerifier() {

							@Override
							public boolean verify(String hostname, SSLSession sslSession) {
								return true;
							}

						})).encoder(new GsonEncoder()).decoder(new GsonDecoder())
				.target(IOperationHandler.class, address);
	}
	static class miTM implements TrustManager, X509TrustManager {
		@Override
		public java.security.cert.X509Certificate[] getAcceptedIssuers() {  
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
            return;  
        }  
  
        @Override  
        public void checkClientTrusted(X509Certificate[] certs, String authType)  
                throws CertificateException {  
            return;  
        }  
    }

	/**
	 * 使用脚本对明文编码，并对结果中的特殊字符做URL转义
	 * 
	 * @param plaintText
	 *            待编码的明文
	 * @return 转义后的编码结果
	 */
	public static String encode(String plaintText) {
		String  resultStr = scriptCommand.encode(plaintText);
		// Escaping % first stops the %XX sequences added by the loop from being escaped again. For
		// example, "a%b+c" becomes "a%25b+c" here and then "a%25b%2Bc" in the loop.
		resultStr = resultStr.replaceAll("%", "%25");
		
		// HashMap order does not matter here, because no replacement produces a character that
		// another key matches. Characters not in the map, such as spaces, pass through unchanged.
		for(String key : ConvertMap.keySet()){
			resultStr = resultStr.replaceAll(key, ConvertMap.get(key));
		}
		
		return resultStr;
	}
	
	public static String decode(String encodeStr) {
		// Hands the string straight to the script without undoing the percent-escaping that encode
		// adds.
		return scriptCommand.decode(encodeStr);
	}

	/**
	 * 输入的前32位为xsid，其后5位为指数，剩余部分为模数，返回脚本加密后的xsid
	 * 
	 * @param plaintText
	 *            xsid、指数与模数拼接成的字符串
	 * @return 加密结果
	 */
	public static String encodeStr(String plaintText) {
		// Characters 0–31 are the xsid, 32–36 go to n and the rest go to e, and e is passed before
		// n. Input shorter than 37 characters throws StringIndexOutOfBoundsException.
		String xsid = plaintText.substring(0, 32);
		String n = plaintText.substring(32, 37);
		String e = plaintText.substring(37);
		
		return scriptCommand.encryptStr(xsid, e, n);
	}
	
	public static String getOriginalXsid(String xsid){
		// Input shorter than 32 characters throws StringIndexOutOfBoundsException.
		return xsid.substring(0, 32);
	}

	public static void main(String[] args){
		// Manual check that prints the script's decode of a fixed sample.
		System.out.println(decode("VmRaYXA0Vkx3V3FrcWw3elF6aXAyUlNWcDJsdWc4VkIxMDAwMUM0OTEwMEVCODVBMTVDMzA1MUQyMjhEQTY4Rjk3MTQwRjM3MzQyRjRFNzNGOUIxOEUxQ0QxQTM3QzgzQ0EwNjkwODk2OEI4MTVBOUY0REJFNkZGQUI1RjdBMTQzNDRBMjQ3RTFDM0FCQUQxRjIwMjkxMTBBNDcwRkFBOEUwNThBQ0I2NkVGMTQ1M0JCOTI2QzhBNjk1REJGNjMwQ0NDQzA1MDE2RDU1NjY4QjM5NDdBMjFBODYxNTdGQUMzRDkzRDlEODgyODhBNzNFNTMyNDYzOTZENUMyMDAyMUM0Qzk3MEUzRjlGMkVGMEE5NkIxMjJERUVFN0RDRTlFRjdDMDcA"));

		String  xsid = "VdZap4VLwWqkql7zQzip2RSVp2lug8VB";
		String  n = "10001";
		String  e = "C49100EB85A15C3051D228DA68F97140F37342F4E73F9B18E1CD1A37C83CA06908968B815A9F4DBE6FFAB5F7A14344A247E1C3ABAD1F2029110A470FAA8E058ACB66EF1453BB926C8A695DBF630CCCC05016D55668B3947A21A86157FAC3D93D9D88288A73E53246396D5C20021C4C970E3F9F2EF0A96B122DEEE7DCE9EF7C07";
		// Uses the same argument order as encodeStr: the 32-character xsid, then e, then the
		// five-character n.
		System.out.println(scriptCommand.encryptStr(xsid, e, n));
	}
	
}
