/*
 * Keeps an in-memory cache of wireless client sessions for each controller node and mirrors its
 * changes into the monitor database tables active_client, history_client and client_session.
 * getInstance creates the single instance and fills the cache from the database's active sessions.
 * handleClientSessionMonitor reconciles a full polled list for one node, while handleNewClient and
 * handleClientDisass apply single association and disassociation events. A session that ends gets
 * a disconnected time and a duration, is inserted as history, and is then deleted from the active
 * tables through handleClientSessionDeleted.
 */
package com.torritix.wifi.manager.business.wireless;

import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.dbservice.monitor.MonitorService;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.snmp4j.smi.TimeTicks;

public class ClientSessionManager {
	
	private static final Logger log = Logger.getLogger(ClientSessionManager.class);
		
	/**
	 * Created lazily by getInstance and reused by every later call.
	 */
	static ClientSessionManager instance = null;

	/**
	 * Maps node ID to a map keyed by "clientMac,associatedAp,connectSsid", whose values are the
	 * session row maps. Those maps are shared with the database service and are later changed in
	 * place with disconnected_time and duration.
	 */
	Map<Long, Map<String, Map>> curClients = new HashMap<Long, Map<String, Map>>();	
	private MonitorService monitorService;
	/**
	 * The first call builds the instance and loads the active sessions from the database before
	 * returning it.
	 */
	public static ClientSessionManager getInstance() {
		if (instance == null) {
			instance = new ClientSessionManager();
			instance.getAllActiveClients();
		}
		return instance;
	}
	
	/**
	 * Looks up the Spring bean on first use, so the Spring context must be ready by then.
	 */
	private MonitorService getMonitorService(){
		if(monitorService == null){
			monitorService = (MonitorService)SpringUtils.getBean("monitorService");
		}
		return monitorService;		
	}
	
	/**
	 * Rows missing Node_ID, client_mac, connect_ssid or associated_ap are skipped because no key
	 * can be built for them. If a node has duplicate keys, the later row wins. An exception is
	 * logged and leaves the cache with only the rows read so far.
	 */
	public void getAllActiveClients() {
		try {
			List<Map<String, Object>> clients = getMonitorService().getActiveClientSessions();
			Map<String, Map> m = null;
			if (clients != null) {
				String clientMac = null;
				String connect_ssid = null;
				String associated_ap = null;
				Long nodeID = null;
				String key = null;
				for (Map clientSession : clients) {
					nodeID = (Long) clientSession.get("Node_ID");
					clientMac = (String) clientSession.get("client_mac");
					connect_ssid = (String) clientSession.get("connect_ssid");
					associated_ap = (String) clientSession.get("associated_ap");
					if(nodeID == null || clientMac == null || connect_ssid == null || associated_ap == null){
						continue;
					}

					key = clientMac + "," + associated_ap + "," + connect_ssid;
					m = curClients.get(nodeID);
					if (m == null) {
						m = new HashMap<String, Map>();
						curClients.put(nodeID, m);
					}

					m.put(key, clientSession);
				}
			}
		} catch (Exception ex) {
			log.error(ex);
		}
	}
	
