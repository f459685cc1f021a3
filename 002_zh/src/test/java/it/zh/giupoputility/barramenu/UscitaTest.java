// Test di Exit e della chiusura della finestra: il programma, avviato in una JVM figlia, termina senza logout.
package it.zh.giupoputility.barramenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.zh.giupoputility.GiuPopUt;

import java.awt.EventQueue;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UscitaTest {

	@Rule
	public TemporaryFolder cartella = new TemporaryFolder();

	@Test(timeout = 60000)
	public void exitTerminaIlProgramma() throws Exception {
		termina("Exit");
	}

	@Test(timeout = 60000)
	public void chiudereLaFinestraTerminaIlProgramma() throws Exception {
		termina("chiudi");
	}

	/** Avvia main() qui sotto in una JVM figlia: System.exit non deve chiudere quella dei test. */
	private void termina(String come) throws Exception {
		File uscita = new File(cartella.getRoot(), "uscita.txt");
		Process figlio = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-Duser.home=" + cartella.getRoot(), "-cp", System.getProperty("java.class.path"),
				UscitaTest.class.getName(), come).redirectErrorStream(true).redirectOutput(uscita).start();
		if (!figlio.waitFor(40, TimeUnit.SECONDS)) {
			figlio.destroyForcibly();
		}
		String testo = new String(Files.readAllBytes(uscita.toPath()), StandardCharsets.UTF_8);
		assertEquals(testo, 0, figlio.exitValue());
		assertTrue(testo, testo.trim().endsWith("Exit"));
		String log = new String(Files.readAllBytes(new File(cartella.getRoot(), "GiuPopUtility.log").toPath()), StandardCharsets.UTF_8);
		assertTrue(log, log.contains("Servizi non attivi, logout non effettuato."));
	}

	/** Nella JVM figlia: apre la finestra, poi Exit dal menu o la chiude; 3 se il programma non termina. */
	public static void main(String[] args) throws Exception {
		final GiuPopUt finestra = AiutoMenu.avvia("DEBUG");
		if ("Exit".equals(args[0])) {
			AiutoMenu.premi(AiutoMenu.voce(finestra.getGPmenuBar().getMenuControlli(), "Exit"));
		} else {
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					finestra.dispatchEvent(new WindowEvent(finestra, WindowEvent.WINDOW_CLOSING));
				}
			});
		}
		Thread.sleep(20000);
		System.exit(3);
	}
}
