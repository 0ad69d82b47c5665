package com.torritix.wifi.manager.stubs.device;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.security.SecurityModel;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Stand-in for a real SNMP device (switch, access point...), which can't be had here. It listens on
 * 127.0.0.1 (or another loopback address given to start) and answers SNMP v1/v2c GET, GETNEXT,
 * GETBULK and SET from a sorted table of OID values read from a data file, one "OID = TYPE: value"
 * per line as snmpwalk -On prints it
 * (STRING, Hex-STRING, OID, INTEGER, Gauge32, Counter32, Counter64, Timeticks, IpAddress; "#" starts
 * a comment line). Reads take the read or the write community, SET only the write community; a
 * request with another community is dropped, as devices do. SET changes values the table holds
 * and keeps them until the stand-in stops. A hook set with onSet plays what a device does when an
 * object is written (a transfer started by SET, say); it runs after the SET is applied.
 * Start: java ... SnmpDeviceStandIn dataFile port readCommunity writeCommunity [configFile [tftpPort]]
 */
public class SnmpDeviceStandIn implements CommandResponder {

	private static final Pattern LINE = Pattern.compile("\\.?([0-9.]+)\\s*=\\s*(?:([\\w-]+):)?\\s*(.*)");

	private static final Pattern NUMBER = Pattern.compile("-?\\d+");

	private final TreeMap<OID, Variable> table = new TreeMap<OID, Variable>();

	private final String readCommunity;

	private final String writeCommunity;

	private final Map<OID, SetHook> hooks = new HashMap<OID, SetHook>();

	private Snmp snmp;

	private String address;

	/** What the device does when an object is written. */
	public interface SetHook {
		void set(SnmpDeviceStandIn device, OID oid, Variable value);
	}

