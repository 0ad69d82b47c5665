/*
 * Sends SNMP GET, GETNEXT, GETBULK and SET requests to one device through snmp4j, and turns the
 * replies into maps and lists of rows keyed by attribute names the caller supplies. The
 * constructor builds a read target and a write target from a credential: community targets for v1
 * and v2c, USM user targets for v3. Both targets use one static Snmp session and UDP transport
 * shared by every instance. Most request methods build a PDU (a ScopedPDU for v3), send it on that
 * session, turn a send exception into a timeout exception, and pass the reply through
 * checkResponsePdu before converting its bindings. Table walks feed the returned OIDs back in as
 * the next request until the walk leaves the first column, and build one map per row, optionally
 * decoding index values from the row's OID.
 */
package com.torritix.wifi.manager.protocol.snmp;

import com.torritix.wifi.manager.adapter.mo.SnmpCredential;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.exception.SNMPCredentialFailException;
import com.torritix.wifi.manager.exception.SNMPRequestFailedException;
import com.torritix.wifi.manager.exception.SNMPTimeoutException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.UserTarget;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.AuthHMAC192SHA256;
import org.snmp4j.security.AuthHMAC384SHA512;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityModels;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Each instance holds the targets for one device address, while the session and transport are
 * static and shared. Because of this, building many adapters does not open many sockets.
 */
public class HHSnmpCmdAdapter {
	private static Logger log = Logger.getLogger(HHSnmpCmdAdapter.class);
	private static final int MAX_ATTR_SIZE = 55;
	public static final Integer32 MAX_REPETITION = new Integer32(30);
	/**
	 * Constant of SNMP version 1
	 */
	public static final int v1 = 0;

	/**
	 * Constant of SNMP version 2c
	 */
	public static final int v2 = 1;

	/**
	 * Constant of SNMP version 3
	 */
	public static final int v3 = 3;
	/**
	 * Prefix used to build the address string that GenericAddress.parse accepts, in the form
	 * "udp:<ip>/<port>".
	 */
	private static String protocol = "udp";

	/**
	 * Created once by createSession and then used by every instance for every request.
	 * createV3Session also assigns it, replacing the shared session for all instances.
	 */
	private static Snmp session = null;

	private static DefaultUdpTransportMapping udpTransport = null;

	/**
	 * Guards the lazy creation in createSession, so that two constructors running at the same time
	 * cannot each create a transport.
	 */
	private static Object lockObj = new Object();

	/**
	 * Both defaults are always overwritten by the constructor from the credential. The timeout is
	 * in milliseconds, as snmp4j targets expect.
	 */
	private int retrys = 1;
	private int timeout = 3000;
	private final static String READ_COMMUNITY = "public"; // public

	private final static String WRITE_COMMUNITY = "private"; // private
	/**
	 * Only read and written through the synchronized accessors below. Its meaning is up to the
	 * callers.
	 */
	boolean idle = false;

	/**
	 * readTarget serves every get, walk and bulk method; writeTarget serves only set.
	 */
	Target readTarget;
	Target writeTarget;

	/**
	 * Compared with SnmpConstants values and with v3. The v1, v2 and v3 constants above hold the
	 * same numbers as snmp4j's version1, version2c and version3, so a credential's version can be
	 * used directly.
	 */
	int version = SnmpConstants.version2c;
	private String ip = "";
	int port = 161;

	synchronized public void setIdle(boolean f) {
		idle = f;
	}

	synchronized public boolean isIdle() {
		return idle;
	}

	/**
	 * Delegates with a null node id; createSession does not use the node id.
	 */
	public HHSnmpCmdAdapter(String ipAddress, SnmpCredential credential)
			throws Exception {
		this(null, ipAddress, credential);
	}

	/**
	 * The shared session must exist before a v3 user can be set up, because engine discovery and
	 * USM registration both go through it. For this reason createSession runs before the version
	 * branch.
	 */
	public HHSnmpCmdAdapter(Long nodeID, String ipAddress,
			SnmpCredential credential) throws Exception {
		// A null credential is replaced by a default SnmpCredential, so the address, version,
		// port, retry and timeout all come from that object's defaults.
		if (credential == null) {
			System.out.println("crendiial is null");
			credential = new SnmpCredential();
		}
		this.ip = ipAddress;
		this.version = credential.getSNMPVersion();
		this.port = credential.getPort();

		this.retrys = credential.getRetry();
		this.timeout = credential.getTimeout();

		StringBuilder address = new StringBuilder();
		// With port 161 this yields "udp:<ipAddress>/161". The same parsed address is later set on
		// both targets.
		address.append(protocol).append(":").append(ipAddress).append("/")
				.append(port);

		Address targetAddress = GenericAddress.parse(address.toString());
		this.createSession(nodeID);

		if (this.version == v3) {
			OctetString securityName = new OctetString(
					credential.getSecurityName());

			byte[] localEngineID = null;
			// each snmp node has a unique engine id, which discovery asks the node for (none if it
			// does not answer). Engine discovery always waits a fixed 3000 ms, independent of the
			// credential timeout.
			localEngineID = session.discoverAuthoritativeEngineID(targetAddress, 3000);
			
			// When discovery gets no answer it returns null. That becomes an empty OctetString so
			// the user can still be added.
			OctetString octeEngineId = new OctetString(localEngineID == null ? new byte[0] : localEngineID);

			UsmUser user = this.getUsmUser(credential, octeEngineId);

			// The user is registered on the shared session's USM under the node's engine id, so a
			// user of the same name on another node does not replace it. Without an engine id it is
			// registered for every node using that session.
			session.getUSM().addUser(securityName, octeEngineId, user);

			this.readTarget = new UserTarget();
			this.writeTarget = new UserTarget();
			// A level string other than "0", "1" or "2" after trimming keeps noAuthNoPriv. For
			// example " 2 " trims to "2" and selects AUTH_PRIV.
			int securityLevel = SecurityLevel.NOAUTH_NOPRIV;
			if (((credential.getSecurityLevel().trim()).equals("0"))) {
				securityLevel = SecurityLevel.NOAUTH_NOPRIV;
			} else if (((credential.getSecurityLevel().trim()).equals("1"))) {
				securityLevel = SecurityLevel.AUTH_NOPRIV;
			} else if (((credential.getSecurityLevel().trim()).equals("2"))) {
				securityLevel = SecurityLevel.AUTH_PRIV;
			}
			
			((UserTarget) this.readTarget).setVersion(SnmpConstants.version3);
			((UserTarget) this.readTarget).setSecurityLevel(securityLevel);
			((UserTarget) this.readTarget).setSecurityName(securityName);

			((UserTarget) this.writeTarget).setVersion(SnmpConstants.version3);
			((UserTarget) this.writeTarget).setSecurityLevel(securityLevel);
			((UserTarget) this.writeTarget).setSecurityName(securityName);

		} else {
			// For v1 and v2c the read and write targets carry separate communities, so set
			// requests authenticate with the write community.
			this.readTarget = new CommunityTarget();
			this.writeTarget = new CommunityTarget();
			log.debug(new StringBuilder("SNMP_VERSION is :[").append(version)
					.append("]").toString());
			((CommunityTarget) this.readTarget).setCommunity(new OctetString(
					credential.getReadCommunity()));
			((CommunityTarget) this.writeTarget).setCommunity(new OctetString(
					credential.getWriteCommunity()));
		}

		// Applied after either branch, so both target kinds get the same address, version, timeout
		// and retry count.
		this.readTarget.setAddress(targetAddress);
		this.writeTarget.setAddress(targetAddress);

		// For v3 this.version is 3, which equals SnmpConstants.version3, so this repeats the
		// version set on the user targets above.
		this.readTarget.setVersion(version);
		this.writeTarget.setVersion(version);

		// The timeout is per attempt in milliseconds. With retries of 1 and a timeout of 3000, an
		// unanswered request waits about 6000 ms before snmp4j reports no response.
		this.readTarget.setTimeout(timeout);
		this.writeTarget.setTimeout(timeout);

		this.readTarget.setRetries(retrys);
		this.writeTarget.setRetries(retrys);

	}