	/**
	 * Reconciles one poll for a node, and clients must be a Vector because of the cast below.
	 * Example: the cache holds A and B and the poll reports A and C. A is updated and keeps its
	 * connected_time, C is inserted as new, and B goes to history and is deleted. The node's cache
	 * ends up holding A and C.
	 */
	public synchronized void handleClientSessionMonitor(Long ac_node_id,List<Map> clients) {
		List<Map> clientsessions = null;
		if(clients != null){
			// Cloning means only the list is copied; the session maps inside it are the caller's
			// own objects.
			clientsessions = (List<Map>) ((Vector)clients).clone();
		}		
		
		if (clientsessions != null) {
			String clientMac = null;
			String connect_ssid = null;
			String associated_ap = null;
			List<Map> newClients = new Vector<Map>();
			List<Map> updateClients = new Vector<Map>();
			List<Map> hisClients = new Vector<Map>();
			
			Map<String, Map> oldClients = curClients.get(ac_node_id);
			Map oldSession = null;
			Vector<String> updateClentKeys = new Vector<String>();			
			Date now = new Date();
			for (Map clientSession : clientsessions) {
				clientMac = (String) clientSession.get("client_mac");
				connect_ssid = (String) clientSession.get("connect_ssid");
				associated_ap = (String) clientSession.get("associated_ap");
				if(oldClients != null){
				    oldSession = oldClients.get(clientMac + "," + associated_ap + "," + connect_ssid);
				}
				if (oldClients != null && oldSession != null) {
					updateClients.add(clientSession);
					// Carries over the first connected time, so the duration covers the whole
					// session and not just the time since the last poll.
					if(oldSession.get("connected_time")!=null){
						clientSession.put("connected_time", oldSession.get("connected_time"));
					}					
					updateClentKeys.add(clientMac + "," + associated_ap + "," + connect_ssid);
				} else {
					newClients.add(clientSession);
				}
			}
			
			//find disconnected sessions
			if (oldClients != null) {
				// Any cached key not matched in this poll is treated as a disconnected session.
				Iterator iter = oldClients.keySet().iterator();
				String key = null;
				Date connectedTime = null;				
				TimeTicks timeTicks = null;
				while(iter.hasNext()){
					key =(String)iter.next();					
					if(!updateClentKeys.contains(key)){
						oldSession = oldClients.get(key);
						oldSession.put("disconnected_time", now);
						
						connectedTime = (Date) oldSession.get("connected_time");
						timeTicks = new TimeTicks();
				        // A duration is stored only when connected_time is known and strictly
				        // earlier than now; otherwise the session has no duration entry.
				        if(connectedTime != null && now.getTime()>connectedTime.getTime()){
				            timeTicks.fromMilliseconds(now.getTime() - connectedTime.getTime());
				            oldSession.put("duration", SnmpCommandUtil.convertTimeTickets(timeTicks));
				        }

					    hisClients.add(oldSession);
					}
				}
			}
			
			// The node's cache is rebuilt below. A session goes back in only if its insert or
			// update did not throw, because the put follows the service call inside the try. A
			// failed write therefore makes the session look new on the next poll.
			if(oldClients != null){
				oldClients.clear();
			}else{
			    oldClients = new HashMap<String, Map>();
			}			
			
			if(hisClients.size()>0){
				for(Map value : hisClients){	
					try {
						getMonitorService().insertMonitorInfo("history_client", value, ac_node_id, null, now);
					} catch (Exception ex) {
						log.error(ex);
					}
					
					//delete session information from database
					Map<String, Object> clientInfo = new HashMap<String, Object>();
					clientInfo.put("client_mac", value.get("client_mac"));
					clientInfo.put("associated_ap", value.get("associated_ap"));
					this.handleClientSessionDeleted(clientInfo);
				}
			}

			if (newClients.size() > 0) {
				for (Map value : newClients) {
					try {
						getMonitorService().insertMonitorInfo("active_client",
								value, ac_node_id, null, now);
						
						clientMac = (String) value.get("client_mac");
						connect_ssid = (String) value.get("connect_ssid");
						associated_ap = (String) value.get("associated_ap");
						oldClients.put(clientMac + "," + associated_ap	+ "," + connect_ssid, value);
					} catch (Exception ex) {
					}
				}
			}
			
			if (updateClients.size() > 0) {
				for (Map value : updateClients) {
					try {
						getMonitorService().updateActiveClient("active_client",
								value, ac_node_id, null, now);
						
						clientMac = (String) value.get("client_mac");
						connect_ssid = (String) value.get("connect_ssid");
						associated_ap = (String) value.get("associated_ap");
						oldClients.put(clientMac + "," + associated_ap	+ "," + connect_ssid, value);
					} catch (Exception ex) {
					}
				}
			}

			curClients.put(ac_node_id, oldClients);
		}
	}	
	
