// Test dei servizi della scheda "Elabora elenco" come li unisce il pannello: ParametriElaborazione, SwingFileParser, ScriviMessaggioCumulativo.
package it.zh.giupoputility.elaborazione;

import static it.zh.giupoputility.elaborazione.FileSgpDiProva.campi;
import static it.zh.giupoputility.elaborazione.FileSgpDiProva.scrivi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.zh.giupoputility.config.ParamConfigLoader;
import it.zh.gpop.dati.ParametriElaborazione;
import it.zh.gpop.dati.ws.RispostaGenerica;
import it.zh.gpop.dati.ws.RisultatiElaborazione;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SwingFileParserTest {

	@Rule
	public TemporaryFolder cartella = new TemporaryFolder();

	static final String[] ROSSI = campi("2025", "065116", "ROSSI", "MARIO", "19700512", "M");
	static final String[] BIANCHI = campi("2025", "065116", "BIANCHI", "ANNA", "19801120", "F");
	static final String[] VERDI = campi("2025", "065116", "VERDI", "LUCA", "19750101", "M");

	static {
		// BIANCHI e` iscritta solo all'albo di Assise d'Appello
		BIANCHI[10] = "";
		BIANCHI[11] = "1";
	}

	/** Parametri come li prepara il pannello con i controlli predefiniti per il file dato. */
	static ParametriElaborazione parametri(File fileIn, String estensioneOut) {
		ParametriElaborazione parametri = new ParametriElaborazione();
		parametri.setFileIn(fileIn);
		parametri.setFileOut(estensioneOut == null ? null : new File(fileIn.getPath() + estensioneOut));
		parametri.setFileLog(new File(fileIn.getPath() + ".log"));
		parametri.setAnnoAgg("2025");
		parametri.setIstatCom("065116");
		parametri.setDataAgg("20250301");
		parametri.setComuneECorti(ParamConfigLoader.getInstance().getComunePerIstatDaFile("065116"));
		parametri.setControlloAnnoDispari(true);
		parametri.setControlloDataEsatta(true);
		parametri.setControlloOver65(true);
		parametri.setControlloProfessione(true);
		parametri.setControlloTitoloStudio(true);
		parametri.setControllaCodiciFiscaliDoppi(true);
		parametri.setControllaTitoloStudioDubbio(true);
		parametri.setControlloNomeFileEsatto(true);
		return parametri;
	}

	/** Avvia il lavoro e attende l'evento "ParserCompletato" che riceve la finestra. */
	static RisultatiElaborazione esegui(ParametriElaborazione parametri) throws Exception {
		final BlockingQueue<Object> eventi = new LinkedBlockingQueue<Object>();
		SwingFileParser parser = new SwingFileParser(parametri);
		parser.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if ("ParserCompletato".equals(evt.getPropertyName())) {
					eventi.add(evt.getNewValue());
				}
			}
		});
		parser.execute();
		RisultatiElaborazione re = (RisultatiElaborazione) eventi.poll(20, TimeUnit.SECONDS);
		assertTrue("ParserCompletato non ricevuto", re != null);
		return re;
	}

	static String leggi(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
	}

	@Test(timeout = 30000)
	public void verificaFileValidoScriveIlRapportoNelLog() throws Exception {
		File sgp = scrivi(cartella.getRoot(), "20250301-065116-00.sgp", null, ROSSI, BIANCHI, VERDI);
		RisultatiElaborazione re = esegui(parametri(sgp, null));

		String log = leggi(new File(sgp.getPath() + ".log"));
		String sha1 = String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(sgp.toPath()))));
		assertTrue(log, log.contains("Comune: SALERNO" + ParamConfigLoader.CAPORIGA + "Assise: SALERNO - Appello: SALERNO"));
		assertTrue(log, log.contains("Hash: " + sha1));
		assertTrue(log, log.contains("Codifica: MS Windows"));
		assertTrue(log, log.contains("lunghezza compatibile. (951)"));
		assertTrue(log, log.contains("Righe controllate: 3\t (Assise:2 - Assise Appello:1)"));
		assertTrue(log, log.contains("Righe con errori: 0"));
		assertFalse(log, log.contains("Riga: "));
		assertEquals(0, re.getContatoreRigheErrate());
		assertTrue(re.getMessaggioFinale(), re.getMessaggioFinale().contains("*** VEDERE il dettaglio nel file di log: "));
	}

	@Test(timeout = 30000)
	public void verificaFileConErroriScriveUnaRigaPerRecordScartato() throws Exception {
		String[] anziano = campi("2025", "065116", "NERI", "PAOLO", "19550303", "M");
		String[] lettera = campi("2025", "065116", "GALLI", "SARA", "19820202", "F");
		lettera[15] = lettera[15].substring(0, 15) + (lettera[15].endsWith("A") ? "B" : "A");
		File sgp = scrivi(cartella.getRoot(), "20250301-065116-01.sgp", null, ROSSI, anziano, lettera, ROSSI);
		RisultatiElaborazione re = esegui(parametri(sgp, null));

		String log = leggi(new File(sgp.getPath() + ".log"));
		assertTrue(log, log.startsWith("Riga: 2 - Eta` anagrafica (>65) fuori range [7]:\"19550303\"" + ParamConfigLoader.CAPORIGA
				+ "Riga: 3 - Codice fiscale errato, carattere controllo atteso"));
		assertTrue(log, log.contains("Riga: 4 - Codice Fiscale gia` presente nell'elenco [16]:\"" + ROSSI[15] + "\""));
		assertTrue(log, log.contains("Righe con errori: 3"));
		assertEquals(3, re.getContatoreRigheErrate());

		// anno pari nel nome: con il controllo esatto del nome la verifica non ha luogo
		File pari = scrivi(cartella.getRoot(), "20240301-065116-00.sgp", null, ROSSI);
		ParametriElaborazione parametri = parametri(pari, null);
		parametri.setAnnoAgg("2024");
		re = esegui(parametri);
		log = leggi(new File(pari.getPath() + ".log"));
		assertTrue(log, log.contains("Nome file, l'anno indicato non e` dispari!"));
		assertTrue(log, log.contains("la validazione non ha avuto luogo perche` il nome del file e` errato!"));
		assertEquals(0, re.getCandidatiTotali());
		assertTrue(re.getContatoreRigheErrate() != 0);
	}

	@Test(timeout = 30000)
	public void salvaCsvSoloDopoUnaVerificaSenzaErrori() throws Exception {
		File sgp = scrivi(cartella.getRoot(), "20250301-065116-00.sgp", null, ROSSI, BIANCHI);
		ParametriElaborazione parametri = parametri(sgp, ".csv");
		parametri.setSalvaCsvDopoVerificaSgp(true);
		esegui(parametri);
		List<String> csv = Files.readAllLines(new File(sgp.getPath() + ".csv").toPath());
		assertEquals(ParamConfigLoader.getInstance().getIntestazioniColonnaFileCSV(), csv.get(0));
		assertEquals("2025;065;116;ROSSI;MARIO;;19700512;SALERNO;M;VIA ROMA;1;;12;IMPIEGATO;DIPLOMA;" + ROSSI[15], csv.get(1));
		assertEquals("2025;065;116;BIANCHI;ANNA;;19801120;SALERNO;F;VIA ROMA;;1;12;IMPIEGATO;DIPLOMA;" + BIANCHI[15], csv.get(2));
		assertEquals(3, csv.size());

		File errato = scrivi(cartella.getRoot(), "20250301-065116-01.sgp", null, ROSSI, ROSSI);
		parametri = parametri(errato, ".csv");
		parametri.setSalvaCsvDopoVerificaSgp(true);
		assertEquals(1, esegui(parametri).getContatoreRigheErrate());
		assertFalse("dopo errori il CSV non resta", new File(errato.getPath() + ".csv").exists());
	}

	@Test(timeout = 30000)
	public void formattaFileConPuntoEVirgolaETabInSgpVerificabile() throws Exception {
		String[] anziano = campi("2025", "065116", "NERI", "PAOLO", "19550303", "M");
		String[] istatCorto = BIANCHI.clone();
		istatCorto[1] = "65";
		File[] sgp = new File[2];
		String[] separatori = {";", "\t"};
		for (int i = 0; i < 2; i++) {
			File txt = scrivi(cartella.newFolder(), "elenco.txt", separatori[i], ROSSI, anziano, istatCorto);
			ParametriElaborazione parametri = parametri(txt, null);
			parametri.setFileOut(sgp[i] = new File(txt.getParentFile(), "20250301-065116-00.sgp"));
			parametri.setVerificaSGP(false);
			parametri.setSeparatore(separatori[i]);
			assertEquals(1, esegui(parametri).getContatoreRigheErrate());
			String log = leggi(parametri.getFileLog());
			assertTrue(log, log.startsWith("Riga: 2 - Eta` anagrafica (>65) fuori range [7]:\"19550303\""));
			assertTrue(log, log.contains("Righe controllate: 3\t (Assise:1 - Assise Appello:1)"));
			assertTrue(log, log.contains("Righe con errori (righe scartate): 1"));
			assertTrue(log, log.contains("File prodotto: 20250301-065116-00.sgp"));
		}
		List<String> righe = Files.readAllLines(sgp[0].toPath());
		assertEquals(2, righe.size());
		assertEquals(FileSgpDiProva.record(ROSSI), righe.get(0));
		assertEquals(FileSgpDiProva.record(BIANCHI), righe.get(1));
		assertEquals(leggi(sgp[0]), leggi(sgp[1]));

		assertEquals("il file prodotto passa la verifica", 0, esegui(parametri(sgp[0], null)).getContatoreRigheErrate());
	}

	@Test(timeout = 30000)
	public void verificaCumulativaScriveUnSoloLogAllUltimoFile() throws Exception {
		File buono = scrivi(cartella.getRoot(), "20250301-065116-00.sgp", null, ROSSI);
		File cattivo = scrivi(cartella.getRoot(), "20250301-065116-01.sgp", null, ROSSI, ROSSI);
		File cumulativo = new File(cartella.getRoot(), "20250301-120000" + ParamConfigLoader.getInstance().getVerifCumulDsnzNomeFileLog());

		final BlockingQueue<PropertyChangeEvent> eventi = new LinkedBlockingQueue<PropertyChangeEvent>();
		ScriviMessaggioCumulativo.getInstance().setFile(cumulativo);
		ScriviMessaggioCumulativo.getInstance().addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				eventi.add(evt);
			}
		});
		ScriviMessaggioCumulativo.getInstance().resetMessaggio();
		ScriviMessaggioCumulativo.getInstance().setAspettaNumMsgTot(2);

		ScriviMessaggioCumulativo.getInstance().caricaParteDelMessaggio(esegui(parametri(cattivo, null)));
		assertFalse(cumulativo.exists());
		ScriviMessaggioCumulativo.getInstance().caricaParteDelMessaggio(esegui(parametri(buono, null)));

		String log = leggi(cumulativo);
		assertTrue(log, log.startsWith("Verifica cumulativa di n.2 file." + ParamConfigLoader.CAPORIGA + "File con errori n.1."));
		assertTrue(log, log.contains("FILE* N.1 (Rilevati errori)"));
		assertTrue(log, log.contains("File verificato: 20250301-065116-01.sgp"));
		assertTrue(log, log.contains("FILE N.2" + ParamConfigLoader.CAPORIGA));
		assertTrue(log, log.contains("File verificato: 20250301-065116-00.sgp"));
		PropertyChangeEvent ultimo = null;
		for (PropertyChangeEvent evt : eventi) {
			ultimo = evt;
		}
		assertEquals("ParserCompletato", ultimo.getPropertyName());
		assertTrue(((RispostaGenerica) ultimo.getNewValue()).isFileErrati());
		assertEquals(cumulativo.getCanonicalPath(), ((RispostaGenerica) ultimo.getNewValue()).getFileLogCanonicalPath());
	}
}
