// Test di VerificaCodiceFiscale, FormataCampi e FunzioniComuni.
package it.zh.commons.utils;

import static org.junit.Assert.*;

import java.io.File;

import javax.swing.text.MaskFormatter;

import org.junit.Test;

public class UtilsTest {

	/**
	 * The check passes only if IllegalArgumentException is thrown; fail raises an AssertionError,
	 * which this catch does not take.
	 */
	private static void rifiuta(String cf, int anno, int mese, int giorno, String sesso) {
		try {
			VerificaCodiceFiscale.getInstance().controllaCF16conIArgException(cf, anno, mese, giorno, sesso);
			fail("accettato " + cf + " per " + anno + "/" + mese + "/" + giorno + " " + sesso);
		} catch (IllegalArgumentException attesa) {
		}
	}

	/** Carattere di controllo, poi anno, mese, giorno e sesso di nascita. */
	@Test(timeout = 10000)
	public void codiceFiscaleControlloENascita() {
		VerificaCodiceFiscale vcf = VerificaCodiceFiscale.getInstance();
		assertTrue(vcf.controllaCF16("RSSMRA85T10A562S"));
		// Lowercase codes are accepted. A changed check letter, 15 characters, a non-alphanumeric
		// character or null give false rather than an exception.
		assertTrue(vcf.controllaCF16("rssmra85t10a562s"));
		assertFalse(vcf.controllaCF16("RSSMRA85T10A562T"));
		assertFalse(vcf.controllaCF16("RSSMRA85T10A562"));
		assertFalse(vcf.controllaCF16("RSSMRA85T10A56-S"));
		assertFalse(vcf.controllaCF16(null));

		// Here 85, T and 10 in the code give year 1985, December and day 10, and a day under 41
		// means male.
		assertTrue(vcf.controllaCF16conIArgException("RSSMRA85T10A562S", 1985, 12, 10, "M"));
		assertTrue(vcf.controllaCF16conIArgException("rssmra85t10a562s", 1985, 12, 10, "M"));
		// For women 40 is added to the day: 41 is day 1 with sex F.
		assertTrue(vcf.controllaCF16conIArgException("BNCLRA70A41H501B", 1970, 1, 1, "F"));
		// With a zero date and a null sex, only the code itself is checked.
		assertTrue(vcf.controllaCF16conIArgException("BNCLRA70A41H501B", 0, 0, 0, null));
		rifiuta("RSSMRA85T10A562S", 1986, 12, 10, "M");
		rifiuta("RSSMRA85T10A562S", 1985, 11, 10, "M");
		rifiuta("RSSMRA85T10A562S", 1985, 12, 11, "M");
		rifiuta("RSSMRA85T10A562S", 1985, 12, 10, "F");
		rifiuta("BNCLRA70A41H501B", 1970, 1, 1, "M");
		rifiuta("RSSMRA85T50A562S", 1985, 12, 10, "F");
	}

