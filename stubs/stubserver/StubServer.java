// Stand-in for the two web services the app asks: the cell-tower lookup service
// (POST /aypi/process.php?token=&mcc=&mnc=&cid=&lac=) and the external-IP service (GET /, answers the caller's
// address). It serves towers from a file of lines "mcc,mnc,cid,lac,latitude,longitude" on this machine only.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class StubServer {

	/** Starts the server on 127.0.0.1; port 0 picks a free one (HttpServer.getAddress() tells which). */
	public static HttpServer start(int port, Path towersFile) throws IOException {
		final Map<String, String> towers = new HashMap<>();
		for (String line : Files.readAllLines(towersFile)) {
			String[] f = line.trim().split(",");
			if (f.length == 6) towers.put(f[0] + "/" + f[1] + "/" + f[2] + "/" + f[3], f[4] + "," + f[5]);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		// This stub never reads the token parameter, so a request with any token, or none, gets
		// the same answer.
		server.createContext("/aypi/process.php", exchange -> {
			Map<String, String> q = query(exchange);
			String position = towers.get(q.get("mcc") + "/" + q.get("mnc") + "/" + q.get("cid") + "/" + q.get("lac"));
			if (!"POST".equals(exchange.getRequestMethod())) {
				reply(exchange, 405, "{\"status\":\"error\",\"message\":\"POST only\"}");
			} else if (position == null) {
				reply(exchange, 404, "{\"status\":\"error\",\"message\":\"No matches found\"}");
			} else {
				String[] latLon = position.split(",");
				// The balance (99) and the accuracy (1000) are fixed in this stub for every match,
				// whatever tower or token is asked for.
				reply(exchange, 200, "{\"status\":\"ok\",\"balance\":99,\"lat\":" + latLon[0] + ",\"lon\":" + latLon[1] + ",\"accuracy\":1000}");
			}
		});
		server.createContext("/", exchange -> reply(exchange, 200, exchange.getRemoteAddress().getAddress().getHostAddress()));
		server.start();
		return server;
	}

	private static Map<String, String> query(HttpExchange exchange) throws IOException {
		Map<String, String> q = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) q.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		exchange.getRequestBody().readAllBytes();
		return q;
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** java -cp target/classes stubserver.StubServer PORT TOWERS_FILE */
	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]));
		System.out.println("Stand-in services on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}
}
