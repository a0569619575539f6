// Stand-in for the mobile server that the app logs in to (no such server can be had): a plain
// program that speaks the app's wire protocol and answers from an editable data file
// (stubs/server/data.json, read by MobileData and, for the modules' components, ModuleData). It is
// not part of the app and uses none of its classes.
//
// Start it from the command line (see README):
//   mvn -B -q test-compile exec:java@server [-Dexec.args="PORT [DATAFILE]"]
//
// Start and stop it from a test:
//   MobileServer server = new MobileServer();            // data from stubs/server/data.json
//   MobileServer server = new MobileServer(Path data);   // or from another data file
//   int port = server.start(0);                          // 0 = any free port on 127.0.0.1
//   ...
//   server.stop();
// One port serves both http and https (TLS with the self-signed certificate in stubs/server/standin.p12,
// for 127.0.0.1 and localhost). Point the app at it with the connection settings it already has:
//   company server: preferences TEST_CONNECTION_TYPE=COMPANY, SERVER_NAME=127.0.0.1, SERVER_PORT=port;
//   public cloud:   Server.SERVER_PUBLIC_DEFAULT = "127.0.0.1:" + port, preferences TEST_CONNECTION_TYPE=PUBLIC,
//                   SERVER_COMPANY_CODE=a code of the data's "companies"; with MobileServer.trustCertificate()
//                   the JVM's default TLS trust (used for single sign-on) accepts the stand-in.
// It also stands in for two outside services: the card recognition (CardReader) and the payment
// cloud's ask code that the chat's conference recharge asks first (system property paycloud.url,
// the cloud's root, e.g. http://127.0.0.1:PORT): a plain billing stand-in, which answers as for an
// account that never paid, with no ask code.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class MobileServer {

	public static final Path DEFAULT_DATA = Paths.get("stubs/server/data.json");
	public static final Path KEYSTORE = Paths.get("stubs/server/standin.p12");
	public static final String KEYSTORE_PASSWORD = "standin";

	/** the public cloud's path to a company's mobile server: /eisproxy/CODE/ma/servlet/... */
	private static final Pattern PROXY = Pattern.compile("/eisproxy/([^/]+)/ma(/.*)");
	private static final Pattern TEMPLATE = Pattern.compile("/api/Template/([^/]+)/(getconfig|uploadconfig)");

	private final MobileData data;
	private ExecutorService pool;
	private ServerSocket front;
	private HttpServer http;
	private HttpsServer https;

	public MobileServer() throws IOException {
		this(DEFAULT_DATA);
	}

	public MobileServer(Path dataFile) throws IOException {
		data = new MobileData(dataFile);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		Path file = args.length > 1 ? Paths.get(args[1]) : DEFAULT_DATA;
		MobileServer server = new MobileServer(file);
		server.start(null, port);
		System.out.println("Mobile server stand-in on port " + port + " (http and https), data " + file.toAbsolutePath());
		Thread.currentThread().join();
	}

	/** Listens on 127.0.0.1 (port 0: any free port) and returns the port. */
	public int start(int port) throws IOException {
		return start(InetAddress.getLoopbackAddress(), port);
	}

	/** Listens on the address given (null: every address) and returns the port. */
	public synchronized int start(InetAddress address, int port) throws IOException {
		pool = Executors.newCachedThreadPool();
		InetSocketAddress inside = new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
		http = HttpServer.create(inside, 0);
		https = HttpsServer.create(inside, 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		for (HttpServer s : new HttpServer[] { http, https }) {
			s.createContext("/", this::handle);
			s.setExecutor(pool);
			s.start();
		}
		front = new ServerSocket(port, 50, address);
		pool.execute(this::accept);
		return front.getLocalPort();
	}

	public synchronized void stop() {
		try {
			front.close();
		} catch (IOException e) {
			// closing anyway
		}
		http.stop(0);
		https.stop(0);
		pool.shutdownNow();
	}

	public int getPort() {
		return front.getLocalPort();
	}

	/** Makes the JVM's default TLS trust (javax.net.ssl.trustStore) the stand-in's certificate. */
	public static void trustCertificate() {
		System.setProperty("javax.net.ssl.trustStore", KEYSTORE.toAbsolutePath().toString());
		System.setProperty("javax.net.ssl.trustStorePassword", KEYSTORE_PASSWORD);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
	}

	private static SSLContext sslContext() throws IOException {
		try (InputStream in = new FileInputStream(KEYSTORE.toFile())) {
			KeyStore store = KeyStore.getInstance("PKCS12");
			store.load(in, KEYSTORE_PASSWORD.toCharArray());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(store, KEYSTORE_PASSWORD.toCharArray());
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), null, null);
			return context;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	// The app asks one port for http and https (it tries both for /serverinfo): a TLS connection
	// begins with the byte 0x16, so each connection is handed on to the https or the http server.
	private void accept() {
		while (!front.isClosed()) {
			try {
				Socket client = front.accept();
				pool.execute(() -> forward(client));
			} catch (IOException e) {
				return;
			}
		}
	}

	private void forward(Socket client) {
		try (Socket c = client) {
			InputStream in = new BufferedInputStream(c.getInputStream());
			in.mark(1);
			int first = in.read();
			in.reset();
			HttpServer target = first == 0x16 ? https : http;
			try (Socket back = new Socket(InetAddress.getLoopbackAddress(), target.getAddress().getPort())) {
				pool.execute(() -> {
					try {
						in.transferTo(back.getOutputStream());
						back.shutdownOutput();
					} catch (IOException e) {
						// the other direction closes both
					}
				});
				back.getInputStream().transferTo(c.getOutputStream());
			}
		} catch (IOException e) {
			// connection dropped
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Matcher proxy = PROXY.matcher(path);
			if (proxy.matches()) {
				if (!data.hasCompany(proxy.group(1))) {
					reply(ex, 404, "text/plain", new byte[0]);
					return;
				}
				path = proxy.group(2);
			}
			byte[] body = ex.getRequestBody().readAllBytes();
			Matcher template = TEMPLATE.matcher(path);
			if (path.equals("/serverinfo")) {
				replyJson(ex, data.serverInfo());
			} else if (path.startsWith("/servlet/")) {
				component(ex, path, body);
			} else if (path.startsWith("/eisstatus/")) {
				replyJson(ex, data.companyStatus(path.substring("/eisstatus/".length())));
			} else if (path.startsWith("/eislogin/")) {
				replyJson(ex, data.publicPermission(path.substring("/eislogin/".length())));
			} else if (path.startsWith("/eisexternallogin/")) {
				String app = path.substring("/eisexternallogin/".length());
				JsonObject answer = data.ssoLogin(app, ex.getRequestHeaders().getFirst("X-EisExternLogin-Code"));
				if (answer == null)
					reply(ex, 400, "text/plain", new byte[0]);
				else
					replyJson(ex, answer);
			} else if (path.endsWith("/BCRService/BCR_VCF2")) { // the card scan's recognition (CardReader)
				JsonObject card = CardReader.read(body, ex.getRequestURI().getRawQuery());
				if (card == null)
					reply(ex, 400, "text/plain", new byte[0]);
				else
					replyJson(ex, card);
			} else if (path.endsWith("/pubbase/api/askCode/getAskCode.do")) { // the payment cloud: never paid
				JsonObject unpaid = new JsonObject();
				unpaid.addProperty("flag", "1001");
				unpaid.addProperty("desc", "该账户未开通付费服务。");
				unpaid.addProperty("ask_code", "");
				replyJson(ex, unpaid);
			} else if (template.matches()) {
				JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
				replyJson(ex, template.group(2).equals("getconfig") ? data.cloudConfig(request) : data.saveCloudConfig(request));
			} else {
				reply(ex, 404, "text/plain", new byte[0]);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** A request of components ("wacomponents"), encoded as its headers say; the answer goes back the same way. */
	private void component(HttpExchange ex, String servlet, byte[] body) throws IOException {
		boolean compress = "Y".equals(ex.getRequestHeaders().getFirst("compress"));
		boolean encrypt = "Y".equals(ex.getRequestHeaders().getFirst("encryption"));
		String order = ex.getRequestHeaders().getFirst("comencorder");
		boolean compressFirst = order == null || order.trim().equals("1");
		boolean base64 = false;
		JsonObject request;
		try {
			byte[] plain = body;
			if (encrypt && compressFirst)
				plain = des(Cipher.DECRYPT_MODE, plain, base64 = isBase64(plain));
			if (compress)
				plain = gunzip(plain);
			if (encrypt && !compressFirst)
				plain = des(Cipher.DECRYPT_MODE, plain, base64 = isBase64(plain));
			request = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject()
					.getAsJsonObject("wacomponents");
		} catch (Exception e) {
			System.out.println("POST " + servlet + ": undecodable request (" + e + ")");
			reply(ex, 400, "text/plain", new byte[0]);
			return;
		}
		JsonObject answer = new JsonObject();
		answer.add("wacomponents", data.answer(servlet, request));
		byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
		if (encrypt && !compressFirst)
			out = des(Cipher.ENCRYPT_MODE, out, base64);
		if (compress)
			out = gzip(out);
		if (encrypt && compressFirst)
			out = des(Cipher.ENCRYPT_MODE, out, base64);
		reply(ex, 200, compress || encrypt ? "application/octet-stream" : "application/json; charset=utf-8", out);
	}

	private static void replyJson(HttpExchange ex, JsonElement json) throws IOException {
		reply(ex, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0)
			ex.getResponseBody().write(body);
	}

	// DES/ECB/PKCS5Padding with the data file's "desKey". The app sends the cipher text either raw
	// (the portal's MAHttpEncoding) or as Base64 text (the module framework); the answer takes the
	// request's form. Raw cipher text of a request is never all Base64 characters in practice.
	private byte[] des(int mode, byte[] in, boolean base64) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(data.desKey(), "DES"));
			if (mode == Cipher.DECRYPT_MODE)
				return cipher.doFinal(base64 ? Base64.getMimeDecoder().decode(in) : in);
			byte[] out = cipher.doFinal(in);
			return base64 ? Base64.getEncoder().encode(out) : out;
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static boolean isBase64(byte[] in) {
		for (byte b : in) {
			if (!(b >= 'A' && b <= 'Z' || b >= 'a' && b <= 'z' || b >= '0' && b <= '9' || b == '+' || b == '/'
					|| b == '=' || b == '\r' || b == '\n'))
				return false;
		}
		return in.length > 0;
	}

	private static byte[] gzip(byte[] in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
			zip.write(in);
		}
		return out.toByteArray();
	}

	private static byte[] gunzip(byte[] in) throws IOException {
		try (InputStream zip = new GZIPInputStream(new ByteArrayInputStream(in))) {
			return zip.readAllBytes();
		}
	}
}
