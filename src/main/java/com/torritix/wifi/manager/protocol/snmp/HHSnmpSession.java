/*
 * Keeps a lazily created, process-wide pool of up to sessionCount SNMP4J sessions, each on its own
 * listening UDP transport. getSnmpSession grows the pool by one session per call until it is full,
 * then hands out a randomly chosen member. Sessions are shared among callers and are never
 * returned to or removed from the list.
 */
package com.torritix.wifi.manager.protocol.snmp;

import java.util.List;
import java.util.Random;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.snmp4j.Snmp;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class HHSnmpSession {
	private static Logger log = Logger.getLogger(HHSnmpSession.class);
	
	public static HHSnmpSession instance=null;
	private Snmp session=null;
	/**
	 * A Vector, so each add, get and size call is individually synchronized. getSnmpSession also
	 * locks the whole instance.
	 */
	List<SessionObject> sessions = new Vector<SessionObject>();
	int sessionCount=100;
	
	public static HHSnmpSession getInstance(){
		if(instance==null){
			instance=new HHSnmpSession();
		}
		return instance;
	}
	
	/**
	 * Creates new sessions until sessionCount is reached, then hands out
	 * a randomly chosen pooled session.
	 */
	public synchronized Snmp getSnmpSession() throws Exception {

        // While the pool is below the limit, every call opens a fresh session. If creating it
        // fails, the exception is swallowed and the call falls back to an existing session.
        if (sessions.size()<sessionCount){
            try {
                SessionObject sessionObject = new SessionObject();
                sessionObject.createSession();
                sessions.add(sessionObject);
                return sessionObject.getSession();
            } catch (Exception ex) {

            }
        }
        if (sessions.size()>0){
            int i = new Random().nextInt(sessions.size());
            if (i < 0) i = 0;
            if (i >= sessions.size()) i = sessions.size() - 1;
            SessionObject sessionObject = sessions.get(i);
            return sessionObject.getSession();
        }
		// Reached only when the pool is empty and creating the first session failed.
		throw new Exception("Can not get any snmp session");
	}
	
	public class SessionObject {
		private Snmp session=null;
		private DefaultUdpTransportMapping udpTransport=null;
		
		/**
		 * On failure, this closes whichever of the transport and the session were already made,
		 * logs the cause and throws a generic exception. That way a half-built session never
		 * enters the pool.
		 */
		public void createSession() throws Exception {
				try {
					// create a UDP transport
					udpTransport = new DefaultUdpTransportMapping();

					session = new Snmp(udpTransport);

					// wire up the transport
					udpTransport.listen();
				} catch (Exception ex) {
					log.error(ex);
					if (udpTransport!=null){
						try {
							udpTransport.close();
						} catch (Exception e) {
						}
					}
					if (session != null) {
						try {
							session.close();
						} catch (Exception e) {
						}
					}
					throw new Exception("Can not create snmp session");
				}
		}
		
		/**
		 * Closes the transport and then the session, ignoring errors. The fields keep their
		 * references afterward.
		 */
		public void cleanupSession(){
			if (udpTransport!=null){
				try {
					udpTransport.close();
				} catch (Exception e) {
				}
			}
			if (session != null) {
					try {
						session.close();
					} catch (Exception e) {
					}
				}
		}
		
		public Snmp getSession(){
			return session;
		}
	}
}
