// Test di HTTPConnectionFileUpload contro un server HTTP/HTTPS che il test avvia su loopback.
package it.zh.commons.clientHTTP;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Each test starts a loopback server through avvia and drives an HTTPConnectionFileUpload against
 * it. It then checks the client's view (response code, body lines, digests) and the server's
 * record in richieste. Entries in richieste are read by index in arrival order, so every later
 * assertion depends on how many requests the earlier steps sent. ferma stops the server after each
 * test.
 */
public class HTTPConnectionFileUploadTest {

	@Rule
	public TemporaryFolder cartella = new TemporaryFolder();

	/**
	 * Kept so that ferma can stop it. It stays null if a test fails before avvia runs.
	 */
	private HttpServer server;
	/** Richieste ricevute dal server: metodo e URI, Content-Type, Cookie, corpo. */
	private final List<String[]> richieste = new ArrayList<String[]>();

	/** Risponde con "Set-Cookie: SESSIONE=abc123"; /assente da` 404, /binario application/octet-stream. */
	private void gestisci(HttpExchange ex) throws IOException {
		// The request body is drained fully before the response is sent, so the recorded body and
		// the byte count in the reply cover everything the client wrote.
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream corpo = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			corpo.write(buf, 0, n);
		}
		// The handler runs on the server's thread, and the list is filled under this lock.
		synchronized (richieste) {
			// Raw path and raw query are kept so that the client's percent-encoding can be
			// compared exactly. The body is decoded as ISO-8859-1 so that every byte, including 0
			// and 0xff, maps to exactly one char.
			richieste.add(new String[] { ex.getRequestMethod() + " " + ex.getRequestURI().getRawPath()
					+ (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery()),
					ex.getRequestHeaders().getFirst("Content-type"), ex.getRequestHeaders().getFirst("Cookie"),
					new String(corpo.toByteArray(), StandardCharsets.ISO_8859_1) });
		}
		String path = ex.getRequestURI().getPath();
		// The reply reports the body size. For example, the login body
		// "username=Rossi+%26+Bianchi" is 26 bytes, which gives the lines "ricevuti 26 byte" and
		// "fine".
		byte[] risposta = ("ricevuti " + corpo.size() + " byte\nfine\n").getBytes(StandardCharsets.ISO_8859_1);
		// A path ending in "binario" gets a non-HTML content type, which the second test uses to
		// make readBodyLine throw.
		ex.getResponseHeaders().add("Content-Type", path.endsWith("binario") ? "application/octet-stream" : "text/html; charset=ISO-8859-1");
		ex.getResponseHeaders().add("Set-Cookie", "SESSIONE=abc123");
		// A path ending in "assente" answers 404 but still sends the same body, so the client can
		// read a body after an error status.
		ex.sendResponseHeaders(path.endsWith("assente") ? 404 : 200, risposta.length);
		ex.getResponseBody().write(risposta);
		ex.close();
	}

	/**
	 * Registers the handler for every path and returns the base URL with the port actually bound,
	 * since the servers are created on port 0.
	 */
	private String avvia(HttpServer s) {
		server = s;
		server.createContext("/", this::gestisci);
		server.start();
		return (s instanceof HttpsServer ? "https" : "http") + "://127.0.0.1:" + s.getAddress().getPort() + "/GPUServer/";
	}

	@After
	public void ferma() {
		if (server != null) {
			server.stop(0);
		}
	}

	/**
	 * Collects every line until readBodyLine returns null.
	 */
	private static List<String> leggiRighe(HTTPConnectionFileUpload c) throws Exception {
		List<String> righe = new ArrayList<String>();
		for (String r; (r = c.readBodyLine()) != null;) {
			righe.add(r);
		}
		return righe;
	}

	/**
	 * Lowercase hex SHA-1 of the whole file, in the same form the test expects as the multipart
	 * field name and in getMultipartFileAndDigest.
	 */
	private static String sha1Hex(File f) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : java.security.MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(f.toPath()))) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	/** Autenticazione con parametri form, poi upload multipart (righe dei separatori in CRLF) col cookie ricevuto. */
	@Test(timeout = 30000)
	public void autenticazioneEUploadDiFileConCookie() throws Exception {
		String base = avvia(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0));
		File sgp = cartella.newFile("20260101-001001-01.sgp");
		Files.write(sgp.toPath(), "riga uno\r\nriga due\r\n".getBytes(StandardCharsets.ISO_8859_1));
		File pdf = cartella.newFile("stampa.pdf");
		// NUL, 0xff, LF and CR bytes check that the file part is sent byte for byte, with no
		// line-ending conversion.
		Files.write(pdf.toPath(), new byte[] { '%', 'P', 'D', 'F', 0, (byte) 0xff, 10, 13 });

		HTTPConnectionFileUpload c = new HTTPConnectionFileUpload();
		c.setHttpMethod("POST");
		c.setUrl(base + "autenticazione");
		assertTrue(c.openConnection());
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", "Rossi & Bianchi");
		// The expected form body shows the URL encoding: the space becomes '+' and '&' becomes
		// %26.
		c.writeFormParametersBodyLine(map);
		assertTrue(c.isLastMsgOK());
		assertEquals(java.util.Arrays.asList("ricevuti 26 byte", "fine"), leggiRighe(c));
		String[] login = richieste.get(0);
		assertEquals("POST /GPUServer/autenticazione", login[0]);
		assertEquals("application/x-www-form-urlencoded", login[1]);
		// The first request has no Cookie header because no Set-Cookie has been received yet.
		assertNull(login[2]);
		assertEquals("username=Rossi+%26+Bianchi", login[3]);

		c.setUrl(base + "uploadFile");
		assertTrue(c.openConnection());
		// The null entry is skipped, so the expected body has two parts. The content type follows
		// the extension: .sgp is text/plain and .pdf is application/pdf. Separator lines end in
		// CRLF and the body closes with "--boundary--".
		c.writeBodyFiles(new File[] { sgp, null, pdf });
		assertEquals(200, c.getResponseCode());
		assertEquals("fine", leggiRighe(c).get(1));
		String[] upload = richieste.get(1);
		// The session cookie from the login response is sent back automatically.
		assertEquals("SESSIONE=abc123", upload[2]);
		assertTrue(upload[1].startsWith("multipart/form-data; boundary="));
		// The boundary is everything after the first '=' of the Content-Type header.
		String boundary = upload[1].substring(upload[1].indexOf('=') + 1);
		String ls = "\r\n";
		String atteso = "--" + boundary + ls
				+ "Content-Disposition: form-data; name=\"" + sha1Hex(sgp) + "\"; filename=\"" + sgp.getName() + "\"" + ls
				+ "Content-Type: text/plain" + ls + ls + "riga uno\r\nriga due\r\n"
				+ ls + "--" + boundary + ls
				+ "Content-Disposition: form-data; name=\"" + sha1Hex(pdf) + "\"; filename=\"stampa.pdf\"" + ls
				+ "Content-Type: application/pdf" + ls + ls
				+ new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1)
				+ ls + "--" + boundary + "--" + ls;
		assertEquals(atteso, upload[3]);
		assertEquals(sha1Hex(sgp), c.getMultipartFileAndDigest().get(sgp.getName()));
		assertEquals(sha1Hex(pdf), c.getMultipartFileAndDigest().get("stampa.pdf"));
	}

	/** Testo semplice, parametri nella URL, risposta 404, tipo non text/html, cookie disattivato. */
	@Test(timeout = 30000)
	public void testoParametriInUrlErroriECookieDisattivato() throws Exception {
		String base = avvia(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0));
		HTTPConnectionFileUpload c = new HTTPConnectionFileUpload(base + "assente", "POST");
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("citta", "Forl\u00ec & C");
		// The in-URL parameter is expected as "Forl%EC+%26+C", so ì is encoded as its single
		// ISO-8859-1 byte rather than as UTF-8.
		c.setInUrlParameters(param);
		assertTrue(c.openConnection());
		c.writeTextPlainBodyMessage("testo libero");
		// A 404 makes isLastMsgOK false, yet the body can still be read: "testo libero" is 12
		// bytes.
		assertFalse(c.isLastMsgOK());
		assertEquals(404, c.getResponseCode());
		assertEquals("ricevuti 12 byte", c.readBodyLine());
		String[] r = richieste.get(0);
		assertEquals("POST /GPUServer/assente?citta=Forl%EC+%26+C", r[0]);
		assertEquals("text/plain", r[1]);
		assertEquals("testo libero", r[3]);

		// Without this reset the next URL would still carry the query.
		c.resetInUrlParameters();
		c.setUrl(base + "binario");
		assertTrue(c.openConnection());
		c.writeTextPlainBodyMessage("x");
		// For a response that is not text/html, readBodyLine throws, and the message names the
		// content type it received.
		try {
			c.readBodyLine();
			fail("letto un contenuto non text/html");
		} catch (Exception attesa) {
			assertTrue(attesa.getMessage().contains("application/octet-stream"));
		}
		// The cookie is also sent on the request that follows the 404, since that response carried
		// Set-Cookie as well.
		assertEquals("SESSIONE=abc123", richieste.get(1)[2]);

		// With automatic cookies off, the third request carries no Cookie header even though one
		// was received.
		c.setAutoCookie(false);
		c.setHttpMethod("GET");
		c.setUrl(base + "pagina");
		// A GET needs no body write: opening the connection is enough for the request to reach the
		// server as index 2.
		assertTrue(c.openConnection());
		assertTrue(c.isLastMsgOK());
		assertEquals("GET /GPUServer/pagina", richieste.get(2)[0]);
		assertNull(richieste.get(2)[2]);
	}

	/** HTTPS col truststore dato: senza verifica dell'hostname passa, con la verifica un IP non coperto dal certificato no. */
	@Test(timeout = 60000)
	public void httpsConTruststoreEVerificaHostname() throws Exception {
		File ks = new File(cartella.getRoot(), "server.p12");
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost",
				"-validity", "2", "-storetype", "PKCS12", "-keystore", ks.getPath(), "-storepass", "changeit", "-keypass", "changeit")
				.inheritIO().start();
		assertEquals(0, keytool.waitFor());
		KeyStore chiavi = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(ks)) {
			chiavi.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(chiavi, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		// Only key managers are given. Null trust managers and a null random source take the
		// platform defaults, since client certificates are not requested.
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		String base = avvia(https);

		HTTPConnectionFileUpload c = new HTTPConnectionFileUpload(base + "autenticazione", "POST");
		// The server's own keystore file serves as the client truststore. The last argument false
		// turns hostname verification off, so the request succeeds.
		c.setSSLActivation(true, ks.getPath(), "changeit", false);
		assertTrue(c.openConnection());
		c.writeTextPlainBodyMessage("ciao");
		assertTrue(c.isLastMsgOK());
		assertEquals("ricevuti 4 byte", c.readBodyLine());

		// With verification on, openConnection still returns true. The hostname failure appears as
		// an IOException from isLastMsgOK, when the request is actually made.
		c.setSSLActivation(true, ks.getPath(), "changeit", true);
		assertTrue(c.openConnection());
		try {
			c.isLastMsgOK();
			fail("hostname 127.0.0.1 accettato con la verifica attiva");
		} catch (IOException attesa) {
		}
		// Only the first HTTPS request reached the handler, so the rejected one was stopped before
		// any HTTP exchange.
		assertEquals(1, richieste.size());
	}
}
