// Test dei TriggeringEventEvaluator nominati in un file di properties log4j per SMTPAppender, con un server SMTP su loopback.
package it.zh.commons.log4j;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Category;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.TriggeringEventEvaluator;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each test drives log4j's SMTPAppender through the evaluators in this package, or counts how
 * often an evaluator fires over a run of events. A small SMTP server on loopback records each
 * mail's subject and log lines. ferma resets log4j and closes the socket after each test.
 */
public class TriggerTest {

	@Rule
	public TemporaryFolder cartella = new TemporaryFolder();

	private ServerSocket smtp;
	/** Messaggi ricevuti: oggetto seguito dalle righe del corpo. */
	private final List<String> posta = new ArrayList<String>();

	/** Server SMTP minimo: accetta ogni comando e conserva il testo di ogni DATA. */
	private int avviaSmtp() throws Exception {
		// Port 0 picks a free port, with a backlog of 5, bound to loopback only.
		smtp = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		// A single daemon thread serves connections one at a time. Once the socket is closed,
		// accept throws, the error is swallowed and the loop ends.
		Thread t = new Thread(() -> {
			while (!smtp.isClosed()) {
				try (Socket s = smtp.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
					PrintWriter out = new PrintWriter(s.getOutputStream(), true);
					// The SMTP greeting must be sent before the client issues any command.
					out.print("220 localhost\r\n");
					out.flush();
					for (String riga; (riga = in.readLine()) != null;) {
						// Commands are compared in upper case, so lower-case commands are
						// recognised too.
						String comando = riga.toUpperCase();
						if (comando.startsWith("DATA")) {
							out.print("354 avanti\r\n");
							out.flush();
							StringBuilder msg = new StringBuilder();
							// Reads message lines until a lone "." and keeps only the Subject
							// header and lines shaped like the layout's "LEVEL message". These are
							// joined with '|', for example "Subject: FATALE|INFO avvio|FATAL
							// blocco|".
							for (String r; !(r = in.readLine()).equals(".");) {
								if (r.startsWith("Subject:") || r.matches("(DEBUG|INFO|WARN|ERROR|FATAL) .*")) {
									msg.append(r).append('|');
								}
							}
							synchronized (posta) {
								posta.add(msg.toString());
							}
						}
						// QUIT gets 221 and ends the session. Every other command, DATA included
						// after its text, gets 250.
						out.print(comando.startsWith("QUIT") ? "221 ciao\r\n" : "250 OK\r\n");
						out.flush();
						if (comando.startsWith("QUIT")) {
							break;
						}
					}
				} catch (Exception chiuso) {
				}
			}
		});
		t.setDaemon(true);
		t.start();
		return smtp.getLocalPort();
	}

	@After
	public void ferma() throws Exception {
		LoggerLayout.resetConfiguration();
		if (smtp != null) {
			smtp.close();
		}
	}

	/**
	 * Defines a logger named after the appender at DEBUG, with its own SMTPAppender whose subject
	 * is that name. BufferSize 64 keeps every earlier event, so they all travel in the mail the
	 * trigger sends.
	 */
	private static String appender(String nome, String trigger, int porta) {
		String a = "log4j.appender." + nome;
		return "log4j.logger." + nome + "=DEBUG, " + nome + "\n" + a + "=org.apache.log4j.net.SMTPAppender\n"
				+ a + ".SMTPHost=127.0.0.1\n" + a + ".SMTPPort=" + porta + "\n" + a + ".From=giupop@localhost\n"
				+ a + ".To=admin@localhost\n" + a + ".Subject=" + nome + "\n" + a + ".BufferSize=64\n"
				+ a + ".EvaluatorClass=it.zh.commons.log4j." + trigger + "\n"
				+ a + ".layout=org.apache.log4j.PatternLayout\n" + a + ".layout.ConversionPattern=%p %m%n\n";
	}

	/**
	 * Returns a copy taken under the lock, so assertions work on a snapshot.
	 */
	private List<String> posta() {
		synchronized (posta) {
			return new ArrayList<String>(posta);
		}
	}

