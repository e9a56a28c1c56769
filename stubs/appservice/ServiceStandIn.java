package appservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Stand-in for the app's version, pack and rate service, which can't be reached from here; it runs
 * on the JDK's com.sun.net.httpserver. It serves the three paths that MainActivity asks from a
 * properties file: version (the latest version code), pack.vers and pack.name, rate.vers and
 * rate.text.LANG (LANG the ISO3 language the app sends). A value left out is left out of the
 * answer; any other path gets 404. Run: java -cp target/classes appservice.ServiceStandIn PORT FILE
 */
public class ServiceStandIn {

	public static void main(String[] args) throws IOException {
		Properties data = new Properties();
		try (Reader reader = new InputStreamReader(new FileInputStream(args[1]), StandardCharsets.UTF_8)) {
			data.load(reader);
		}
		start(Integer.parseInt(args[0]), data);
	}

	/**
	 * Serves data on this machine's loopback address; port 0 takes a free port.
	 */
	public static HttpServer start(int port, final Properties data) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				String body = null;
				if (path.equals("/upd/mdc/mdc.php")) {
					body = data.getProperty("version");
				} else if (path.equals("/chk/mdc/mdc.php")) {
					body = main("vers", data.getProperty("pack.vers"), "pack", data.getProperty("pack.name"));
				} else if (path.equals("/rate/mdcp/a.php")) {
					body = main("vers", data.getProperty("rate.vers"), "text",
							data.getProperty("rate.text." + language(exchange.getRequestURI().getQuery())));
				}
				byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(bytes);
				}
			}
		});
		server.start();
		return server;
	}

	static String language(String query) {
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith("lang=")) {
					return pair.substring(5);
				}
			}
		}
		return "";
	}

	/**
	 * {"main":{key0:value0,key1:value1}} with the null values left out.
	 */
	static String main(String key0, String value0, String key1, String value1) {
		StringBuilder json = new StringBuilder();
		if (value0 != null) {
			json.append(quote(key0)).append(':').append(quote(value0));
		}
		if (value1 != null) {
			json.append(json.length() > 0 ? "," : "").append(quote(key1)).append(':').append(quote(value1));
		}
		return "{\"main\":{" + json + "}}";
	}

	static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