	/**
	 * Lazily creates the one UDP transport and Snmp session shared by all instances, checking
	 * under lockObj. listen() has to run so that replies are received. It returns 1 in every case,
	 * and failures surface only as exceptions.
	 */
	public int createSession(Long nodeID) throws Exception {
		nodeID = null;
		synchronized (lockObj) {
			if (udpTransport == null) {
				udpTransport = new DefaultUdpTransportMapping();
				session = new Snmp(udpTransport);
				udpTransport.listen();
			}
		}
		return 1;
	}

	/**
	 * Creates a V3 snmp session
	 * 
	 * @param securityName
	 *            user name
	 * @param authProtocol
	 *            authentication protocol
	 * @param authPass
	 *            authentication password
	 * @param privacyProtocol
	 *            privacy protocol
	 * @param privacyPass
	 *            privacy password
	 */
	private void createV3Session(OctetString securityName, OID authProtocol,
			OctetString authPass, OID privacyProtocol, OctetString privacyPass)
			throws Exception {
		// Builds a fresh transport and session and a USM with a newly generated local engine id.
		// It registers that USM globally, then adds one user under its security name without an
		// engine id. Any failure is logged and rethrown as a generic exception.
		try {
			udpTransport = new DefaultUdpTransportMapping();
			session = new Snmp(udpTransport);
			USM usm = new USM(SecurityProtocols.getInstance(), new OctetString(
					MPv3.createLocalEngineID()), 0);

			SecurityModels.getInstance().addSecurityModel(usm);

			UsmUser user = new UsmUser(securityName, authProtocol, authPass,
					privacyProtocol, privacyPass);
			session.getUSM().addUser(securityName, user);

		} catch (Exception ex) {
			log.error(ex);
			throw new Exception("Can not create snmp session");
		}
	}

	/**
	 * Delegates to closeSession, whose body is empty, so the shared session stays open for the
	 * other instances.
	 */
	public synchronized void releaseSession() {
		closeSession();
	}

	public void closeSession() {
	}

	/**
	 * Sends a single GET and formats the first returned binding as "<oid>:-->"<value>, for example
	 * "1.3.6.1.2.1.1.5.0:-->name". It returns an empty string when the reply has no bindings.
	 */
	public String getRaw(OID oid) throws Exception {
		PDU request = new PDU();
		// v3 requests need a ScopedPDU so that snmp4j can attach a context.
		if (version == SnmpConstants.version3) {
			request = new ScopedPDU();
		}

		VariableBinding vb = new VariableBinding();
		vb.setOid(oid);
		request.add(vb);
		request.setType(PDU.GET);
		ResponseEvent response = null;

		try {
			log.debug(new StringBuilder("send snmp command on Node ").append(
					ip).append(" :").append(request.toString()).toString());
			// send blocks until a reply arrives or the retries run out. When nothing arrives
			// getResponse() is null, and checkResponsePdu turns that into a timeout.
			response = session.send(request, this.readTarget);
		} catch (Exception ex) {
			log.error(ex);
			throw new SNMPTimeoutException();

		}
		PDU pdu = response.getResponse();
		if (pdu != null)
			log.debug(new StringBuilder("Response of  snmp command on Node ")
					.append(ip).append(" :").append(pdu.toString()).toString());
		checkResponsePdu(pdu);
		VariableBinding[] vbs = pdu.toArray();

		if (vbs != null && vbs.length > 0) {
			Variable snmpValue = vbs[0].getVariable();
			return new StringBuilder(vbs[0].getOid().toString()).append(":-->")
					.append(snmpValue.toString()).toString();
		} else {
			return "";
		}
	}

	/**
	 * Same as getRaw but sends GETNEXT, so the returned OID is the next one after the requested
	 * OID in the agent's order, not the requested OID itself.
	 */
	public String getNextRaw(OID oid) throws Exception {
		PDU request = new PDU();
		if (version == SnmpConstants.version3) {
			request = new ScopedPDU();
		}

		VariableBinding vb = new VariableBinding();
		vb.setOid(oid);
		request.add(vb);
		request.setType(PDU.GETNEXT);
		ResponseEvent response = null;

		try {
			log.debug(new StringBuilder("send snmp command on Node ").append(
					ip).append(" :").append(request.toString()).toString());
			response = session.send(request, this.readTarget);
		} catch (Exception ex) {
			log.error(ex);
			throw new SNMPTimeoutException();

		}
		PDU pdu = response.getResponse();
		if (pdu != null)
			log.debug(new StringBuilder("Response of  snmp command on Node ")
					.append(ip).append(" :").append(pdu.toString()).toString());
		checkResponsePdu(pdu);
		VariableBinding[] vbs = pdu.toArray();

		if (vbs != null && vbs.length > 0) {
			Variable snmpValue = vbs[0].getVariable();
			return new StringBuilder(vbs[0].getOid().toString()).append(":-->")
					.append(snmpValue.toString()).toString();
		} else {
			return "";
		}
	}

