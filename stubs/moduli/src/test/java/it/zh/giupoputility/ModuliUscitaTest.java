// Test dei Moduli Aggiuntivi, job 5: chiudere la finestra con l'upload attivo fa il logout e termina il programma (in un'altra JVM).
package it.zh.giupoputility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.zh.giupoputility.estensioni.ModuliAggiuntivi;

import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ModuliUscitaTest {

	/** Nella JVM figlia: login, poi chiusura della finestra come fa l'utente. */
	public static void main(String[] args) throws Exception {
		final GiuPopUt finestra = FinestraModuli.avvia("INFO");
		FinestraModuli.login(finestra, "PROFILO_AGGIORNAMENTO", 1, "RWL");
		ModuliAggiuntivi.getSingleInstanceOfUserData().addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				System.out.println(evt.getPropertyName() + "=" + evt.getNewValue());
			}
		});
		FinestraModuli.suEdt(new Callable<Object>() {
			public Object call() {
				finestra.dispatchEvent(new WindowEvent(finestra, WindowEvent.WINDOW_CLOSING));
				return null;
			}
		});
		System.out.println("programma non terminato");
		System.exit(3);
	}

	@Test(timeout = 90000)
	public void chiusuraConLogoutETermine() throws Exception {
		Process programma = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", System.getProperty("java.class.path"), ModuliUscitaTest.class.getName()).redirectErrorStream(true).start();
		InputStream uscita = programma.getInputStream();
		ByteArrayOutputStream testo = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int letti; (letti = uscita.read(buffer)) > 0;) {
			testo.write(buffer, 0, letti);
		}
		assertTrue(programma.waitFor(60, TimeUnit.SECONDS));
		String output = testo.toString();
		assertEquals(output, 0, programma.exitValue());
		assertTrue(output, output.matches("(?sm).*^LOGIN_HARD_CHANGE=false$.*^Exit$.*"));
	}

}
