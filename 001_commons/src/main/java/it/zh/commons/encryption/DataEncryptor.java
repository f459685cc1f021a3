/*
 * Encrypts and decrypts byte arrays with DES or DESede through the JCE provider named at
 * construction, and can probe which key lengths that provider accepts. Each call builds its own
 * Cipher, so only the provider name and the lazily created logger are kept between calls.
 */
package it.zh.commons.encryption;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;

public class DataEncryptor {

  private Logger logger = null;
  private String provider = null;

  /**
   * Key sizes in bytes: 8 for DES, 24 for three-key DESede.
   */
  public final static int DES_key_length = 8;
  public final static int TripleDES_key_length = 24;

  public DataEncryptor(String provider) {
    this.provider = provider;
  }

  /**
   * Tries key lengths from 1 to maxdim in turn and logs each one whose Cipher init succeeds.
   * Rejected lengths, or an unknown algorithm or provider, are swallowed silently, and a maxdim
   * below 1 tries nothing.
   */
  public void testKeyLength(String algoritmo, int maxdim) {
    byte[] chiave = null;
    Cipher cipher = null;
    int i;
    for (i = 1; i <= maxdim; i++) {
      chiave = new byte[i];
      try {
        cipher = Cipher.getInstance(algoritmo, provider);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(chiave, algoritmo));
        getLogger().info("Lunghezza chiave valida: " + i);
      } catch (Exception e) {
        // lunghezza chiave non accettata
      }
    }
  }

  /**
   * The bare name "DES" leaves mode and padding to the provider's defaults, and a key of the wrong
   * size makes init throw.
   */
  public byte[] encryptDES(byte[] chiave, byte[] dati) throws Exception {
    Cipher cipher = null;
    Key key = null;
    getLogger().debug("Doing DES ECB encryption...");
    cipher = Cipher.getInstance("DES", provider);
    key = new SecretKeySpec(chiave, "DES");
    cipher.init(Cipher.ENCRYPT_MODE, key);
    return cipher.doFinal(dati);
  }

  public byte[] decryptDES(byte[] chiave, byte[] dati) throws Exception {
    Key key = null;
    getLogger().debug("Doing DES ECB decryption...");

    Cipher cipher = Cipher.getInstance("DES", provider);
    key = new SecretKeySpec(chiave, "DES");
    cipher.init(Cipher.DECRYPT_MODE, key);
    return cipher.doFinal(dati);
  }

  public byte[] encrypt3DES(byte[] chiave, byte[] dati) throws Exception {
    Cipher cipher = null;
    Key key = null;
    getLogger().debug("Doing DES ECB encryption...");
    cipher = Cipher.getInstance("DESede", provider);
    key = new SecretKeySpec(chiave, "DESede");
    cipher.init(Cipher.ENCRYPT_MODE, key);

    return cipher.doFinal(dati);
  }

  public byte[] decrypt3DES(byte[] chiave, byte[] dati) throws Exception {
    Key key = null;
    getLogger().debug("Doing DES ECB decryption...");
    Cipher cipher = Cipher.getInstance("DESede", provider);
    key = new SecretKeySpec(chiave, "DESede");
    cipher.init(Cipher.DECRYPT_MODE, key);

    return cipher.doFinal(dati);
  }

  private Logger getLogger() {
    if (logger == null) {
      logger = Logger.getLogger(getClass().getName());
    }
    return logger;
  }
}
