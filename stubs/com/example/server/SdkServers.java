/*
 * Starts at most one server, on a free loopback port, and stop leaves the proxy properties set.
 * Every request gets status 200, and its code field gives 404 for an unknown route or 400 when
 * decrypting or parsing fails. Setting and batchadd read the URL-encoded s field of the body,
 * while userVersionValidate decrypts the whole body and answers encrypted. channels and orders
 * outlive stop, and batchadd adds a batch only if every line parses.
 */
package com.example.server;

import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.velsania.crypto.CryptoUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Stand-in for the SDK's servers (api.vendor.example, portal.sdkhost.example, api.orders.example):
 * one HTTP server on loopback that the JVM reaches through http.proxyHost/http.proxyPort, routed
 * by the r query parameter: game/setting, interface/userVersionValidate, order/batchadd.
 */
public final class SdkServers {
	private static final String TAG = "SdkServers";
	/** channel per app id and uuid */
	public static final Map<String, String> channels = new ConcurrentHashMap<String, String>();
	/** orders taken by order/batchadd, one JSON text each */
	public static final List<String> orders = Collections.synchronizedList(new ArrayList<String>());
	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", SdkServers::handle);
		server.start();
		System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		Log.i(TAG, "listening on " + server.getAddress());
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String route = param(exchange.getRequestURI().getRawQuery(), "r");
		String body = read(exchange.getRequestBody());
		String answer;
		try {
			if ("game/setting".equals(route)) {
				answer = setting(new JSONObject(CryptoUtils.decrypt(param(body, "s"))));
			} else if ("interface/userVersionValidate".equals(route)) {
				answer = CryptoUtils.encrypt(validate(new JSONObject(CryptoUtils.decrypt(body))));
			} else if ("order/batchadd".equals(route)) {
				answer = batchAdd(CryptoUtils.decrypt(param(body, "s")));
			} else {
				answer = "{\"code\":\"404\"}";
			}
		} catch (Exception e) {
			answer = "{\"code\":\"400\"}";
		}
		Log.i(TAG, route + " -> " + answer);
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** The operator for the device's SIM: China Mobile 1, Unicom 3, Telecom 4. */
	private static String setting(JSONObject info) throws Exception {
		String imsi = info.optString("imsi");
		JSONObject result = new JSONObject();
		if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
			result.put("operator", 1);
		} else if (imsi.startsWith("46001")) {
			result.put("operator", 3);
		} else if (imsi.startsWith("46003")) {
			result.put("operator", 4);
		}
		return new JSONObject().put("result", result).toString();
	}

	/** Remembers the first channel given for an app and uuid and answers it; with none, refuses. */
	private static String validate(JSONObject request) throws Exception {
		String key = request.optString("appid") + "|" + request.optString("uuid");
		String cid = request.optString("cid");
		if (!cid.isEmpty()) {
			channels.putIfAbsent(key, cid);
		}
		String channel = channels.get(key);
		return new JSONObject().put("code", channel == null ? "10001" : "10000")
				.put("cid", channel == null ? "" : channel).toString();
	}

	/** Takes the orders when every line is a JSON object. */
	private static String batchAdd(String log) {
		List<String> lines = new ArrayList<String>();
		for (String line : log.split("\n")) {
			try {
				lines.add(new JSONObject(line).toString());
			} catch (Exception e) {
				return "{\"code\":\"10002\"}";
			}
		}
		orders.addAll(lines);
		return "{\"code\":\"10000\"}";
	}

	private static String param(String form, String name) throws IOException {
		for (String pair : String.valueOf(form).split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
			}
		}
		return "";
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toString("UTF-8");
	}
}
