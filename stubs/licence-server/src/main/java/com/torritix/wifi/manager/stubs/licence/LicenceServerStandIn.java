package com.torritix.wifi.manager.stubs.licence;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the licence server that `license.location` names (the real one can't be had).
 * It listens on 127.0.0.1 only and refuses every registration and unregistration: each request
 * gets "403 licence refused", so no licence is ever registered through it.
 * Start: java ... LicenceServerStandIn [port]   (default 8089, the port resource.properties names)
 */
public class LicenceServerStandIn {

	private final HttpServer server;

	public LicenceServerStandIn(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = "licence refused".getBytes("UTF-8");
				exchange.sendResponseHeaders(403, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
	}

	public int start() {
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		System.out.println("licence server stand-in (refuses all) on 127.0.0.1:" + new LicenceServerStandIn(port).start());
	}
}
