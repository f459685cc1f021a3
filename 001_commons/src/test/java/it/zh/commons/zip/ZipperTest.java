// Test di Zipper: zip di un file e di una lista di file.
package it.zh.commons.zip;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.Adler32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipperTest {

	@Rule
	public TemporaryFolder cartella = new TemporaryFolder();

	/**
	 * newFile throws if the name already exists in the folder, so each test uses distinct names.
	 */
	private File scrivi(String nome, String testo) throws Exception {
		File f = cartella.newFile(nome);
		Files.write(f.toPath(), testo.getBytes(StandardCharsets.ISO_8859_1));
		return f;
	}

	/**
	 * Entries are returned as name to content in archive order, so comparing toString also checks
	 * the order.
	 */
	private static Map<String, String> contenuto(File zip) throws Exception {
		Map<String, String> voci = new LinkedHashMap<String, String>();
		try (ZipFile zf = new ZipFile(zip)) {
			for (ZipEntry e : java.util.Collections.list(zf.entries())) {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				java.io.InputStream in = zf.getInputStream(e);
				// The loop copies blocks until read returns no more bytes.
				for (int n; (n = in.read(buf)) > 0;) {
					b.write(buf, 0, n);
				}
				voci.put(e.getName(), new String(b.toByteArray(), StandardCharsets.ISO_8859_1));
			}
		}
		return voci;
	}

	/** Zip di un file con percorso interno: restituisce l'Adler32 dell'archivio scritto. */
	@Test(timeout = 10000)
	public void zipDiUnFile() throws Exception {
		File log = scrivi("GiuPopUtility.log", "riga di log\n");
		File zip = new File(cartella.getRoot(), "log.zip");
		// The third argument prefixes each entry name: "log/" plus GiuPopUtility.log gives
		// log/GiuPopUtility.log.
		long checksum = new Zipper().zipFile(log.getPath(), zip.getPath(), "log/");
		assertEquals("{log/GiuPopUtility.log=riga di log\n}", contenuto(zip).toString());
		Adler32 adler = new Adler32();
		adler.update(Files.readAllBytes(zip.toPath()));
		// The returned value equals Adler32 computed over every byte of the written archive file.
		assertEquals(adler.getValue(), checksum);
	}

	/** Zip di una lista; un file mancante ferma la lista e l'archivio tiene quelli gia` aggiunti. */
	@Test(timeout = 10000)
	public void zipDiUnaListaEFileMancante() throws Exception {
		File a = scrivi("a.sgp", "AAA");
		File b = scrivi("b.txt", "BBB");
		File zip = new File(cartella.getRoot(), "lista.zip");
		// The return value is the number of files added.
		assertEquals(2, new Zipper().zipFileList(new String[] { a.getPath(), b.getPath() }, zip.getPath(), ""));
		assertEquals("{a.sgp=AAA, b.txt=BBB}", contenuto(zip).toString());

		String mancante = new File(cartella.getRoot(), "assente.sgp").getPath();
		// The same zip path is reused and the old content is gone. The list stops at the missing
		// file, so a.sgp is not added and the count is 1.
		assertEquals(1, new Zipper().zipFileList(new String[] { b.getPath(), mancante, a.getPath() }, zip.getPath(), "dir/"));
		assertEquals("{dir/b.txt=BBB}", contenuto(zip).toString());
	}
}
