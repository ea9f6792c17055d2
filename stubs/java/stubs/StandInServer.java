package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import javax.net.ssl.SSLContext;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the app's servers, which can't be had here: the feeds host, the download host
 * with the expansion file, the banners host, the image bank and the order host. One HTTP server
 * on 127.0.0.1:80 answers for all five, and an HTTPS server on 127.0.0.1:443 for the orders;
 * stubs/hosts points their names at it. It serves the files under stubs/www by path, the
 * catalogue zipped, and checks posted orders.
 */
public class StandInServer {
	private static final String CATALOG_PATH = "/EEX/catalog.zip.html";
	private static final String CATALOG_XML = "/EEX/catalog.xml";
	private static final String ORDER_PATH = "/iphonepostsale.aspx";
	// the signing key that the app's order screen holds
	private static final String SIGNING_KEY = "YOUR_SIGNING_KEY";

	private final File www;
	private HttpServer server;
	private HttpsServer httpsServer;
	private volatile Map<String, String> lastOrder;

	public StandInServer(File www) {
		this.www = www;
	}

	public StandInServer start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", this::handle);
		server.start();
		try {
			httpsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			// the build's keystore, named by the javax.net.ssl properties
			httpsServer.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		httpsServer.createContext("/", this::handle);
		httpsServer.start();
		return this;
	}

	public void stop() {
		server.stop(0);
		httpsServer.stop(0);
	}

	/** The last order that was accepted, field by field in the order posted, or null. */
	public Map<String, String> getLastOrder() {
		return lastOrder;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		// orders carry the customer's details, so they are taken over HTTPS only
		if ("POST".equals(exchange.getRequestMethod()) && ORDER_PATH.equals(path) && exchange instanceof HttpsExchange) {
			Map<String, String> order = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			boolean valid = isSigned(order) && hasAllLines(order);
			if (valid)
				lastOrder = order;
			send(exchange, valid ? 200 : 400, new byte[0], 0);
			return;
		}
		File file = new File(www, CATALOG_PATH.equals(path) ? CATALOG_XML : path);
		if (!file.isFile()) {
			send(exchange, 404, new byte[0], 0);
			return;
		}
		byte[] body = Files.readAllBytes(file.toPath());
		if (CATALOG_PATH.equals(path))
			body = zip("Catalog", body);
		send(exchange, 200, body, file.lastModified());
	}

	private static void send(HttpExchange exchange, int status, byte[] body, long lastModified) throws IOException {
		if (lastModified > 0) {
			SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
			exchange.getResponseHeaders().set("Last-Modified", format.format(new Date(lastModified)));
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(body);
		}
	}

	private static byte[] zip(String entryName, byte[] content) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try (ZipOutputStream zos = new ZipOutputStream(bos)) {
			zos.putNextEntry(new ZipEntry(entryName));
			zos.write(content);
			zos.closeEntry();
		}
		return bos.toByteArray();
	}

	private static Map<String, String> parseForm(String form) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return fields;
	}

	/** The key is the SHA-1 of every other field's value, in the order posted, each followed by the signing key. */
	private static boolean isSigned(Map<String, String> order) {
		StringBuilder signed = new StringBuilder();
		for (Map.Entry<String, String> field : order.entrySet())
			if (!"key".equals(field.getKey()))
				signed.append(field.getValue()).append(SIGNING_KEY);
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(signed.toString().getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b));
			return hex.toString().equals(order.get("key"));
		} catch (NoSuchAlgorithmException e) {
			return false;
		}
	}

	private static boolean hasAllLines(Map<String, String> order) {
		try {
			int lines = Integer.parseInt(order.get("nroflines"));
			for (int i = 1; i <= lines; i++)
				if (order.get("partnr" + i) == null || order.get("units" + i) == null)
					return false;
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
