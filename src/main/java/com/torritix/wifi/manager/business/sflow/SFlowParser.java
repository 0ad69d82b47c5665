/*
 * Decodes one sFlow version 5 datagram into an Sflow_record, reading big-endian fields through
 * DataInputStream. readFromByteArray reads the datagram header and walks the samples.
 * getFlowSample walks the records of each flow sample, and parse_flow_header pulls Ethernet,
 * optional VLAN, IPv4 and TCP or UDP fields out of sampled headers. Accepted headers are appended
 * to the record's records list rather than returned. The version and sflow_type fields are
 * overwritten on each parse.
 */
package com.torritix.wifi.manager.business.sflow;

import com.torritix.wifi.manager.business.sflow.datastruct.Sflow_datagram;
import com.torritix.wifi.manager.business.sflow.datastruct.Sflow_flow;
import com.torritix.wifi.manager.business.sflow.datastruct.Sflow_flow_header;
import com.torritix.wifi.manager.business.sflow.datastruct.Sflow_ipaddr;
import com.torritix.wifi.manager.business.sflow.datastruct.Sflow_record;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;

import org.apache.log4j.Logger;

public class SFlowParser {
	private static Logger log = Logger.getLogger(SFlowParser.class);
	int version;
	int sflow_type;

	/**
	 * Any parsing exception is logged and becomes null, the same as a rejected datagram; the
	 * stream is closed either way.
	 */
	public Sflow_record loadFromByteArray(byte[] ba, int offset, int length) {
		DataInputStream in = null;
		try {
			in = new DataInputStream(new ByteArrayInputStream(ba, offset, length));
			return readFromByteArray(in);
		} catch (Exception ex) {
			log.error(ex);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					log.error("SFlowParser.loadFromByteArray():", e);
				}
			}
		}
	}

	public Sflow_record readFromByteArray(DataInputStream in) {
		Sflow_datagram datagram = null;
		Sflow_ipaddr agentIP = null;

		Sflow_record record = null;
		try {
			// Network byte order is assumed
			version = in.readInt();

			// get IP address type (0 means unknown,1 means ipaddr, 2 means ipv6)
			in.readInt();
			// The address type is discarded and four bytes are always taken as an IPv4 agent
			// address, so the later fields line up only for an IPv4 agent.
			byte[] ip = new byte[4];
			in.read(ip, 0, 4);

			if (version == 5) {
				record = new Sflow_record();
				datagram = new Sflow_datagram();
				datagram.sflow_version = version;
				agentIP = new Sflow_ipaddr();
				datagram.agent_address = agentIP;
				agentIP.setIP(bytesToIP(ip));
				datagram.agent_subid = in.readInt();
				datagram.seqno = in.readInt();
				datagram.uptime = in.readInt();
				datagram.samples = in.readInt();

				// every sample starts with at least a 4-byte type field
				if (datagram.samples > in.available() / 4) {
					log.warn("Sflow sample count exceeds datagram size, ignore...");
					return null;
				}

				// The check above also caps this array: with 100 bytes left, at most 25 samples
				// are accepted. A count of zero or less returns the record with neither datagram
				// nor samples set.
				if (datagram.samples > 0) {
					record.datagram = datagram;
					record.samples = new Object[datagram.samples];
					for (int i = 0; i < datagram.samples; i++) {
						// Samples of other types (counter samples) are skipped by their length.
						sflow_type = in.readInt(); // could be Flow sample or Counter Sample or Flow Expanded Sample
						// Types 1 (compact) and 3 (expanded) are flow samples; for any other type
						// the length word is read and the body skipped.
						if (sflow_type == 1) {
							getFlowSample(in, record, false);
						} else if (sflow_type == 3) {
							record.samples[i] = getFlowSample(in, record, true);
						} else {
							in.skipBytes(in.readInt()); // sample length
						}
					}
				}
			} else {
				log.warn("Sflow version is not v5, ignore...");
				return null;
			}
		} catch (Exception e) {
			log.error("SFlowParser.readFromByteArray() error: ", e);
			return null;
		}
		return record;
	}

	public Object getFlowSample(DataInputStream in, Sflow_record sflow_record, boolean isExtended) throws Exception {
		int class_index;
		int inport, outport;
		int flow_records;

		Sflow_flow sflow_flow = new Sflow_flow();
		in.readInt(); // sample length

		sflow_flow.seqno = in.readInt();
		if (isExtended) {
			sflow_flow.ds_class = in.readInt();
			sflow_flow.ds_index = in.readInt();
		} else {
			class_index = in.readInt();
			// Compact samples pack the class into the top 8 bits and the index into the low 24,
			// e.g. 0x01000005 gives class 1, index 5.
			sflow_flow.ds_class = class_index >> 24;
			sflow_flow.ds_index = class_index & 0xffffff;
		}

		sflow_flow.sample_rate = in.readInt();
		sflow_flow.sample_pool = in.readInt();
		sflow_flow.drops = in.readInt();

		if (isExtended) {
			sflow_flow.in_port_format = in.readInt();
			sflow_flow.in_port = in.readInt();
			sflow_flow.out_port_format = in.readInt();
			sflow_flow.out_port = in.readInt();
		} else {
			inport = in.readInt();
			outport = in.readInt();
			// and split them
			sflow_flow.in_port_format = inport >> 30;
			sflow_flow.in_port = inport & 0x3fffffff;
			sflow_flow.out_port_format = outport >> 30;
			sflow_flow.out_port = outport & 0x3fffffff;
		}

		flow_records = in.readInt();

		for (int i = 0; i < flow_records; i++) {
			int sflow_flow_type = in.readInt();
			// Whatever of the record is not parsed is skipped by its length.
			int record_length = in.readInt();
			// available() falls as bytes are read, so record_end is the count left once this
			// record is done. With 200 bytes left and a length of 60 it is 140; if parsing then
			// reads 42 bytes, available() is 158 and the skip below jumps the remaining 18.
			int record_end = in.available() - record_length;

			if (sflow_flow_type == 1) {
				Sflow_flow_header sflow_flow_header = parse_flow_header(in, sflow_record);

				if (sflow_flow_header != null) {
					// Only headers with a non-null application are kept, stamped with the sample's
					// ports and the current time.
					String protocol = sflow_flow_header.getApplication();
					if (protocol != null) {
						sflow_flow_header.in_port = sflow_flow.in_port;
						sflow_flow_header.out_port = sflow_flow.out_port;
						sflow_flow_header.application = protocol;
						sflow_flow_header.date = new Date();
						sflow_record.records.add(sflow_flow_header);		
					}
				}
			} else if (sflow_flow_type == 2) {
				String s = "";
			}
			in.skipBytes(in.available() - record_end);
		}
		return null;
	}

	/**
	 * Returns the header only when TCP or UDP addresses and ports were found; anything else,
	 * including non-Ethernet frames, yields null.
	 */
	public Sflow_flow_header parse_flow_header(DataInputStream in, Sflow_record sflow_record) throws Exception {
		Sflow_flow_header sflow_flow_header = new Sflow_flow_header();
		sflow_flow_header.protocol = in.readInt(); // SFLOW_PROTOCOL_ETHERNET
		sflow_flow_header.frame_length = in.readInt();
		sflow_flow_header.stripped = in.readInt();
		sflow_flow_header.hdr_length = in.readInt();

		int hdr_length = sflow_flow_header.hdr_length;

		if(hdr_length < 128)
			hdr_length = 128;

		if(sflow_flow_header.protocol == 1){
			byte[] desMac = new byte[6];
			in.read(desMac, 0, 6);
			bytesToHexString(desMac);

			byte[] srcMac = new byte[6];
			in.read(srcMac, 0, 6);
			bytesToHexString(srcMac);

			byte[] etherType = new byte[2];
			in.read(etherType, 0, 2);
			String etherTypeStr = bytesToHexString(etherType);

			// With an 802.1Q tag, the 2-byte tag control field is skipped and the inner EtherType
			// read, so a single VLAN tag is handled.
			if (etherTypeStr.equals("8100")) {// VLAN
				in.skipBytes(2);
				
				byte[] nextType = new byte[2];
				in.read(nextType, 0, 2);
				etherTypeStr = bytesToHexString(nextType);
			} else if (etherTypeStr.equals("0800")) {// IP
			}
			
			if (etherTypeStr.equals("0800")) {// IP
				// Skips version, header length and service type, then the total length, then
				// identification, flags, offset and TTL, landing on the protocol byte; the
				// checksum after it is skipped below.
				in.skipBytes(2);
				in.readShort();
				in.skipBytes(5);
				
				int ipProtocol = in.readByte() & 0xff;
				
				if (ipProtocol == 0x06 || ipProtocol == 0x11) {//TCP/UDP
					if (ipProtocol == 0x06) {
						sflow_flow_header.eth_protocol = "TCP";
					} else if (ipProtocol == 0x11) {
						sflow_flow_header.eth_protocol = "UDP";
					}
					in.skipBytes(2);
					
					byte[] srcIP = new byte[4];
					in.read(srcIP, 0, 4);
					
					byte[] dstIP = new byte[4];
					in.read(dstIP, 0, 4);
					
					// Ports are read right after the 20-byte base header, so they are correct only
					// when the IPv4 header has no options.
					int sourcePort = in.readUnsignedShort(); 
					int dstPort = in.readUnsignedShort();
					
					sflow_flow_header.srcPort = sourcePort;
					sflow_flow_header.dstPort = dstPort;
					sflow_flow_header.srcIP = bytesToIP(srcIP);
					sflow_flow_header.dstIP = bytesToIP(dstIP);
					
					String s = "";
				}
			}

		}
		
		if (sflow_flow_header.srcIP != null && sflow_flow_header.dstIP != null
				&& sflow_flow_header.srcPort > 0 && sflow_flow_header.dstPort > 0) {
			return sflow_flow_header;
		} else return null;
	} 
	
    /**
     * Two lowercase hex digits per byte, e.g. {0x08, 0x00} gives "0800", the form the EtherType
     * checks compare against; null or empty input gives null.
     */
    public static String bytesToHexString(byte[] src) {   
    	StringBuilder stringBuilder = new StringBuilder("");   
        if (src == null || src.length <= 0) {   
            return null;   
        }   
        for (int i = 0; i < src.length; i++) {   
            int v = src[i] & 0xFF;   
            String hv = Integer.toHexString(v);   
            if (hv.length() < 2) {   
                stringBuilder.append(0);   
            }   
            stringBuilder.append(hv);   
        }   
        return stringBuilder.toString();   
    }
    
    public static String bytesToIP(byte[] src) { 
    	StringBuilder stringBuilder = new StringBuilder("");   
        if (src == null || src.length <= 0) {   
            return null;   
        }   
        for (int i = 0; i < src.length; i++) {   
            int v = src[i] & 0xFF;   
   
            if (i != src.length - 1) {
				stringBuilder.append(v + ".");
			} else {
				stringBuilder.append(v);
			}
        }   
        return stringBuilder.toString();   
    }  
	
}
