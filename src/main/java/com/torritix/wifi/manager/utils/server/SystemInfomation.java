/*
 * Works out the operating system name and its 32/64-bit type once and caches both in static fields
 * for the life of the JVM. setSystetmInfo runs systeminfo, decodes its output as GBK and scans
 * each line for label keywords. Built-in labels are extended from properties, and scanning stops
 * once both values are found. getSystemName returns the cache or triggers that scan, then tries
 * Sigar and finally JVM properties. getSystem32Or64 calls getSystemName first so that the scan has
 * run.
 */
package com.torritix.wifi.manager.utils.server;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.hyperic.sigar.OperatingSystem;

/**
 * 获取操作系统的名称和位数：先解析systeminfo命令的输出，
 * 获取不到名称时再使用sigar。
 */
public class SystemInfomation {
	private static Logger log = Logger.getLogger(SystemInfomation.class);
	
	/**
	 * Keys are compared against upper-cased output lines, so keys read from properties are also
	 * upper-cased; Chinese labels are unaffected by upper-casing.
	 */
	private static List<String> osNameKeys = new ArrayList<String>();
	private static List<String> systemType64 = new ArrayList<String>();
	private static String mySystemName = null;
	/**
	 * 0 means the type has not been found; the scan sets it to 32 or 64.
	 */
	private static int systemType = 0;
    static{
    	osNameKeys.add("OS 名称");
    	osNameKeys.add("OS NAME");
    	systemType64.add("系统类型");
    	systemType64.add("SYSTEM TYPE");
    }
	
    private static void setSystetmInfo(){
		Process p;
		try {
			p = Runtime.getRuntime().exec("systeminfo");
			BufferedReader br = null;
			InputStream in = null;
			try{
				// The extra labels are comma-separated; duplicates are skipped, so repeated scans
				// do not grow the lists.
				String osNames = PropertiesUtils.getPropertyValue("os.name.key");
				if(osNames!=null){
					for(String osName: osNames.split(",")){
						String upOs = osName.toUpperCase();
						if(!osNameKeys.contains(upOs)){
							osNameKeys.add(upOs);
						}
					}
				}
				String systemTypes = PropertiesUtils.getPropertyValue("os.system.32or64.key");
				if(systemTypes!=null){
					for(String osName: systemTypes.split(",")){
						String upOs = osName.toUpperCase();
						if(!systemType64.contains(upOs)){
							systemType64.add(upOs);
						}
					}
				}
				in = p.getInputStream();
				br= new BufferedReader(new InputStreamReader(in,"GBK"));
				String str = null;
				// Reading stops as soon as both the name and the type are known, and the rest of
				// the output is left unread.
				while((str = br.readLine()) != null && (systemType==0 || mySystemName == null)){
					
					if(mySystemName == null){
						for(String indexName: osNameKeys){
							//跳过键名及其后的一个分隔字符，剩余部分作为系统名称
							if(str.toUpperCase().indexOf(indexName) >= 0){
								// For "OS NAME: X", substring(8) gives " X"; padding after the
								// separator is not trimmed.
								mySystemName = str.substring(indexName.length() +1);
								log.debug("have set system name:"+mySystemName);
								break;
							}
						}
					}
					if(systemType==0){
						for(String is64: systemType64){
							if(str.toUpperCase().indexOf(is64) >= 0){
								// "64" must appear after the first character of the matched line;
								// any other line carrying the label counts as 32-bit.
								if(str.indexOf("64") >0 ){
									systemType = 64;
								}else{
									systemType = 32;
								}
								break;
							}
						}
					}
				}
				
			}catch(Throwable ex){
			}finally{
				// br or in is still null if setup failed before they were assigned; the resulting
				// exception is swallowed like any close error.
				try{
					br.close();
				}catch(Throwable e){}
				try{
					in.close();
				}catch(Throwable e){}
				if(p!=null) {try{p.exitValue();p.destroy();}catch(Throwable ex){}}
			}
		} catch (Throwable e1) {
		}	
    }
	
	/**
	 * 获取操作系统名称
	 * @return
	 */
	public static String getSystemName(){
		// Once a name is cached, systeminfo is never run again, so systemType stays whatever the
		// first scan found.
		if(mySystemName!=null) {
			return mySystemName;
		}
		//先通过systeminfo命令获取，获取不到再使用Sigar
		setSystetmInfo();
		// Sigar is asked only when the systeminfo output gave no matching name line, or the
		// command could not run.
		if(mySystemName==null){
			try{
				OperatingSystem os = OperatingSystem.getInstance();
				mySystemName = os.getDescription();
			}catch(Throwable e){
				// no Sigar native library for this platform: the JVM's own name of the system
				mySystemName = System.getProperty("os.name") + " " + System.getProperty("os.version");
			}
		}
		return mySystemName;
	}
	
	/**
	 * Returns 0 when no type line was ever matched, e.g. when systeminfo failed and the name came
	 * from Sigar.
	 */
	public static int getSystem32Or64(){
		getSystemName();
		return systemType;
	}
	
	public static void main(String args[]){
		System.out.println(getSystemName());
		System.out.println(getSystem32Or64());
	}
}
