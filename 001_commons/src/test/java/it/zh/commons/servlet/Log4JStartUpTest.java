// Test delle servlet InitEnviroment e Log4JStartUp caricate da un contenitore servlet reale (Jetty 9.4) su loopback.
package it.zh.commons.servlet;

import static org.junit.Assert.*;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each test builds a small web app in a temporary folder, starts a real Jetty server over it, and
 * checks the files the servlets write there and their HTTP replies.
 */
public class Log4JStartUpTest {

	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards, so files from one test never
	 * reach the next.
	 */
	@Rule
	public TemporaryFolder cartella = new TemporaryFolder();

	/**
	 * The container of the current test stays null until avvia runs; it is kept so that ferma and
	 * a later avvia can stop it.
	 */
	private Server server;
	private File webapp;
	private String base;

	@Before
	public void prepara() throws Exception {
		// This folder becomes the context's resource base, so the relative init-param paths such
		// as conf/log4j.template are found inside it.
		webapp = cartella.newFolder("webapp");
		new File(webapp, "conf").mkdirs();
		new File(webapp, "logs").mkdirs();
		// The template holds the %PATH% and %nomeLog% placeholders, and the tests expect them
		// replaced by basepath and nomeLog; the pattern %p %m%n gives lines such as "INFO
		// richiesta ricevuta".
		scrivi("conf/log4j.template", "log4j.rootLogger=INFO, FILE\n"
				+ "log4j.appender.FILE=org.apache.log4j.FileAppender\n"
				+ "log4j.appender.FILE.File=%PATH%logs/%nomeLog%\n"
				+ "log4j.appender.FILE.layout=org.apache.log4j.PatternLayout\n"
				+ "log4j.appender.FILE.layout.ConversionPattern=%p %m%n\n");
	}

	@After
	public void ferma() throws Exception {
		if (server != null) {
			server.stop();
		}
		// The FileAppender set up by the servlet is dropped, so loggers stop writing into this
		// test's files before the folder goes.
		LogManager.resetConfiguration();
	}

	private void scrivi(String nome, String testo) throws Exception {
		// ISO-8859-1 is used here and in leggi, so each character of the test text is exactly one
		// byte.
		Files.write(new File(webapp, nome).toPath(), testo.getBytes(StandardCharsets.ISO_8859_1));
	}

	private String leggi(String nome) throws Exception {
		// Carriage returns are stripped, so assertions written with \n also hold where log4j
		// writes \r\n.
		return new String(Files.readAllBytes(new File(webapp, nome).toPath()), StandardCharsets.ISO_8859_1).replace("\r", "");
	}

	/** Avvia la web app come la dichiara un web.xml: Log4JStartUp con load-on-startup e i suoi init-param, InitEnviroment su /stato. */
	private void avvia(String... initParam) throws Exception {
		// A test may call avvia several times, so the previous server is stopped before a new one
		// takes its place.
		if (server != null) {
			server.stop();
		}
		server = new Server();
		ServerConnector connettore = new ServerConnector(server);
		connettore.setHost("127.0.0.1");
		// Port 0 lets the system choose a free port; getLocalPort after start gives the real one.
		connettore.setPort(0);
		server.addConnector(connettore);
		ServletContextHandler contesto = new ServletContextHandler();
		contesto.setContextPath("/gpop");
		contesto.setResourceBase(webapp.getPath());
		ServletHolder log4j = new ServletHolder("Log4JStartUp", Log4JStartUp.class);
		Map<String, String> param = new TreeMap<String, String>();
		// The arguments are read as name/value pairs: ("nomeLog", "server.log") becomes
		// nomeLog=server.log. An odd count throws on initParam[i + 1].
		for (int i = 0; i < initParam.length; i += 2) {
			param.put(initParam[i], initParam[i + 1]);
		}
		log4j.setInitParameters(param);
		// A positive init order makes Jetty create Log4JStartUp during start, like
		// load-on-startup, so the properties exist before any request.
		log4j.setInitOrder(1);
		contesto.addServlet(log4j, "/log4j");
		contesto.addServlet(new ServletHolder("InitEnviroment", InitEnviroment.class), "/stato");
		server.setHandler(contesto);
		server.start();
		base = "http://127.0.0.1:" + connettore.getLocalPort() + "/gpop/";
	}