	/**
	 * Wraps one attribute and OID in arrays with no value types.
	 */
	public Map get(String attr, OID oid) throws Exception {
		return get(new String[] { attr }, new OID[] { oid }, null);
	}

	/**
	 * The single indexType is passed through as the value type of that one binding.
	 */
	public Map get(String attr, OID oid, Integer indexType) throws Exception {
		return get(new String[] { attr }, new OID[] { oid },
				new Integer[] { indexType });
	}

	public Map get(String[] attrs, OID[] oids) throws Exception {
		return get(attrs, oids, null);
	}

	/**
	 * Binding i of the reply is stored under attrs[i], so attrs must have at least as many entries
	 * as the reply has bindings. indexTypes is passed to getGetResponseMap, where it only picks
	 * how OctetString values are converted.
	 */
	public Map get(String[] attrs, OID[] oids, Integer[] indexTypes)
			throws Exception {
		PDU request = new PDU();
		if (version == SnmpConstants.version3) {
			request = new ScopedPDU();
		}
		for (int i = 0; i < oids.length; i++) {
			VariableBinding vb = new VariableBinding();
			vb.setOid(oids[i]);
			request.add(vb);
		}
		request.setType(PDU.GET);
		ResponseEvent response = null;

		try {
			log.debug(new StringBuilder("send snmp command on Node ").append(
					ip).append(" :").append(request.toString()).toString());
			response = session.send(request, this.readTarget);
		} catch (Exception ex) {
			log.error(ExceptionUtils.getExceptionDetail(ex));
			log.error(ex);

			throw new SNMPTimeoutException();
		}
		PDU pdu = response.getResponse();
		if (pdu != null) {
			log.debug(new StringBuilder("Response of  snmp command on Node ")
					.append(ip).append(" :").append(pdu.toString()).toString());
		}
		checkResponsePdu(pdu);
		return getGetResponseMap(pdu.toArray(), attrs, indexTypes);
	}

	public Map getNext(String attr, OID oid) throws Exception {
		return getNext(new String[] { attr }, new OID[] { oid }, null);
	}

	public Map getNext(String attr, OID oid, Integer indexType)
			throws Exception {
		return getNext(new String[] { attr }, new OID[] { oid },
				new Integer[] { indexType });
	}

	/**
	 * session.getNext sets the GETNEXT type itself, which is why there is no setType call here.
	 * Each map key is the attribute name, not the returned OID.
	 */
	public Map getNext(String[] attrs, OID[] oids, Integer[] indexTypes)
			throws Exception {
		PDU request = new PDU();
		if (version == SnmpConstants.version3) {
			request = new ScopedPDU();
		}
		for (int i = 0; i < oids.length; i++) {
			VariableBinding vb = new VariableBinding();
			vb.setOid(oids[i]);
			request.add(vb);
		}

		ResponseEvent response = null;
		try {
			log.debug(new StringBuilder("send snmp command on Node ").append(
					ip).append(" :").append(request.toString()).toString());
			response = session.getNext(request, this.readTarget);
		} catch (Exception ex) {
			log.error(ex);
			throw new SNMPTimeoutException();
		}
		PDU pdu = response.getResponse();
		if (pdu != null)
			log.debug(new StringBuilder("Response of  snmp command on Node ")
					.append(ip).append(" :").append(pdu.toString()).toString());
		checkResponsePdu(pdu);
		return getGetResponseMap(pdu.toArray(), attrs, indexTypes);
	}

	/**
	 * Walks one column with the GETNEXT table walk and returns one map per row, each holding a
	 * single attribute.
	 */
	public List snmpWalk(String attrs, OID oid) throws Exception {
		return getTable(new String[] { attrs }, new OID[] { oid });
	}

	public List getTable(String[] attrs, OID[] oids) throws Exception {
		return getTable(attrs, oids, null, null);
	}

	/**
	 * Both branches call the same GETNEXT walk, so this overload never uses GETBULK, whatever the
	 * version.
	 */
	public List getTable(String[] attrs, OID[] oids, String[] indexAttrs,
			Integer[] indexTypes) throws Exception {
		if (version == SnmpConstants.version3 || version==SnmpConstants.version2c) {
			return getTable(attrs, oids, false, indexAttrs, indexTypes);
		} else {
			return getTable(attrs, oids, false, indexAttrs, indexTypes);
		}
	}

	public List getTable(String[] attrs, OID[] oids, String[] indexAttrs,
			Integer[] indexTypes, Integer[] attrTypes) throws Exception {
		return getTable(attrs, oids, false, indexAttrs, indexTypes, attrTypes);
	}

	public List getTable(String[] attrs, OID[] oids, boolean getBulk,
			String[] indexAttrs, Integer[] indexTypes) throws Exception {
		return getTable(attrs, oids, getBulk, indexAttrs, indexTypes, null);
	}

	/**
	 * Dispatches to the GETBULK walk when getBulk is true and to the GETNEXT walk otherwise. The
	 * remaining arguments are passed through unchanged.
	 */
	public List getTable(String[] attrs, OID[] oids, boolean getBulk,
			String[] indexAttrs, Integer[] indexTypes, Integer[] attrTypes)
			throws Exception {
		if (getBulk) {
			return getTableByGetBulk(attrs, oids, indexAttrs, indexTypes,
					attrTypes);
		} else {
			return getTableByGetNext(attrs, oids, indexAttrs, indexTypes,
					attrTypes);
		}
	}

	public List getTableByGetNext(String[] attrs, OID[] oids) throws Exception {
		return getTableByGetNext(attrs, oids, null, null, null);
	}

