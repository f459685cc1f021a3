// Test della scheda "Elabora elenco" dalla finestra: ogni servizio avviato come lo avvia l'utente (combo, Apri..., menu, ELABORA RICHIESTA).
package it.zh.giupoputility;

import static it.zh.giupoputility.barramenu.AiutoMenu.*;
import static it.zh.giupoputility.elaborazione.FileSgpDiProva.campi;
import static it.zh.giupoputility.elaborazione.FileSgpDiProva.scrivi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.zh.giupoputility.barramenu.AiutoMenu;
import it.zh.giupoputility.config.LoggerManagement;
import it.zh.giupoputility.config.ParamConfigLoader;

import java.awt.EventQueue;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JGPPanelElaboraTest {

	@Rule
	public TemporaryFolder cartella = new TemporaryFolder();

	private static GiuPopUt finestra;
	private static JGPPanelElabora pannello;

	/**
	 * The program's line end, used to build the expected text for the text area and the logs.
	 */
	private static final String ls = ParamConfigLoader.CAPORIGA;

	private static final String[] ROSSI = campi("2025", "065116", "ROSSI", "MARIO", "19700512", "M");
	/**
	 * Born in 1955, this row is flagged by the age check (>65) in the tests below; ROSSI and
	 * BIANCHI pass it.
	 */
	private static final String[] NERI_ANZIANO = campi("2025", "065116", "NERI", "PAOLO", "19550303", "M");
	private static final String[] BIANCHI = campi("2025", "065116", "BIANCHI", "ANNA", "19801120", "F");

	static {
		// BIANCHI e` iscritta solo all'albo di Assise d'Appello
		BIANCHI[10] = "";
		BIANCHI[11] = "1";
	}

	@BeforeClass
	public static void apriFinestra() throws Exception {
		finestra = avvia("INFO");
		pannello = (JGPPanelElabora) finestra.getGPpanelElabora();
	}

	@AfterClass
	public static void chiudiFinestra() {
		finestra.dispose();
	}

	@Before
	public void servizioVerifica() throws Exception {
		// Both options are turned off directly, so each test starts from plain verification; tests
		// that need an option click it.
		voceMenu("Salva in formato CSV il file SGP verificato con successo").setSelected(false);
		voceMenu("Controlla tutti i file SGP presenti nella cartella").setSelected(false);
		scegliServizio(0);
	}

	@Test(timeout = 60000)
	public void verificaFileSgpConDialogoEMessaggioFinale() throws Exception {
		// Choosing a file named date-ISTAT-number.sgp fills the year, the exact date and the two
		// ISTAT fields from its name, and sets the log to its canonical path plus ".log".
		File valido = scrivi(cartella.getRoot(), "20250301-065116-00.sgp", null, ROSSI, BIANCHI);
		scegliFile(valido);
		assertEquals("2025", campo(0).getText());
		assertEquals("01/03/2025", campo(1).getText());
		assertEquals("065", campo(2).getText());
		assertEquals("116", campo(3).getText());
		assertEquals(valido.getCanonicalPath() + ".log", testo(2).getText());
		elabora();
		assertEquals("Validazione positiva.", chiudiDialogo());
		String area = pannello.getSystemTextArea().getText();
		// The expected hash is the SHA-1 of the file bytes as 40 lowercase hex digits, zero-padded
		// by %040x.
		String sha1 = String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(valido.toPath()))));
		assertTrue(area, area.contains("Comune: SALERNO" + ls + "Assise: SALERNO - Appello: SALERNO" + ls + "File verificato: 20250301-065116-00.sgp" + ls
				+ "Hash: " + sha1 + ls + "Codifica: MS Windows" + ls + "Dimensione: 634 B   lunghezza compatibile. (634)"));
		assertTrue(area, area.contains("Righe controllate: 2\t (Assise:1 - Assise Appello:1)" + ls + "Righe con errori: 0"));
		assertTrue(area, area.contains("*** " + valido.getCanonicalPath() + ".log"));
		assertTrue(new File(valido.getPath() + ".log").exists());

		// Three rows, where row 2 is over 65 and row 3 repeats row 1; the log below expects 2 rows
		// with errors, the first on row 2.
		File errato = scrivi(cartella.getRoot(), "20250301-065116-01.sgp", null, ROSSI, NERI_ANZIANO, ROSSI);
		scegliFile(errato);
		elabora();
		assertEquals("Validazione con errori!", chiudiDialogo());
		String log = leggi(new File(errato.getPath() + ".log"));
		assertTrue(log, log.startsWith("Riga: 2 - Eta` anagrafica (>65)"));
		assertTrue(log, log.contains("Righe con errori: 2"));
		// The button is enabled again once processing ends, even after errors.
		assertTrue(bottone("ELABORA RICHIESTA").isEnabled());
	}

	@Test(timeout = 60000)
	public void salvaCsvDalMenuControlliElenco() throws Exception {
		File valido = scrivi(cartella.getRoot(), "20250301-065116-00.sgp", null, ROSSI);
		scegliFile(valido);
		// Clicking the CSV option sets the output field to the input path plus ".csv".
		clicEAttendi(voceMenu("Salva in formato CSV il file SGP verificato con successo"));
		assertEquals(valido.getCanonicalPath() + ".csv", testo(1).getText());
		elabora();
		assertEquals("Validazione positiva.", chiudiDialogo());
		List<String> csv = Files.readAllLines(new File(valido.getPath() + ".csv").toPath());
		assertEquals(2, csv.size());
		assertEquals(ParamConfigLoader.getInstance().getIntestazioniColonnaFileCSV(), csv.get(0));
		// The CSV holds one header line and one line per row, with fields separated by semicolons.
		assertEquals("2025;065;116;ROSSI;MARIO;;19700512;SALERNO;M;VIA ROMA;1;;12;IMPIEGATO;DIPLOMA;" + ROSSI[15], csv.get(1));

		File errato = scrivi(cartella.getRoot(), "20250301-065116-01.sgp", null, ROSSI, NERI_ANZIANO);
		scegliFile(errato);
		assertEquals(errato.getCanonicalPath() + ".csv", testo(1).getText());
		elabora();
		assertEquals("Validazione con errori!", chiudiDialogo());
		// When validation has errors, no CSV is written even though an output path was set.
		assertFalse(new File(errato.getPath() + ".csv").exists());
	}

	@Test(timeout = 60000)
	public void controllaTuttiIFileSgpDellaCartella() throws Exception {
		File dir = cartella.getRoot();
		File primo = scrivi(dir, "20250301-065116-00.sgp", null, ROSSI);
		// The folder holds four .sgp files, of which ROMANO (born 1950) and x.sgp (bad name)
		// should fail, and a .txt file that must be ignored.
		scrivi(dir, "20250301-065014-00.sgp", null, campi("2025", "065014", "RUSSO", "CARLA", "19790909", "F"));
		scrivi(dir, "20250301-063049-00.sgp", null, campi("2025", "063049", "ROMANO", "PIERO", "19500101", "M"));
		scrivi(dir, "x.sgp", null, ROSSI);
		scrivi(dir, "elenco.txt", ";", ROSSI);
		clicEAttendi(voceMenu("Controlla tutti i file SGP presenti nella cartella"));
		scegliFile(primo);
		elabora();
		List<String> titoli = new ArrayList<String>();
		// un dialogo per ciascuno dei due file con errori e quello finale della verifica cumulativa
		while (titoli.size() < 3) {
			titoli.add(chiudiDialogo());
		}
		assertTrue(titoli.toString(), titoli.remove("Validazione con errori!") && titoli.remove("Validazione con errori!"));
		assertEquals("[Validazione massiva completata con errori.]", titoli.toString());

		File cumulativo = null;
		// No output may come from elenco.txt, and the cumulative log is found by its suffix
		// because its prefix is not fixed.
		for (File file : dir.listFiles()) {
			assertFalse(file.getName(), file.getName().startsWith("elenco.txt."));
			if (file.getName().endsWith("-verifica-cumulativa.log")) {
				cumulativo = file;
			}
		}
		String log = leggi(cumulativo);
		assertTrue(log, log.startsWith("Verifica cumulativa di n.4 file."));
		assertTrue(log, log.contains("File con errori n.2."));
		assertTrue(log, log.contains("Comune: NAPOLI"));
		assertTrue(log, log.contains("Comune: BATTIPAGLIA"));
		assertTrue(leggi(new File(dir, "x.sgp.log")).contains("Il nome del fileIN \"x.sgp\" E` SBAGLIATO!"));
		assertTrue(pannello.getSystemTextArea().getText().contains("Controllare il file di log cumulativo:"));
		assertTrue(bottone("ELABORA RICHIESTA").isEnabled());
		// A visible glass pane would mean the window was still blocked after the batch.
		assertFalse("la finestra resta congelata", finestra.getGlassPane().isVisible());
	}

	@Test(timeout = 60000)
	public void formattaFileConPuntoEVirgolaETabulazione() throws Exception {
		String[] separatori = {";", "\t"};
		// Services 1 and 2 format text files separated by ";" and tab; servizio - 1 picks the
		// separator, and newFolder avoids a clash on el.txt.
		for (int servizio = 1; servizio <= 2; servizio++) {
			File txt = scrivi(cartella.newFolder(), "el.txt", separatori[servizio - 1], ROSSI, NERI_ANZIANO, BIANCHI);
			scegliServizio(servizio);
			assertTrue(bottone("Salva...").isEnabled());
			scegliFile(txt);
			// The output defaults to the input path plus ".sgp".
			assertEquals(txt.getCanonicalPath() + ".sgp", testo(1).getText());
			// A .txt name carries no date or ISTAT code, so these fields are typed in.
			scriviCampo(0, "2025");
			scriviCampo(1, "01/03/2025");
			scriviCampo(2, "065");
			scriviCampo(3, "116");
			elabora();
			assertEquals("Validazione con errori!", chiudiDialogo());
			List<String> sgp = Files.readAllLines(new File(txt.getPath() + ".sgp").toPath());
			assertEquals(2, sgp.size());
			// The over-65 row is dropped, so two of the three rows are written, each a fixed-width
			// record of 315 characters starting with year, ISTAT codes and surname.
			assertEquals(315, sgp.get(0).length());
			assertTrue(sgp.get(0).startsWith("2025065116ROSSI "));
			String log = leggi(new File(txt.getPath() + ".log"));
			assertTrue(log, log.startsWith("Riga: 2 - Eta` anagrafica (>65)"));
			assertTrue(log, log.contains("Righe controllate: 3\t (Assise:1 - Assise Appello:1)" + ls + "Righe con errori (righe scartate): 1" + ls
					+ "File prodotto: el.txt.sgp"));
		}
	}

	@Test(timeout = 60000)
	public void opzioniDelMenuEModiModifyRelaxPassaTutto() throws Exception {
		// In the default mode the over-65 option is disabled; MODIFY enables it, and once clicked
		// the older row passes with a note in the log.
		JMenuItem over65 = voceMenu("Controlla se >65");
		JMenuItem annoDispari = voceMenu("Controlla se anno dispari");
		try {
			assertFalse(over65.isEnabled());
			cambiaModo("MODIFY");
			assertTrue(over65.isEnabled());
			File anziano = scrivi(cartella.getRoot(), "20250301-065116-00.sgp", null, ROSSI, NERI_ANZIANO);
			scegliFile(anziano);
			clicEAttendi(over65);
			elabora();
			assertEquals("Validazione positiva.", chiudiDialogo());
			assertTrue(leggi(new File(anziano.getPath() + ".log")).contains("\t- eta` oltre 65"));

			// After RELAX the odd-year check is off, so a 2024 file name is accepted and the exact
			// date is not checked.
			cambiaModo("RELAX");
			assertFalse(annoDispari.isSelected());
			String[] rossi2024 = campi("2024", "065116", "ROSSI", "MARIO", "19700512", "M");
			File pari = scrivi(cartella.getRoot(), "20240301-065116-00.sgp", null, rossi2024);
			scegliFile(pari);
			elabora();
			assertEquals("Validazione positiva.", chiudiDialogo());
			String log = leggi(new File(pari.getPath() + ".log"));
			assertFalse(log, log.contains("NOME DEL FILE NON E` VALIDO"));
			assertTrue(log, log.contains("Controllo data esatta NON effettuato"));

			cambiaModo("PASSA TUTTO");
			String[] lettera = ROSSI.clone();
			// The last character of field 15 is swapped between A and B, so field-type validation
			// would fail unless PASSA TUTTO ignores it.
			lettera[15] = lettera[15].substring(0, 15) + (lettera[15].endsWith("A") ? "B" : "A");
			File sbagliato = scrivi(cartella.getRoot(), "20250301-065116-02.sgp", null, lettera);
			scegliFile(sbagliato);
			elabora();
			assertEquals("Validazione positiva.", chiudiDialogo());
			assertTrue(leggi(new File(sbagliato.getPath() + ".log")).contains("\t- ignora Valida Tipo Campo"));
		} finally {
			// The default modes are restored even on failure, because later tests share the same
			// window; the two checks after this confirm it.
			cambiaModo("UNMODIFY");
			cambiaModo("UNRELAX");
			cambiaModo("BLOCCA TUTTO");
		}
		assertFalse(over65.isEnabled());
		assertTrue(annoDispari.isSelected());
	}

	@Test(timeout = 60000)
	public void senzaFileInputNienteParteELaFinestraRestaUsabile() throws Exception {
		elabora();
		// Waits up to 50 × 100 ms = 5 s, because the failure message may appear after the button
		// press returns.
		for (int i = 0; i < 50 && !pannello.getSystemTextArea().getText().contains("ESECUZIONE FALLITA!"); i++) {
			Thread.sleep(100);
		}
		// Queued event-thread work is flushed before the area and the button are read.
		EventQueue.invokeAndWait(new Runnable() { public void run() { } });
		String area = pannello.getSystemTextArea().getText();
		assertTrue(area, area.endsWith("ESECUZIONE FALLITA!\n\tFile Input non selezionato! File di Log non selezionato!\n"));
		assertTrue(bottone("ELABORA RICHIESTA").isEnabled());
		assertFalse(finestra.getGlassPane().isVisible());
		// This failure is reported only in the text area, without a dialog.
		assertEquals(null, dialogo(d -> true));
	}

	@Test(timeout = 60000)
	public void areaDiTestoOltreIlLimiteNonPerdeLettere() throws Exception {
		// Each line is 59 characters plus a newline, so 150 lines make 9000 characters, more than
		// the 4000 allowed. Only whole lines may be dropped, and the last one must stay.
		for (int i = 0; i < 150; i++) {
			LoggerManagement.getInstance().writeInTextArea(String.format("RIGA %03d xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx", i));
		}
		String area = pannello.getSystemTextArea().getText();
		assertTrue(area.length() <= 4000);
		for (String riga : area.split("\n")) {
			assertTrue("riga tagliata: " + riga, riga.matches("RIGA \\d{3} x{50}"));
		}
		assertTrue(area.endsWith("RIGA 149 xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx\n"));
	}

	// ---------------------------------------------------------------- azioni dell'utente

	private static void scegliServizio(final int indice) throws Exception {
		// The combo change runs inside edt, which takes a lambda that returns a value, hence
		// return null.
		edt(() -> { trova(pannello, JComboBox.class, null).setSelectedIndex(indice); return null; });
	}

	/** Apri... e scelta del file nel dialogo, come fa l'utente. */
	private static void scegliFile(File file) throws Exception {
		premi(bottone("Apri..."));
		AiutoMenu.scegliFile(file);
	}

	private static void elabora() throws Exception {
		premi(bottone("ELABORA RICHIESTA"));
	}

	private static void cambiaModo(String modo) throws Exception {
		AiutoMenu.cambiaModo(finestra.getGPmenuBar().getMenuControlli(), modo);
	}

	/** Attende il dialogo che la finestra apre, ne preme il primo pulsante e ne restituisce il titolo. */
	private static String chiudiDialogo() throws Exception {
		// Takes whatever dialog shows first, since the test knows only one can be open.
		JDialog dialogo = attendi(d -> true);
		// The first button of the dialog is pressed, whatever its text.
		premi(edt(() -> trova(dialogo, JButton.class, null)));
		// Waiting for the dialog to hide keeps the next chiudiDialogo from finding this one again.
		attendiChe(() -> !dialogo.isVisible());
		return dialogo.getTitle();
	}

	private static void clicEAttendi(JMenuItem voce) throws Exception {
		edt(() -> { voce.doClick(); return null; });
	}

	private static void scriviCampo(final int indice, final String valore) throws Exception {
		edt(() -> { campo(indice).setText(valore); return null; });
	}

	// ---------------------------------------------------------------- ricerca dei componenti

	private static String leggi(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
	}

	/** 0 anno, 1 data esatta, 2 istat provincia, 3 istat comune. */
	private static JFormattedTextField campo(int indice) {
		return tutti(pannello, JFormattedTextField.class).get(indice);
	}

	/** 0 file in, 1 file out, 2 file log. */
	private static JTextField testo(int indice) {
		// JFormattedTextField is a JTextField, so it is left out here to keep the three path
		// fields at indices 0 to 2.
		List<JTextField> percorsi = new ArrayList<JTextField>();
		for (JTextField campo : tutti(pannello, JTextField.class)) {
			if (!(campo instanceof JFormattedTextField)) {
				percorsi.add(campo);
			}
		}
		return percorsi.get(indice);
	}

	private static JButton bottone(String testo) {
		return trova(pannello, JButton.class, testo);
	}

	private static JMenuItem voceMenu(String testo) {
		return voce(finestra.getGPmenuBar().getMenuControlli(), testo);
	}
}
