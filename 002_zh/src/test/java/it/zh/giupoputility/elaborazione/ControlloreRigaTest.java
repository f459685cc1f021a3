// Test delle regole su cui poggia la verifica: codice fiscale, date ed eta`, nome file, campi obbligatori, doppioni.
package it.zh.giupoputility.elaborazione;

import static it.zh.giupoputility.elaborazione.FileSgpDiProva.campi;
import static it.zh.giupoputility.elaborazione.FileSgpDiProva.codiceFiscale;
import static it.zh.giupoputility.elaborazione.FileSgpDiProva.record;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.zh.gpop.dati.EsitoRiga;
import it.zh.gpop.dati.ParametriElaborazione;

import org.junit.Test;

public class ControlloreRigaTest {

	/** Tutti i controlli attivi, aggiornamento del 01/03/2025 per il comune 065116. */
	private static ParametriElaborazione parametri() {
		// Built new on each call, so a test can change its copy without touching other
		// controllers.
		ParametriElaborazione parametri = new ParametriElaborazione();
		// The rows built by nato() carry this year and Istat code, so by default they match these
		// parameters.
		parametri.setAnnoAgg("2025");
		parametri.setIstatCom("065116");
		parametri.setDataAgg("20250301");
		parametri.setControlloDataEsatta(true);
		parametri.setControlloOver65(true);
		parametri.setControlloProfessione(true);
		parametri.setControlloTitoloStudio(true);
		parametri.setControllaCodiciFiscaliDoppi(true);
		parametri.setControllaTitoloStudioDubbio(true);
		return parametri;
	}

	/**
	 * Rows differ only by birth date and sex; as the valid rows below show, the codice fiscale in
	 * field 15 matches them.
	 */
	private static String[] nato(String nascita, String sesso) {
		return campi("2025", "065116", "ROSSI", "MARIA", nascita, sesso);
	}

	/** Verifica la riga e controlla l'esito: errore null per una riga valida, altrimenti l'inizio del messaggio atteso. */
	private static void esito(ControlloreRiga controllore, String[] campi, String errore) {
		EsitoRiga esito = controllore.verificaRiga(record(campi));
		if (errore == null) {
			// A valid row has stato true; the error text is printed if not.
			assertTrue(esito.getErrore(), esito.isStato());
		} else {
			assertTrue("accettata: " + record(campi), !esito.isStato());
			// Only the start of the message is compared, since it can go on with details.
			assertTrue(esito.getErrore(), esito.getErrore().startsWith(errore));
		}
	}

	@Test
	public void codiceFiscaleControllatoSuLetteraEDatiAnagrafici() throws Exception {
		ControlloreRiga controllore = new ControlloreRiga(parametri());
		// Each row uses its own birth date, hence its own codice fiscale, so the duplicate check,
		// on in these parameters, cannot trip.
		esito(controllore, nato("19700512", "M"), null);
		esito(controllore, nato("19800120", "F"), null);

		String[] campi = nato("19710512", "M");
		// Replaces the check letter with the next one, wrapping: 'K' (10) gives (10+1)%26 = 11,
		// 'L'; 'Z' (25) gives 26%26 = 0, 'A'. The letter is therefore always wrong.
		campi[15] = campi[15].substring(0, 15) + (char) ('A' + (campi[15].charAt(15) - 'A' + 1) % 26);
		esito(controllore, campi, "Codice fiscale errato, carattere controllo atteso");
		// codici con la lettera giusta ma diversi dai dati anagrafici
		campi = nato("19720512", "F");
		// Built for the other sex but with its own correct check letter, so only the comparison
		// with the row's data can fail.
		campi[15] = codiceFiscale("ROSSI", "MARIA", "19720512", "M");
		esito(controllore, campi, "Codice fiscale non corrisponde, sesso atteso \"F\"");
		campi = nato("19730512", "M");
		// Code built with the month one later.
		campi[15] = codiceFiscale("ROSSI", "MARIA", "19730612", "M");
		esito(controllore, campi, "Codice fiscale non corrisponde, mese di nascita atteso \"5\"");
		campi = nato("19740512", "M");
		// Code built with the year one later.
		campi[15] = codiceFiscale("ROSSI", "MARIA", "19750512", "M");
		esito(controllore, campi, "Codice fiscale non corrisponde, anno di nascita atteso \"1974\"");
		campi = nato("19760512", "M");
		// Code built with the day one later.
		campi[15] = codiceFiscale("ROSSI", "MARIA", "19760513", "M");
		esito(controllore, campi, "Codice fiscale non corrisponde, giorno di nascita atteso \"12\"");
		campi = nato("19770512", "M");
		campi[15] = campi[15].toLowerCase();
		esito(controllore, campi, "Codice Fiscale deve essere tutto MAIUSCOLO");
		campi = nato("19780512", "M");
		// A character that is neither letter nor digit inside the code.
		campi[15] = "RSSMRA78E12H70-A";
		esito(controllore, campi, "Codice fiscale contiene il carattere non valido \"-\"");
	}

