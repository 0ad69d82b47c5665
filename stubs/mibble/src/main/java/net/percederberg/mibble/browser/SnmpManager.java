/*
 * Stand-in for the MIB library (net.percederberg.mibble), which no registry serves. Not the library's code:
 * written from this program's calls, with only the members it uses.
 * A manager for one SNMP agent, on snmp4j. Each manager opens its own UDP session, which destroy() closes.
 */
package net.percederberg.mibble.browser;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.snmp4j.AbstractTarget;
import org.snmp4j.CommunityTarget;
import org.snmp4j.MessageDispatcher;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.UserTarget;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class SnmpManager {

	private static final Logger log = Logger.getLogger(SnmpManager.class);

	/** Milliseconds to wait for an answer, and how often a request is sent again. */
	private static final long TIMEOUT = 3000;

	private static final int RETRIES = 1;

	/**
	 * This is an snmp4j session. Mibble's own SnmpManager sends its requests through the Westhawk
	 * SNMP stack instead, so the timeouts, retries and error status texts here come from snmp4j.
	 */
	private final Snmp snmp;

	private final AbstractTarget target;

	private final OctetString contextName;

	private final OctetString contextEngine;

	private SnmpManager(Snmp snmp, AbstractTarget target, OctetString contextName, OctetString contextEngine) {
		this.snmp = snmp;
		this.target = target;
		this.contextName = contextName;
		this.contextEngine = contextEngine;
	}

	public static SnmpManager createSNMPv1(String host, int port, String community) throws SnmpException {
		return open(SnmpConstants.version1, host, port, community(community), null, null, null);
	}

	public static SnmpManager createSNMPv2c(String host, int port, String community) throws SnmpException {
		return open(SnmpConstants.version2c, host, port, community(community), null, null, null);
	}

	/**
	 * No authentication gives noAuthNoPriv, authentication alone authNoPriv, both authPriv. An empty context name or
	 * engine is left out; a context engine is read as hex when it is hex (colons allowed), as text otherwise.
	 */
	public static SnmpManager createSNMPv3(String host, int port, String contextName, String contextEngine,
			String user, SnmpAuthentication auth, SnmpPrivacy privacy) throws SnmpException {
		if (privacy != null && auth == null) {
			throw new SnmpException("SNMPv3 privacy needs authentication");
		}
		OctetString name = new OctetString(user == null ? "" : user);
		UsmUser usmUser = new UsmUser(name, auth == null ? null : authProtocol(auth.getType()),
				auth == null ? null : new OctetString(auth.getPassword()), privacy == null ? null
						: privacyProtocol(privacy.getType()), privacy == null ? null : new OctetString(
						privacy.getPassword()));
		UserTarget target = new UserTarget();
		target.setSecurityName(name);
		target.setSecurityLevel(auth == null ? SecurityLevel.NOAUTH_NOPRIV : privacy == null ? SecurityLevel.AUTH_NOPRIV
				: SecurityLevel.AUTH_PRIV);
		OctetString engine = null;
		if (contextEngine != null && contextEngine.length() > 0) {
			String hex = contextEngine.replace(":", "");
			engine = hex.matches("([0-9A-Fa-f]{2})+") ? OctetString.fromHexStringPairs(hex) : new OctetString(
					contextEngine);
		}
		return open(SnmpConstants.version3, host, port, target, usmUser,
				contextName == null || contextName.length() == 0 ? null : new OctetString(contextName), engine);
	}

	public SnmpResponse get(String oid) throws SnmpException {
		return send(PDU.GET, new String[] { oid }, null);
	}

	public SnmpResponse getNext(String oid) throws SnmpException {
		return send(PDU.GETNEXT, new String[] { oid }, null);
	}

	/**
	 * One GETNEXT request for all the OIDs; the answer holds one binding per OID, in the same order.
	 */
	public SnmpResponse getNext(String[] oids) throws SnmpException {
		return send(PDU.GETNEXT, oids, null);
	}

	public SnmpResponse set(SnmpRequest request) throws SnmpException {
		return send(PDU.SET, new String[] { request.getOid() }, request.getVariable());
	}

	public void destroy() {
		try {
			snmp.close();
		} catch (IOException e) {
			log.error(e);
		}
	}

	static String checkOid(String oid) throws SnmpException {
		String text = oid == null ? "" : oid.trim();
		text = text.startsWith(".") ? text.substring(1) : text;
		if (!text.matches("\\d+(\\.\\d+)+")) {
			throw new SnmpException("invalid OID: " + oid);
		}
		return text;
	}

	private static CommunityTarget community(String community) {
		CommunityTarget target = new CommunityTarget();
		target.setCommunity(new OctetString(community == null ? "" : community));
		return target;
	}

	private static OID authProtocol(String type) throws SnmpException {
		if ("MD5".equalsIgnoreCase(type)) {
			return AuthMD5.ID;
		}
		if ("SHA-1".equalsIgnoreCase(type) || "SHA".equalsIgnoreCase(type)) {
			return AuthSHA.ID;
		}
		throw new SnmpException("unknown authentication protocol: " + type);
	}

	private static OID privacyProtocol(String type) throws SnmpException {
		if ("CBC-DES".equalsIgnoreCase(type)) {
			return PrivDES.ID;
		}
		throw new SnmpException("unknown privacy protocol: " + type);
	}

	private static SnmpManager open(int version, String host, int port, AbstractTarget target, UsmUser user,
			OctetString contextName, OctetString contextEngine) throws SnmpException {
		if (host == null || host.trim().length() == 0) {
			throw new SnmpException("no agent address");
		}
		Address address = GenericAddress.parse("udp:" + host.trim() + "/" + port);
		if (address == null) {
			throw new SnmpException("invalid agent address: " + host);
		}
		target.setAddress(address);
		target.setVersion(version);
		target.setTimeout(TIMEOUT);
		target.setRetries(RETRIES);
		try {
			Snmp snmp;
			if (user == null) {
				snmp = new Snmp(new DefaultUdpTransportMapping());
			} else {
				// A USM of its own, so the user is not shared with the program's other SNMP sessions.
				SecurityProtocols.getInstance().addDefaultProtocols();
				USM usm = new USM(SecurityProtocols.getInstance(), new OctetString(MPv3.createLocalEngineID()), 0);
				usm.addUser(user.getSecurityName(), user);
				MessageDispatcher dispatcher = new MessageDispatcherImpl();
				dispatcher.addMessageProcessingModel(new MPv3(usm));
				snmp = new Snmp(dispatcher, new DefaultUdpTransportMapping());
			}
			snmp.listen();
			return new SnmpManager(snmp, target, contextName, contextEngine);
		} catch (IOException e) {
			throw new SnmpException(String.valueOf(e.getMessage()));
		}
	}

	/**
	 * Sends one request and waits for the answer. Every failure, including a bad OID or value, is an SnmpException.
	 */
	private SnmpResponse send(int type, String[] oids, Variable value) throws SnmpException {
		PDU pdu;
		if (target instanceof UserTarget) {
			ScopedPDU scoped = new ScopedPDU();
			if (contextName != null) {
				scoped.setContextName(contextName);
			}
			if (contextEngine != null) {
				scoped.setContextEngineID(contextEngine);
			}
			pdu = scoped;
		} else {
			pdu = new PDU();
		}
		pdu.setType(type);
		for (String oid : oids) {
			OID id = new OID(checkOid(oid));
			pdu.add(value == null ? new VariableBinding(id) : new VariableBinding(id, value));
		}
		ResponseEvent event;
		try {
			event = snmp.send(pdu, target);
		} catch (IOException e) {
			throw new SnmpException(String.valueOf(e.getMessage()));
		} catch (RuntimeException e) {
			throw new SnmpException(e.toString());
		}
		PDU response = event == null ? null : event.getResponse();
		if (response == null) {
			throw new SnmpException(event != null && event.getError() != null ? String.valueOf(event.getError()
					.getMessage()) : "Request timed out");
		}
		if (response.getType() == PDU.REPORT) {
			throw new SnmpException("SNMPv3 report: " + (response.size() > 0 ? response.get(0).toString() : ""));
		}
		if (response.getErrorStatus() != PDU.noError) {
			throw new SnmpException(response.getErrorStatusText());
		}
		return new SnmpResponse(response.getVariableBindings());
	}
}
