/*
 * Generates random sample traffic rows for display. Both generators draw number random amounts,
 * sum them, turn each amount into a percentage of that sum, and then reorder the rows through
 * ListPageUtils on flowValue; getRandomIpAddress supplies addresses.
 */
package com.torritix.wifi.manager.web.mo.traffic;

import com.torritix.wifi.manager.utils.ListPageUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.math.RandomUtils;

public class TrafficUtils {
	
	/**
	 * This list is shared, public and mutable, and its order matters: getTrafficInfo uses index 0
	 * for most rows and indexes 0 to 4 for the last five.
	 */
	public static List<String> listApplications = new ArrayList<String>();
	static{
		listApplications.add("HTTP");
		listApplications.add("HTTPS");
		listApplications.add("SMTP");
		listApplications.add("SNMP");
		listApplications.add("POP3");
		listApplications.add("TELNET");
		listApplications.add("FTP");
		listApplications.add("ICMP");
		listApplications.add("RIP");
		listApplications.add("ARP");
		listApplications.add("TFTP");
	}
	
	// 获得随机流速数据
	public static List<TrafficMo> getTrafficInfo(int number){
		Double totalValue=0D;
		List<Double> listValue=new ArrayList<Double>();
		for (int i=0;i<number;i++){
			// Amounts up to index number/2 lie between 0 and 1000 with two decimals, and later
			// ones between 0 and 1. With number 10, indexes 0 to 5 are large and 6 to 9 are small.
			Double value=Math.round(RandomUtils.nextDouble()*1000*100)/100D;
			if (i>number/2){
				value=Math.round(RandomUtils.nextDouble()*100)/100D;
			}
			totalValue+=value;
			listValue.add(value);
		}
		List<TrafficMo> listTraffic = new ArrayList<TrafficMo>();
		for (int i=0;i<number;i++){
			TrafficMo traffic = new TrafficMo();
			if (i>=number-5){
				traffic.setApplication(listApplications.get(RandomUtils.nextInt(5)));
			}else{
				traffic.setApplication(listApplications.get(0));
			}
			traffic.setFlowValue(listValue.get(i));
			// The value is multiplied by 10000, divided by the total, rounded, then divided by
			// 100, giving a percentage with two decimals: 12.345 of 200 gives 617.25, rounded to
			// 617, which becomes 6.17.
			Double flowRate = new Double(Math.round((listValue.get(i)* 10000 / totalValue))/100D);
			traffic.setFlowRate(flowRate);
			String sourceIp = getRandomIpAddress();
			traffic.setSourceIp(sourceIp);
			String targetIp = getRandomIpAddress();
			traffic.setTargetIp(targetIp);
			listTraffic.add(traffic);
		}
		ListPageUtils.sortReversedList("flowValue", listTraffic);
		return listTraffic;
	}
	// 获得随机流速数据
	public static List<TrafficMo> getProtocolInfo(int number){
		Double totalValue=0D;
		List<Double> listValue=new ArrayList<Double>();
		for (int i=0;i<number;i++){
			Double value=Math.round(RandomUtils.nextDouble()*1000*100)/100D;
			if (i>number/2){
				value=Math.round(RandomUtils.nextDouble()*100)/100D;
			}
			totalValue+=value;
			listValue.add(value);
		}
		List<TrafficMo> listTraffic = new ArrayList<TrafficMo>();
		// At most the eleven applications become rows, but the total still covers all number
		// amounts, so with number above 11 the rates sum to less than 100.
		for (int i=0,size=Math.min(listApplications.size(),number);i<size;i++){
			TrafficMo traffic = new TrafficMo();
			traffic.setApplication(listApplications.get(i));
			traffic.setFlowValue(listValue.get(i));
			Double flowRate = new Double(Math.round((listValue.get(i)* 10000 / totalValue))/100D);
			traffic.setFlowRate(flowRate);
			String sourceIp = getRandomIpAddress();
			// The source and target fields hold the application name, not an address.
			traffic.setSourceIp(listApplications.get(i));
			String targetIp = getRandomIpAddress();
			traffic.setTargetIp(listApplications.get(i));
			listTraffic.add(traffic);
		}
		ListPageUtils.sortReversedList("flowValue", listTraffic);
		return listTraffic;
	}
	
	// 获随机IP
	public static String getRandomIpAddress(){
		int ipi = RandomUtils.nextInt(255);
		while(ipi==0){
			ipi = RandomUtils.nextInt(255);
		}
		int ipi2 = RandomUtils.nextInt(255);
		int ipi3 = RandomUtils.nextInt(255);
		int ipi4 = RandomUtils.nextInt(200);
		return "192.168.0."+ipi4;
	}
}