	@Test
	public void codiciFiscaliDoppiScartatiSoloConIlControllo() throws Exception {
		ControlloreRiga controllore = new ControlloreRiga(parametri());
		esito(controllore, nato("19700512", "M"), null);
		// The same row again is rejected because its code is already in the list.
		esito(controllore, nato("19700512", "M"), "Codice Fiscale gia` presente nell'elenco [16]");
		// un codice scartato per altri motivi non entra nella lista
		String[] campi = nato("19710512", "M");
		campi[15] = campi[15].substring(0, 15) + (char) ('A' + (campi[15].charAt(15) - 'A' + 1) % 26);
		// Rejected for the check letter; the valid row for the same person then passes.
		esito(controllore, campi, "Codice fiscale errato");
		esito(controllore, nato("19710512", "M"), null);
		campi = nato("19720512", "M");
		// Empty albo flag: this row has the same code as the next valid one, which still passes,
		// so a rejected row's code is not kept.
		campi[10] = "";
		esito(controllore, campi, "Il candidato non risulta iscritto in nessun Elenco!");
		esito(controllore, nato("19720512", "M"), null);

		ParametriElaborazione parametri = parametri();
		// With the duplicate check off, the same row passes twice.
		parametri.setControllaCodiciFiscaliDoppi(false);
		controllore = new ControlloreRiga(parametri);
		esito(controllore, nato("19700512", "M"), null);
		esito(controllore, nato("19700512", "M"), null);
	}

	@Test
	public void etaTraTrentaESessantacinqueAnniAllaDataDiAggiornamento() throws Exception {
		ControlloreRiga controllore = new ControlloreRiga(parametri());
		// data esatta: 65 anni compiuti proprio il giorno dell'aggiornamento escludono, 30 anni no
		esito(controllore, nato("19600301", "M"), "Eta` anagrafica (>65) fuori range [7]:\"19600301\"");
		// Born one day after that, so still 64 on the update day: accepted.
		esito(controllore, nato("19600302", "M"), null);
		// Exactly 30 on the update day passes; born one day later is too young.
		esito(controllore, nato("19950301", "F"), null);
		esito(controllore, nato("19950302", "F"), "Eta` anagrafica (<30) fuori range [7]:\"19950302\"");
		esito(controllore, nato("19590101", "M"), "Eta` anagrafica (>65) fuori range");
		String[] campi = nato("19840101", "M");
		// Month 13 is out of range.
		campi[6] = "19841301";
		esito(controllore, campi, "Mese della data fuori range [7]");
		// Day 32 is out of range.
		campi[6] = "19840132";
		esito(controllore, campi, "Giorno della data fuori range [7]");

		// senza data esatta conta solo l'anno: chi compie 65 anni nel 2025 passa
		ParametriElaborazione parametri = parametri();
		parametri.setControlloDataEsatta(false);
		controllore = new ControlloreRiga(parametri);
		assertTrue(!controllore.isControlloDataEsatta());
		// Only years are subtracted: 2025 − 1960 = 65 passes, 2025 − 1959 = 66 fails; 2025 − 1995
		// = 30 passes, 2025 − 1996 = 29 fails.
		esito(controllore, nato("19601231", "M"), null);
		esito(controllore, nato("19591231", "M"), "Eta` anagrafica (>65) fuori range");
		esito(controllore, nato("19951231", "M"), null);
		esito(controllore, nato("19960101", "M"), "Eta` anagrafica (<30) fuori range");

		// senza il controllo >65 gli anziani passano, i giovani no
		parametri.setControlloDataEsatta(true);
		parametri.setControlloOver65(false);
		controllore = new ControlloreRiga(parametri);
		esito(controllore, nato("19400101", "M"), null);
		esito(controllore, nato("19960101", "M"), "Eta` anagrafica (<30) fuori range");

		// l'anno di aggiornamento deve essere indicato
		parametri.setAnnoAgg("");
		try {
			new ControlloreRiga(parametri);
			fail("anno aggiornamento mancante accettato");
		} catch (Exception e) {
			assertEquals("L'anno aggiornamento deve essere parametrizzato correttamente!", e.getMessage());
		}
	}