	/**
	 * Walks a table one row per request. Each GETNEXT carries the OIDs returned by the previous
	 * reply, so every column moves forward by one row. For example, the columns
	 * 1.3.6.1.2.1.2.2.1.2 and .3 first return ...2.1 and ...3.1. The walk stops when the first
	 * column's returned OID no longer starts with "1.3.6.1.2.1.2.2.1.2.".
	 */
	public List getTableByGetNext(String[] attrs, OID[] oids,
			String[] indexAttrs, Integer[] indexTypes, Integer[] attrTypes)
			throws Exception {
		OID[] responseOids = null;
		String firstOid = oids[0].toString();
		String firstNextOID = firstOid;
		// oriOIDs keeps the column OIDs for prefix filtering and index decoding, while oids moves
		// forward each pass.
		OID[] oriOIDs = oids;
		PDU pdu = null;
		List<Map> list = new ArrayList<Map>();
		boolean flag = true;
		boolean firstFlag = true;
		while (flag) {
			PDU request = new PDU();
			if (version == SnmpConstants.version3) {
				request = new ScopedPDU();
			}
			for (int i = 0; i < oids.length; i++) {
				VariableBinding vb = new VariableBinding();
				vb.setOid(oids[i]);
				request.add(vb);
			}

			ResponseEvent response = null;
			try {
				log
						.debug(new StringBuilder(
								"send snmp command getNext on Node ").append(
								ip).append(" :").append(request.toString())
								.toString());
				response = session.getNext(request, this.readTarget);
			} catch (Exception ex) {
				log.error(ex);
				throw new SNMPTimeoutException();
			}

			pdu = response.getResponse();

			// A missing reply throws a timeout instead of ending the walk quietly. firstFlag stays
			// true on every pass, so this holds for every request.
			if (pdu != null) {
				log.debug(
						new StringBuilder("Response of  snmp command on Node ")
								.append(ip).append(" :").append(
										pdu.toString()).toString());
			} else if (firstFlag) {
				throw new SNMPTimeoutException();
			}
			firstFlag = true;
			// An error status ends the walk without throwing, for example when a v1 agent answers
			// noSuchName at the end of the MIB. The rows collected so far are returned, and
			// continue goes back to the loop test, which now fails.
			try {
				checkResponsePdu(pdu);
			} catch (Exception ex) {
				flag = false;
				log.error(ex);
				continue;
			}

			// The reply's OIDs become the next request's OIDs, which is how each column moves
			// forward.
			responseOids = new OID[pdu.getVariableBindings().size()];
			for (int i = 0; i < pdu.getVariableBindings().size(); i++) {
				responseOids[i] = ((VariableBinding) pdu
						.getVariableBindings().get(i)).getOid();

				if (i == 0) {
					// stop when the walk repeats or leaves the first column's subtree
					if (responseOids[i].toString().equals(firstNextOID)) {
						flag = false;
					} else if (!responseOids[i].toString().startsWith(
							new StringBuilder(firstOid).append(".").toString())) {
						flag = false;
					}
					if (!flag) {
						break;
					}
					// Remembers the last OID of the first column, so an agent that returns the
					// same OID twice ends the walk instead of looping.
					firstNextOID = responseOids[i].toString();
				}
			}
			oids = responseOids;
			// Only rows whose first column stayed inside the subtree are kept. oids[0] carries the
			// row index that handleGetNextResponseMap decodes.
			if (flag) {
				Map rowMap = handleGetNextResponseMap(pdu.toArray(), oriOIDs,
						attrs, indexAttrs, indexTypes, firstOid, oids[0]
								.toString(), attrTypes);
				list.add(rowMap);
			}
		}
		return list;
	}

	public List getTableByGetBulk(String[] attrs, OID[] oids) throws Exception {
		return getTableByGetBulk2(attrs, oids);
	}

	/**
	 * Walks a table with GETBULK. Repeated bindings come back in groups of oids.length, one
	 * binding per column. Any incomplete group at the end is ignored: for 3 columns and 100
	 * bindings, 99 are used. i % oids.length gives the column, and a row is emitted each time the
	 * last column of a group is filled.
	 */
	public List getTableByGetBulk(String[] attrs, OID[] oids,
			String[] indexAttrs, Integer[] indexTypes, Integer[] attrTypes)
			throws Exception {
		OID[] responseOids = null;
		List<Map> list = new ArrayList<Map>();
		Hashtable responseMap = new Hashtable();
		OID[] fistOIDs = oids;
		OID[] oriOIDs = oids;
		boolean flag = true;

		while (flag) {
			PDU request = new PDU();
			if (version == SnmpConstants.version3) {
				request = new ScopedPDU();
			}
			for (int i = 0; i < oids.length; i++) {
				VariableBinding vb = new VariableBinding();
				vb.setOid(oids[i]);
				request.add(vb);
			}
			// Max repetitions are shared across the columns: 3 attributes give 100 / 3 = 33, and
			// null or empty attributes give 10.
			int maxNumbers = 10;
			if (attrs != null && attrs.length > 0) {
				maxNumbers = 100 / attrs.length;
			}
			request.setMaxRepetitions(maxNumbers);
			request.setNonRepeaters(0);
			// This switches this instance's read target to v2c, and it stays v2c for every later
			// call on the instance.
			this.readTarget.setVersion(SnmpConstants.version2c);
			ResponseEvent response = null;
			try {
				log.debug(new StringBuilder("send snmp command on Node ")
						.append(ip).append(" :").append(request.toString())
						.toString());
				response = session.getBulk(request, this.readTarget);
			} catch (Exception ex) {
				log.error(ex);
				throw new SNMPTimeoutException();
			}

			PDU pdu = response.getResponse();

			if (pdu != null) {
				log.debug(new StringBuilder(
						"Response of  snmp command on Node ").append(ip)
						.append(" :").append(pdu.toString()).toString());
			}
			checkResponsePdu(pdu);
			VariableBinding[] vbs = pdu.toArray();
			responseOids = new OID[oids.length];
			VariableBinding[] validVBS = new VariableBinding[oids.length];

			for (int i = 0; i < vbs.length - vbs.length % fistOIDs.length; i++) {
				responseOids[i % oids.length] = vbs[i].getOid();
				// The walk ends at the first binding whose OID no longer starts with its column's
				// OID. Any partial row built so far is dropped.
				if (!(responseOids[i % fistOIDs.length].toString())
						.startsWith(fistOIDs[i % fistOIDs.length].toString())) {
					flag = false;

					break;
				}
				validVBS[i % oids.length] = vbs[i];

				if (i % oids.length == oids.length - 1) {
					Map rowMap = handleGetNextResponseMap(validVBS, oriOIDs,
							attrs, indexAttrs, indexTypes, fistOIDs[0]
									.toString(), responseOids[0].toString(),
							attrTypes);
					list.add(rowMap);
					validVBS = new VariableBinding[fistOIDs.length];
				}
			}
			// The next request continues from the OIDs of the last group processed.
			if (flag) {
				oids = responseOids;
			}
		}

		return list;
	}

