/*
 * Stand-in for the SDK's backend (hosts api.gamesdk.example and api.payservice.example), which can't be had
 * here: a small HTTPS server on 127.0.0.1 that the JVM's proxy settings tunnel those hosts to. Its certificate
 * (target/backend.p12, made by the build's keytool) names both hosts, and the JVM trusts it. It routes on the
 * r query parameter; what it answers comes from what it was sent and what it holds. Sign-in and billing stay
 * plain: passwords are kept as sent and tokens are random.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class BackendStub implements HttpHandler {

	/** The settings JSON that game/setting answers. */
	public volatile String setting = "{}";
	/** Each entry of the logs that order/batchadd received. */
	public final List<String> orderLogs = new CopyOnWriteArrayList<String>();
	/** returnvalue by exorderno, as order/receiveop received them. */
	public final Map<String, String> returnValues = new ConcurrentHashMap<String, String>();
	/** password by username. */
	public final Map<String, String> users = new ConcurrentHashMap<String, String>();
	/** The s parameter of the last request. */
	public volatile String lastS;

	private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	private final Random random = new Random();
	private HttpsServer server;
	private ServerSocket proxy;

	/**
	 * Starts the server on a free port of 127.0.0.1, trusts its certificate and points the JVM's HTTPS proxy at a
	 * tunnel to it.
	 */
	public static BackendStub start() throws IOException, GeneralSecurityException {
		char[] password = "backend".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("target/backend.p12")) {
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagers.init(keys);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());

		BackendStub stub = new BackendStub();
		stub.server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		stub.server.setHttpsConfigurator(new HttpsConfigurator(tls));
		stub.server.createContext("/", stub);
		stub.server.start();
		stub.proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		new Thread(stub::tunnel).start();
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(stub.proxy.getLocalPort()));
		return stub;
	}

	public void stop() throws IOException {
		proxy.close();
		server.stop(0);
	}

	/** The proxy: answers each CONNECT request, then carries the bytes both ways between the client and the server. */
	private void tunnel() {
		try {
			while (true) {
				Socket client = proxy.accept();
				InputStream request = client.getInputStream();
				int last = 0;
				for (int b; (b = request.read()) != -1 && (last = last << 8 | b) != 0x0d0a0d0a;) {
				}
				client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				Socket backend = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort());
				carry(client, backend);
				carry(backend, client);
			}
		} catch (IOException closed) {
		}
	}

	private static void carry(Socket from, Socket to) {
		new Thread(() -> {
			try {
				from.getInputStream().transferTo(to.getOutputStream());
			} catch (IOException e) {
			}
			try {
				from.close();
				to.close();
			} catch (IOException e) {
			}
		}).start();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		lastS = form.get("s");
		byte[] answer;
		try {
			answer = answer(String.valueOf(query.get("r")), form).toString().getBytes(StandardCharsets.UTF_8);
		} catch (JSONException e) {
			throw new IOException(e);
		}
		exchange.sendResponseHeaders(200, answer.length);
		OutputStream body = exchange.getResponseBody();
		body.write(answer);
		body.close();
	}

	private JSONObject answer(String route, Map<String, String> form) throws JSONException {
		JSONObject result = new JSONObject();
		boolean ok = true;
		if (route.equals("game/setting")) {
			result.put("setting", setting);
		} else if (route.equals("order/batchadd")) {
			for (String entry : form.get("logs").split(",")) {
				orderLogs.add(entry);
			}
		} else if (route.equals("order/receiveop")) {
			returnValues.put(form.get("exorderno"), form.get("returnvalue"));
		} else if (route.equals("user/rand")) {
			String username = "user" + (users.size() + 1);
			int password = 100000 + random.nextInt(900000);
			users.put(username, String.valueOf(password));
			result.put("username", username).put("password", password);
		} else if (route.equals("auth/authorize")) {
			String username = form.get("username");
			if (!users.containsKey(username) && "true".equals(form.get("auto_register"))) {
				users.put(username, form.get("password"));
			}
			ok = form.get("password").equals(users.get(username));
			if (ok) {
				String token = UUID.randomUUID().toString();
				tokens.put(token, username);
				String userId = String.valueOf(username.hashCode() & 0x7fffffff);
				result.put("access_token", token).put("user_id", userId)
						.put("gameuserid", form.get("game_id") + "_" + userId);
			}
		} else if (route.equals("auth/checkAccessToken")) {
			ok = tokens.containsKey(form.get("access_token"));
			if (ok) {
				result.put("access_token", form.get("access_token"));
			}
		} else {
			ok = false;
		}
		return new JSONObject().put("code", ok ? 1 : 0).put("result", result);
	}

	/** Form or query parameters, URL-decoded. */
	private static Map<String, String> parse(String text) {
		Map<String, String> params = new HashMap<String, String>();
		if (text == null) {
			return params;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}
}
