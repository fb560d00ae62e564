/*
 * XCAP server stand-in: a small working replacement for the XCAP server (RFC 4825) that the client
 * in this project talks to, for trying and testing it on this machine. It is not a real XCAP
 * server: it keeps whole documents in memory by their path and serves no node selectors.
 *
 * Start: java stubs/XcapServer.java <port> [user:password]
 * It listens on 127.0.0.1 (port 0 takes a free one) and prints the address it listens on.
 * With user:password, a request needs those Basic credentials or an X-XCAP-Asserted-Identity
 * header naming that user.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class XcapServer {

	record Document(String contentType, byte[] body) {
	}

	public static void main(String[] args) throws IOException {
		final String credentials = (args.length > 1) ? args[1] : null;
		final Map<String, Document> documents = new ConcurrentHashMap<>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			try {
				String method = exchange.getRequestMethod();
				String path = exchange.getRequestURI().getRawPath();
				if (null != credentials && !isAuthorized(exchange, credentials)) {
					exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"xcap\"");
					reply(exchange, 401, "unauthorized");
				} else if (!method.equals("GET") && !method.equals("PUT") && !method.equals("DELETE")) {
					exchange.getResponseHeaders().set("Allow", "GET, PUT, DELETE");
					reply(exchange, 405, "method not allowed");
				} else if (path.contains("~~")) {
					reply(exchange, 501, "node selectors are not served");
				} else if (method.equals("PUT")) {
					String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
					// Any body and content type is stored unchecked, and no ETag is ever sent. An
					// XCAP server under RFC 4825 sends an ETag with its responses.
					Document old = documents.put(path, new Document(
						Objects.requireNonNullElse(contentType, "application/octet-stream"), exchange.getRequestBody().readAllBytes()));
					exchange.sendResponseHeaders((null == old) ? 201 : 200, -1);
				} else {
					Document document = method.equals("GET") ? documents.get(path) : documents.remove(path);
					if (null == document) {
						reply(exchange, 404, "not found");
					} else if (method.equals("DELETE")) {
						exchange.sendResponseHeaders(200, -1);
					} else {
						exchange.getResponseHeaders().set("Content-Type", document.contentType());
						exchange.sendResponseHeaders(200, document.body().length);
						exchange.getResponseBody().write(document.body());
					}
				}
			} finally {
				exchange.close();
			}
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.out.println("XCAP server stand-in listening on http://127.0.0.1:" + server.getAddress().getPort());
	}

	private static boolean isAuthorized(HttpExchange exchange, String credentials) {
		String user = credentials.substring(0, credentials.indexOf(':'));
		String basic = "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
		return user.equals(exchange.getRequestHeaders().getFirst("X-XCAP-Asserted-Identity"))
			|| basic.equals(exchange.getRequestHeaders().getFirst("Authorization"));
	}

	private static void reply(HttpExchange exchange, int status, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
	}
}