	/**
	 * Bulk-walks starting from the first OID only, 10 repetitions at a time, for as long as the
	 * OIDs stay under the parent entry. For example, first OID 1.3.6.1.2.1.2.2.1.2 gives the entry
	 * 1.3.6.1.2.1.2.2.1, so every column of that entry is walked. Bindings are sorted into
	 * per-attribute vectors and then turned into row maps.
	 */
	public List getTableByGetBulk2(String[] attrs, OID[] oids)
			throws Exception {
		OID[] responseOids = null;
		String firstOid = oids[0].toString();
		// The entry OID is the first OID with its last arc removed. This is why the loop runs
		// through all columns, not only the first.
		String entryOID = firstOid.substring(0, firstOid.lastIndexOf("."));
		List list = new ArrayList();
		Hashtable responseMap = new Hashtable();
		boolean flag = true;

		while (flag) {
			PDU request = new PDU();
			if (version == SnmpConstants.version3) {
				request = new ScopedPDU();
			}
			VariableBinding vb = new VariableBinding();
			vb.setOid(new OID(firstOid));
			request.add(vb);
			request.setMaxRepetitions(10);
			request.setNonRepeaters(0);
			this.readTarget.setVersion(SnmpConstants.version2c);
			ResponseEvent response = null;
			try {
				log.debug(new StringBuilder("send snmp command on Node ")
						.append(ip).append(" :").append(request.toString())
						.toString());
				response = session.getBulk(request, this.readTarget);
			} catch (Exception ex) {
				log.error(ex);
				throw new SNMPTimeoutException();
			}

			PDU pdu = response.getResponse();

			if (pdu != null) {
				log.debug(new StringBuilder(
						"Response of  snmp command on Node ").append(ip)
						.append(" :").append(pdu.toString()).toString());
			}
			checkResponsePdu(pdu);
			VariableBinding[] vbs = pdu.toArray();

			responseOids = new OID[vbs.length];
			for (int i = 0; i < vbs.length; i++) {
				responseOids[i] = vbs[i].getOid();
				if (!responseOids[i].toString().startsWith(entryOID)) {
					flag = false;
					break;
				}
				handleGetBulkResponse(vbs[i], attrs, oids, responseMap);
				// The last OID of the reply becomes the start of the next bulk request.
				firstOid = responseOids[i].toString();
			}
		}

		String attr = null;
		// The row count starts from the first attribute's column and is cut to the shortest column
		// present. If the first attribute's column is missing, size stays 0 and no rows come back.
		Vector[] response = new Vector[attrs.length];
		int size = 0;
		Vector column = null;
		for (int i = 0; i < attrs.length; i++) {
			attr = attrs[i];
			column = (Vector) responseMap.get(attr);
			response[i] = column;
			if (column != null) {
				if (i == 0) {
					size = column.size();
				}
				if (size > column.size()) {
					size = column.size();
				}
			}
		}
		// Row i takes element i of each column's vector, so rows only line up when each column
		// returned the same rows in the same order.
		for (int i = 0; i < size; i++) {
			Hashtable map = new Hashtable();
			for (int j = 0; j < attrs.length; j++) {
				attr = attrs[j];
				if (response[j] != null) {
					map.put(attr, response[j].get(i));
				}
			}
			list.add(map);

		}
		return list;
	}

	/**
	 * Gets SNMP variablebinding
	 * 
	 * @param oid
	 *            object identifier
	 * @return variable binding
	 */
	public VariableBinding get(OID oid) throws Exception {
		// Wraps the OID in a one-element array and returns the first binding of the reply.
		OID[] oids = new OID[1];
		oids[0] = oid;
		VariableBinding[] vbs = this.get(oids);
		return vbs[0];
	}

	/**
	 * Get multiple Value Binding for objectIdentifiers
	 * 
	 * @param oids
	 *            array of oids
	 * @return VariableBinding array
	 */
	public VariableBinding[] get(OID[] oids) throws Exception {
		// There is no setType call because a new snmp4j PDU defaults to GET.
		PDU request = new PDU();
		if (version == SnmpConstants.version3) {
			request = new ScopedPDU();
		}
		for (int i = 0; i < oids.length; i++) {
			VariableBinding vb = new VariableBinding();
			vb.setOid(oids[i]);
			request.add(vb);
		}
		ResponseEvent response = null;
		try {
			log.debug(new StringBuilder("send snmp command on Node ").append(
					ip).append(" :").append(request.toString()).toString());

			response = session.send(request, this.readTarget);

		} catch (Exception ex) {
			log.error(ex);
			ex.printStackTrace();
			throw new SNMPTimeoutException();
		}

		PDU pdu = response.getResponse();
		if (pdu != null)
			log.debug(new StringBuilder("Response of  snmp command on Node ")
					.append(ip).append(" :").append(pdu.toString()).toString());

		checkResponsePdu(pdu);

		return pdu.toArray();
	}

	/**
	 * Gets SNMP variablebinding getNext
	 * 
	 * @param startingOID
	 *            with incomplete oid such as a multi-index subtree
	 * @return variable binding
	 */
	public VariableBinding getNext(OID startingOID) throws Exception {
		// Returns the first binding of the reply, whose OID is the next one after startingOID.
		OID[] oids = new OID[1];
		oids[0] = startingOID;
		VariableBinding[] vbs = this.getNext(oids);
		return vbs[0];
	}

	/**
	 * Get multiple Value Binding for objectIdentifiers
	 * 
	 * @param oids
	 *            array of incomplete oid such as a multi-index subtree
	 * @return VariableBinding array
	 */
	protected VariableBinding[] getNext(OID[] oids) throws Exception {
		// The raw bindings are returned unconverted, and their OIDs are the successors of the
		// requested ones.
		PDU request = new PDU();
		if (version == SnmpConstants.version3) {
			request = new ScopedPDU();
		}
		for (int i = 0; i < oids.length; i++) {
			VariableBinding vb = new VariableBinding();
			vb.setOid(oids[i]);
			request.add(vb);
		}
		request.setType(PDU.GETNEXT);
		ResponseEvent response = null;

		try {
			log.debug(new StringBuilder("send snmp command on Node ").append(
					ip).append(" :").append(request.toString()).toString());

			response = session.send(request, this.readTarget);

		} catch (Exception ex) {
			log.error(ex);
			throw new SNMPTimeoutException();
		}

		PDU pdu = response.getResponse();
		if (pdu != null)
			log.debug(new StringBuilder("Response of  snmp command on Node ")
					.append(ip).append(" :").append(pdu.toString()).toString());

		checkResponsePdu(pdu);

		return pdu.toArray();

	}