	@Test
	public void nomeFileAAAAMMGGPPPCCCNN() {
		// Returns the date, province code and comune code split out of the name.
		assertArrayEquals(new String[] {"20250301", "065", "116"},
				SwingFileParser.controlloNomeFileInIsSGP("20250301-065116-00.sgp", true, true, true));
		// With the first flag false an even year and an uppercase extension are accepted.
		assertArrayEquals(new String[] {"20240301", "065", "116"},
				SwingFileParser.controlloNomeFileInIsSGP("20240301-065116-00.SGP", false, true, true));
		// per la conversione l'estensione non conta
		assertArrayEquals(new String[] {"20250301", "063", "049"},
				SwingFileParser.controlloNomeFileInIsSGP("20250301-063049-00.txt", true, false, false));
		// Each name breaks one rule; the message is matched by its start.
		String[][] errati = {
				{"20240301-065116-00.sgp", "Nome file, l'anno indicato non e` dispari!"},
				{"20251301-065116-00.sgp", "Nome file, mese fuori range"},
				{"20250332-065116-00.sgp", "Nome file, giorno fuori range"},
				{"202X0301-065116-00.sgp", "Nome file, anno non valido"},
				{"20250301-06A116-00.sgp", "Nome file, Istat Provincia non valido"},
				{"20250301-065I16-00.sgp", "Nome file, Istat Comune non valido"},
				{"20250301-065116-0X.sgp", "Nome file, numero d'ordine non valido"},
				{"20250301_065116-00.sgp", "Sintassi nome file non conforme."},
				{"20250301-065116-00.txt", "Sintassi nome file non conforme."},
				{"20250301-065116-001.sgp", "Lunghezza nome file non conforme."}};
		for (String[] errato : errati) {
			try {
				SwingFileParser.controlloNomeFileInIsSGP(errato[0], true, true, true);
				fail("accettato " + errato[0]);
			} catch (IllegalArgumentException iae) {
				// The name is included so a failure shows which case broke.
				assertTrue(errato[0] + ": " + iae.getMessage(), iae.getMessage().startsWith(errato[1]));
			}
		}
	}