	public SnmpDeviceStandIn(Reader data, String readCommunity, String writeCommunity) throws IOException {
		this.readCommunity = readCommunity;
		this.writeCommunity = writeCommunity;
		BufferedReader in = new BufferedReader(data);
		int number = 0;
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			number++;
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#")) {
				continue;
			}
			Matcher matcher = LINE.matcher(line);
			if (!matcher.matches()) {
				throw new IOException("line " + number + ": not \"OID = TYPE: value\": " + line);
			}
			table.put(new OID(matcher.group(1)), value(matcher.group(2), matcher.group(3).trim(), number));
		}
		in.close();
	}

	/**
	 * Listens on 127.0.0.1 at the port (0 takes a free one) and returns the port.
	 */
	public int start(int port) throws IOException {
		return start(new UdpAddress("127.0.0.1/" + port));
	}

	/**
	 * Listens on another loopback address (127.0.0.2, 127.0.0.3 ...), for several devices at once.
	 */
	public int start(String loopbackAddress, int port) throws IOException {
		return start(new UdpAddress(loopbackAddress + "/" + port));
	}

	private int start(UdpAddress listenAddress) throws IOException {
		DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(listenAddress);
		snmp = new Snmp(transport);
		snmp.addCommandResponder(this);
		snmp.listen();
		address = transport.getListenAddress().getInetAddress().getHostAddress();
		return transport.getListenAddress().getPort();
	}

	public void stop() throws IOException {
		snmp.close();
	}

	/** Calls the hook after each SET that writes the object. */
	public synchronized void onSet(OID oid, SetHook hook) {
		hooks.put(oid, hook);
	}

	public synchronized Variable get(OID oid) {
		return table.get(oid);
	}

	/** Adds or changes an object, as the device itself does. */
	public synchronized void put(OID oid, Variable value) {
		table.put(oid, value);
	}

	public synchronized void processPdu(CommandResponderEvent event) {
		PDU request = event.getPDU();
		int model = event.getSecurityModel();
		if (request == null || (model != SecurityModel.SECURITY_MODEL_SNMPv1 && model != SecurityModel.SECURITY_MODEL_SNMPv2c)) {
			return;
		}
		boolean v1 = model == SecurityModel.SECURITY_MODEL_SNMPv1;
		String community = new String(event.getSecurityName());
		if (!community.equals(writeCommunity) && (request.getType() == PDU.SET || !community.equals(readCommunity))) {
			return;
		}
		PDU response = (PDU) request.clone();
		response.setType(PDU.RESPONSE);
		response.setErrorStatus(PDU.noError);
		response.setErrorIndex(0);
		List<? extends VariableBinding> bindings = response.getVariableBindings();
		switch (request.getType()) {
		case PDU.GET:
			for (int i = 0; i < bindings.size(); i++) {
				VariableBinding vb = bindings.get(i);
				Variable value = table.get(vb.getOid());
				if (value == null && v1) {
					error(response, request, PDU.noSuchName, i);
					break;
				}
				vb.setVariable(value != null ? (Variable) value.clone() : missing(vb.getOid()));
			}
			break;
		case PDU.GETNEXT:
			for (int i = 0; i < bindings.size(); i++) {
				if (!next(bindings.get(i)) && v1) {
					error(response, request, PDU.noSuchName, i);
					break;
				}
			}
			break;
		case PDU.GETBULK:
			bulk(request, response, event.getMaxSizeResponsePDU());
			break;
		case PDU.SET:
			for (int i = 0; i < bindings.size(); i++) {
				Variable old = table.get(bindings.get(i).getOid());
				if (old == null) {
					error(response, request, v1 ? PDU.noSuchName : PDU.notWritable, i);
					break;
				}
				// Only the type is checked here, so a SET is taken for any object the table holds,
				// including read-only ones, and with any value of the right type. A real device
				// answers notWritable (noSuchName in v1) for a read-only object, and wrongValue
				// for a value outside the object's range.
				if (old.getSyntax() != bindings.get(i).getVariable().getSyntax()) {
					error(response, request, v1 ? PDU.badValue : PDU.wrongType, i);
					break;
				}
			}
			if (response.getErrorStatus() == PDU.noError) {
				for (VariableBinding vb : bindings) {
					table.put(vb.getOid(), (Variable) vb.getVariable().clone());
				}
				for (VariableBinding vb : bindings) {
					if (hooks.containsKey(vb.getOid())) {
						hooks.get(vb.getOid()).set(this, vb.getOid(), vb.getVariable());
					}
				}
			}
			break;
		default:
			return;
		}
		try {
			event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(), model,
					event.getSecurityName(), event.getSecurityLevel(), response, event.getMaxSizeResponsePDU(),
					event.getStateReference(), new StatusInformation());
			event.setProcessed(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Puts the next OID of the table and its value into the binding; at the end of the table the
	 * binding gets endOfMibView and false is returned.
	 */
	private boolean next(VariableBinding vb) {
		Map.Entry<OID, Variable> next = table.higherEntry(vb.getOid());
		if (next == null) {
			vb.setVariable(Null.endOfMibView);
			return false;
		}
		vb.setOid(new OID(next.getKey()));
		vb.setVariable((Variable) next.getValue().clone());
		return true;
	}

	/**
	 * The non-repeaters get one next value each, the others up to max-repetitions rows, as many as
	 * fit into the answer, ending early when every column is past the end of the table.
	 */
	private void bulk(PDU request, PDU response, int maxSize) {
		List<? extends VariableBinding> asked = request.getVariableBindings();
		int nonRepeaters = Math.min(Math.max(request.getNonRepeaters(), 0), asked.size());
		List<VariableBinding> answer = new ArrayList<VariableBinding>();
		for (int i = 0; i < nonRepeaters; i++) {
			VariableBinding vb = new VariableBinding(asked.get(i).getOid());
			next(vb);
			answer.add(vb);
		}
		List<VariableBinding> row = new ArrayList<VariableBinding>();
		for (int i = nonRepeaters; i < asked.size(); i++) {
			row.add(new VariableBinding(asked.get(i).getOid()));
		}
		response.setVariableBindings(answer);
		for (int r = 0; r < request.getMaxRepetitions() && !row.isEmpty(); r++) {
			boolean more = false;
			for (int i = 0; i < row.size(); i++) {
				VariableBinding vb = new VariableBinding(row.get(i).getOid());
				more |= next(vb);
				response.add(vb);
				if (response.getBERLength() > maxSize - 100) {
					response.trim();
					return;
				}
				row.set(i, vb);
			}
			if (!more) {
				return;
			}
		}
	}

	/**
	 * noSuchInstance where the table holds the object (some OID below the asked one's parent),
	 * noSuchObject otherwise.
	 */
	private Variable missing(OID oid) {
		OID parent = oid.trim();
		OID next = table.ceilingKey(parent);
		return next != null && next.startsWith(parent) ? Null.noSuchInstance : Null.noSuchObject;
	}

	private static void error(PDU response, PDU request, int status, int index) {
		response.setVariableBindings(request.getVariableBindings());
		response.setErrorStatus(status);
		response.setErrorIndex(index + 1);
	}

	private static Variable value(String type, String text, int line) throws IOException {
		if (type == null) {
			if (text.equals("\"\"")) {
				return new OctetString();
			}
			throw new IOException("line " + line + ": no type");
		}
		Matcher number = NUMBER.matcher(text);
		if (type.equals("STRING")) {
			if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
				text = text.substring(1, text.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
			}
			return new OctetString(text);
		} else if (type.equals("Hex-STRING")) {
			return text.length() == 0 ? new OctetString() : OctetString.fromString(text, ' ', 16);
		} else if (type.equals("OID")) {
			return new OID(text.startsWith(".") ? text.substring(1) : text);
		} else if (type.equals("IpAddress")) {
			return new IpAddress(text);
		} else if (!number.find()) {
			throw new IOException("line " + line + ": no number: " + text);
		}
		// The first number: "up(1)" gives 1, "(12345) 0:02:03.45" gives 12345.
		String digits = number.group();
		if (type.equals("INTEGER")) {
			return new Integer32(Integer.parseInt(digits));
		} else if (type.equals("Gauge32")) {
			return new Gauge32(Long.parseLong(digits));
		} else if (type.equals("Counter32")) {
			return new Counter32(Long.parseLong(digits));
		} else if (type.equals("Counter64")) {
			return new Counter64(Long.parseLong(digits));
		} else if (type.equals("Timeticks")) {
			return new TimeTicks(Long.parseLong(digits));
		}
		throw new IOException("line " + line + ": unknown type " + type);
	}

	/**
	 * Runs the stand-in until it is stopped. When the data file has a configuration text beside it
	 * (smi7-switch.txt: smi7-switch-config.txt) or one is given, the switch's configuration transfer
	 * (TftpConfigTransfer, smi7 transfer table) is installed with it; it talks to the program's TFTP
	 * server on the given port, 69 by default.
	 */
	public static void main(String[] args) throws IOException {
		if (args.length < 4 || args.length > 6) {
			System.err.println("usage: SnmpDeviceStandIn dataFile port readCommunity writeCommunity [configFile [tftpPort]]");
			System.exit(1);
		}
		SnmpDeviceStandIn device = new SnmpDeviceStandIn(new FileReader(args[0]), args[2], args[3]);
		File config = new File(args.length > 4 ? args[4] : args[0].replaceFirst("(\\.txt)?$", "-config.txt"));
		if (args.length > 4 || config.isFile()) {
			TftpConfigTransfer transfer = new TftpConfigTransfer(new OID("1.3.6.1.4.1.4526.21.6.2"),
					Files.readAllBytes(config.toPath()), args.length > 5 ? Integer.parseInt(args[5]) : 69);
			transfer.install(device);
			System.out.println("configuration transfer with " + config);
		}
		int port = device.start(Integer.parseInt(args[1]));
		System.out.println("SNMP device stand-in for " + args[0] + " on " + device.address + "/" + port);
		try {
			Thread.currentThread().join();
		} catch (InterruptedException e) {
			device.stop();
		}
	}
}
