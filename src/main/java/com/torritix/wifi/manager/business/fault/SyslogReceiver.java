/*
 * Listens for syslog datagrams on the configured UDP port and hands them to a SyslogProcessor
 * thread through a shared LinkedList. The reader appends under the list's monitor and notifies,
 * and the processor waits on that same monitor. Only packets whose source IP matches a known node
 * are queued. While state is false, a status alert is raised and a background thread retries
 * binding; a successful bind clears that alert.
 */
package com.torritix.wifi.manager.business.fault;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.business.service.ServerProperty;
import com.torritix.wifi.manager.constant.WiFiConstants;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.LinkedList;

import org.apache.log4j.Logger;

public class SyslogReceiver implements Runnable{
	private static final Logger log = Logger.getLogger(SyslogReceiver.class);
	
	LinkedList syslogQueue = new LinkedList();
	
	Thread syslogProcessorThread = null;
	Thread socketReaderThread = null;
	private static SyslogReceiver instance = null;
	
	private boolean state = true;

	public synchronized static SyslogReceiver getInstance() {
		if (instance == null) {
			instance = new SyslogReceiver();
		}
		return instance;
	}

	private SyslogReceiver() {
		init();
	}

	private void init() {

		log.info("Begin to start Syslog Receiver..");

		/*
		 * 启动syslog处理线程
		 */
		SyslogProcessor syslogProcessor = new SyslogProcessor(syslogQueue);
		syslogProcessorThread = new Thread(syslogProcessor,
				"SyslogProcessor-1");
		syslogProcessorThread.start();

		/*
		 * 启动socket读线程
		 */
		if (socketReaderThread == null) {
			socketReaderThread = new Thread(this, "SyslogSocketReader");
			socketReaderThread.start();
		}

	}
	
	private void creatSocket(String host, int port)throws Exception{
		DatagramSocket socket = null;
		try {
			 try{
				 // Binds all local addresses on the port; a timeout of 0 lets receive block with
				 // no time limit.
				 InetSocketAddress sockAddr = new InetSocketAddress(port);
				 socket = new DatagramSocket(sockAddr);
				 socket.setReuseAddress(true);
				 socket.setReceiveBufferSize(1024 * 1024);
				 socket.setSoTimeout(0);
			 }catch(Exception ex){
				 state = false;
				 throw ex;
			 }
			 try{
				 ActiveAlertService.clearStatusAlert(WiFiConstants.NMS_SERVER_NODE_ID, "syslog_service", "", "");
			 }catch(Exception ex){}
			 
			 // Set before startService because that call keeps receiving for as long as it runs;
			 // if it throws, the catch below sets state back to false.
			 state = true;
			 
			 startService(socket);
				
		} catch (Exception ex) {
			log.error(ex);
			state = false;
			if (socket != null)
				socket.close();
			throw ex;
		}
	}
	private void startService(DatagramSocket socket)throws Exception{
		 
		try {
			// Datagrams longer than 2048 bytes are cut to the buffer size, and the one packet
			// object is reused for every receive.
			byte[] buffer = new byte[2048];
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			while (!Thread.currentThread().isInterrupted()) {
				
				if (socket.isClosed())
					return;
				socket.receive(packet);
				InetAddress address = packet.getAddress();
				String nodeIP = address.getHostAddress();

				String message = new String(packet.getData(), 0, packet
						.getLength());
				NodeInfo nodeInfo = HHNEConnection.getInstance().getNodeByIP(nodeIP);
				if (nodeInfo == null){
					log.info("Ignore the syslog as the source ip not exist in system.Source IP:" + nodeIP);
					continue;
				}
					
				synchronized (syslogQueue) {
					syslogQueue.add(new SyslogData(nodeIP, message));
					syslogQueue.notify();
				}
			}

		} catch (Exception ex) {
			throw ex;
		}
	}
	
	public boolean getState(){
		return state;
	}

	public void run() {

		String host = "localhost";
		try {
			host = ServerProperty.getInstance().getServerIP();
		} catch (Exception ex) {
			log.error(ex);
		}
		final String  serverHost = host;
		final int port = ServerProperty.getInstance().getSyslogPort();

		
		try{
			creatSocket(serverHost, port);
			
		}catch(Exception e){
			System.out.println("Failed to start Syslog Receiver.");
			try{
				ActiveAlertService.generateStatusAlert(WiFiConstants.NMS_SERVER_NODE_ID, "syslog_service", "", "");
			}catch(Exception ex){}
			log.error(e);
		}
		
		// The retry thread sleeps 3 * 100 * 1000 ms, which is 300000 ms or five minutes, then
		// tries to bind again, looping until state turns true; once a bind succeeds, that thread
		// stays inside creatSocket receiving.
		if (!state){
			
			new Thread(){
				public void run(){
					while(!state){
						try{
							sleep(3 * 100 * 1000);
							creatSocket(serverHost, port);
							
						}catch(Exception ex){}
						
						
					}
				}
			}.start();
		}
		

	}

}
