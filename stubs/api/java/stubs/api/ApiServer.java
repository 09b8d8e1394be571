/*
 * Stand-in for the web API the app reads (www.tngou.net/api/... and its pictures under
 * tnfs.tngou.net/image), which can't be had here: a small HTTP server on 127.0.0.1. The app
 * reaches it unchanged through the JVM's http.proxyHost / http.proxyPort. Every answer is computed
 * from a data file, stubs/api/data.json unless the system property api.data names another;
 * pictures come from the image/ folder beside that file.
 */
package stubs.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class ApiServer {
	private final HttpServer server;
	private final JsonObject data;
	private final File imageDir;

	public ApiServer(File dataFile, int port) throws IOException {
		try (Reader in = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
			data = new Gson().fromJson(in, JsonObject.class);
		}
		imageDir = new File(dataFile.getAbsoluteFile().getParentFile(), "image");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts on a free port with the default data and points this JVM's HTTP proxy at it. */
	public static ApiServer startAsProxy() throws IOException {
		ApiServer api = new ApiServer(new File(System.getProperty("api.data", "stubs/api/data.json")), 0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(api.getPort()));
		return api;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().split("/");
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		byte[] body = null;
		String type = "application/json;charset=utf-8";
		if (path.length == 4 && path[1].equals("api") && data.has(path[2])) {
			JsonArray items = data.getAsJsonArray(path[2]);
			if (path[3].equals("list")) {
				body = list(items, query).toString().getBytes(StandardCharsets.UTF_8);
			} else if (path[3].equals("show")) {
				JsonObject item = find(items, number(query.get("id"), -1));
				body = item == null ? null : item.toString().getBytes(StandardCharsets.UTF_8);
			}
		} else if (path.length > 2 && path[1].equals("image")) {
			File file = new File(imageDir, exchange.getRequestURI().getPath().substring("/image/".length()));
			if (file.isFile() && !file.getPath().contains("..")) {
				body = Files.readAllBytes(file.toPath());
				type = "image/png";
			}
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	/** Page "page" of "rows" items, of category "id" or of all when it is 0 or absent, bodies left out. */
	private static JsonObject list(JsonArray items, Map<String, String> query) {
		int category = number(query.get("id"), 0);
		int page = Math.max(1, number(query.get("page"), 1));
		int rows = Math.max(1, number(query.get("rows"), 10));
		JsonArray chosen = new JsonArray();
		for (JsonElement item : items) {
			if (category == 0 || item.getAsJsonObject().get("category").getAsInt() == category) {
				chosen.add(item);
			}
		}
		JsonArray pageItems = new JsonArray();
		for (int i = (page - 1) * rows; i < Math.min(chosen.size(), page * rows); i++) {
			JsonObject row = chosen.get(i).getAsJsonObject().deepCopy();
			row.remove("message");
			pageItems.add(row);
		}
		JsonObject answer = new JsonObject();
		answer.add("tngou", pageItems);
		return answer;
	}

	private static JsonObject find(JsonArray items, int id) {
		for (JsonElement item : items) {
			if (item.getAsJsonObject().get("id").getAsInt() == id) {
				return item.getAsJsonObject();
			}
		}
		return null;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	private static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