	/**
	 * Sends a GETBULK request for the given oids.
	 * 
	 * @return VariableBinding[ ]
	 */
	protected VariableBinding[] getBulk(OID[] oids, int nonReapters, int max)
			throws Exception {
		// Following the GETBULK rules, the first nonReapters bindings are fetched once, and each
		// remaining one is repeated up to max times.
		PDU request = new PDU();
		if (version == SnmpConstants.version3) {
			request = new ScopedPDU();
		}
		for (int i = 0; i < oids.length; i++) {
			VariableBinding vb = new VariableBinding();
			vb.setOid(oids[i]);
			request.add(vb);
		}
		request.setType(PDU.GETBULK);
		request.setNonRepeaters(nonReapters);
		request.setMaxRepetitions(max);
		ResponseEvent response = null;
		try {
			log.debug(new StringBuilder("send snmp command on Node ").append(
					ip).append(" :").append(request.toString()).toString());
			response = session.getBulk(request, this.readTarget);
		} catch (Exception ex) {
			log.error(ex);
			throw new SNMPTimeoutException();
		}
		PDU pdu = response.getResponse();
		if (pdu != null)
			log.debug(new StringBuilder("Response of  snmp command on Node ")
					.append(ip).append(" :").append(pdu.toString()).toString());
		checkResponsePdu(pdu);
		return pdu.toArray();
	}

	/**
	 * Single-OID form of the GETBULK call above.
	 */
	protected VariableBinding[] getBulk(OID oid, int nonReapters, int max)
			throws Exception {
		OID[] oids = new OID[1];
		oids[0] = oid;
		return getBulk(oids, nonReapters, max);

	}

	/**
	 * Writes values[i] to oids[i] through the write target. A null OID is skipped, but its
	 * position in values is still used, so the two arrays must stay aligned. It returns null on
	 * success, and errors are thrown by checkResponsePdu.
	 */
	public Map set(OID[] oids, Variable[] values) throws Exception {
		PDU request = new PDU();
		if (version == SnmpConstants.version3) {
			request = new ScopedPDU();
		}
		for (int i = 0; i < oids.length; i++) {
			if (oids[i] != null) {
				Object value = values[i];
				VariableBinding vb = null;
				vb = new VariableBinding(oids[i], values[i]);

				request.add(vb);
			}
		}

		request.setType(PDU.SET);
		ResponseEvent response = null;

		log.debug(new StringBuilder("SNMP request:").append(request.toString())
				.toString());
		try {
			writeTarget.toString();
			log.debug(new StringBuilder("Send  snmp command on Node ").append(
					ip).append(" :").append(request.toString()).toString());
			response = session.send(request, this.writeTarget);

		} catch (Exception ex) {
			log.error(ex);
			throw new SNMPTimeoutException();
		}

		PDU pdu = response.getResponse();
		if (pdu != null)
			log.debug(new StringBuilder("Response of  snmp command on Node ")
					.append(ip).append(" :").append(pdu.toString()).toString());

		checkResponsePdu(pdu);
		return null;
	}

	public void cleanup() {
	}

	@SuppressWarnings("unchecked")
	private void checkResponsePdu(PDU pdu) throws Exception {
		if (pdu == null) {
			throw new SNMPTimeoutException();
		}
		// a REPORT pdu on v3 means the request was not answered
		if (pdu instanceof ScopedPDU)
			if (((ScopedPDU) pdu).getType() == PDU.REPORT) {
				throw new SNMPTimeoutException();
			}
		int errorStatus = pdu.getErrorStatus();

		int errorIndex = pdu.getErrorIndex();

		if (errorStatus != PDU.noError) {
			String erroredAttr = null;
			// errorIndex is 1-based: an index of 2 reports the OID of the second binding. An index
			// of 0 points at no binding, so erroredAttr stays null in the message.
			if (errorIndex > 0) {

				erroredAttr = pdu.toArray()[(errorIndex - 1)].getOid()
						.toString();
			}
			if ((PDU.noAccess == errorStatus)
					|| (PDU.authorizationError == errorStatus)) {

				throw new SNMPCredentialFailException();
			}
			throw new SNMPRequestFailedException(
					new StringBuffer().append("Protocol Error: Error status = ")
							.append(pdu.getErrorStatusText()).append(
									", errored attribute = ").append(
									erroredAttr)
							.toString());
		}
	}

