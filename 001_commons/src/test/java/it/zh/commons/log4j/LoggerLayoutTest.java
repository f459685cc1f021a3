// Test di LoggerLayout e PropertiesReader: configurazione di log4j da file, Properties e stream, con i loro ripieghi.
package it.zh.commons.log4j;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * log4j configuration is global, so each step calls resetConfiguration before initialising again.
 * Every check reads back the log file named by the configuration it used. The last test reads
 * properties from a base path or from the classpath, then checks key lookup and the merging of two
 * Properties.
 */
public class LoggerLayoutTest {

	@Rule
	public TemporaryFolder cartella = new TemporaryFolder();

	/**
	 * Builds a configuration with a single FILE appender on the root at INFO, pattern "%p %m%n".
	 * Backslashes are turned into slashes because Properties loading treats a backslash as an
	 * escape.
	 */
	private String configurazione(File log) {
		return "log4j.rootLogger=INFO, FILE\n"
				+ "log4j.appender.FILE=org.apache.log4j.FileAppender\n"
				+ "log4j.appender.FILE.File=" + log.getPath().replace("\\", "/") + "\n"
				+ "log4j.appender.FILE.layout=org.apache.log4j.PatternLayout\n"
				+ "log4j.appender.FILE.layout.ConversionPattern=%p %m%n\n";
	}

	private static String leggi(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
	}

	/** Configurazione da file, da Properties e da stream: ogni volta il log va nel file indicato. */
	@Test(timeout = 10000)
	public void configuraDaFilePropertiesEStream() throws Exception {
		File log1 = new File(cartella.getRoot(), "uno.log");
		File conf = cartella.newFile("log4j-uno.properties");
		Files.write(conf.toPath(), configurazione(log1).getBytes(StandardCharsets.ISO_8859_1));
		LoggerLayout.resetConfiguration();
		LoggerLayout.initLoggerSystem(conf.getPath());
		Logger.getLogger("prova").info("da file");
		// DEBUG is below the root's INFO, so log1 gets only one line.
		Logger.getLogger("prova").debug("non scritto");

		File log2 = new File(cartella.getRoot(), "due.log");
		Properties p = new Properties();
		p.load(new java.io.StringReader(configurazione(log2)));
		LoggerLayout.resetConfiguration();
		LoggerLayout.initLoggerSystem(p);
		Logger.getLogger("prova").warn("da properties");

		File log3 = new File(cartella.getRoot(), "tre.log");
		LoggerLayout.resetConfiguration();
		InputStream stream = new ByteArrayInputStream(configurazione(log3).getBytes(StandardCharsets.ISO_8859_1));
		LoggerLayout.initLoggerSystem(stream);
		Logger.getLogger("prova").error("da stream");
		LoggerLayout.resetConfiguration();

		// %n writes the platform separator, so \r is removed before comparing.
		assertEquals("INFO da file\n", leggi(log1).replace("\r", ""));
		assertEquals("WARN da properties\n", leggi(log2).replace("\r", ""));
		assertEquals("ERROR da stream\n", leggi(log3).replace("\r", ""));
	}

	/** Senza configurazione: log4j.properties della cartella di lavoro, altrimenti baselog4j.properties del classpath. */
	@Test(timeout = 10000)
	public void ripieghiSullaCartellaDiLavoroESulClasspath() throws Exception {
		LoggerLayout.resetConfiguration();
		// With no configuration loaded, the logger gets the level passed in, and the root is
		// expected to gain a ConsoleAppender named CONSOLE from the classpath fallback.
		Logger log = LoggerLayout.getLogger("prova.base", Level.WARN);
		assertEquals(Level.WARN, log.getLevel());
		assertTrue(Logger.getRootLogger().getAppender("CONSOLE") instanceof ConsoleAppender);
		// A null name yields the root logger.
		assertSame(Logger.getRootLogger(), LoggerLayout.getLogger((String) null));

		File esterno = new File(LoggerLayout.defaultOuterLOG4JPropertiesFileName);
		// The test is skipped when the working folder already has this file, so an existing file
		// is never overwritten or deleted.
		Assume.assumeFalse(esterno.exists());
		File logEsterno = new File(cartella.getRoot(), "esterno.log");
		try {
			Files.write(esterno.toPath(), configurazione(logEsterno).getBytes(StandardCharsets.ISO_8859_1));
			LoggerLayout.resetConfiguration();
			LoggerLayout.initLoggerSystem();
			Logger.getLogger("prova").info("dalla cartella di lavoro");
			// The working-folder file takes precedence over the classpath one, so no CONSOLE
			// appender is present.
			assertNull(Logger.getRootLogger().getAppender("CONSOLE"));
			LoggerLayout.resetConfiguration();
		} finally {
			// Removed in finally so that a failed assertion does not leave the file to affect
			// later runs.
			esterno.delete();
		}
		assertEquals("INFO dalla cartella di lavoro\n", leggi(logEsterno).replace("\r", ""));
	}

	/** Properties dal file in basePath, altrimenti gu.properties dal classpath; lettura di chiavi e unione. */
	@Test(timeout = 10000)
	public void propertiesDaFileOClasspathChiaviEUnione() throws Exception {
		File file = cartella.newFile("app.properties");
		Files.write(file.toPath(), "origine=file\nnome=elenco\n".getBytes(StandardCharsets.ISO_8859_1));
		// The base path is joined to the name by plain concatenation, hence the trailing "/". A
		// missing key gives "" from getProperty but null from extractPropertyFromFile.
		PropertiesReader pr = new PropertiesReader(cartella.getRoot().getPath() + "/", "app.properties");
		assertEquals("file", pr.getProperty("origine"));
		assertEquals("", pr.getProperty("assente"));
		assertEquals("elenco", new PropertiesReader().extractPropertyFromFile("nome", file.getPath()));
		assertNull(new PropertiesReader().extractPropertyFromFile("assente", file.getPath()));
		assertNull(PropertiesReader.extractPropertiesFromFile(new File(cartella.getRoot(), "assente.properties").getPath()));

		// When the file is missing, or its name is null, the values come from the classpath
		// resource, where origine is "classpath".
		PropertiesReader daJar = new PropertiesReader(cartella.getRoot().getPath() + "/", "assente.properties");
		assertEquals("classpath", daJar.getProperty("origine"));
		assertEquals("classpath", new PropertiesReader(cartella.getRoot().getPath() + "/", null).getProperty("origine"));

		PropertiesReader daStream = new PropertiesReader();
		// Each setProperties call replaces the earlier content: first from a stream, then from a
		// file.
		daStream.setProperties(new ByteArrayInputStream("origine=stream".getBytes(StandardCharsets.ISO_8859_1)));
		assertEquals("stream", daStream.getProperty("origine"));
		daStream.setProperties(file.getPath());
		assertEquals("file", daStream.getProperty("origine"));

		Properties a = new Properties();
		a.setProperty("x", "1");
		a.setProperty("y", "1");
		Properties b = new Properties();
		b.setProperty("y", "2");
		// On a duplicate key the second argument wins (y becomes "2"). A null argument makes the
		// result null.
		Properties u = PropertiesReader.propertiesUnion(a, b);
		assertEquals("1", u.getProperty("x"));
		assertEquals("2", u.getProperty("y"));
		assertNull(PropertiesReader.propertiesUnion(a, null));
	}
}
