package com.torritix.wifi.manager.stubs.sms;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the HTTP SMS gateway that `sms.url` in resource.properties names (the real one
 * can't be had). It listens on 127.0.0.1 only and takes the send request SimpleSmsSender makes: a
 * form POST of userId, password, pszMobis (comma list of numbers), pszMsg, iMobiCount and
 * pszSubPort. It checks the account it was started with, that every number is digits and that
 * iMobiCount matches them, keeps each accepted message (see sent()) and answers as the gateway
 * does, in an XML &lt;string&gt; element: a message id of 19 digits when sent, or a negative
 * error code (-1 bad account, -2 bad numbers or count, -3 empty message, -10 not a POST).
 * Nothing is delivered anywhere.
 * Start: java ... SmsGatewayStandIn [port] [userId] [password]   (default 7903 sms sms)
 */
public class SmsGatewayStandIn {

	public static final String PATH = "/MWGate/wmgw.asmx/MongateCsSpSendSmsNew";

	/** One accepted message: a number and the text sent to it. */
	public static class Message {
		public final String phone;
		public final String text;

		Message(String phone, String text) {
			this.phone = phone;
			this.text = text;
		}

		@Override
		public String toString() {
			return phone + ": " + text;
		}
	}

	private final HttpServer server;
	private final String userId;
	private final String password;
	private final List<Message> sent = Collections.synchronizedList(new ArrayList<Message>());
	private final AtomicLong nextId = new AtomicLong(1000000000000000000L + System.currentTimeMillis() % 1000000000L);

	public SmsGatewayStandIn(int port, String userId, String password) throws IOException {
		this.userId = userId;
		this.password = password;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(PATH, new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String reply = "POST".equals(exchange.getRequestMethod()) ? send(readForm(exchange.getRequestBody()))
						: "-10";
				byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string>" + reply + "</string>")
						.getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
	}

	/** Checks one send request and keeps its messages; returns the gateway's answer. */
	private String send(Map<String, String> form) {
		if (!userId.equals(form.get("userId")) || !password.equals(form.get("password"))) {
			return "-1";
		}
		String mobis = form.get("pszMobis");
		String[] phones = mobis == null ? new String[0] : mobis.split(",");
		int count;
		try {
			count = Integer.parseInt(String.valueOf(form.get("iMobiCount")));
		} catch (NumberFormatException e) {
			return "-2";
		}
		if (phones.length == 0 || count != phones.length) {
			return "-2";
		}
		for (String phone : phones) {
			if (!phone.matches("\\+?[0-9]{3,20}")) {
				return "-2";
			}
		}
		String text = form.get("pszMsg");
		if (text == null || text.length() == 0) {
			return "-3";
		}
		for (String phone : phones) {
			sent.add(new Message(phone, text));
			System.out.println("SMS to " + phone + ": " + text);
		}
		return String.valueOf(nextId.getAndIncrement());
	}

	private static Map<String, String> readForm(InputStream in) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	/** The messages accepted so far, oldest first. */
	public List<Message> sent() {
		synchronized (sent) {
			return new ArrayList<Message>(sent);
		}
	}

	public int start() {
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 7903;
		SmsGatewayStandIn gateway = new SmsGatewayStandIn(port, args.length > 1 ? args[1] : "sms",
				args.length > 2 ? args[2] : "sms");
		System.out.println("SMS gateway stand-in on http://127.0.0.1:" + gateway.start() + PATH);
	}
}