	private String get(String percorso) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + percorso).openConnection();
		// Any status other than 200 fails the test before the body is read.
		assertEquals(200, c.getResponseCode());
		StringBuilder corpo = new StringBuilder();
		try (InputStream in = c.getInputStream()) {
			// Each byte is cast to a char, which is enough for the empty or ASCII bodies expected
			// here.
			for (int b; (b = in.read()) >= 0;) {
				corpo.append((char) b);
			}
		}
		// The result is "content type|body", so an empty HTML reply gives "text/html...|" and a
		// missing content type gives "null|".
		return c.getContentType() + "|" + corpo;
	}

	/** All'avvio Log4JStartUp scrive le properties dal modello e configura log4j; le servlet rispondono vuote. */
	@Test(timeout = 60000)
	public void avvioDellaWebAppConfiguraLog4j() throws Exception {
		// basepath ends with "/" because the template joins %PATH% directly to logs/.
		avvia("template", "conf/log4j.template", "properties", "conf/log4j.properties",
				"basepath", webapp.getPath() + "/", "nomeLog", "server.log");
		String path = webapp.getPath() + "/";
		assertTrue(leggi("conf/log4j.properties").contains("log4j.appender.FILE.File=" + path + "logs/server.log\n"));
		assertTrue(leggi("conf/log4j.properties").contains("ConversionPattern=%p %m%n\n"));
		Logger.getLogger("gpop").info("richiesta ricevuta");
		// The first log line is the servlet's own message, followed by the properties path in
		// parentheses, and then the test's own message.
		assertEquals("INFO Configurazione LOG4J OK.\n(" + path + "conf/log4j.properties)\nINFO richiesta ricevuta\n", leggi("logs/server.log"));
		assertTrue(get("stato").startsWith("text/html"));
		// A string ending in "|" means the body was empty.
		assertTrue(get("log4j").endsWith("|"));
	}

	/** RewriteConfFiles: senza YES il file esistente resta ed e` usato, con yes e` riscritto; modello mancante; senza basepath la cartella della web app. */
	@Test(timeout = 60000)
	public void fileEsistenteRiscritturaEModelloMancante() throws Exception {
		// The existing file names a different log and uses the pattern %m%n without the level, so
		// the test can tell whether it was kept.
		scrivi("conf/log4j.properties", "log4j.rootLogger=INFO, FILE\n"
				+ "log4j.appender.FILE=org.apache.log4j.FileAppender\n"
				+ "log4j.appender.FILE.File=" + webapp.getPath() + "/logs/esistente.log\n"
				+ "log4j.appender.FILE.layout=org.apache.log4j.PatternLayout\n"
				+ "log4j.appender.FILE.layout.ConversionPattern=%m%n\n");
		String esistente = leggi("conf/log4j.properties");
		avvia("template", "conf/log4j.template", "properties", "conf/log4j.properties",
				"basepath", webapp.getPath() + "/", "nomeLog", "nuovo.log", "RewriteConfFiles", "NO");
		// With "NO" the file stays byte for byte as it was.
		assertEquals(esistente, leggi("conf/log4j.properties"));
		Logger.getLogger("gpop").info("uno");
		// The ")" closes the servlet's startup message, and "uno" has no level because the old
		// pattern was used.
		assertTrue(leggi("logs/esistente.log").endsWith(")\nuno\n"));

		avvia("template", "conf/log4j.template", "properties", "conf/log4j.properties",
				"basepath", webapp.getPath() + "/", "nomeLog", "nuovo.log", "RewriteConfFiles", "yes");
		// Lowercase "yes" still rewrites the file from the template.
		assertTrue(leggi("conf/log4j.properties").contains("logs/nuovo.log\n"));
		Logger.getLogger("gpop").info("due");
		assertTrue(leggi("logs/nuovo.log").endsWith(")\nINFO due\n"));

		avvia("template", "conf/assente.template", "properties", "conf/altro.properties",
				"basepath", webapp.getPath() + "/", "nomeLog", "altro.log");
		// When the template is missing, no properties file is written, yet the app starts and
		// /stato still answers.
		assertFalse(new File(webapp, "conf/altro.properties").exists());
		assertTrue(get("stato").startsWith("text/html"));

		// Without basepath, the expected log path is the canonical path of the web app folder.
		avvia("template", "conf/log4j.template", "properties", "conf/reale.properties", "nomeLog", "reale.log");
		assertTrue(leggi("conf/reale.properties").contains("=" + webapp.getCanonicalPath() + "/logs/reale.log\n"));
	}
}
