// Test di FileUtility (gunzip e salvataggio, spostamento con backup .bak, copia, sostituzione di colonna) e di Zipper.
package it.zh.commons.file;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each test works in a fresh temporary folder and checks results by reading files back as
 * ISO-8859-1. It covers unpacking or moving downloaded files, moves that keep timestamped .bak
 * copies, renaming and copying, and rewriting one fixed-width column on every line.
 */
public class FileUtilityTest {

	@Rule
	public TemporaryFolder cartella = new TemporaryFolder();

	/**
	 * The line-rewriting methods are expected to end every output line, the last one included,
	 * with the platform separator.
	 */
	private static final String ls = System.getProperty("line.separator");

	/**
	 * Creates missing parent directories and writes one byte per char.
	 */
	private File scrivi(File f, String testo) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), testo.getBytes(StandardCharsets.ISO_8859_1));
		return f;
	}

	private static String leggi(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
	}

	/** Il .gz scaricato viene decompresso nel file di destinazione e rimosso; un .zip viene solo spostato. */
	@Test(timeout = 10000)
	public void decomprimeGzipESalvaOppureSpostaZip() throws Exception {
		File gz = cartella.newFile("scaricato.gz");
		StringBuilder testo = new StringBuilder();
		// The 3000 numbered lines give several kilobytes of text, so the decompressed result is
		// compared over more than a trivial amount of data.
		for (int i = 0; i < 3000; i++) {
			testo.append("riga ").append(i).append(ls);
		}
		try (OutputStream out = new GZIPOutputStream(new FileOutputStream(gz))) {
			out.write(testo.toString().getBytes(StandardCharsets.ISO_8859_1));
		}
		File target = new File(cartella.getRoot(), "elenco.sgp");
		// A gzip source is decompressed into the target and then deleted.
		FileUtility.decomprimiFileESalvaConNome(gz, target);
		assertEquals(testo.toString(), leggi(target));
		assertFalse(gz.exists());

		// The content is not gzip, but the target ends in .zip, so the file is expected to be
		// moved unchanged rather than decompressed.
		File zip = scrivi(new File(cartella.getRoot(), "scaricato2.gz"), "PK-contenuto");
		File targetZip = new File(cartella.getRoot(), "archivio.zip");
		FileUtility.decomprimiFileESalvaConNome(zip, targetZip);
		assertEquals("PK-contenuto", leggi(targetZip));
		assertFalse(zip.exists());

		File nonGzip = scrivi(new File(cartella.getRoot(), "rotto.gz"), "non compresso");
		try {
			// Decompressing a non-gzip file raises IOException, and the source is still deleted.
			FileUtility.decomprimiFileGZIPESalvaConNome(nonGzip, new File(cartella.getRoot(), "rotto.txt"));
			fail("decompresso un file non gzip");
		} catch (java.io.IOException attesa) {
		}
		assertFalse(nonGzip.exists());
	}

	/** Spostamenti con backup "nome.<timestamp>.bak" del file gia` presente o di quello spostato, rename fallito, e copia. */
	@Test(timeout = 10000)
	public void spostaRinominaConBackupECopia() throws Exception {
		File dest = new File(cartella.getRoot(), "nuova/cartella/elenco.sgp");
		File primo = scrivi(new File(cartella.getRoot(), "primo.sgp"), "primo");
		// Returns the destination and creates the missing directories nuova/cartella.
		assertEquals(dest, FileUtility.spostaFileERinominaFileGiaPresente(null, primo, dest));
		assertEquals("primo", leggi(dest));
		assertFalse(primo.exists());

		File secondo = scrivi(new File(cartella.getRoot(), "secondo.sgp"), "secondo");
		// The file already at the destination is renamed to "elenco.sgp." plus a 13-digit
		// timestamp plus ".bak" before the move.
		FileUtility.spostaFileERinominaFileGiaPresente(null, secondo, dest);
		assertEquals("secondo", leggi(dest));
		File[] bak = dest.getParentFile().listFiles((d, n) -> n.matches("elenco\\.sgp\\.\\d{13}\\.bak"));
		assertEquals(1, bak.length);
		assertEquals("primo", leggi(bak[0]));

		// Without the pause both backups could get the same timestamp and the same name.
		Thread.sleep(5); // timestamp del secondo backup diverso dal primo
		File terzo = scrivi(new File(cartella.getRoot(), "terzo.sgp"), "terzo");
		// This variant leaves the existing destination in place and stores the moved file as the
		// backup instead.
		FileUtility.spostaFileRinominandoloSePresente(null, terzo, dest);
		assertEquals("secondo", leggi(dest));
		assertFalse(terzo.exists());
		bak = dest.getParentFile().listFiles((d, n) -> n.endsWith(".bak"));
		assertEquals(2, bak.length);
		// Backup names differ only in their equal-length timestamps, so name order is time order:
		// "primo" sorts before "terzo".
		assertEquals("primoterzo", bak[0].getName().compareTo(bak[1].getName()) < 0 ? leggi(bak[0]) + leggi(bak[1]) : leggi(bak[1]) + leggi(bak[0]));

		File rinominato = FileUtility.rinominaFile(null, dest, cartella.getRoot().getPath(), "altro.sgp", false);
		assertEquals(new File(cartella.getRoot(), "altro.sgp"), rinominato);
		assertEquals("secondo", leggi(rinominato));
		// un rename che non riesce (qui verso una cartella che non c'e`) e` un errore, non un file spostato
		try {
			// The target folder does not exist, so the rename fails. This must raise IOException
			// and leave the file where it was.
			FileUtility.rinominaFile(null, rinominato, new File(cartella.getRoot(), "assente").getPath(), "altro.sgp", false);
			fail("rename fallito dato per riuscito");
		} catch (java.io.IOException attesa) {
		}
		assertEquals("secondo", leggi(rinominato));

		// Bytes cycle through all 256 values, so any text-mode or partial copy would show up in
		// the comparison.
		byte[] binario = new byte[45 * 1024];
		for (int i = 0; i < binario.length; i++) {
			binario[i] = (byte) i;
		}
		File orig = cartella.newFile("orig.bin");
		Files.write(orig.toPath(), binario);
		File copia = new File(cartella.getRoot(), "copia.bin");
		FileUtility.duplicaFile(orig, copia);
		assertArrayEquals(binario, Files.readAllBytes(copia.toPath()));
		assertTrue(orig.exists());
	}

	/** Sostituisce la colonna a larghezza fissa in ogni riga, in un nuovo file o nel file stesso; le righe corte restano. */
	@Test(timeout = 10000)
	public void sostituisceColonnaInOgniRiga() throws Exception {
		File sorgente = scrivi(new File(cartella.getRoot(), "elenco.sgp"), "AAAA111BBB\nCCCC222DDD\r\nEEEE333FFF");
		File nuovo = new File(cartella.getRoot(), "nuovo.sgp");
		// The replacement is written at index 4 over its own length: "AAAA111BBB" becomes "AAAA" +
		// "XYZ" + "BBB". Mixed LF and CRLF input comes out with the platform separator throughout.
		FileUtility.sostituisciContenutoRigheInNuovoFile(null, sorgente, nuovo, 4, "XYZ");
		assertEquals("AAAAXYZBBB" + ls + "CCCCXYZDDD" + ls + "EEEEXYZFFF" + ls, leggi(nuovo));
		assertEquals("AAAA111BBB\nCCCC222DDD\r\nEEEE333FFF", leggi(sorgente));

		// A null replacement keeps the content but still rewrites the line endings.
		FileUtility.sostituisciContenutoRigheInNuovoFile(null, sorgente, nuovo, 4, null);
		assertEquals("AAAA111BBB" + ls + "CCCC222DDD" + ls + "EEEE333FFF" + ls, leggi(nuovo));

		FileUtility.sostituisciContenutoRighe(null, sorgente, 0, "Z");
		assertEquals("ZAAA111BBB" + ls + "ZCCC222DDD" + ls + "ZEEE333FFF" + ls, leggi(sorgente));

		// le righe piu` corte della colonna, come una riga vuota, restano come sono
		scrivi(sorgente, "AAAA111BBB\n\nCC\n");
		// The empty line and "CC" are shorter than the column, so they are copied unchanged.
		FileUtility.sostituisciContenutoRigheInNuovoFile(null, sorgente, nuovo, 4, "XYZ");
		assertEquals("AAAAXYZBBB" + ls + ls + "CC" + ls, leggi(nuovo));
		FileUtility.sostituisciContenutoRighe(null, sorgente, 4, "XYZ");
		assertEquals("AAAAXYZBBB" + ls + ls + "CC" + ls, leggi(sorgente));
		// Only the two named files remain, so the in-place rewrite leaves no working file in the
		// folder.
		assertEquals(Arrays.asList("elenco.sgp", "nuovo.sgp"), Arrays.asList(cartella.getRoot().list()).stream().sorted().collect(java.util.stream.Collectors.toList()));
	}
}