	@SuppressWarnings("unchecked")
	public Map handleGetNextResponseMap(VariableBinding[] vbs,
			OID[] requestOIDs, String[] attrs, String[] indexAttrs,
			Integer[] indexTypes, String firstOid, String responseOID,
			Integer[] attrTypes) {

		Map rowMap = getGetNextResponseMap(vbs, requestOIDs, attrs, attrTypes);
		if (indexAttrs == null || indexTypes == null) {
			return rowMap;
		}
		try {
			String indexStr = responseOID.toString();
			indexStr = new StringBuilder(indexStr.substring(new StringBuilder(
					firstOid).append(".").toString().length())).append(".")
					.toString();

			String[] indexs = null;
			Integer indexType = -1;
			String attr = null;
			for (int k = 0; k < indexAttrs.length; k++) {
				attr = indexAttrs[k];
				indexType = indexTypes[k];
				Object value = null;
				// The split is redone on each pass, because every case removes the parts it used
				// from the front of indexStr.
				indexs = indexStr.split("\\.");
				// index types: 1 MAC address, 2 integer, 3 long, 5 IPv4 address,
				// 256 and others take the remaining index
				switch (indexType) {
				case SnmpCommandUtil.TYPE_INTEGER:

					value = indexs[0];
					// Removes the part plus its trailing dot, so the next index attribute starts
					// at the following part.
					indexStr = indexStr.substring(value.toString().length() + 1);
					value = Integer.parseInt(indexs[0]);
					rowMap.put(attr, value);
					break;

				case SnmpCommandUtil.TYPE_LAST_STRING:
					// Takes everything that is left without the trailing dot and empties indexStr,
					// so it only makes sense as the last index attribute.
					if (indexStr.endsWith(".")) {
						indexStr = indexStr.substring(0, indexStr.length() - 1);
					}
					rowMap.put(attr, indexStr);
					indexStr = "";
					break;
				case SnmpCommandUtil.TYPE_LONG:

					value = indexs[0];
					indexStr = indexStr.substring(value.toString().length() + 1);
					value = Long.parseLong(indexs[0]);
					rowMap.put(attr, value);
					break;
				case SnmpCommandUtil.TYPE_MAC:

					value = new StringBuilder(indexs[0]).append(".").append(
							indexs[1]).append(".").append(indexs[2]).append(
							".").append(indexs[3]).append(".").append(indexs[4])
							.append(".").append(indexs[5]).toString();
					// Six parts such as "0.17.34.51.68.85" are removed and formatted as
					// "00:11:22:33:44:55" through hexByte.
					indexStr = indexStr.substring(value.toString().length() + 1);
					value = new StringBuilder(hexByte(Integer
							.parseInt(indexs[0]))).append(":").append(
							hexByte(Integer.parseInt(indexs[1]))).append(":")
							.append(hexByte(Integer.parseInt(indexs[2])))
							.append(":").append(
									hexByte(Integer.parseInt(indexs[3])))
							.append(":").append(
									hexByte(Integer.parseInt(indexs[4])))
							.append(":").append(
									hexByte(Integer.parseInt(indexs[5])))
							.toString();
					rowMap.put(attr, value);
					break;
				case SnmpCommandUtil.TYPE_IPADDRESS:

					value = new StringBuilder(indexs[0]).append(".").append(
							indexs[1]).append(".").append(indexs[2]).append(
							".").append(indexs[3]).toString();
					// The four parts are kept as dotted decimal text and removed from the rest of
					// the index.
					indexStr = indexStr.substring(value.toString().length() + 1);
					rowMap.put(attr, value);
					break;
				default:
					// The rest of the index is stored as it is, including the trailing dot that
					// was appended above, for example "7.3.".
					String index = indexStr;
					rowMap.put(attr, index);
					indexStr = "";
				}

			}
		} catch (Exception e) {
		}
		return rowMap;
	}

	@SuppressWarnings("unchecked")
	public Map getGetResponseMap(VariableBinding[] vbs, String[] attrs,
			Integer[] attrTypes) {
		Hashtable res = new Hashtable();
		Object value = null;
		Variable snmpValue = null;
		VariableBinding vb;
		for (int i = 0; i < vbs.length; i++) {
			vb = vbs[i];
			snmpValue = vb.getVariable();
			if (snmpValue instanceof OctetString) {
				try {
					// attribute type 1: hex string, 14: raw bytes
					if (attrTypes != null && attrTypes.length > i
							&& SnmpCommandUtil.TYPE_MAC == attrTypes[i]) {
						value = ((OctetString) snmpValue).toHexString();
					} else if (attrTypes != null && attrTypes.length > i
							&& SnmpCommandUtil.TYPE_BYTE == attrTypes[i]) {
						value = ((OctetString) snmpValue).toByteArray();
					} else {
						value = snmpValue.toString();
					}
				} catch (Exception e) {
				}
			} else if (snmpValue instanceof TimeTicks) {
				try {
					value = snmpValue;
				} catch (Exception e) {
					if (PropertiesUtils.getSystemDebug()) {
						e.printStackTrace();
					}
				}
			} else {
				value = snmpValue.toString();
				if (value.toString().toLowerCase().indexOf("nosuch") > -1) {
					value = "";
				}
			}
			res.put(attrs[i], value);
		}
		return res;
	}

	@SuppressWarnings("unchecked")
	public Map getGetNextResponseMap(VariableBinding[] vbs, OID[] requestOIDs,
			String[] attrs, Integer[] attrTypes) {
		Hashtable res = new Hashtable();
		Object value = null;
		Variable snmpValue = null;
		OID oid = null;
		VariableBinding vb;
		for (int i = 0; i < vbs.length; i++) {
			vb = vbs[i];
			oid = vb.getOid();
			snmpValue = vb.getVariable();
			try {
				if (!oid.toString().startsWith(
						new StringBuilder(requestOIDs[i].toString())
								.append(".").toString())) {
					continue;
				}
			} catch (Exception ex) {
				continue;
			}
			if (snmpValue instanceof OctetString) {
				try {
					// attribute type 1: hex string, 14: raw bytes
					if (attrTypes != null && attrTypes.length > i
							&& SnmpCommandUtil.TYPE_MAC == attrTypes[i]) {
						value = ((OctetString) snmpValue).toHexString();
					} else if (attrTypes != null && attrTypes.length > i
							&& SnmpCommandUtil.TYPE_BYTE == attrTypes[i]) {
						value = ((OctetString) snmpValue).toByteArray();
					} else {
						// A string in six-byte colon or dash hex form is kept as is. Any other
						// string is decoded from its raw bytes as UTF-8.
						value = snmpValue.toString();
						if (!isValidMac((String) value)) {
							value = new String(((OctetString) snmpValue)
									.getValue(), "utf8");
						}

					}
				} catch (Exception e) {
				}
			} else if (snmpValue instanceof TimeTicks) {
				try {
					value = snmpValue;
				} catch (Exception e) {
					if (PropertiesUtils.getSystemDebug()) {
						e.printStackTrace();
					}
				}
			} else {
				value = snmpValue.toString();
				if (value.toString().toLowerCase().indexOf("nosuch") > -1) {
					value = "";
				}
			}
			res.put(attrs[i], value);
		}

		return res;
	}

	/**
	 * Adds the binding's value, as a string, to the vector of each attribute whose column OID plus
	 * "." prefixes the binding's OID. The order of arrival becomes the row order.
	 */
	public void handleGetBulkResponse(VariableBinding vb, String[] attrs,
			OID[] oids, Map responseMap) {
		Variable snmpValue = null;
		Object value = null;
		String attr = null;
		OID oid = null;
		String resOIDStr = vb.getOid().toString();

		for (int i = 0; i < attrs.length; i++) {
			attr = attrs[i];
			oid = oids[i];
			// A binding is matched to a column by plain string prefix on the column OID and a dot.
			if (!resOIDStr.startsWith(oid.toString() + ".")) {
				continue;
			}
			snmpValue = vb.getVariable();
			value = snmpValue.toString();
			if (responseMap.get(attr) == null) {
				@SuppressWarnings("unchecked")
				Vector vector = new Vector();
				vector.add(value);
				responseMap.put(attr, vector);
			} else {
				((Vector) responseMap.get(attr)).add(value);
			}
		}

	}

