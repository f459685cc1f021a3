// Test dei lavori del Compositore file .SGP, avviato dal menu della finestra del programma.
package it.zh.giupoputility.wizard;

import static it.zh.giupoputility.barramenu.AiutoMenu.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import it.zh.commons.utils.VerificaCodiceFiscale;
import it.zh.giupoputility.GiuPopUt;
import it.zh.giupoputility.config.ParamConfigLoader;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.List;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * UI tests that drive the real program window through the helpers imported from AiutoMenu. Every
 * test starts the Compositore from the menu, answers the dialogs the way a user would, and checks
 * the SGP files left on disk.
 */
public class WizardTest {

	/**
	 * The reference year as text. Expected names join it with 1015 (the 15/10 picked in
	 * scegliData) and 065116, the ISTAT code that choosing SALERNO yields in the ISTAT test.
	 */
	static final String ANNO = "" + DataDialog.getAnnoDiRiferimento();
	/**
	 * Button labels are read from UIManager, so they match the JOptionPane texts of the running
	 * locale instead of being fixed strings.
	 */
	static final String SI = UIManager.getString("OptionPane.yesButtonText");
	static final String OK = UIManager.getString("OptionPane.okButtonText");
	static GiuPopUt finestra;

	@Rule
	public TemporaryFolder cartella = new TemporaryFolder();

	@BeforeClass
	public static void avviaProgramma() throws Exception {
		// Started in @BeforeClass so the window is built once, not once per test.
		finestra = avvia("INFO");
	}

