/*
 * Receives sFlow datagrams over UDP and hands each one, tagged with the sending node's ID, to a
 * SflowProcessor through a LinkedList that both threads lock on. getInstance creates the single
 * instance, whose constructor starts the processor thread and a receiver thread. That thread's run
 * reads the port and IP from SFlowCache, binds the socket, clears or raises the sflow_service
 * status alert, and then blocks in the receive loop. changeReceiverSetting closes the socket and
 * starts a fresh receiver thread, which runs the whole sequence again.
 */
package com.torritix.wifi.manager.business.sflow;

import com.torritix.wifi.manager.business.fault.ActiveAlertService;
import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.business.service.ServerProperty;
import com.torritix.wifi.manager.constant.WiFiConstants;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.LinkedList;

import org.apache.log4j.Logger;

public class SFlowReceiver implements Runnable {
	private static final Logger log = Logger.getLogger(SFlowReceiver.class);

	static final int defaultPort = 6343;

	/**
	 * Shared with the processor; every add and remove happens while holding this list's monitor.
	 */
	LinkedList sflowQueue = new LinkedList();
	Thread sflowProcessorThread = null;
	Thread sflowRcvrThread = null;

	static SFlowReceiver instance;

	/**
	 * One buffer is reused for every receive; a datagram longer than 2048 bytes is truncated to
	 * fit.
	 */
	private byte[] buffer = new byte[2048];
	private DatagramSocket ds = null;
	private DatagramPacket packet = null;
	
	private Integer rcvrPort = defaultPort;
	private String rcvrIP = null;	
	boolean state = false;
	boolean port_changed = false;

	/**
	 * init sFlow Receiver.
	 */
	private void init() {
		log.info("Begin to start sFlow Receiver..");
		// starts sFlow processor
		SflowProcessor sflowProcessor = new SflowProcessor(sflowQueue);
		Thread thread = new Thread(sflowProcessor, "sFlowProcessor-1");
		thread.start();
		
		if (sflowRcvrThread == null) {
			sflowRcvrThread = new Thread(this, "sFlowSocketReceiver");
			sflowRcvrThread.start();
		}
	}

	public SFlowReceiver(int port) {
 		init();
	}

	public static SFlowReceiver getInstance() {
		if (instance == null)
			instance = new SFlowReceiver(defaultPort);
		return instance;
	}

	public void run(){
		// Falls back to localhost if the server address cannot be read.
		String serverHost = "localhost";
		try {
			serverHost = ServerProperty.getInstance().getServerIP();
		}
		catch(Exception e) {
			log.error(e);
		}
		String host = serverHost;
		
		// read the port from db
		rcvrPort = SFlowCache.getInstance().getRcvrConfig().getTrafficPort();
		// A missing configured port falls back to 6343, and a missing IP falls back to the server
		// address.
		if (rcvrPort == null) {
			rcvrPort = defaultPort;
		}
		
		rcvrIP = SFlowCache.getInstance().getRcvrConfig().getTrafficIp();
		if (rcvrIP == null) {
			rcvrIP = serverHost;
		}
		
		try {				
			creatSocket(rcvrIP, rcvrPort);
		} catch (Exception ex) {
			System.out.println("Failed to start sFlow Receiver.");
			// add the alert log: can't get the socket
			try{
				ActiveAlertService.generateStatusAlert(WiFiConstants.NMS_SERVER_NODE_ID, "sflow_service","","");	
			}
			catch (Exception e) {
			}
			log.error(ex);
		}
	}

	private void creatSocket(String host, int port) throws Exception {
		try {
			if(host == null)
				throw new Exception("Invalid sFlow receiver IP:"+host);

			// Binds on all local addresses at the given port.
			InetSocketAddress sockAddr = new InetSocketAddress(port);
			ds = new DatagramSocket(sockAddr);
			ds.setReuseAddress(true);

		} catch (Exception ex) {
			state = false;
			throw ex;
		}	
		// add the alert log: can get the socket
		try{
			ActiveAlertService.clearStatusAlert(WiFiConstants.NMS_SERVER_NODE_ID, "sflow_service","","");	
		}
		catch (Exception e) {
		}
		state = true;
		// Does not return until the receive loop ends, so it keeps the receiver thread busy.
		startService(ds);
	}

	/**
	 * Start receive sFlow data from switch. the process is
	 * 
	 * 1. create a DatagramPacket with requested size(in initialization) 2.
	 * waiting for the socket come data 3. look up the sending device 4.
	 * inserted into the LinkedList shared with the processor 5. repeated again
	 * from step 2
	 * 
	 * @param socket
	 * @throws Exception
	 */
	private void startService(DatagramSocket socket) throws Exception {
		try {
			packet = new DatagramPacket(buffer, buffer.length);
			NodeInfo node = null;
			Long nodeID = null;
	
			while (!Thread.currentThread().isInterrupted()) {
				if (socket.isClosed()) {
					break;
				}
				try {
					// Blocks until a datagram arrives. When changeReceiverSetting closes the
					// socket, this throws; the error is logged, and the isClosed check then ends
					// the loop.
					ds.receive(packet);
					byte[] revData = packet.getData();
					if (revData == null || revData.length < 1) {
						continue;
					}
					// copy the received bytes, the packet buffer is reused for the next datagram
					revData = Arrays.copyOfRange(revData, packet.getOffset(), packet.getOffset() + packet.getLength());

					node = null;
					nodeID = null;
					String orgIp = packet.getAddress().getHostAddress();
					try {
						node = HHNEConnection.getInstance().getNodeByIP(orgIp);
						if (node != null) {
							nodeID = node.getNodeId();
						}
					} catch (Exception ex) {
						log.error(ex);
					}

					// just write a log, and don't process this packet
					if (nodeID == null) {
						log.info("Ignore the sFlow data as the device IP not exist in system:"+orgIp);
						continue;
					}

					// notify wakes the processor, which waits on this same list whenever it finds
					// the queue empty.
					synchronized (sflowQueue) {
						sflowQueue.add(new SflowData(nodeID, revData));
						sflowQueue.notify();
					}
				} catch (IOException e) {
					log.error(e);
				}
			}
		} catch (Exception ex) {
			throw ex;
		}
	}

	public boolean getState() {
		return this.state;
	}

	public void changeReceiverSetting(int port, String serverIP) {
		// Only a different port triggers a restart; a new IP with the same port is ignored. The
		// new thread's run reloads the port and IP from SFlowCache, overwriting the values set
		// here.
		if (port != rcvrPort) {
			port_changed = true;
			rcvrPort = port;
			rcvrIP = serverIP;

			try {
				if(ds != null)
					ds.close();	
				
				try {
					sflowRcvrThread.interrupt();
				}
				catch(Exception ex) {
					log.error(ex);
				}
			} catch (Exception ex) {
				log.error(ex);
			}

			sflowRcvrThread = new Thread(this);
			sflowRcvrThread.start();
		}
	}

}
