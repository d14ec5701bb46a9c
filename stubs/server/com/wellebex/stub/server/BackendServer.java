package com.wellebex.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Stand-in for the app's back-end HTTP server (API host, upgrade host, push HTTP host, weather and
 * resource hosts all in one), on 127.0.0.1. It speaks the app's transport: a POST of
 * {content, common}, or {request: RSA(...)} for secure calls; replies
 * {returnNo, returnInfo, secure, content}, with a secure call's content AES-encrypted as hex.
 * Endpoints are matched by the end of the path, so any server_path / server_ver prefix works.
 */
public class BackendServer {

	/** 一个接口：由请求算出应答内容 */
	public interface Endpoint {
		Object handle(Call call) throws Exception;
	}

	/** 业务错误：returnNo不为"0000"的应答 */
	public static class ApiError extends Exception {
		private static final long serialVersionUID = 1L;
		final String returnNo;

		public ApiError(String returnNo, String returnInfo) {
			super(returnInfo);
			this.returnNo = returnNo;
		}
	}

	private final HttpServer http;
	private final ExecutorService executor;
	private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<String, Endpoint>();
	private final Set<String> raw = ConcurrentHashMap.newKeySet();
	private final StubData data;

	public BackendServer(StubData data, int port) throws IOException {
		this.data = data;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-http");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(executor);
		http.createContext("/", this::serve);
		data.setBaseUrl("http://127.0.0.1:" + getPort());
		HomeApi.register(this, data);
		UserApi.register(this, data);
		PassengerApi.register(this, data);
		TicketApi.register(this, data);
		CouponApi.register(this, data);
		TourApi.register(this, data);
		StationApi.register(this, data);
		MoreApi.register(this, data);
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** 注册一个接口，应答装进 {returnNo, returnInfo, secure, content} */
	public void on(String path, Endpoint endpoint) {
		endpoints.put(path, endpoint);
	}

	/** 注册一个原样应答的接口（JSON 或 HTML），如天气 */
	public void onRaw(String path, Endpoint endpoint) {
		endpoints.put(path, endpoint);
		raw.add(path);
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
		try {
			if (path.contains("/resource/images/") && path.endsWith(".png")) {
				send(ex, 200, "image/png", StubImages.png(path));
				return;
			}
			String name = match(path);
			if (name == null) {
				data.log(ex.getRequestMethod() + " " + path + " -> 404");
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Call call = read(ex, path);
			data.log(ex.getRequestMethod() + " " + path + " " + call.content);
			Object reply;
			try {
				Object result = endpoints.get(name).handle(call);
				reply = raw.contains(name) ? result : envelope(call, (JSONObject) result);
			} catch (ApiError e) {
				reply = new JSONObject().put("returnNo", e.returnNo).put("returnInfo", e.getMessage()).put("secure", 0);
			}
			if (reply instanceof String) {
				send(ex, 200, "text/html;charset=UTF-8", ((String) reply).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			data.log(ex.getRequestMethod() + " " + path + " -> 500 " + e);
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** 取以请求路径结尾的最长注册路径 */
	private String match(String path) {
		String best = null;
		for (String name : endpoints.keySet()) {
			if (path.endsWith(name) && (best == null || name.length() > best.length())) {
				best = name;
			}
		}
		return best;
	}

	private Call read(HttpExchange ex, String path) throws Exception {
		if ("GET".equals(ex.getRequestMethod())) {
			JSONObject query = new JSONObject();
			String q = ex.getRequestURI().getRawQuery();
			if (q != null) {
				for (String pair : q.split("&")) {
					int eq = pair.indexOf('=');
					String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
					query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
			return new Call(path, query, new JSONObject(), false, "");
		}
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		JSONObject json = body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
		boolean secure = json.has("request");
		if (secure) {
			json = new JSONObject(StubCrypto.rsaDecrypt(json.getString("request")));
		}
		JSONObject content = json.optJSONObject("content");
		JSONObject common = json.optJSONObject("common");
		return new Call(path, content != null ? content : new JSONObject(), common != null ? common : new JSONObject(),
				secure, json.optString("key", ""));
	}

	private static JSONObject envelope(Call call, JSONObject content) throws Exception {
		JSONObject reply = new JSONObject().put("returnNo", "0000").put("returnInfo", "成功");
		if (content != null && content.has("returnMsg")) {
			// 门票退票页从应答顶层读 returnMsg
			reply.put("returnMsg", content.get("returnMsg"));
		}
		if (content != null && call.secure) {
			return reply.put("secure", 1).put("content", StubCrypto.aesEncryptHex(content.toString(), call.clientKey));
		}
		reply.put("secure", 0);
		return content != null ? reply.put("content", content) : reply;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
