package it.zh.commons.encryption;

/**
 * Conversione di un array di byte nella sua rappresentazione esadecimale.
 */
public class HexConverter {

  private static final char[] CIFRE_HEX = "0123456789abcdef".toCharArray();

  /**
   * Due cifre esadecimali minuscole per ogni byte, senza separatori; null se l'array e' null.
   */
  public static String bytesToHexStr(byte[] bytes) {
    if (bytes == null) {
      return null;
    }
    StringBuilder hex = new StringBuilder(bytes.length * 2);
    for (int i = 0; i < bytes.length; i++) {
      hex.append(CIFRE_HEX[(bytes[i] >> 4) & 0x0f]).append(CIFRE_HEX[bytes[i] & 0x0f]);
    }
    return hex.toString();
  }

}
