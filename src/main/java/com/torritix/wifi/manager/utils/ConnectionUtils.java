package com.torritix.wifi.manager.utils;

import com.torritix.wifi.manager.adapter.impl.netgear.common.MyX509TrustManager;
import com.torritix.wifi.manager.adapter.impl.netgear.common.TrustAnyHostnameVerifier;
import com.torritix.wifi.manager.adapter.impl.netgear.common.TrustAnyTrustManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.log4j.Logger;

public class ConnectionUtils {
	private static Logger log = Logger.getLogger(ConnectionUtils.class);
	protected static String urlProtocal = "http://";
	protected static String urlProtocals = "https://";
	private static String TrustTypeForMySelf = "MySelf";
	private static String TrustTypeForAnyOne = "AnyOne";
	
	// default settings
	private  static int retryCount = 3;
	/**
	 * Both timeouts are in milliseconds, as passed to setConnectTimeout and setReadTimeout: 8000
	 * allows each attempt up to 8 s to connect and 8 s for each read.
	 */
	private  static int connectTimeOut = 8000;
	private  static int readTimeOut = 8000;
	private  static int retrySleep_Time = 1000;
	
	// Probes the target over HTTPS and falls back to plain HTTP on any failure
	private static String checkProtocal(String testUrl){
		URL urlTemp;
		HttpURLConnection connection = null;
		try {
			urlTemp = new URL(urlProtocals + testUrl);
			connection = (HttpURLConnection) urlTemp.openConnection();
			connection.setUseCaches(false);
			connection.setConnectTimeout(connectTimeOut);
			connection.setReadTimeout(readTimeOut);
			setHttpsConnection(connection,TrustTypeForMySelf);			  
			connection.connect();
			// Any status code, error codes included, counts as HTTPS success here; only a thrown
			// connection, TLS or timeout failure selects plain HTTP.
			connection.getResponseCode();//请求服务器
			return urlProtocals;
		} catch (Throwable e) {
			connection.disconnect();
			return urlProtocal;
		} 
	}
	
	public static String getResponseData(String urlPath, String keyValue)throws Throwable{
		return getResponseData(null, urlPath, keyValue);
	}
	public static String getResponseData(String currentProtocl, String urlPath, String keyValue)throws Throwable {
		return getResponseData(currentProtocl, urlPath, keyValue, retryCount, retrySleep_Time, connectTimeOut, readTimeOut);
	}
	
	
	public static String getResponseData(String currentProtocl, String urlPath, String keyValue, int _retryCount, int _retrySleep_Time, int _connectTimeOut, int _readTimeOut)throws Throwable {
		// A null or empty protocol starts the HTTPS probe, which costs an extra connection before
		// the real request; passing urlProtocal or urlProtocals skips it.
		if(!org.hibernate.tool.hbm2x.StringUtils.isNotEmpty(currentProtocl)){
			currentProtocl = checkProtocal(urlPath);
		}
		HttpURLConnection connection = null;
		int count = 1;// current attempt number
		while (true) {		
			try {
				URL urlTemp = new URL(currentProtocl + urlPath);
				connection = (HttpURLConnection) urlTemp.openConnection();
				
				connection.setDoInput(true);
				connection.setDoOutput(true);
				if(currentProtocl.equalsIgnoreCase(urlProtocals)){
					setHttpsConnection(connection,TrustTypeForMySelf);
				}
				
				connection.setConnectTimeout(_connectTimeOut);
				connection.setReadTimeout(_readTimeOut);
				
								
				connection.setRequestMethod("GET");				 								
				connection.connect();
//				 下面是POST时向页面发送的数据
				if (org.hibernate.tool.hbm2x.StringUtils.isNotEmpty(keyValue)){
					DataOutputStream output = new DataOutputStream(connection.getOutputStream());
					output.writeBytes(keyValue);
					output.flush();
					output.close();
				}

				 
				InputStream in = connection.getInputStream();

				BufferedReader reader = new BufferedReader(new InputStreamReader(in));

				String line = null;
				StringBuffer sb = new StringBuffer();
				// readLine drops line terminators, so a body "a\nb" comes back as "ab".
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				return sb.toString();
			} catch (Throwable e) {
				// count is compared before it is incremented. With _retryCount 3, failures on
				// attempts 1 and 2 sleep _retrySleep_Time and retry, and a third failure rethrows,
				// giving three attempts and two pauses.
				if (count++ == _retryCount) {
					throw e;
				}
				connection.disconnect();
				Thread.sleep(_retrySleep_Time);// wait for retry
			}
		}

	}
 	
	private static void setHttpsConnection(HttpURLConnection conn, String currentTrustType) throws Throwable {
		// MySelf installs a socket factory built on TrustAnyTrustManager together with
		// TrustAnyHostnameVerifier. AnyOne installs MyX509TrustManager from the SunJSSE provider
		// and leaves the host-name verifier as it is. Any other type string leaves the connection
		// unchanged.
		if(currentTrustType.equalsIgnoreCase(TrustTypeForMySelf)){
			SSLContext sc = null;
			sc = SSLContext.getInstance("SSL");
			
			sc.init(null, new TrustManager[] { new TrustAnyTrustManager() }, new java.security.SecureRandom());
			((HttpsURLConnection) conn).setSSLSocketFactory(sc.getSocketFactory());
			// accept any host name
			((HttpsURLConnection) conn).setHostnameVerifier(new TrustAnyHostnameVerifier());
		}
		if(currentTrustType.equalsIgnoreCase(TrustTypeForAnyOne)){
			TrustManager[] tm = { new MyX509TrustManager() };
			SSLContext sslContext = SSLContext.getInstance("SSL", "SunJSSE");
			sslContext.init(null, tm, new java.security.SecureRandom());
			// 从上述SSLContext对象中得到SSLSocketFactory对象
			SSLSocketFactory ssf = sslContext.getSocketFactory();				
			((HttpsURLConnection) conn).setSSLSocketFactory(ssf);
		}
	}
}
