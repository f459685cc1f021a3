// Test delle regole su cui poggia l'editor degli elenchi: ParserJText dei campi.
package it.zh.giupoputility.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import it.zh.giupoputility.componenti.condivisi.ParserJText;

import java.text.ParseException;

import org.junit.Test;

/**
 * JUnit test that exercises ParserJText as a plain Swing document, with no window, so the editor's
 * field rules can be checked in isolation.
 */
public class RegoleEditorTest {

	@Test
	public void parserJTextAccettaOgniInserimentoPerInteroONonLoAccetta() throws Exception {
		// Maximum length 6, only letters and space allowed, first letter capitalised: "rossi" is
		// expected to come out as "Rossi".
		ParserJText testo = new ParserJText(6, "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz ", ParserJText.FORMATA_INIZIALE_MAIUSCOLA);
		testo.insertString(0, "rossi", null);
		assertEquals("Rossi", testo.getText(0, testo.getLength()));
		// "ab" at offset 5 would make 7 characters, one over the limit of 6. The whole insertion
		// is dropped rather than cut to "a", which is the all-or-nothing rule the test name
		// states.
		testo.insertString(5, "ab", null);
		assertEquals("oltre la lunghezza massima non entra nulla", "Rossi", testo.getText(0, testo.getLength()));
		// The length would still fit here, so only the allowed-character set rejects the '1'.
		testo.insertString(5, "1", null);
		assertEquals("carattere non ammesso", "Rossi", testo.getText(0, testo.getLength()));
		// One letter brings the text to exactly 6; it stays lower case because only the first
		// letter is raised.
		testo.insertString(5, "a", null);
		assertEquals("la maiuscola solo all'inizio", "Rossia", testo.getText(0, testo.getLength()));

		// A null character set is expected to let digits and the space through, while every letter
		// is upper-cased.
		ParserJText maiuscolo = new ParserJText(10, null, ParserJText.FORMATA_TUTTO_MAIUSCOLO);
		maiuscolo.insertString(0, "via 1", null);
		assertEquals("VIA 1", maiuscolo.getText(0, maiuscolo.getLength()));

		// A pattern parser: each position of "UA#" constrains the character typed there; the
		// assertions show 'U' wanting a capital, '#' a digit, and 'A' taking a lower-case letter.
		ParserJText formato = new ParserJText("UA#", ParserJText.FORMATO_INVARIATO);
		formato.insertString(0, "a", null);
		assertEquals("'U' vuole una maiuscola", "", formato.getText(0, formato.getLength()));
		// "Xb" fills positions 0 and 1, so the following "Y" at offset 0 falls before the end and
		// is refused.
		formato.insertString(0, "Xb", null);
		formato.insertString(0, "Y", null);
		assertEquals("nel formato si scrive solo in coda", "Xb", formato.getText(0, formato.getLength()));
		// Position 2 is '#', so the letter is refused and the digit accepted.
		formato.insertString(2, "Z", null);
		formato.insertString(2, "7", null);
		assertEquals("'#' vuole una cifra", "Xb7", formato.getText(0, formato.getLength()));
		// Removing from offset 0 is refused because it does not reach the end; remove(2, 1) and
		// remove(0, 2) both end at the text's end and succeed.
		formato.remove(0, 1);
		assertEquals("nel formato si cancella solo dalla fine", "Xb7", formato.getText(0, formato.getLength()));
		formato.remove(2, 1);
		assertEquals("Xb", formato.getText(0, formato.getLength()));
		formato.remove(0, 2);
		assertEquals("", formato.getText(0, formato.getLength()));
		// 'X' is not a pattern character, so the constructor throws ParseException with offset 1,
		// the index of that character.
		try {
			new ParserJText("UX", ParserJText.FORMATO_INVARIATO);
			fail("formato con carattere non ammesso");
		} catch (ParseException e) {
			assertEquals(1, e.getErrorOffset());
		}
	}
}
