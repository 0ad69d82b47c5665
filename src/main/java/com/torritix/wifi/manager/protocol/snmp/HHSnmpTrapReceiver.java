/*
 * Runs a single SNMP trap listener that binds to the configured trap port and queues each incoming
 * PDU, together with its sender's IP, for a separate TrapProcessor thread. init starts that
 * processor thread and a two-thread dispatcher pool, then tries to bind. If binding fails, it
 * raises a status alert and starts a background thread that retries every five minutes until state
 * becomes true. SNMP4J calls processPdu on the dispatcher threads, and it appends a TrapData to
 * trapQueue under the queue's lock and notifies waiting threads. The state flag is shared by the
 * retry loop, initListener and getState.
 */
package com.torritix.wifi.manager.protocol.snmp;

import com.torritix.wifi.manager.business.fault.ActiveAlertService;
import com.torritix.wifi.manager.business.service.ServerProperty;

import java.io.IOException;
import java.util.LinkedList;

import org.apache.log4j.Logger;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.CommunityTarget;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.TransportMapping;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TcpAddress;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultTcpTransportMapping;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.MultiThreadedMessageDispatcher;
import org.snmp4j.util.ThreadPool;

public class HHSnmpTrapReceiver implements CommandResponder {

	private static final Logger log = Logger.getLogger(HHSnmpTrapReceiver.class);

	private static HHSnmpTrapReceiver instance = null;

	public static final int V1_TRAP = 0;
	public static final int V2_TRAP = 1;

	public static final String SNMP_TRAP_OID = "1.3.6.1.6.3.1.1.4.1";

	private MultiThreadedMessageDispatcher dispatcher;
	private Snmp snmp = null;
	private Address listenAddress;
	private ThreadPool threadPool;
	/**
	 * Shared with the TrapProcessor. Every access here locks the list itself.
	 */
	LinkedList trapQueue = new LinkedList(); 
	Thread trapProcessorThread=null;
	/**
	 * Starts true and is cleared by any transport or listen failure in initListener. It is set
	 * true again only after listen succeeds, which is what stops the retry loop.
	 */
	boolean state=true;

	public static synchronized HHSnmpTrapReceiver getInstance() {
		if (instance == null) {
			instance = new HHSnmpTrapReceiver();
		}
		return instance;
	}

	private HHSnmpTrapReceiver() {
		init();
	}
	
	private void init(){
		log.info("Begin to start Trap Receiver..");
		// The queue consumer is started before the listener, so traps that arrive right after
		// binding already have a reader.
		TrapProcessor trapProcessor = new TrapProcessor(trapQueue);
		trapProcessorThread = new Thread(trapProcessor,"TrapProcessor-1");
		trapProcessorThread.start();
		threadPool = ThreadPool.create("Trap", 2);
		dispatcher = new MultiThreadedMessageDispatcher(threadPool,
				new MessageDispatcherImpl());
		// The host string is used only in the log message. The address is built from the port
		// alone, so initListener always takes the UDP branch.
		String host = "localhost";
		int port=ServerProperty.getInstance().getTrapPort();
		listenAddress = new UdpAddress(port);
		try {
			initListener(host,port);
		} catch (Exception ex) {
			log.error(ex);
		}
		if (!state) {
			System.out.println("Failed to start Trap Receiver.");
			try {
				ActiveAlertService.generateStatusAlert(-1L, "trap_service", "", "");
			} catch (Exception e) {
			}
			// retry binding every five minutes until the listener is up
			new Thread() {
				public void run(){
					// The state is checked before each five-minute sleep, and errors from each
					// attempt are ignored. The loop ends on the first pass after a successful
					// bind.
					while(!state){
						try {
							Thread.sleep(5 * 60 * 1000);
							initListener(host, port);
						} catch (Exception e) {
						}
					}
				}
			}.start();
		}
	}
	
	private void initListener(String host,int port)throws Exception {
		TransportMapping transport = null;
		try {
			if (listenAddress instanceof UdpAddress) {
				try {
					transport = new DefaultUdpTransportMapping((UdpAddress)listenAddress);
				} catch (IOException e) {
					state=false;
					throw e;
				}
			} else {
				try {
					transport = new DefaultTcpTransportMapping(
							(TcpAddress) listenAddress);
				} catch (Exception e) {
					state=false;
					throw e;
				}
			}
			// The same multithreaded dispatcher is reused on every retry, so the two pool threads
			// are not recreated.
			snmp = new Snmp(dispatcher, transport);
			CommunityTarget target = new CommunityTarget();
			target.setCommunity(new OctetString("public"));
			// Registering the v1, v2c and v3 models lets traps of any of these versions be
			// decoded.
			snmp.getMessageDispatcher().addMessageProcessingModel(new MPv1());
			snmp.getMessageDispatcher().addMessageProcessingModel(new MPv2c());
			snmp.getMessageDispatcher().addMessageProcessingModel(new MPv3());

			// The responder is registered before listen, so traps received as soon as the socket
			// opens are delivered.
			snmp.addCommandResponder(this);
			try {
				snmp.listen();
			} catch (IOException e) {
				// The transport is closed on a listen failure so the port is released before the
				// next retry.
				state=false;
				if (transport != null) {
					try {
						transport.close();
					} catch (Exception ex1) {
					}
				}
				throw e;
			}
			state=true;
			try {
				// Clears the status alert raised by init once the listener is up.
				ActiveAlertService.clearStatusAlert(-1L, "trap_service", "", "");
			} catch (Exception e) {
			}
		} catch (Exception e) {
			throw e;
		}
		log.info(new StringBuilder("Trap Receiver is binding to ").append(host)
				.append("/").append(port).toString());
	}

	public boolean getState() {
		return state;
	}

	/**
	 * Synchronized so that PDUs from the pool threads are queued one at a time. nodeIP stays null
	 * when the peer is neither a UDP nor a TCP address.
	 */
	public synchronized void processPdu(CommandResponderEvent respEvnt) {
		if (respEvnt != null) {
			PDU pdu = respEvnt.getPDU();
            Address from = respEvnt.getPeerAddress();
            String nodeIP=null;
            if (from instanceof UdpAddress){
            	nodeIP=((UdpAddress)from).getInetAddress().getHostAddress();
            }else if (from instanceof TcpAddress){
            	nodeIP=((TcpAddress)from).getInetAddress().getHostAddress();
            }
            log.debug(new StringBuilder().append("Receive a trap from ").append(nodeIP)
                                        .append(".Detail message:").append(pdu).toString());
            synchronized(trapQueue){
            	trapQueue.add(new TrapData(nodeIP,pdu));
            	// Wakes any thread waiting on the queue's monitor so it can take the new entry.
            	trapQueue.notifyAll();
            }
		}
	}
}
