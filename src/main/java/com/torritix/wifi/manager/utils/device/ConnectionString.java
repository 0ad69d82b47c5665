/*
 * Builds an SSH or Telnet connection config by reading a template file under the system path line
 * by line and filling in placeholders. Both public getters pass each line through getChangeConext.
 * That method fills in the host, the port, a title of the form protocol:ip, and start and stop
 * texts looked up from the Spring message source. Any read or lookup failure makes the getter
 * return null instead of throwing.
 */
package com.torritix.wifi.manager.utils.device;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * 生成连接字符串
 */
public class ConnectionString {

	/**
	 * Template paths are appended to PropertiesUtils.getSystemPath(): the Telnet one is used by
	 * getTelnetConfigString and the SSH one by getSSHConfigString.
	 */
	private static String teletFile="/lib-1.0/external/applet/telnet.conf";
	private static String sshFile="/lib-1.0/external/applet/ssh.conf";

	/**
	 * get ssh config file context
	 * @param ipAddress
	 * @param port
	 * @return the filled-in config, or null if the file cannot be read
	 */
	public static String getSSHConfigString(String ipAddress,int port) {
		String filePath=PropertiesUtils.getSystemPath()+sshFile;
		InputStreamReader read=null;
	    try {
	    	read= new InputStreamReader(
	    		    new FileInputStream(filePath), "utf-8");
	    	BufferedReader reader = new BufferedReader(read);
	        String tempString = null;
	        StringBuffer fileContext=new StringBuffer("");
	        while ((tempString = reader.readLine()) != null) {
	        	// Every line gets a trailing newline, the last one included, so a non-empty file
	        	// yields text that ends with a newline.
	        	fileContext.append(getChangeConext(tempString,ipAddress, port,"SSH")+"\n");
	        }
	        return fileContext.toString();
	    } catch (Throwable ex) {
	    	// Any failure, such as a missing file or a failed message lookup, gives null for the
	    	// whole config rather than a partial one.
	    	return null;
	    } finally {
	        try {if (read != null) read.close();} catch (Throwable ex) {
	        }
	    }
	}
	
	/**
	 * get telnet conf string
	 * @param ipAddress
	 * @param port
	 * @return the filled-in config, or null if the file cannot be read
	 */
	public static String getTelnetConfigString(String ipAddress,int port) {
		String filePath=PropertiesUtils.getSystemPath()+teletFile;
		InputStreamReader read=null;
	    try {
	        read = new InputStreamReader(
	    		    new FileInputStream(filePath), "utf-8");
	    	BufferedReader reader = new BufferedReader(read);
	        String tempString = null;
	        StringBuffer fileContext=new StringBuffer("");
	        while ((tempString = reader.readLine()) != null) {
	        	fileContext.append(getChangeConext(tempString,ipAddress, port,"Telnet")+"\n");
	        }
	        return fileContext.toString();
	    } catch (Throwable ex) {
	    	return null;
	    } finally {
	        try {if (read != null) read.close();} catch (Throwable ex) {
	        }
	    }
	}
	
	/**
	 * 返回修改后的context
	 * @param tempString：要修改的字符串
	 * @param ipAddress:ip地址
	 * @param port：端口
	 * @param title：SSH/Telnet，替换为 title:ipAddress
	 * @return
	 */
	private static String getChangeConext(String tempString,String ipAddress,int port,String title){
		if(tempString.indexOf("{host}")>0){
			tempString=tempString.replace("{host}", ipAddress);
		}else if(tempString.indexOf("{stopText}")>0){
			tempString=tempString.replace("{stopText}", SpringUtils.getMessage("wifi.telnet.stopKey", null));
		}else if(tempString.indexOf("{port}")>0){
			tempString=tempString.replace("{port}", String.valueOf(port));
		}else if(tempString.indexOf("{title}")>0){
			tempString=tempString.replace("{title}", title+":"+ipAddress);
		}else if(tempString.indexOf("{startText}")>0){
			tempString=tempString.replace("{startText}", SpringUtils.getMessage("wifi.telnet.startKey", null));
		}
		return tempString;
	}
	
	
	/**
	 * 测试用
	 * @param args
	 */
	public static void main(String[]args){
		// Prints the filled Telnet config, or null if the template cannot be read.
		System.out.println(getTelnetConfigString("192.168.0.1",23));
	}
}