	/**
	 * Returns at once if the exact key is already cached for this node. Otherwise, each cached
	 * session with the same MAC on any node, under a different key, has its database rows deleted.
	 * Those entries stay in curClients. The new session is then inserted and cached.
	 */
	public synchronized void handleNewClient(Long nodeID, Map value, Date date) {
		try{
			String clientMac = (String)value.get("client_mac");
			String connect_ssid = (String)value.get("connect_ssid");
			String associated_ap = (String)value.get("associated_ap");
			
			if(clientMac == null || connect_ssid == null || associated_ap == null){
				return;
			}
			
			Map<String, Map> oldClients = null;
			Iterator iter = null;
			//stop if the session is already known on this node, otherwise delete stored sessions of the same client mac
			iter = curClients.keySet().iterator();
			Object key = null;
			Object sessionKey = null;
			Iterator sessionIter = null;
			while(iter.hasNext()){
				key = iter.next();
				sessionIter = curClients.get(key).keySet().iterator();
				while(sessionIter.hasNext()){
					sessionKey = sessionIter.next();
					if(key.equals(nodeID) && sessionKey.equals(clientMac + "," + associated_ap + "," + connect_ssid)){						
						return;//the client was connected
					}else{
					    try{
					        // The first comma field of a key is the client MAC; errors from this
					        // check or the deletion are swallowed.
					        if(sessionKey.toString().split(",")[0].equals(clientMac)){
					            // The whole cached session map is passed as the delete parameters.
					            this.handleClientSessionDeleted(curClients.get(key).get(sessionKey));
					        }
					    }catch(Exception ex){
					        
					    }						
					}
				}
			}
			
			oldClients = curClients.get(nodeID);
			if(oldClients == null){
				oldClients = new HashMap<String, Map>();
				curClients.put(nodeID, oldClients);
			}
			
			// The insert happens before caching, so if it throws, the session is not cached and
			// the error is logged below.
			getMonitorService().insertMonitorInfo("active_client", value, nodeID, null, date);
			
    		oldClients.put(clientMac + "," + associated_ap	+ "," + connect_ssid, value);    		
		}catch(Exception ex){
			log.error(ex);
		}
	}
	
	/**
	 * Matches the first key on the node that starts with "mac,ap,", so the SSID is ignored. If
	 * several SSIDs match, only the first one in HashMap iteration order is closed.
	 */
	public synchronized void handleClientDisass(Long nodeID, String clientMac, String apMac){
		try{
			Map<String, Map> oldClients = curClients.get(nodeID);
			if(oldClients != null){
				Iterator iter = oldClients.keySet().iterator();
				Object key = null;
				Map oldSession = null;
				Object clientKey = null;
				while(iter.hasNext()){
					key = iter.next();
					if(key.toString().trim().startsWith(clientMac + "," + apMac + ",")){							
						oldSession = oldClients.get(key);
						clientKey = key;
						break;
					}
				}
				
				if(oldSession != null){
					Date now = new Date();
					oldSession.put("disconnected_time", now);
					Date connectedTime = (Date) oldSession.get("connected_time");
					if(connectedTime != null){
						TimeTicks timeTicks = new TimeTicks();
					    if(now.getTime() > connectedTime.getTime()){
					    	timeTicks.fromMilliseconds(now.getTime() - connectedTime.getTime());
					    	oldSession.put("duration", SnmpCommandUtil.convertTimeTickets(timeTicks));
					    }
					}
					
					// The session leaves the cache before the history insert, so it is dropped
					// even if that insert fails.
					oldClients.remove(clientKey);
					try {
						getMonitorService().insertMonitorInfo("history_client", oldSession,	nodeID, null, now);
					} catch (Exception ex) {
						log.error(ex);
					}
					
					//delete session information from database
					Map<String, Object> clientInfo = new HashMap<String, Object>();
					clientInfo.put("client_mac", oldSession.get("client_mac"));
					clientInfo.put("associated_ap", oldSession.get("associated_ap"));
					this.handleClientSessionDeleted(clientInfo);
				}
			}
		}catch(Exception ex){
			log.error(ex);
		}
	}
	
	/**
	 * Deletes from active_client first and then from client_session. If the first delete throws,
	 * the second is skipped and the error is logged.
	 */
	public synchronized void handleClientSessionDeleted(Map<String, Object> mapParamters){
		try {
			getMonitorService().deleteClientSession(
					"active_client", mapParamters);
			getMonitorService().deleteClientSession(
					"client_session", mapParamters);
		} catch (Exception ex) {
			log.error(ex);
		}
	}
}