	/** Riempimento ISTAT, conversioni e verifiche di date e ore, somma di anni, campi numerici e spazi. */
	@Test(timeout = 10000)
	public void formattazioneEVerificaDiCampiEDate() throws Exception {
		// The value is padded with zeros to six digits; longer strings come back unchanged and
		// null gives null.
		assertEquals("000123", FormataCampi.lpadIstat6(123));
		assertEquals("1234567", FormataCampi.lpadIstat6("1234567"));
		assertNull(FormataCampi.lpadIstat6(null));

		assertEquals("05/03/2026", FormataCampi.daAAAAMMGGaGG_MM_AAAA("20260305"));
		// An input that is not eight digits, or is null, gives "" instead of a date.
		assertEquals("", FormataCampi.daAAAAMMGGaGG_MM_AAAA("2026035"));
		assertEquals("20260305", FormataCampi.daGG_MM_AAAAaAAAAMMGG("05/03/2026"));
		assertEquals("", FormataCampi.daGG_MM_AAAAaAAAAMMGG("05/0a/2026"));
		assertEquals("", FormataCampi.daGG_MM_AAAAaAAAAMMGG(null));

		assertTrue(FormataCampi.isDataValidaAAAAMMGG("20240229"));
		// 2024 is a leap year and 2025 is not, so 29 February is valid only in 2024.
		assertFalse(FormataCampi.isDataValidaAAAAMMGG("20250229"));
		assertFalse(FormataCampi.isDataValidaAAAAMMGG("20251301"));
		assertTrue(FormataCampi.isDataValidaGG_MM_AAAA("31/12/2025"));
		assertFalse(FormataCampi.isDataValidaGG_MM_AAAA("31/11/2025"));
		assertTrue(FormataCampi.isOraValidaOO_MM("23:59"));
		assertFalse(FormataCampi.isOraValidaOO_MM("23:60"));
		assertFalse(FormataCampi.isOraValidaOO_MM("25:00"));
		// Each part of the time must have two digits, with hours up to 23 and minutes up to 59.
		assertFalse(FormataCampi.isOraValidaOO_MM("9:5"));

		assertEquals("19610305", FormataCampi.sommaAnni("20260305", -65));
		// Adding one year to 29 February 2024 gives 28 February 2025.
		assertEquals("20250228", FormataCampi.sommaAnni("20240229", 1));

		assertEquals("0042", FormataCampi.filtraCampoNUMERICO("0042"));
		// A single non-digit empties the field, while leading zeros are kept.
		assertEquals("", FormataCampi.filtraCampoNUMERICO("42a"));
		assertEquals("", FormataCampi.filtraCampoNUMERICO(null));
		// Runs of spaces collapse into one, and spaces at both ends are trimmed.
		assertEquals("via Roma 1", FormataCampi.togliSpaziInutili("  via    Roma     1 "));
		// Negative numbers give ""; zero and positive numbers give their digits.
		assertEquals("", FormataCampi.intToNonNegativeString(-1));
		assertEquals("0", FormataCampi.intToNonNegativeString(0));
		assertEquals("", FormataCampi.stringToNonNullString(null));

		// Each # accepts only a digit, so a letter makes stringToValue throw ParseException.
		MaskFormatter mf = FormataCampi.createFormatter("##/##/####");
		assertEquals("05/03/2026", mf.stringToValue("05/03/2026"));
		try {
			mf.stringToValue("aa/03/2026");
			fail("maschera ignorata");
		} catch (java.text.ParseException attesa) {
		}
	}

	/** Data e ora nei due stili, e cartella del programma da classi in cartella e in un jar. */
	@Test(timeout = 10000)
	public void dateAttualiECartellaDelProgramma() throws Exception {
		// true gives the compact form digits-dash-digits; false gives dd/MM/yyyy HH:mm:ss. Only
		// the digit layout is checked.
		assertTrue(FunzioniComuni.getDataEOraAttuali(true).matches("\\d{8}-\\d{6}"));
		assertTrue(FunzioniComuni.getDataEOraAttuali(false).matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
		assertTrue(FunzioniComuni.getData().matches("\\d\\d/\\d\\d/\\d{4}"));
		assertTrue(FunzioniComuni.getOra().matches("\\d\\d:\\d\\d:\\d\\d"));
		assertEquals("07", FunzioniComuni.formattaIntTo2DigitString(7));

		// A class loaded from a folder gives that folder plus "/".
		File classi = new File(FunzioniComuni.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		assertEquals(classi.getPath() + "/", FunzioniComuni.getPackagePath(FunzioniComuni.class));
		File jar = new File(org.apache.log4j.Logger.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		// A class loaded from a jar gives the folder that holds the jar, plus "/".
		assertEquals(jar.getParent() + "/", FunzioniComuni.getPackagePath(org.apache.log4j.Logger.class));
	}
}
