// Test dei Moduli Aggiuntivi, job 1: titolo e About con le versioni del modulo e del server; la sola scheda Elabora prima del login.
package it.zh.giupoputility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import it.zh.giupoputility.estensioni.ModuliAggiuntivi;

import org.junit.Test;

public class ModuliAvvioTest {

	@Test(timeout = 60000)
	public void titoloAboutESchedaElaboraPrimaDelLogin() throws Exception {
		GiuPopUt finestra = FinestraModuli.avvia("INFO");
		assertTrue(finestra.getTitle(), finestra.getTitle().startsWith("Giudici Popolari Distretto di SALERNO - ver."));
		assertArrayEquals(new String[] {"Elabora elenco"}, FinestraModuli.schede(finestra));

		FinestraModuli.clic(FinestraModuli.voce(finestra, "Info", "About"));
		String about = FinestraModuli.rispondi();
		assertTrue(about, about.contains(ModuliAggiuntivi.getSystemVersionMsg() + System.getProperty("line.separator")));
		assertTrue(about, about.contains(ModuliAggiuntivi.getSingleInstanceOfWSCommonServices().getVersioneServer()));
		assertTrue(about, about.contains("Server http://localhost:8080/"));
		assertTrue(about, about.contains("Moduli attivi: UPLOAD " + System.getProperty("line.separator")));
		finestra.dispose();
	}

}