	/**
	 * Formats the low byte of the value as two hex digits.
	 */
	static String hexByte(int value) {
		// Pads the hex text with zeros and keeps the last two characters. For example 10 gives
		// "000000a" and then "0a", 300 gives "12c" and then "2c", and -1 gives "ff".
		String s = new StringBuilder("000000").append(
				Integer.toHexString(value)).toString();
		return s.substring(s.length() - 2);
	}

	/**
	 * Runs when the class is loaded, before any constructor. It registers a USM with a locally
	 * generated engine id in snmp4j's global SecurityModels, and the v3 setup in the constructor
	 * adds its users to that USM through session.getUSM().
	 */
	static private byte[] v3_locallEngineID = MPv3.createLocalEngineID();
	static {
		USM usm = new USM(SecurityProtocols.getInstance(), new OctetString(
				v3_locallEngineID), 0);
		SecurityModels.getInstance().addSecurityModel(usm);
	}

	/**
	 * Maps the credential's codes to snmp4j protocols. Level "1" sets only authentication. Level
	 * "2" also sets privacy, where "1" is DES and "2" is AES128; these privacy codes are compared
	 * exactly, without trimming. Authentication codes "1" to "4" select MD5, SHA, HMAC192SHA256
	 * and HMAC384SHA512. Any other level or code leaves that protocol and its passphrase null.
	 */
	public UsmUser getUsmUser(SnmpCredential credential, OctetString engineId) {
		UsmUser user = null;
		OID authProtocol = null;
		OID privProtocol = null;
		OctetString authPwd = null;
		OctetString priPwd = null;
		if (credential != null) {
			String securityLevel = credential.getSecurityLevel();
			if ((securityLevel.trim()).equals("1")) {
				if ((credential.getAuthenticationProtocol().trim())
						.equals("1")) {
					authProtocol = AuthMD5.ID;
				} else if ((credential.getAuthenticationProtocol().trim())
						.equals("2")) {
					authProtocol = AuthSHA.ID;
				} else if ((credential.getAuthenticationProtocol().trim())
						.equals("3")) {
					authProtocol = AuthHMAC192SHA256.ID;
				} else if ((credential.getAuthenticationProtocol().trim())
						.equals("4")) {
					authProtocol = AuthHMAC384SHA512.ID;
				}
				authPwd = new OctetString(credential.getAuthenticationPassphrase());

			} else if ((securityLevel.trim()).equals("2")) {
				if ((credential.getAuthenticationProtocol().trim())
						.equals("1")) {
					authProtocol = AuthMD5.ID;
				} else if ((credential.getAuthenticationProtocol().trim())
						.equals("2")) {
					authProtocol = AuthSHA.ID;
				} else if ((credential.getAuthenticationProtocol().trim())
						.equals("3")) {
					authProtocol = AuthHMAC192SHA256.ID;
				} else if ((credential.getAuthenticationProtocol().trim())
						.equals("4")) {
					authProtocol = AuthHMAC384SHA512.ID;
				}
				authPwd = new OctetString(credential.getAuthenticationPassphrase());
				String privacyProtocol = credential.getPrivacyProtocol();
				if ("1".equals(privacyProtocol)) {
					privProtocol = PrivDES.ID;
				} else if ("2".equals(privacyProtocol)) {
					privProtocol = PrivAES128.ID;
				}
				priPwd = new OctetString(credential.getPrivacyPassphrase());
			}
		}
		user = new UsmUser(new OctetString(credential.getSecurityName()),
				authProtocol, authPwd, privProtocol, priPwd);

		return user;
	}
	/**
	 * Manual check: builds a v3 credential at authentication-only level with authentication code
	 * "4", reads one OID from a device under the attribute name "test", and prints the value.
	 */
	public static void main(String[] args) {
		HHSnmpCmdAdapter adapter = null;
		byte[] bytes = new byte[]{0x48,0x5d,0x60,0x5b,0x60,0x5a};
		String text = new String(bytes);
		char []ch = text.toCharArray();
		
		bytes = new byte[]{0x4c,-86,0x16,0x23,-58,0x53};
		
		try {
			SnmpCredential cre = new SnmpCredential();
			cre.setPort(161);
			cre.setSnmpVersion(v3);
			cre.setSecurityLevel("1");
			cre.setAuthenticationPassphrase("password");
			cre.setAuthenticationProtocol("4");
			cre.setPrivacyPassphrase("password");
			cre.setPrivacyProtocol("2");
			cre.setSecurityName("admin");
			cre.setWriteCommunity("public2");
			cre.setReadCommunity("public2");
			// Constructing the adapter already performs engine discovery and registers the user on
			// the shared session.
			adapter = new HHSnmpCmdAdapter
			("192.168.8.107", cre);
			Map result = adapter.get("test",new OID("1.3.6.1.2.1.1.2.0"));
			System.out.println(result.get("test").toString());
		} catch (Exception ex) {
			ex.printStackTrace();
		}finally{
			if(adapter != null){
				adapter.closeSession();	
			}
		}
	}
	/**
	 * Accepts exactly six two-digit hex groups, with either all dashes or all colons between them.
	 * "00-1A-2b-3C-4d-5E" matches, while mixed separators or single-digit groups do not. Both
	 * patterns are compiled on every call.
	 */
	private static boolean isValidMac(String macAddressCandidate) {
		Pattern macPattern = Pattern.compile("[0-9a-fA-F]{2}-[0-9a-fA-F]{2}-[0-9a-fA-F]{2}-[0-9a-fA-F]{2}-[0-9a-fA-F]{2}-[0-9a-fA-F]{2}");
		Matcher m = macPattern.matcher(macAddressCandidate);
		if (m.matches()) {
			return true;
		}else{
			macPattern = Pattern.compile("[0-9a-fA-F]{2}:[0-9a-fA-F]{2}:[0-9a-fA-F]{2}:[0-9a-fA-F]{2}:[0-9a-fA-F]{2}:[0-9a-fA-F]{2}");
			m = macPattern.matcher(macAddressCandidate);
			if(m.matches()){
				return true;
			}
		}
		return false;
	}
}