	@Test
	public void campiObbligatoriEAlboDiIscrizione() throws Exception {
		ControlloreRiga controllore = new ControlloreRiga(parametri());
		// Again a different birth date for each row.
		String[] campi = nato("19700101", "M");
		campi[3] = "";
		esito(controllore, campi, "Elemento 'Cognome' obbligatorio [4]");
		campi = nato("19700102", "M");
		// An address of "VIA" alone counts as missing.
		campi[9] = "VIA";
		esito(controllore, campi, "Elemento 'Indirizzo' obbligatorio [10]");
		campi = nato("19700103", "M");
		campi[10] = "";
		esito(controllore, campi, "Il candidato non risulta iscritto in nessun Elenco!");
		campi = nato("19700104", "M");
		// "2" is not accepted for the albo flag.
		campi[10] = "2";
		esito(controllore, campi, "Flag appartenenza Corte di Assise errato [11]");
		campi = nato("19700105", "M");
		campi[8] = "m";
		esito(controllore, campi, "Carattere sesso deve essere MAIUSCOLO M/F [9]");
		campi = nato("19700106", "M");
		// A doubled apostrophe is a sequence the surname may not contain.
		campi[3] = "D''ANGELO";
		esito(controllore, campi, "Sequenza non ammessa per il campo 'Cognome'");
		campi = nato("19700107", "M");
		// Comune code differing from the one in the parameters.
		campi[2] = "117";
		esito(controllore, campi, "Cod. Istat Comune errato (116)[3]");
		campi = nato("19700108", "M");
		// Year differing from the update year.
		campi[0] = "2023";
		esito(controllore, campi, "Anno aggiornamento errato (2025)[1]");
		// A trailing space after the record is enough for rejection.
		assertTrue(!controllore.verificaRiga(record(nato("19700109", "M")) + " ").isStato());
		// A separator inside the address is reported with the character quoted.
		assertTrue(controllore.verificaRiga(record(nato("19700110", "M")).replace("VIA ROMA", "VIA;ROMA")).getErrore().contains("\";\""));

		// professione e titolo di studio sono obbligatori solo con i loro controlli
		String[] senza = nato("19700111", "M");
		// Profession and study title both emptied.
		senza[13] = "";
		senza[14] = "";
		esito(controllore, senza, "Elemento 'Professione' obbligatorio [14]");
		ParametriElaborazione parametri = parametri();
		parametri.setControlloProfessione(false);
		parametri.setControlloTitoloStudio(false);
		// New controller with both checks off: the same row passes.
		esito(new ControlloreRiga(parametri), senza, null);
		// con i controlli saltati ("PASSA TUTTO") passa anche un codice fiscale errato
		parametri.setIgnoraTuttiControlliValidaTipoCampo(true);
		campi = nato("19700112", "M");
		// A code that fails the checks above; it passes only because field checks are skipped.
		campi[15] = "RSSMRA00A00H703Z";
		esito(new ControlloreRiga(parametri), campi, null);
	}

	@Test
	public void titoliDiStudioIncompatibiliConLAlbo() throws Exception {
		ControlloreRiga controllore = new ControlloreRiga(parametri());
		String[] campi = nato("19700101", "M");
		// An elementary licence is rejected for Assise.
		campi[14] = "LICENZA ELEMENTARE";
		esito(controllore, campi, "Titolo di studio non compatibile con albo Assise [15]");
		campi = nato("19700102", "M");
		campi[14] = "MEDIA INFERIORE";
		esito(controllore, campi, null);
		// Field 11 set to 1 asks for Assise Appello, which needs more than this title.
		campi[11] = "1";
		// Birth date and code changed together: the old code was accepted just above, so reusing
		// it would fail as a duplicate.
		campi[6] = "19700103";
		campi[15] = codiceFiscale("ROSSI", "MARIA", "19700103", "M");
		esito(controllore, campi, "Titolo di studio non compatibile con albo Assise Appello [15]");
		// Same code as the row just rejected; rejected codes are not kept, so it passes.
		campi[14] = "MEDIA SUPERIORE";
		esito(controllore, campi, null);

		ParametriElaborazione parametri = parametri();
		parametri.setControllaTitoloStudioDubbio(false);
		campi[14] = "LICENZA ELEMENTARE";
		// With the dubious-title check off, the rejected title passes on a new controller.
		esito(new ControlloreRiga(parametri), campi, null);
	}

	@Test
	public void formattaRigaCompletaICodiciIstatEControllaINumeroDiCampi() throws Exception {
		ParametriElaborazione parametri = parametri();
		// ";" separates the fields of the input line.
		parametri.setSeparatore(";");
		ControlloreRiga controllore = new ControlloreRiga(parametri);
		String[] campi = nato("19700101", "M");
		// Shortened Istat code; the formatted row must come back equal to the helper's record,
		// line separator included.
		campi[1] = "65";
		EsitoRiga esito = controllore.formattaRiga(String.join(";", campi));
		assertTrue(esito.getErrore(), esito.isStato());
		assertEquals(record(nato("19700101", "M")) + System.getProperty("line.separator"), esito.getRiga());
		// A trailing separator adds an empty element: 16 fields plus one makes 17.
		esito = controllore.formattaRiga(String.join(";", campi) + ";");
		assertEquals("Numero di elementi non valido:17", esito.getErrore());
		// A 40-character value, eight times MARIA, must be reported with its size.
		campi[4] = "MARIAMARIAMARIAMARIAMARIAMARIAMARIAMARIA";
		assertTrue(controllore.formattaRiga(String.join(";", campi)).getErrore().contains("troppo grande; dim:40"));
	}
}
