/*
 * Stand-in for the shop's HTTP server (www.shop.example, shop.example, www.shop-server.example: /app/*.action and
 * /JSON/?action=shopList), which can't be had. JDK HttpServer + Gson; in-memory state seeded from shop-data.json.
 * The app reaches it through the JVM's proxy setting (http.proxyHost/http.proxyPort), whatever host it names.
 * Answers are shaped as the app's beans parse them: {"error":"ok","message":…,"result":…}; a refusal has another
 * error and a message. Each area's endpoints are in their own class: Home, Accounts, Browse, Orders, Person.
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShopServer implements HttpHandler {
	/** The app's date formats: nowDate and dates as "yyyy-MM-dd HH:mm:ss", edates as "yyyy-MM-dd'T'HH:mm:ss". */
	static final String DATE = "yyyy-MM-dd HH:mm:ss";
	static final String EDATE = "yyyy-MM-dd'T'HH:mm:ss";

	/** The shop's data and state: catalog, users, carts, orders… (JSON, as loaded and then changed). */
	final JsonObject data;
	/** The SMS gateway's outbox: "tel code" for each code sent. */
	public final List<String> smsOutbox = Collections.synchronizedList(new ArrayList<String>());
	/** The paths asked, in order (with the query, without the leading slashes). */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final List<Area> areas = new ArrayList<Area>();
	private HttpServer server;

	/** One area of endpoints: answers an endpoint it serves, or null. */
	interface Area {
		JsonObject answer(String name, Map<String, String> p);
	}

	public ShopServer() throws IOException {
		InputStream in = ShopServer.class.getResourceAsStream("/shop-data.json");
		try {
			data = JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
		} finally {
			in.close();
		}
		// flash sales end some hours from now
		for (JsonElement g : data.getAsJsonArray("goods")) {
			JsonObject goods = g.getAsJsonObject();
			goods.addProperty("edates", format(EDATE, System.currentTimeMillis() + goods.get("cuHours").getAsLong() * 3600000L));
		}
		areas.add(new Home(this));
		areas.add(new Accounts(this));
		areas.add(new Browse(this));
		areas.add(new Orders(this));
		areas.add(new Person(this));
	}

	/** Starts a new shop on a free loopback port. */
	public static ShopServer start() throws IOException {
		ShopServer shop = new ShopServer();
		shop.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		shop.server.createContext("/", shop);
		shop.server.start();
		return shop;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getRawPath();
			while (path.startsWith("/")) {
				path = path.substring(1);
			}
			Map<String, String> p = new LinkedHashMap<String, String>();
			parse(exchange.getRequestURI().getRawQuery(), p);
			parse(new String(readAll(exchange.getRequestBody()), "UTF-8"), p);
			String query = exchange.getRequestURI().getRawQuery();
			requests.add(query == null ? path : path + "?" + query);
			JsonObject answer = null;
			synchronized (this) {
				if (path.equals("JSON/")) {
					answer = ((Browse) areas.get(2)).answer("JSON/" + p.get("action"), p);
				} else if (path.startsWith("app/") && path.endsWith(".action")) {
					String name = path.substring(4, path.length() - 7);
					for (int i = 0; answer == null && i < areas.size(); i++) {
						answer = areas.get(i).answer(name, p);
					}
				}
			}
			byte[] body = (answer == null ? "not found" : answer.toString()).getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", answer == null ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
			exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		} catch (RuntimeException e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	private static void parse(String form, Map<String, String> p) throws UnsupportedEncodingException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = in.read(chunk)) != -1) {
			buf.write(chunk, 0, n);
		}
		return buf.toByteArray();
	}

	// ---- helpers the areas share ----

	static JsonObject ok(String message, JsonElement result) {
		JsonObject answer = new JsonObject();
		answer.addProperty("error", "ok");
		answer.addProperty("message", message);
		if (result != null) {
			answer.add("result", result);
		}
		return answer;
	}

	static JsonObject refuse(String message) {
		JsonObject answer = new JsonObject();
		answer.addProperty("error", "fail");
		answer.addProperty("message", message);
		return answer;
	}

	static String format(String pattern, long millis) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	static String now() {
		return format(DATE, System.currentTimeMillis());
	}

	/** The array of that name in the data, made empty the first time. */
	public JsonArray list(String name) {
		if (!data.has(name)) {
			data.add(name, new JsonArray());
		}
		return data.getAsJsonArray(name);
	}

	/** The first object of the array whose field has the value, or null. */
	JsonObject find(String name, String field, String value) {
		for (JsonElement e : list(name)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(field) && o.get(field).getAsString().equals(value)) {
				return o;
			}
		}
		return null;
	}

	/** The size or colour of that id among the goods' "sizes" or "colors", or null. */
	static JsonObject item(JsonObject goods, String kind, String id) {
		for (JsonElement e : goods.getAsJsonArray(kind)) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** A copy of the object with just the fields named. */
	static JsonObject pick(JsonObject o, String... fields) {
		JsonObject copy = new JsonObject();
		for (String f : fields) {
			if (o.has(f)) {
				copy.add(f, o.get(f).deepCopy());
			}
		}
		return copy;
	}

	/** A new id for the array: one more than the largest there. */
	String nextId(String name) {
		int max = 0;
		for (JsonElement e : list(name)) {
			max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
		}
		return String.valueOf(max + 1);
	}

	static int intParam(Map<String, String> p, String name, int otherwise) {
		try {
			return Integer.parseInt(p.get(name));
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	static final Gson GSON = new Gson();
}