	/** SMTPAppender manda la posta quando il trigger scatta: FATAL, da WARN in su, ogni 10 eventi. */
	@Test(timeout = 30000)
	public void smtpAppenderConITriggerDelFileDiProperties() throws Exception {
		int porta = avviaSmtp();
		File conf = cartella.newFile("log4j-posta.properties");
		Files.write(conf.toPath(), (appender("FATALE", "TriggerFatal", porta) + appender("AVVISO", "TriggerWarn", porta)
				+ appender("DIECI", "TriggerCounter10", porta)).getBytes(StandardCharsets.ISO_8859_1));
		LoggerLayout.resetConfiguration();
		LoggerLayout.initLoggerSystem(conf.getPath());

		Logger fatale = Logger.getLogger("FATALE");
		fatale.info("avvio");
		fatale.warn("attenzione");
		fatale.error("errore");
		// The checks right after each log call rely on the mail being sent during that call.
		assertEquals(0, posta().size());
		fatale.fatal("blocco");
		// The buffered INFO, WARN and ERROR events travel together with the FATAL one that
		// triggered the mail.
		assertEquals("[Subject: FATALE|INFO avvio|WARN attenzione|ERROR errore|FATAL blocco|]", posta().toString());

		posta.clear();
		Logger avviso = Logger.getLogger("AVVISO");
		avviso.info("avvio");
		assertEquals(0, posta().size());
		avviso.warn("attenzione");
		assertEquals("[Subject: AVVISO|INFO avvio|WARN attenzione|]", posta().toString());

		posta.clear();
		Logger dieci = Logger.getLogger("DIECI");
		// Nine events send nothing. The tenth sends one mail that ends with events 9 and 10.
		for (int i = 1; i <= 9; i++) {
			dieci.debug("evento " + i);
		}
		assertEquals(0, posta().size());
		dieci.debug("evento 10");
		assertEquals(1, posta().size());
		assertTrue(posta().get(0).endsWith("|DEBUG evento 9|DEBUG evento 10|"));
	}

	/**
	 * Counts how many of the given number of fresh events at one level make the evaluator fire.
	 */
	private static int scatti(TriggeringEventEvaluator t, int eventi, Level livello) {
		int n = 0;
		for (int i = 0; i < eventi; i++) {
			if (t.isTriggeringEvent(new LoggingEvent(Category.class.getName(), Logger.getLogger("x"), livello, "m", null))) {
				n++;
			}
		}
		return n;
	}

	/** Soglie: ogni 50 eventi, ogni "limit" eventi (limite condiviso), livelli di TriggerFatal e TriggerWarn. */
	@Test(timeout = 10000)
	public void soglieDeiTrigger() {
		// Fires on every 50th event: 149 events trigger at the 50th and the 100th, so twice.
		assertEquals(2, scatti(new TriggerCounter50(), 149, Level.DEBUG));
		// With the default limit of 1024, which the finally block restores, 2047 events fire only
		// once, at the 1024th.
		assertEquals(1, scatti(new TriggerCounter(), 2047, Level.DEBUG));
		TriggerCounter a = new TriggerCounter();
		// The limit is static, so it also changes the instance created earlier.
		TriggerCounter.setLimit(3);
		try {
			// With limit 3, seven events fire at the 3rd and 6th, leaving instance a with one
			// counted event. The next two events reach 3 and fire once.
			assertEquals(2, scatti(a, 7, Level.DEBUG));
			assertEquals(2, scatti(new TriggerCounter(), 7, Level.DEBUG));
			assertEquals(1, scatti(a, 2, Level.DEBUG));
			TriggerCounter.setLimit(1);
			// A limit of 1 makes every event fire.
			assertEquals(4, scatti(new TriggerCounter(), 4, Level.DEBUG));
		} finally {
			// Restores the limit so later tests in the same JVM see 1024 again.
			TriggerCounter.setLimit(1024);
		}
		// TriggerFatal fires only on FATAL. TriggerWarn fires on WARN and on higher levels such as
		// ERROR.
		assertEquals(0, scatti(new TriggerFatal(), 1, Level.ERROR));
		assertEquals(1, scatti(new TriggerFatal(), 1, Level.FATAL));
		assertEquals(0, scatti(new TriggerWarn(), 1, Level.INFO));
		assertEquals(1, scatti(new TriggerWarn(), 1, Level.WARN));
		assertEquals(1, scatti(new TriggerWarn(), 1, Level.ERROR));
	}
}
