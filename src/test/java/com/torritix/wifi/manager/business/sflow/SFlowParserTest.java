package com.torritix.wifi.manager.business.sflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.torritix.wifi.manager.business.sflow.datastruct.Sflow_record;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/**
 * An sFlow v5 datagram as switches send it, with several samples: a counter sample, then flow
 * samples whose raw packet header record follows another flow record. Every sampled TCP flow is
 * read.
 */
public class SFlowParserTest {

	@Test
	public void everySampleOfADatagramIsRead() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(5); // version
		out.writeInt(1); // agent address type IPv4
		out.write(new byte[] { 127, 0, 0, 1 });
		out.writeInt(0); // sub agent
		out.writeInt(1); // sequence number
		out.writeInt(1000); // uptime
		// Three samples: one counter sample, which yields no record, then two flow samples, which
		// yield one record each.
		out.writeInt(3); // samples
		out.writeInt(2); // counter sample
		// The counter sample's length is 12, followed by 12 opaque bytes; the parser must skip it
		// by that length to find the next sample.
		out.writeInt(12);
		out.write(new byte[12]);
		flowSample(out, new byte[] { 10, 0, 0, 1 }, new byte[] { 10, 0, 0, 2 });
		flowSample(out, new byte[] { 10, 0, 0, 3 }, new byte[] { 10, 0, 0, 4 });
		byte[] datagram = bytes.toByteArray();

		Sflow_record record = new SFlowParser().loadFromByteArray(datagram, 0, datagram.length);
		assertNotNull(record);
		// Two records, not three, because only flow samples produce records.
		assertEquals(2, record.records.size());
		assertEquals("10.0.0.1", record.records.get(0).srcIP);
		assertEquals("10.0.0.2", record.records.get(0).dstIP);
		assertEquals("10.0.0.3", record.records.get(1).srcIP);
		assertEquals(80, record.records.get(1).dstPort);
	}

	/** A flow sample with an extended switch record, then a raw header record of a TCP packet to port 80. */
	private static void flowSample(DataOutputStream out, byte[] srcIp, byte[] dstIp) throws Exception {
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream h = new DataOutputStream(header);
		h.write(new byte[12]); // MAC addresses
		// EtherType 0x0800 marks IPv4. 0x45 is version 4 with a five-word (20-byte) IP header, so
		// the TCP ports start right after the destination address.
		h.writeShort(0x0800);
		h.write(new byte[] { 0x45, 0 });
		h.writeShort(40); // total length
		h.write(new byte[] { 0, 1, 0, 0, 64, 6 }); // id, flags, TTL, protocol TCP
		h.writeShort(0); // checksum
		h.write(srcIp);
		h.write(dstIp);
		h.writeShort(40000);
		h.writeShort(80);
		h.write(new byte[22]); // the rest of the TCP header, to 64 bytes

		out.writeInt(1); // flow sample
		// Sample length: 32 for the eight ints from sequence number to flow record count, 8 + 16
		// for the extended switch record, 8 + 16 for the raw header record's tag, length and four
		// ints, then the header bytes.
		out.writeInt(32 + 8 + 16 + 8 + 16 + header.size());
		out.writeInt(1); // sequence number
		out.writeInt(3); // source id
		out.writeInt(1024); // sampling rate
		out.writeInt(4096); // sample pool
		out.writeInt(0); // drops
		out.writeInt(3); // input
		out.writeInt(4); // output
		out.writeInt(2); // flow records
		// A non-header record comes first, so the parser has to skip it by its length of 16 to
		// reach the raw header record.
		out.writeInt(1001); // extended switch data
		out.writeInt(16);
		out.write(new byte[16]);
		out.writeInt(1); // raw packet header
		// 16 covers the four ints (protocol, frame length, stripped, header length) before the
		// header bytes.
		out.writeInt(16 + header.size());
		out.writeInt(1); // Ethernet
		out.writeInt(header.size() + 4); // frame length
		out.writeInt(4); // stripped
		out.writeInt(header.size());
		out.write(header.toByteArray());
	}
}
