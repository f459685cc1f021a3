// Test di MsgDigester con HexConverter e di DataEncryptor (DES, 3DES, prova delle lunghezze di chiave).
package it.zh.commons.encryption;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EncryptionTest {

	@Rule
	public TemporaryFolder cartella = new TemporaryFolder();

	/** SHA-1 di un file e di uno stream in esadecimale minuscolo; un file mancante da` null. */
	@Test(timeout = 10000)
	public void digestSha1DiFileEStreamInEsadecimale() throws Exception {
		File file = cartella.newFile("elenco.sgp");
		Files.write(file.toPath(), "abc".getBytes(StandardCharsets.US_ASCII));
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", HexConverter.bytesToHexStr(MsgDigester.getMessageDigest(file)));
		// piu` grande del buffer di lettura di 20 kB
		byte[] grande = new byte[50 * 1024 + 7];
		Arrays.fill(grande, (byte) 'a');
		assertEquals(HexConverter.bytesToHexStr(java.security.MessageDigest.getInstance("SHA-1").digest(grande)),
				HexConverter.bytesToHexStr(MsgDigester.getMessageDigest(new ByteArrayInputStream(grande))));
		assertNull(HexConverter.bytesToHexStr(MsgDigester.getMessageDigest(new File(cartella.getRoot(), "assente.sgp"))));
	}

	/** Cifra e decifra con DES e 3DES con la chiave del chiamante; la prova elenca le lunghezze accettate. */
	@Test(timeout = 20000)
	public void desETripleDesAndataERitornoEProvaLunghezzeChiave() throws Exception {
		DataEncryptor de = new DataEncryptor("SunJCE");
		byte[] dati = "Giudici popolari 2026".getBytes(StandardCharsets.UTF_8);
		byte[] chiaveDes = "12345678".getBytes(StandardCharsets.US_ASCII);
		byte[] cifrato = de.encryptDES(chiaveDes, dati);
		assertEquals(24, cifrato.length);
		assertFalse(Arrays.equals(Arrays.copyOf(cifrato, dati.length), dati));
		assertArrayEquals(dati, de.decryptDES(chiaveDes, cifrato));

		byte[] chiave3Des = "123456789012345678901234".getBytes(StandardCharsets.US_ASCII);
		byte[] cifrato3 = de.encrypt3DES(chiave3Des, dati);
		assertArrayEquals(dati, de.decrypt3DES(chiave3Des, cifrato3));
		assertFalse(Arrays.equals(cifrato, cifrato3));
		try {
			de.decrypt3DES("923456789012345678901234".getBytes(StandardCharsets.US_ASCII), cifrato3);
			fail("decifrato con la chiave sbagliata");
		} catch (Exception attesa) {
		}

		StringWriter log = new StringWriter();
		Logger logger = Logger.getLogger(DataEncryptor.class.getName());
		logger.setLevel(Level.INFO);
		logger.addAppender(new WriterAppender(new PatternLayout("%m;"), log));
		de.testKeyLength("DES", DataEncryptor.DES_key_length);
		de.testKeyLength("DESede", DataEncryptor.TripleDES_key_length);
		assertEquals("Lunghezza chiave valida: 8;Lunghezza chiave valida: 24;", log.toString());
	}
}