	@After
	public void chiudiDialoghiRimasti() throws Exception {
		// Five rounds 200 ms apart, so that a dialog shown only after an earlier one was hidden is
		// closed as well before the next test.
		for (int i = 0; i < 5; i++) {
			// The hiding is queued on the event dispatch thread, where Swing components are meant
			// to be changed.
			EventQueue.invokeLater(() -> {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing())
						w.setVisible(false);
			});
			Thread.sleep(200);
		}
	}

	/* ---------------------------- lavori del wizard ---------------------------- */

	@Test(timeout = 60000)
	public void creaNuovoCreaIlFileVuotoEApreLEditor() throws Exception {
		// An empty folder of its own, so the new file can be found under the expected name.
		File dir = cartella.newFolder("nuovo");
		JDialog scelta = avviaCompositore();
		premi(scelta, "Crea nuovo");
		scegliComune();
		scegliData();
		premi(attendi("Nella prossima finestra selezionare la cartella"), OK);
		scegliFile(dir);
		// Year, then date 1015, then ISTAT 065116, as chosen in the steps above.
		File atteso = new File(dir, ANNO + "1015-065116-00.sgp");
		premi(attendi("Il file verra salvato nel percorso:\n" + atteso), OK);
		JDialog editor = attendiEditor();
		// The file already exists and is empty before any save, and the editor opens with no rows.
		assertTrue(atteso.exists());
		assertEquals(0, atteso.length());
		// The header label must name the comune, tribunale and distretto picked in scegliComune.
		assertNotNull(edt(() -> trova(editor, JLabel.class, "Comune di SALERNO. Tribunale di SALERNO - Distretto di SALERNO")));
		assertEquals(0, righe(editor));
		premi(editor, "Esci");
		attendiChe(() -> !editor.isShowing());
	}

	@Test(timeout = 90000)
	public void creaNuovoSenzaPoterSpostareOCreareIlFileNonApreLEditor() throws Exception {
		File dir = cartella.newFolder("bloccato");
		// A file with the target name already exists, so the wizard first has to move it out of
		// the way.
		File esistente = scriviSgp(dir, ANNO + "1015-065116-00.sgp", ANNO, "065116", rossi());
		// file esistente bloccato: non si sposta; cartella bloccata: il file non si crea
		String[][] casi = {{esistente.getPath(), "Impossibile rinominare il file"}, {dir.getPath(), "Impossibile creare il file"}};
		for (String[] caso : casi) {
			// chattr +i marks the path immutable; if the command fails, for example without the
			// needed rights, Assume skips the test rather than failing it.
			Assume.assumeTrue("serve chattr", new ProcessBuilder("chattr", "+i", caso[0]).start().waitFor() == 0);
			try {
				premi(avviaCompositore(), "Crea nuovo");
				scegliComune();
				scegliData();
				premi(attendi("Nella prossima finestra selezionare la cartella"), OK);
				scegliFile(dir);
				premi(attendi("Il file verra salvato nel percorso:\n" + esistente), OK);
				// Only the case with the existing file meets the same-name notice before the
				// error.
				if (caso[0].equals(esistente.getPath()))
					premi(attendi("Trovato file con lo stesso nome"), OK);
				JDialog errore = attendi(caso[1]);
				premi(errore, OK);
				attendiChe(() -> !errore.isShowing());
				edt(() -> null);
				// After the error the editor must not have opened.
				assertEquals(null, dialogo(d -> d instanceof ElenchiDialog));
			} finally {
				// The flag is cleared in finally, even when an assertion fails; otherwise
				// TemporaryFolder could not delete the path.
				new ProcessBuilder("chattr", "-i", caso[0]).start().waitFor();
			}
			// The prepared file is removed after its own case, so the final check sees only what
			// the wizard itself left behind.
			if (caso[0].equals(esistente.getPath()))
				Files.delete(esistente.toPath());
		}
		// Neither case may leave a new file, a renamed file or a backup in the folder.
		assertEquals(0, dir.list().length);
	}

	@Test(timeout = 60000)
	public void iComuniDeiDistrettiSiCaricanoSenzaLasciareIlFileAperto() throws Exception {
		// Every district configured must yield at least one comune.
		for (String distretto : ParamConfigLoader.getInstance().getDistrettiNames())
			assertFalse(ParamConfigLoader.getInstance().getElencoComuneECortiDaFile(distretto).isEmpty());
		// On Linux /proc/self/fd lists this JVM's open descriptors; the canonical path resolves
		// each link, and none may still point into a "/comuni/" folder after loading.
		for (File aperto : new File("/proc/self/fd").listFiles())
			assertFalse(aperto.getCanonicalPath(), aperto.getCanonicalPath().contains("/comuni/"));
	}

	@Test(timeout = 60000)
	public void apriEsistenteMostraAnnoEDataECaricaLeRighe() throws Exception {
		// A two-row file, so the check below has to find the right row.
		File f = scriviSgp(cartella.getRoot(), ANNO + "1015-065116-00.sgp", ANNO, "065116", rossi(), bianchi());
		JDialog editor = apriEditor(f);
		attendiChe(() -> righe(editor) == 2);
		JTable tabella = edt(() -> trova(editor, JTable.class, null));
		String mostrato = edt(() -> {
			// indice returns a model row; it is converted to a view row because sorting can change
			// the order shown.
			int vista = tabella.convertRowIndexToView(indice(tabella, "BNCNNA80L62H703M"));
			// Column 0 is rendered through its own renderer, and the label text is what the user
			// sees.
			return ((JLabel) tabella.prepareRenderer(tabella.getCellRenderer(vista, 0), vista, 0)).getText();
		});
		assertEquals("la CellaElenco si vede come codice fiscale", "BNCNNA80L62H703M", mostrato);
		premi(editor, "Esci");
		attendiChe(() -> !editor.isShowing());
	}

	@Test(timeout = 60000)
	public void righeErrateSiScartanoNelLogRigheScartate() throws Exception {
		// Only the final control letter of Rossi's code is changed, so that record alone fails
		// validation.
		String errata = rossi().replace("RSSMRA70C15F839M", "RSSOFE94I95T207G");
		File f = scriviSgp(cartella.getRoot(), ANNO + "1015-065116-00.sgp", ANNO, "065116", errata, bianchi());
		JDialog editor = apriEditor(f);
		premi(attendi("Validazione con errori!"), OK);
		// Keeping only the valid rows leaves Bianchi and writes Rossi to a side file.
		premi(attendi("Nel caso si scegliesse di continuare"), "Mantieni solo righe valide");
		attendiChe(() -> righe(editor) == 1);
		// The discard log is named after the SGP file followed by ".righe-scartate." and a suffix.
		File[] scarti = cartella.getRoot().listFiles((d, n) -> n.startsWith(f.getName() + ".righe-scartate."));
		assertEquals(1, scarti.length);
		List<String> scartate = Files.readAllLines(scarti[0].toPath());
		assertEquals(1, scartate.size());
		// The log holds only the rejected record, which ends with its wrong fiscal code.
		assertTrue(scartate.get(0).endsWith("RSSOFE94I95T207G"));
		premi(editor, "Esci");
		// Dropping rows changes the list, so leaving asks for confirmation.
		premi(attendi("Stai uscendo senza aver salvato"), SI);
		attendiChe(() -> !editor.isShowing());
	}

	@Test(timeout = 60000)
	public void modificaNomeScriveLaCopiaRinominataETieneIlBak() throws Exception {
		File dir = cartella.getRoot();
		// A non-standard name with a different year and ISTAT (2001, 063049), so the rename path
		// runs.
		File f = scriviSgp(dir, "elenco comune.sgp", "2001", "063049", rossi(), bianchi());
		File nuovo = new File(dir, ANNO + "1015-065116-00.sgp");
		// A file already holds the target name, which forces the "Trovato file con lo stesso nome"
		// step and a backup of it.
		Files.write(nuovo.toPath(), "PRESENTE".getBytes());
		avviaApri(f);
		premi(attendi("Il file non ha un nome standard"), "Modifica nome");
		scegliComune();
		scegliData();
		JDialog salva = attendiTipo(JFileChooser.class);
		JFileChooser fc = edt(() -> trova(salva, JFileChooser.class, null));
		assertTrue("il filtro mostra i .sgp", fc.getFileFilter().accept(f));
		// The approve button is found by the text the chooser's UI gives it, since that text
		// depends on the look and feel.
		premi(salva, fc.getUI().getApproveButtonText(fc));
		premi(attendi("Trovato file con lo stesso nome"), OK);
		JDialog editor = attendiEditor();
		attendiChe(() -> righe(editor) == 2);
		// Every row copied under the new name carries the new year and ISTAT and keeps the full
		// 315 characters.
		for (String riga : Files.readAllLines(nuovo.toPath()))
			assertTrue(riga, riga.startsWith(ANNO + "065116") && riga.length() == 315);
		// Two backups: one of the original file, whose name starts with "elenco comune.sgp.", and
		// one of the overwritten "PRESENTE" file.
		String[] bak = dir.list((d, n) -> n.endsWith(".bak"));
		assertEquals(2, bak.length);
		for (String n : bak) {
			String contenuto = new String(Files.readAllBytes(new File(dir, n).toPath()));
			assertTrue(n, n.startsWith("elenco comune.sgp.") ? contenuto.startsWith("2001063049ROSSI") : contenuto.equals("PRESENTE"));
		}
		premi(editor, "Esci");
		attendiChe(() -> !editor.isShowing());
	}

	@Test(timeout = 60000)
	public void modificaDataSulNomeStessoRiscriveIlFileETieneIlBak() throws Exception {
		File dir = cartella.getRoot();
		// The name is already standard but the records still say 2001, so only the date changes
		// and the same file is rewritten.
		File f = scriviSgp(dir, ANNO + "1015-065116-00.sgp", "2001", "065116", rossi(), bianchi());
		avviaApri(f);
		premi(attendi("Anno di riferimento: " + ANNO), "Modifica data");
		scegliData();
		JDialog salva = attendiTipo(JFileChooser.class);
		JFileChooser fc = edt(() -> trova(salva, JFileChooser.class, null));
		premi(salva, fc.getUI().getApproveButtonText(fc));
		JDialog editor = attendiEditor();
		attendiChe(() -> righe(editor) == 2);
		for (String riga : Files.readAllLines(f.toPath()))
			assertTrue(riga, riga.startsWith(ANNO + "065116") && riga.length() == 315);
		String[] bak = dir.list((d, n) -> n.endsWith(".bak"));
		// A single backup, holding the old 2001 records.
		assertEquals(1, bak.length);
		assertTrue(new String(Files.readAllBytes(new File(dir, bak[0]).toPath())).startsWith("2001065116ROSSI"));
		premi(editor, "Esci");
		attendiChe(() -> !editor.isShowing());
	}

	@Test(timeout = 60000)
	public void istatSconosciutoSiAggiornaConModificaIstat() throws Exception {
		// 065999 is an ISTAT code the program does not know, which leads to the "Modifica ISTAT"
		// choice.
		File f = scriviSgp(cartella.getRoot(), ANNO + "1015-065999-00.sgp", ANNO, "065999", rossi());
		avviaApri(f);
		premi(attendi("Anno di riferimento: " + ANNO), "Apri");
		premi(attendi("Il codice ISTAT del Comune non risulta"), "Modifica ISTAT");
		scegliComune();
		JDialog salva = attendiTipo(JFileChooser.class);
		JFileChooser fc = edt(() -> trova(salva, JFileChooser.class, null));
		premi(salva, fc.getUI().getApproveButtonText(fc));
		JDialog editor = attendiEditor();
		attendiChe(() -> righe(editor) == 1);
		// Choosing SALERNO produces a file under the standard name with 065116, and its records
		// are rewritten with that code.
		List<String> nuovo = Files.readAllLines(new File(cartella.getRoot(), ANNO + "1015-065116-00.sgp").toPath());
		assertTrue(nuovo.get(0).startsWith(ANNO + "065116ROSSI"));
		premi(editor, "Esci");
		attendiChe(() -> !editor.isShowing());
	}

	/* ------------------------------- l'editor ------------------------------- */

	@Test(timeout = 60000)
	public void aggiungiESalvaScriveRecordDa315() throws Exception {
		File f = scriviSgp(cartella.getRoot(), ANNO + "1015-065116-00.sgp", ANNO, "065116", rossi());
		JDialog editor = apriEditor(f);
		attendiChe(() -> righe(editor) == 1);
		premi(editor, "Aggiungi");
		// Verdi is born in SALERNO, so the form receives the code ending in H703C.
		JDialog form = compila("VERDI", "19751105", "M", "VRDLGU75S05H703C");
		confermaForm(form);
		attendiChe(() -> righe(editor) == 2);
		premi(editor, "Salva");
		premi(attendi("Salvataggio completato con successo, inseriti 2 candidati"), OK);
		// Waits until the save has produced two lines while the editor is still open.
		attendiChe(() -> editor.isShowing() && Files.readAllLines(f.toPath()).size() == 2);
		List<String> salvate = Files.readAllLines(f.toPath());
		// The order of the saved rows is not fixed, so the Verdi line is picked whichever of the
		// two it is.
		String verdi = salvate.get(0).contains("VERDI") ? salvate.get(0) : salvate.get(1);
		assertEquals(315, salvate.get(0).length());
		assertEquals(315, verdi.length());
		// Year and ISTAT lead the record, the birth date is followed directly by the birth place,
		// and the fiscal code closes it.
		assertTrue(verdi, verdi.startsWith(ANNO + "065116VERDI") && verdi.contains("19751105SALERNO") && verdi.endsWith("VRDLGU75S05H703C"));
		premi(editor, "Esci");
		attendiChe(() -> !editor.isShowing());
	}

	@Test(timeout = 60000)
	public void clicSulCodiceFiscaleModificaIlCandidato() throws Exception {
		File f = scriviSgp(cartella.getRoot(), ANNO + "1015-065116-00.sgp", ANNO, "065116", rossi(), bianchi());
		JDialog editor = apriEditor(f);
		attendiChe(() -> righe(editor) == 2);
		// Bianchi is opened by clicking her code, and the form must show her current address.
		JDialog form = apriRiga(editor, "BNCNNA80L62H703M");
		assertEquals("CORSO ITALIA 10", edt(() -> ((JTextField) campo(form, "Indirizzo residenza:")).getText()));
		edt(() -> { ((JTextField) campo(form, "Indirizzo residenza:")).setText("VIA ROMA 5"); return null; });
		confermaForm(form);
		JTable tabella = edt(() -> trova(editor, JTable.class, null));
		// Model column 6 holds the address; the wait covers the table update that follows the
		// confirmation.
		attendiChe(() -> "VIA ROMA 5".equals(tabella.getModel().getValueAt(indice(tabella, "BNCNNA80L62H703M"), 6)));
		// Column 1, the surname, must stay as it was.
		assertEquals("BIANCHI", tabella.getModel().getValueAt(indice(tabella, "BNCNNA80L62H703M"), 1));
		premi(editor, "Esci");
		premi(attendi("Stai uscendo senza aver salvato"), SI);
		attendiChe(() -> !editor.isShowing());
	}

	@Test(timeout = 60000)
	public void cancellaTabRimuoveIlCandidato() throws Exception {
		File f = scriviSgp(cartella.getRoot(), ANNO + "1015-065116-00.sgp", ANNO, "065116", rossi(), bianchi());
		JDialog editor = apriEditor(f);
		attendiChe(() -> righe(editor) == 2);
		JDialog form = apriRiga(editor, "RSSMRA70C15F839M");
		// The delete tab is selected and its box ticked in a single task on the event thread.
		edt(() -> {
			JTabbedPane schede = trova(form, JTabbedPane.class, null);
			schede.setSelectedIndex(schede.indexOfTab("Cancella"));
			trova(form, JCheckBox.class, "Cancella questo candidato dagli elenchi.").setSelected(true);
			return null;
		});
		premi(form, "Conferma");
		premi(attendi("Sei sicuro di voler cancellare il candidato?"), "Conferma");
		attendiChe(() -> righe(editor) == 1);
		JTable tabella = edt(() -> trova(editor, JTable.class, null));
		// findRow gives -1 once the code is no longer in the model.
		assertEquals(-1, indice(tabella, "RSSMRA70C15F839M"));
		premi(editor, "Salva");
		premi(attendi("inseriti 1 candidati"), OK);
		premi(editor, "Esci");
		attendiChe(() -> !editor.isShowing());
		// Saving with one candidate leaves no Rossi data in the file.
		assertFalse(new String(Files.readAllBytes(f.toPath())).contains("ROSSI"));
	}

	@Test(timeout = 60000)
	public void codiceFiscaleGiaPresenteChiedeDiSovrascrivere() throws Exception {
		File f = scriviSgp(cartella.getRoot(), ANNO + "1015-065116-00.sgp", ANNO, "065116", rossi());
		JDialog editor = apriEditor(f);
		attendiChe(() -> righe(editor) == 1);
		premi(editor, "Aggiungi");
		// Same fiscal code as the row already loaded, so confirming asks whether to overwrite.
		JDialog form = compila("ROSSI", "19700315", "M", "RSSMRA70C15F839M");
		confermaForm(form);
		premi(attendi("La riga e` gia` presente, vuoi sovrascriverla?"), SI);
		JTable tabella = edt(() -> trova(editor, JTable.class, null));
		// After the overwrite, row 0 holds the address set by compila and the row count stays at
		// 1.
		attendiChe(() -> "VIA ROMA 5".equals(tabella.getModel().getValueAt(0, 6)));
		assertEquals(1, righe(editor));
		premi(editor, "Esci");
		premi(attendi("Stai uscendo senza aver salvato"), SI);
		attendiChe(() -> !editor.isShowing());
	}

	@Test(timeout = 60000)
	public void campoErratoImpedisceLaConferma() throws Exception {
		File f = scriviSgp(cartella.getRoot(), ANNO + "1015-065116-00.sgp", ANNO, "065116", rossi());
		JDialog editor = apriEditor(f);
		attendiChe(() -> righe(editor) == 1);
		premi(editor, "Aggiungi");
		// A wrong control letter; the form's message label names the letter it expected.
		JDialog form = compila("VERDI", "19751105", "M", "VRDLGU75S05H703X");
		assertNotNull(edt(() -> trova(form, JLabel.class, "Codice fiscale errato, carattere controllo atteso \"C\"")));
		premi(form, "Conferma");
		premi(attendi("Sei sicuro di voler modificare"), "Conferma");
		// A form with an invalid field is refused after confirmation and stays open.
		premi(attendi("ERRORE: Il form non e` correttamente completato."), OK);
		// The code is now right but the surname is empty, so a second confirmation fails on field
		// validation.
		edt(() -> { ((JFormattedTextField) campo(form, "Codice fiscale:")).setValue("VRDLGU75S05H703C"); return null; });
		edt(() -> { ((JTextField) campo(form, "Cognome [max 36]:")).setText(""); return null; });
		premi(form, "Conferma");
		premi(attendi("Sei sicuro di voler modificare"), "Conferma");
		premi(attendi("Validazione campi con errori!"), OK);
		assertTrue(form.isShowing());
		// Neither attempt may change the table.
		assertEquals(1, righe(editor));
		premi(form, "Annulla");
		premi(editor, "Esci");
		attendiChe(() -> !editor.isShowing());
	}

	@Test(timeout = 60000)
	public void ilFormControllaOgniCampoMentreSiScrive() throws Exception {
		File f = scriviSgp(cartella.getRoot(), ANNO + "1015-065116-00.sgp", ANNO, "065116", rossi());
		JDialog editor = apriEditor(f);
		attendiChe(() -> righe(editor) == 1);
		premi(editor, "Aggiungi");
		JDialog form = attendi("Inserimento Nuovo Candidato");
		// Each case sets one field and reads the form's message; " " means no error. The cases
		// build on one another, for instance the code check at F sees the sex chosen just before
		// it.
		String[][] casi = {
				{"Cognome [max 36]:", "R", "Numero di lettere non valido per il campo 'Cognome'"},
				{"Data nascita [gg/mm/aaaa]:", "15/03/1970", " "},
				{"ISTAT residenza:", "063049", "Candidato non residente?  Cod. Istat Comune errato"},
				{"Sesso:", "F", " "},
				{"Codice fiscale:", "RSSMRA70C15F839M", "Codice fiscale non corrisponde, sesso atteso \"F\""},
				{"Iscrizione Primo Grado:", "SI", " "},
				{"Titolo studio:", "LICENZA ELEMENTARE", "Titolo di studio non compatibile con albo Assise"},
				{"Titolo studio:", "LAUREA", " "}};
		for (String[] caso : casi) {
			String etichetta = edt(() -> {
				Component c = campo(form, caso[0]);
				if (c instanceof JFormattedTextField)
					((JFormattedTextField) c).setValue(caso[1]);
				else if (c instanceof JComboBox)
					((JComboBox<?>) c).setSelectedItem(caso[1]);
				else
					((JTextField) c).setText(caso[1]);
				// The message label is taken as component 1 of the content pane.
				JLabel l = (JLabel) ((Container) form.getContentPane()).getComponent(1);
				return l.getText();
			});
			assertTrue(caso[0] + caso[1] + ": " + etichetta, caso[2].equals(" ") ? etichetta.equals(" ") : etichetta.contains(caso[2]));
		}
		premi(form, "Annulla");
		premi(editor, "Esci");
		attendiChe(() -> !editor.isShowing());
	}

	@Test(timeout = 90000)
	public void stampaInviaLaTabellaAllaStampante() throws Exception {
		// Without a default print service, Assume skips the test.
		PrintService stampante = PrintServiceLookup.lookupDefaultPrintService();
		Assume.assumeTrue("serve una stampante (CUPS con cups-pdf, vedi README)", stampante != null);
		File pdf = new File(System.getProperty("user.home"), "PDF");
		// Files in ~/PDF are counted first; printing is expected to add one.
		int prima = pdf.exists() ? pdf.list().length : 0;
		File f = scriviSgp(cartella.getRoot(), ANNO + "1015-065116-00.sgp", ANNO, "065116", rossi());
		JDialog editor = apriEditor(f);
		attendiChe(() -> righe(editor) == 1);
		premi(editor, "Stampa");
		// The print dialog is recognised by its class name in the sun.print package.
		JDialog dialogo = attendi(d -> d.getClass().getName().startsWith("sun.print."));
		// The default button is pressed from a queued task, so the test thread is not held up by
		// the dialog.
		EventQueue.invokeLater(() -> dialogo.getRootPane().getDefaultButton().doClick());
		// The "Stampa" button is enabled again once printing is over.
		attendiChe(() -> edt(() -> trova(editor, AbstractButton.class, "Stampa").isEnabled()));
		// Polls for the new PDF for at most 300 × 100 ms, which is 30 seconds.
		for (int i = 0; i < 300 && (pdf.exists() ? pdf.list().length : 0) == prima; i++)
			Thread.sleep(100);
		assertTrue("un nuovo PDF in " + pdf, pdf.list().length > prima);
		premi(editor, "Esci");
		attendiChe(() -> !editor.isShowing());
	}

	/* ------------------------------- file SGP ------------------------------- */

	static String rossi() {
		// Fields in the order riga expects; the last one is the fiscal code without its control
		// letter.
		return riga("ROSSI", "MARIO", "19700315", "NAPOLI", "M", "VIA ROMA 1", "1", "1", "IMPIEGATO", "DIPLOMA", "RSSMRA70C15F839");
	}

	static String bianchi() {
		return riga("BIANCHI", "ANNA", "19800722", "SALERNO", "F", "CORSO ITALIA 10", "1", "", "INSEGNANTE", "LAUREA", "BNCNNA80L62H703");
	}

	/** Record SGP senza anno e ISTAT, con il codice fiscale completato dal suo carattere di controllo. */
	static String riga(String... c) {
		// Spreads the 11 arguments into the 12 middle fields of a record and leaves the two unused
		// ones blank.
		String[] r = {c[0], c[1], "", c[2], c[3], c[4], c[5], c[6], c[7], "", c[8], c[9]};
		// Widths between ISTAT and the fiscal code: together 289, plus 10 for year and ISTAT and
		// 16 for the code, gives 315.
		int[] dim = {36, 36, 10, 8, 36, 1, 100, 1, 1, 10, 25, 25};
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < r.length; i++)
			sb.append(String.format("%-" + dim[i] + "s", r[i]));
		// Tries A to Z until controllaCF16 accepts the 16-character code; if no letter works, an
		// AssertionError is thrown.
		for (char k = 'A'; k <= 'Z'; k++)
			if (VerificaCodiceFiscale.getInstance().controllaCF16(c[10] + k))
				return sb.append(c[10]).append(k).toString();
		throw new AssertionError(c[10]);
	}

	/**
	 * Each line is year plus ISTAT (10 characters) plus the record, ending in LF only, unlike the
	 * CR+LF of FileSgpDiProva.scrivi.
	 */
	static File scriviSgp(File dir, String nome, String anno, String istat, String... righe) throws Exception {
		File f = new File(dir, nome);
		try (PrintWriter w = new PrintWriter(f)) {
			for (String r : righe)
				w.print(anno + istat + r + "\n");
		}
		return f;
	}

	/* --------------------------- guida delle finestre --------------------------- */

	static JDialog avviaCompositore() throws Exception {
		// The Compositore opens from the "Avanzato" menu of the shared window, and the first
		// dialog offers create or open.
		premi(voce(finestra.getGPmenuBar().getMenuAvanzato(), "Compositore file .SGP"));
		return attendi("E` possibile creare un nuovo file o aprirne uno precedentemente creato.");
	}

	static void avviaApri(File f) throws Exception {
		premi(avviaCompositore(), "Apri esistente");
		scegliFile(f);
	}

	/** Apre il file con "Apri esistente" e "Apri", come l'utente, e ritorna l'editor. */
	static JDialog apriEditor(File f) throws Exception {
		avviaApri(f);
		// For these names the confirmation shows the commission date 15/10 of the reference year.
		premi(attendi("Data della Commissione comunale: 15/10/" + ANNO), "Apri");
		return attendiEditor();
	}

	static JDialog attendiEditor() throws Exception {
		return attendi(d -> d instanceof ElenchiDialog);
	}

	static void scegliComune() throws Exception {
		// The district has to be chosen first, then the comune inside it; both are SALERNO.
		scegli("Selezionare il Distretto di Corte d'Appello", "SALERNO");
		scegli("Selezionare il Comune per il quale si procede", "SALERNO");
	}

	static void scegli(String messaggio, String voce) throws Exception {
		JDialog d = attendi(messaggio);
		edt(() -> {
			JComboBox<?> scelte = trova(d, JComboBox.class, null);
			// Selects the item whose text matches; if none matches, the selection is left as it
			// was.
			for (int i = 0; i < scelte.getItemCount(); i++)
				if (voce.equals(scelte.getItemAt(i).toString()))
					scelte.setSelectedIndex(i);
			return null;
		});
		premi(d, OK);
	}

	static void scegliData() throws Exception {
		JDialog d = attendi(k -> k instanceof DataDialog);
		edt(() -> {
			// Expects the date dialog's combo boxes to come in the order day, month, year.
			String[] data = {"15", "10", ANNO};
			int i = 0;
			for (JComboBox<?> c : tutti(d, JComboBox.class))
				c.setSelectedItem(data[i++]);
			return null;
		});
		premi(d, "Conferma");
	}

	/** Apre il candidato come un clic sul suo codice fiscale nella tabella. */
	static JDialog apriRiga(JDialog editor, String codfis) throws Exception {
		JTable tabella = edt(() -> trova(editor, JTable.class, null));
		// The click is queued and not waited for, so the test thread can go on to wait for the
		// candidate form it opens.
		EventQueue.invokeLater(() -> {
			int vista = tabella.convertRowIndexToView(indice(tabella, codfis));
			// Column 0 is edited through a button-like editor, and clicking that button opens the
			// form.
			tabella.editCellAt(vista, 0);
			((AbstractButton) tabella.getEditorComponent()).doClick();
		});
		return attendi("Modifica candidato " + codfis);
	}

	/** Compila il form di un nuovo candidato residente a SALERNO, il codice fiscale per ultimo. */
	static JDialog compila(String cognome, String data, String sesso, String codfis) throws Exception {
		JDialog form = attendi("Inserimento Nuovo Candidato");
		// All fields are set in one task on the event thread, with the code last so its check sees
		// the surname, date and sex already filled in.
		edt(() -> {
			((JTextField) campo(form, "Cognome [max 36]:")).setText(cognome);
			((JTextField) campo(form, "Nome [max 36]:")).setText("LUIGI");
			((JTextField) campo(form, "Comune nascita [max 36]:")).setText("SALERNO");
			((JFormattedTextField) campo(form, "Data nascita [gg/mm/aaaa]:")).setValue(data.substring(6) + "/" + data.substring(4, 6) + "/" + data.substring(0, 4));
			((JComboBox<?>) campo(form, "Sesso:")).setSelectedItem(sesso);
			((JFormattedTextField) campo(form, "ISTAT residenza:")).setValue("065116");
			((JTextField) campo(form, "Indirizzo residenza:")).setText("VIA ROMA 5");
			((JTextField) campo(form, "Professione:")).setText("COMMERCIANTE");
			((JTextField) campo(form, "Titolo studio:")).setText("DIPLOMA");
			((JComboBox<?>) campo(form, "Iscrizione Primo Grado:")).setSelectedItem("SI");
			((JComboBox<?>) campo(form, "Iscrizione Secondo Grado:")).setSelectedItem("NO");
			((JFormattedTextField) campo(form, "Codice fiscale:")).setValue(codfis);
			return null;
		});
		return form;
	}

	static void confermaForm(JDialog form) throws Exception {
		premi(form, "Conferma");
		premi(attendi("Sei sicuro di voler modificare lo stato dell'elenco?"), "Conferma");
		attendiChe(() -> !form.isShowing());
	}

	/** Il campo del form che segue la sua etichetta. */
	static Component campo(JDialog form, String etichetta) {
		// Returns the component right after the label in the same container, or null when the
		// label comes last.
		JLabel l = trova(form, JLabel.class, etichetta);
		Container p = l.getParent();
		for (int i = 0; i < p.getComponentCount() - 1; i++)
			if (p.getComponent(i) == l)
				return p.getComponent(i + 1);
		return null;
	}

	static int righe(JDialog editor) throws Exception {
		// Counts the model's rows, so a row filter on the view does not affect it.
		return edt(() -> trova(editor, JTable.class, null).getModel().getRowCount());
	}

	static int indice(JTable tabella, String codfis) {
		// findRow searches column 0 with a 16-field cell where only field 15, the fiscal code, is
		// set, and returns a model row index.
		return ((ElenchiTableModel) tabella.getModel()).findRow(new CellaElenco(new String[] {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", codfis}), 0);
	}
}
