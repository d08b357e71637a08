/*
 * Stand-in for the shop's HTTPS server (www.shop.example, shop.example, www.shop-server.example: /app/*.action and
 * /JSON/?action=shopList), which can't be had. JDK HttpServer + Gson; in-memory state seeded from shop-data.json.
 * The app reaches it through the JVM's proxy setting (https.proxyHost/https.proxyPort), whatever host it names: the
 * proxy port is a small CONNECT tunnel that speaks TLS with the app and hands each request on to the HttpServer on
 * loopback with its target made absolute ("GET https://host//app/x.action", as a proxy passes it: this JDK's server
 * refuses a target starting with "//", which the app's URLs have). A cleartext request there is refused.
 * The certificate is self-signed, for the three hosts, in shop-tls.p12; tests trust it through tls(). Made with:
 *   keytool -genkeypair -alias shop -keyalg RSA -keysize 2048 -dname CN=www.shop.example
 *     -ext SAN=dns:www.shop.example,dns:shop.example,dns:www.shop-server.example -validity 36500
 *     -storetype PKCS12 -keystore stubs/shopserver/data/shop-tls.p12 -storepass shopserver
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
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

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
	/** The proxy port: CONNECT tunnels, TLS with the app, to the HttpServer. */
	private ServerSocket tunnel;
	private static SSLContext tls;
	private static final Pattern LENGTH = Pattern.compile("(?i)\r\ncontent-length: *(\\d+)");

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

	/** Starts a new shop on a free loopback port, behind its CONNECT tunnel on another. */
	public static ShopServer start() throws IOException {
		final ShopServer shop = new ShopServer();
		shop.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		shop.server.createContext("/", shop);
		shop.server.start();
		shop.tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		daemon(new Runnable() {
			public void run() {
				while (true) {
					try {
						shop.connect(shop.tunnel.accept());
					} catch (IOException e) {
						return; // stopped
					}
				}
			}
		});
		return shop;
	}

	/** The TLS of the shop's certificate (shop-tls.p12): its key for the shop, and trust in it for the app. */
	public static synchronized SSLContext tls() {
		if (tls == null) {
			try {
				char[] password = "shopserver".toCharArray();
				KeyStore store = KeyStore.getInstance("PKCS12");
				InputStream in = ShopServer.class.getResourceAsStream("/shop-tls.p12");
				try {
					store.load(in, password);
				} finally {
					in.close();
				}
				KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				keys.init(store, password);
				TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				trust.init(store);
				SSLContext context = SSLContext.getInstance("TLS");
				context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
				tls = context;
			} catch (GeneralSecurityException | IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return tls;
	}

	/** The proxy port. */
	public int port() {
		return tunnel.getLocalPort();
	}

	public void stop() {
		server.stop(0);
		close(tunnel);
	}

	/** One proxy connection: CONNECT gets TLS with the shop's certificate; anything else (cleartext) is refused. */
	private void connect(Socket client) {
		try {
			String head = head(client.getInputStream());
			if (!head.startsWith("CONNECT ")) {
				client.getOutputStream().write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes("ISO-8859-1"));
				close(client);
				return;
			}
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("ISO-8859-1"));
			SSLSocket app = (SSLSocket) tls().getSocketFactory().createSocket(client, null, client.getPort(), true);
			app.setUseClientMode(false);
			Socket shop = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort());
			forward(app, shop, "https://" + head.split(" ")[1]);
			pipe(shop, app);
		} catch (IOException e) {
			close(client);
		}
	}

	/** Hands the app's requests on to the shop on a daemon thread, each target made absolute; closes both at the end. */
	private static void forward(final Socket app, final Socket shop, final String origin) {
		daemon(new Runnable() {
			public void run() {
				try {
					DataInputStream in = new DataInputStream(app.getInputStream());
					OutputStream out = shop.getOutputStream();
					String head;
					while (!(head = head(in)).isEmpty()) {
						out.write(head.replaceFirst(" /", " " + origin + "/").getBytes("ISO-8859-1"));
						Matcher length = LENGTH.matcher(head);
						byte[] body = new byte[length.find() ? Integer.parseInt(length.group(1)) : 0];
						in.readFully(body);
						out.write(body);
					}
				} catch (IOException e) {
					// a side closed
				} finally {
					close(app);
					close(shop);
				}
			}
		});
	}

	/** Copies bytes from one socket to the other on a daemon thread; closes both when either side ends. */
	private static void pipe(final Socket from, final Socket to) {
		daemon(new Runnable() {
			public void run() {
				try {
					InputStream in = from.getInputStream();
					OutputStream out = to.getOutputStream();
					byte[] chunk = new byte[8192];
					int n;
					while ((n = in.read(chunk)) != -1) {
						out.write(chunk, 0, n);
					}
				} catch (IOException e) {
					// a side closed
				} finally {
					close(from);
					close(to);
				}
			}
		});
	}

	/** A request's head, up to and with the blank line ("" at the end of the stream). */
	private static String head(InputStream in) throws IOException {
		StringBuilder head = new StringBuilder();
		int c;
		while (head.indexOf("\r\n\r\n") < 0 && (c = in.read()) != -1) {
			head.append((char) c);
		}
		return head.toString();
	}

	private static void daemon(Runnable run) {
		Thread thread = new Thread(run, "ShopServer tunnel");
		thread.setDaemon(true);
		thread.start();
	}

	private static void close(Closeable c) {
		try {
			c.close();
		} catch (IOException e) {
			// closed already
		}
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
