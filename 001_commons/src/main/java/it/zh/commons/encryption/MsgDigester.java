/*
 * Computes SHA-1 digests. The File overload opens the file and hands its stream to the InputStream
 * overload, which reads it in 20 KB chunks and returns null instead of throwing on any failure.
 */
package it.zh.commons.encryption;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MsgDigester {

  private static Logger logger = null;

  /**
   * Crea il message digest del file completo
   */
  public static byte[] getMessageDigest(File file) {
    InputStream inputstream = null;
    try {
      inputstream = new FileInputStream(file);
    } catch (FileNotFoundException e) {
      getLogger().error("File non valido, impossibile creare il digest.");
      return null;
    }
    return getMessageDigest(inputstream);
  }

  /**
   * Crea il message digest dell'InputStream
   */
  public static byte[] getMessageDigest(InputStream inputstream) {
    byte[] digest = null;
    int dimbuffer = 20 * 1024;
    byte[] dataBuffer = new byte[dimbuffer];
    int inByte;

    try {
      MessageDigest messagedigest = null;
      getLogger().debug("Digest start.");
      messagedigest = MessageDigest.getInstance("SHA-1");
      // Loops until read returns -1, and a zero-length read adds nothing and continues.
      while ((inByte = inputstream.read(dataBuffer)) >= 0) {
        messagedigest.update(dataBuffer, 0, inByte);
      }
      digest = messagedigest.digest();
    } catch (Exception e) {
      getLogger().error("Impossibile creare il digest: " + e);
    } finally {
      try {
        inputstream.close();
      } catch (IOException e) {
        getLogger().error("Impossibile chiudere l'InputStream.");
      }
    }
    return digest;
  }

  private static Logger getLogger() {
    if (logger == null) {
      logger = LogManager.getLogger(MsgDigester.class.getName());
    }
    return logger;
  }
}
