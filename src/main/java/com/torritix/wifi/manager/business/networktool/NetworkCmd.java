/*
 * Runs the operating system's ping, tracert and arp commands, plus Java and HTTP probes, to test
 * whether devices answer and to look up MAC addresses. ping and tracert return the command text
 * followed by each output line, HTML-escaped and joined with "<br>". getICMPPingPM parses ping's
 * summary into a map of packet loss and response times. findMacFromArpByIP reads arp output and,
 * if that fails, pings once to fill the ARP cache and looks again. The credential checks try HTTPS
 * credentials before HTTP ones and stop at the first that answers.
 */
package com.torritix.wifi.manager.business.networktool;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.constant.DiscoverConstant;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;
import com.torritix.wifi.manager.utils.ConnectionUtils;
import com.torritix.wifi.manager.utils.Utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

public class NetworkCmd{
	
	public static String ping(String host){
		// Built only for display as the first line of the response; the process gets an argument
		// array, so the host is never split or parsed by a shell.
		String cmd = "ping "+host+" -n 4";
			
		String response = escapeHtml(cmd);
		
		try {
			// "-n 4" is the Windows form for sending four echo requests; hostArg may throw, and
			// the outer catch then appends the error text.
			Process p =  Runtime.getRuntime().exec(new String[]{"ping", hostArg(host), "-n", "4"});
			
			InputStream in = null;
			BufferedReader br = null;
			
			try{
				in = p.getInputStream();
				
				br = new BufferedReader(new InputStreamReader(in));
				
				String str = null;
				
				while((str=br.readLine())!=null){
					response += "<br>" + escapeHtml(str);
				}
			}catch(Exception e){
				
			}finally{
				
				try{
					if(br!=null)br.close();
				}catch(Exception e){}
				
				try{
					if(in!=null)in.close();
				}catch(Exception e){}
				
				if(p!=null){
					try{
						// exitValue throws while the process is still running, so destroy runs
						// only for a process that has already ended.
						p.exitValue();
						p.destroy();
					}catch(Exception e){}
				}
			}
		} catch (IOException e) {
			response += "<br>"+escapeHtml(e.toString());
		}
	    		
		return response;
	}
	
	
	public static String tracert(String host){
		String cmd = "tracert -w 2000 "+host;
			
		String response = escapeHtml(cmd);
		
		try {
			Process p =  Runtime.getRuntime().exec(new String[]{"tracert", "-w", "2000", hostArg(host)});
			
			InputStream in = null;
			BufferedReader br = null;
			
			try{
				in = p.getInputStream();
				
				br = new BufferedReader(new InputStreamReader(in));
				
				String str = null;
				
				while((str=br.readLine())!=null){
					response += "<br>" + escapeHtml(str);
				}
			}catch(Exception e){
				
			}finally{
				
				try{
					if(br!=null)br.close();
				}catch(Exception e){}
				
				try{
					if(in!=null)in.close();
				}catch(Exception e){}
				
				if(p!=null){
					try{
						p.exitValue();
						p.destroy();
					}catch(Exception e){}
				}
			}
		} catch (IOException e) {
			response += "<br>"+escapeHtml(e.toString());
		}
	    		
		return response;
	}
	
	/**
	 * String.valueOf turns null into "null", so a null host is passed on as that text; a leading
	 * '-' is rejected so the value cannot be read as a command option.
	 */
	private static String hostArg(String host) throws IOException{
		String h = String.valueOf(host);
		if(h.trim().startsWith("-")){
			throw new IOException("Invalid host: " + h);
		}
		return h;
	}
	
