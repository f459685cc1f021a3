// Test dei Moduli Aggiuntivi, job 4: "Upload Automatico file SGP validi", un file, tutta la cartella, senza login e senza spunta.
package it.zh.giupoputility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.zh.commons.utils.FunzioniComuni;
import it.zh.giupoputility.config.ParamConfigLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ModuliUploadTest {

	private static final int[] LARGHEZZE = {4, 3, 3, 36, 36, 10, 8, 36, 1, 100, 1, 1, 10, 25, 25, 16};

	@Rule
	public TemporaryFolder cartella = new TemporaryFolder();

	private GiuPopUt finestra;

	/** Un elenco SGP di un candidato di Salerno nato in data (AAAAMMGG), con codice fiscale coerente. */
	private File elenco(File dir, String nome, String data) throws Exception {
		String base = "ROSMAR" + data.substring(2, 4) + "ABCDEHLMPRST".charAt(Integer.parseInt(data.substring(4, 6)) - 1)
				+ data.substring(6, 8) + "H703";
		String set1 = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ", set2 = "ABCDEFGHIJABCDEFGHIJKLMNOPQRSTUVWXYZ";
		int somma = 0;
		for (int i = 0; i < 15; i++) {
			char c = set2.charAt(set1.indexOf(base.charAt(i)));
			somma += (i % 2 == 1 ? "ABCDEFGHIJKLMNOPQRSTUVWXYZ" : "BAKPLCQDREVOSFTGUHMINJWZYX").indexOf(c);
		}
		String[] campi = {"2025", "065", "116", "ROSSI", "MARIO", "", data, "SALERNO", "M", "VIA ROMA", "1", "", "12",
				"IMPIEGATO", "DIPLOMA", base + (char) ('A' + somma % 26)};
		StringBuilder riga = new StringBuilder();
		for (int i = 0; i < campi.length; i++) {
			riga.append(String.format("%-" + LARGHEZZE[i] + "s", campi[i]));
		}
		File file = new File(dir, nome);
		FileOutputStream out = new FileOutputStream(file);
		out.write((riga + "\r\n").getBytes("ISO-8859-1"));
		out.close();
		return file;
	}

	/** Sceglie il file con "Apri..." e avvia la verifica. */
	private void verifica(final File file) throws Exception {
		FinestraModuli.clic(FinestraModuli.cerca(finestra.getContentPane(), AbstractButton.class, "Apri..."));
		final JDialog dialogo = FinestraModuli.aspettaDialogo();
		FinestraModuli.suEdt(new Callable<Object>() {
			public Object call() {
				JFileChooser scelta = FinestraModuli.cerca(dialogo, JFileChooser.class, null);
				scelta.setSelectedFile(file);
				scelta.approveSelection();
				return null;
			}
		});
		FinestraModuli.clic(FinestraModuli.cerca(finestra.getContentPane(), AbstractButton.class, "ELABORA RICHIESTA"));
	}

	/** Risponde ai dialoghi finche` sono comparsi tutti i testi dati; li ritorna nell'ordine. */
	private List<String> dialoghiFino(String... testi) throws Exception {
		List<String> dialoghi = new ArrayList<String>();
		for (String testo : testi) {
			while (!dialoghi.toString().contains(testo)) {
				dialoghi.add(FinestraModuli.rispondi());
			}
		}
		return dialoghi;
	}

	private boolean spuntaPannello() throws Exception {
		return FinestraModuli.cerca(finestra.getContentPane(), AbstractButton.class, "Upload automatico file SGP validi").isSelected();
	}

	@Test(timeout = 120000)
	public void uploadDeiFileValidi() throws Exception {
		finestra = FinestraModuli.avvia("INFO");
		File caricati = new File(FunzioniComuni.getPackagePath(ParamConfigLoader.class), ParamConfigLoader.getInstance().getCartellaFileSgpCaricati());
		File valido = elenco(cartella.getRoot(), "20250301-065116-00.sgp", "19700512");
		new File(caricati, valido.getName()).delete();

		// la voce di menu e la casella del pannello restano allineate
		AbstractButton voceUpload = FinestraModuli.voce(finestra, "Funzioni avanzate", "Upload Automatico file SGP validi (richieste credenziali accesso)");
		FinestraModuli.clic(voceUpload);
		FinestraModuli.suEdt(new Callable<Object>() { public Object call() { return null; } });
		assertTrue(spuntaPannello());

		// senza login: errore credenziali, nessun file caricato
		verifica(valido);
		List<String> dialoghi = dialoghiFino("upload.log");
		assertTrue(dialoghi.toString(), dialoghi.get(0).startsWith("Validazione positiva."));
		assertTrue(dialoghi.toString(), dialoghi.get(1).startsWith("Upload non eseguito: nessun utente autenticato. | ERRORI"));
		assertFalse(new File(caricati, valido.getName()).exists());

		// con login: il file valido va nella cartella dei caricati
		FinestraModuli.login(finestra, "PROFILO_AGGIORNAMENTO", 3, "RWL");
		verifica(valido);
		dialoghi = dialoghiFino("upload.log");
		assertTrue(dialoghi.toString(), dialoghi.get(1).startsWith("Upload: caricati 1 file su 1."));
		assertTrue(new File(caricati, valido.getName()).delete());

		// casella tolta dal pannello (e dal menu): solo l'avviso, il file viene solo controllato
		FinestraModuli.clic(FinestraModuli.cerca(finestra.getContentPane(), AbstractButton.class, "Upload automatico file SGP validi"));
		FinestraModuli.suEdt(new Callable<Object>() { public Object call() { return null; } });
		assertFalse(voceUpload.isSelected());
		verifica(valido);
		dialoghi = dialoghiFino("Validazione positiva.");
		assertTrue(dialoghi.toString(), dialoghi.get(0).startsWith("ATTENZIONE. | IL FILE SGP NON VERRA` CARICATO MA SOLO CONTROLLATO."));
		assertFalse(new File(caricati, valido.getName()).exists());

		// tutta la cartella: dopo il rapporto cumulativo vanno i soli file validi
		File dir = cartella.newFolder("cartella");
		File altroValido = elenco(dir, "20250301-065116-01.sgp", "19801120");
		File errato = elenco(dir, "20250301-065116-02.sgp", "19500101");
		elenco(dir, valido.getName(), "19700512");
		FinestraModuli.clic(voceUpload);
		FinestraModuli.clic(FinestraModuli.voce(finestra, "Controlli elenco", "Controlla tutti i file SGP presenti nella cartella"));
		verifica(altroValido);
		dialoghi = dialoghiFino("upload.log", "verifica-cumulativa.log", "Validazione con errori!");
		assertEquals(dialoghi.toString(), 3, dialoghi.size());
		assertTrue(dialoghi.toString(), dialoghi.toString().contains("Upload: caricati 2 file su 3. | ERRORI"));
		assertTrue(new File(caricati, valido.getName()).delete());
		assertTrue(new File(caricati, altroValido.getName()).delete());
		assertFalse(new File(caricati, errato.getName()).exists());
		assertEquals(1, dir.list(new java.io.FilenameFilter() {
			public boolean accept(File d, String nome) { return nome.endsWith("-upload.log"); }
		}).length);
		finestra.dispose();
	}

}