	/**
	 * Replaces only the five characters significant in HTML, since callers embed the result in
	 * markup with "<br>" separators.
	 */
	private static String escapeHtml(String s){
		StringBuilder sb = new StringBuilder(s.length());
		for(char c : s.toCharArray()){
			switch(c){
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Scans the whole ARP table and returns the first MAC on the line for host, "" if none is
	 * found, or error text if the command cannot start.
	 */
	public static String getMacFromArp(String host){
		String cmd = "arp -a";

		String response = "";
		
		try {
			Process p =  Runtime.getRuntime().exec(cmd);
			
			InputStream in = null;
			BufferedReader br = null;
			
			try{
				in = p.getInputStream();
				
				br = new BufferedReader(new InputStreamReader(in));
				
				String str = null;
				String[] tokens = null;
				
				while((str=br.readLine())!=null){
					str = str.trim();
					
					if(str.indexOf(host)>-1){
						// Runs of spaces produce empty tokens, which isValidMac rejects because
						// their length is not 17.
						tokens = str.split(" ");
						
						if(tokens[0].equals(host)){
							for(int i=0; i<tokens.length; i++){
								if(isValidMac(tokens[i])){
									response = tokens[i].trim();
									break;
								}
							}
						}
						
						if(!response.equals("")){
							break;
						}
					}
				}
			}catch(Exception e){
				
			}finally{
				
				try{
					if(br!=null)br.close();
				}catch(Exception e){}
				
				try{
					if(in!=null)in.close();
				}catch(Exception e){}
				
				if(p!=null){
					try{
						p.exitValue();
						p.destroy();
					}catch(Exception e){}
				}
			}
		} catch (IOException e) {
			response += "<br>"+e.toString();
		}
	    		
		return response;
	}
	
	/**
	 * Returns null for blank input and "" when there is no entry or any error, including a host
	 * rejected by hostArg.
	 */
	public static String getMacFromArpByIP(String ip){
		if(ip==null || ip.trim().equals("")){
			return null;
		}
		
		String response = "";
		
		try {
			Process p =  Runtime.getRuntime().exec(new String[]{"arp", "-a", hostArg(ip)});
			
			InputStream in = null;
			BufferedReader br = null;
			
			try{
				in = p.getInputStream();
				
				br = new BufferedReader(new InputStreamReader(in));
				
				String str = null;
				String[] tokens = null;
				
				while((str=br.readLine())!=null){
					str = str.trim();
					
					if(str.indexOf(ip)>-1){
						tokens = str.split(" ");
						
						if(tokens[0].equals(ip)){
							for(int i=0; i<tokens.length; i++){
								if(isValidMac(tokens[i])){
									response = tokens[i].trim();
									break;
								}
							}
						}
						
						if(!response.equals("")){
							break;
						}
					}
				}
			}catch(Exception e){
				
			}finally{
				
				try{
					if(br!=null)br.close();
				}catch(Exception e){}
				
				try{
					if(in!=null)in.close();
				}catch(Exception e){}
				
				if(p!=null){
					try{
						p.exitValue();
						p.destroy();
					}catch(Exception e){}
				}
			}
		} catch (IOException e) {
			
		}
	    		
		return response;
	}
	
	public static String findMacFromArpByIP(String ip){
		if(ip==null || !Utility.isValidIpAddress(ip)){
			return null;
		}
		
		String mac = getMacFromArpByIP(ip);
		
		if(mac==null || mac.trim().equals("")){
			// ping the host so it gets an ARP entry, then look again
			getICMPPingPM(ip);
			
			mac = getMacFromArpByIP(ip);
		}
		
		return mac;
	}
	
	/**
	 * Checks only the length and separator count, not hex digits: "aa:bb:cc:dd:ee:ff" is 17
	 * characters and becomes six parts after ':' is mapped to '-'.
	 */
	public static boolean isValidMac(String s){
		if(s==null || s.trim().length()!=17){
			return false;
		}
		
		s = s.trim().replaceAll(":", "-");
		
		if(s.split("-").length==6){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Returns an empty map if the command fails; otherwise "packet_loss" is a Double and the three
	 * "*_res_time" values are Longs.
	 */
	public static Map getICMPPingPM(String host) {
		Map m = new HashMap();
		
		try {
			Process p =  Runtime.getRuntime().exec(new String[]{"ping", hostArg(host), "-n", "4"});
			
			InputStream in = null;
			BufferedReader br = null;
			
			try{
				in = p.getInputStream();
				
				br = new BufferedReader(new InputStreamReader(in));
				
				String str = null;
				String tempStr = null;
				int index = -1;
				int index2 = -1;
				boolean lossFlag = false;
				boolean resTimeFlag = false;
	  			
				while((str=br.readLine())!=null){
					str = str.toLowerCase();
					
					// Reply lines such as "bytes=32 time=1ms" have no "= ", so the first match is
					// the packets summary and the next is the timing summary.
					index = str.indexOf("= ");
					
					if(index>-1){
						if(!lossFlag){
							index = str.lastIndexOf("=");
							// For "lost = 0 (0% loss)," the text after the last '=' is " 0 (0%
							// loss),", and the text between '(' and '%' gives 0.0.
							str = str.substring(index+1);
							
							index = str.indexOf("(");
							index2 = str.indexOf("%");
							
							if(index>-1&&index2>-1){
								str = str.substring(index+1, index2);
								m.put("packet_loss", new Double(str.trim()));
							}
							
							lossFlag = true;
						}else if(!resTimeFlag){
							if(str.indexOf("ms")>-1){
								// "minimum = 1ms, maximum = 2ms, average = 1ms" splits into three
								// parts, and the number after " =" in each gives min 1, max 2 and
								// avg 1.
								String[] res = str.split("ms");

								if(res.length==3){
									index = res[0].indexOf(" =");
									tempStr = res[0].substring(index+" =".length());
									m.put("min_res_time", new Long(tempStr.trim()));
									
									index = res[1].indexOf(" =");
									tempStr = res[1].substring(index+" =".length());
									m.put("max_res_time", new Long(tempStr.trim()));
									
									index = res[2].indexOf(" =");
									tempStr = res[2].substring(index+" =".length());
									m.put("avg_res_time", new Long(tempStr.trim()));
								}
							}
						}
					}
				}
			}catch(Exception e){
				
			}finally{
				
				try{
					if(br!=null)br.close();
				}catch(Exception e){}
				
				try{
					if(in!=null)in.close();
				}catch(Exception e){}
				
				if(p!=null){
					try{
						p.exitValue();
						p.destroy();
					}catch(Exception e){}
				}
			}
		} catch (IOException e) {
			
		}
		
		if(m!=null){
			// When loss was parsed but the timing line was not, as when every packet is lost, all
			// three times are set to 1000.
			if(m.size()<4 && m.get("packet_loss")!=null){
				m.put("min_res_time", new Long(1000l));
				m.put("max_res_time", new Long(1000l));
				m.put("avg_res_time", new Long(1000l));
			}
		}
		
	    return m;
	}
	
	public static boolean deviceIsReachable(String hostName){
		try {
			// Any failure, including an unresolvable name, is treated as unreachable after a
			// timeout of 1500 ms.
			return InetAddress.getByName(hostName).isReachable(1500);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Each credential is tried in list order; a call that does not throw counts as success, and
	 * any Throwable moves on to the next credential.
	 */
	public static boolean deviceIsReachable(String hostName, List<SystemCredential> credentialList){
		boolean success = false;
		if(!success){
			List<SystemCredential> https = getCredentialByProtocal(DiscoverConstant.v_https, credentialList);
			if(https.size() > 0){
				for(SystemCredential httpsCurrent : https){
					try {
						// Each credential's port is appended to the host, its retries are passed
						// plus one, and its timeout is multiplied by 1000.
						ConnectionUtils.getResponseData(CommonHttpSession.urlProtocals, hostName + ":" + httpsCurrent.getPort(), null, httpsCurrent.getRetries() + 1, 1000, 
								httpsCurrent.getTimeout() * 1000, httpsCurrent.getTimeout() * 1000);
						success = true;
						break;
					} catch (Throwable e) {
					}
				}
			}
		}
		if(!success){
			List<SystemCredential> http = getCredentialByProtocal(DiscoverConstant.v_http, credentialList);
			if(http.size() > 0){
				for(SystemCredential httpCurrent : http){
					try {
						ConnectionUtils.getResponseData(CommonHttpSession.urlProtocal, hostName + ":" + httpCurrent.getPort(), null, httpCurrent.getRetries() + 1, 1000, 
								httpCurrent.getTimeout() * 1000, httpCurrent.getTimeout() * 1000);
						success = true;
						break;
					} catch (Throwable e) {
					}
				}
			}
		}
		return success;
	}
	/**
	 * Returns "protocol|host|port" for the first credential that answers, with HTTPS tried first,
	 * for example ending in "|443", or "" if none answers.
	 */
	public static String deviceIsReachableForWebGUI(String hostName, List<SystemCredential> credentialList){
		String webGuiUrl = "";
		if(StringUtils.isEmpty(webGuiUrl)){
			List<SystemCredential> https = getCredentialByProtocal(DiscoverConstant.v_https, credentialList);
			if(https.size() > 0){
				for(SystemCredential httpsCurrent : https){
					try {
						ConnectionUtils.getResponseData(CommonHttpSession.urlProtocals, hostName + ":" + httpsCurrent.getPort(), null, httpsCurrent.getRetries() + 1, 1000, 
								httpsCurrent.getTimeout() * 1000, httpsCurrent.getTimeout() * 1000);
						webGuiUrl = CommonHttpSession.urlProtocals + "|" + hostName + "|" +httpsCurrent.getPort();
						break;
					} catch (Throwable e) {
					}
				}
			}
		}
		if(StringUtils.isEmpty(webGuiUrl)){
			List<SystemCredential> http = getCredentialByProtocal(DiscoverConstant.v_http, credentialList);
			if(http.size() > 0){
				for(SystemCredential httpCurrent : http){
					try {
						ConnectionUtils.getResponseData(CommonHttpSession.urlProtocal, hostName + ":" + httpCurrent.getPort(), null, httpCurrent.getRetries() + 1, 1000, 
								httpCurrent.getTimeout() * 1000, httpCurrent.getTimeout() * 1000);
						webGuiUrl = CommonHttpSession.urlProtocal + "|" + hostName + "|" +httpCurrent.getPort();
						break;
					} catch (Throwable e) {
					}
				}
			}
		}
		return webGuiUrl;
	}
	/**
	 * Keeps the list order; a null credentialList throws NullPointerException in the for-each
	 * loop.
	 */
	private static List<SystemCredential> getCredentialByProtocal(int protocal, List<SystemCredential> credentialList){
		List<SystemCredential> credentials = new ArrayList<SystemCredential>();
		for(SystemCredential systemCredential : credentialList){
			if(systemCredential.getProtocol()==protocal){
				credentials.add(systemCredential);
			}
		}
		return credentials;
	}
	
	/**
	 * Prints the MAC found for one address, or null.
	 */
	public static void main(String[] args) {
		System.out.println(findMacFromArpByIP("192.168.0.84"));
	}
}
