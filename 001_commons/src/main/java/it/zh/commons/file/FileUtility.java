package it.zh.commons.file;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.zip.GZIPInputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class FileUtility {

   private static Logger logger = null;
   private static final String ls = System.getProperty("line.separator");

   /**
    * Seleziona percorso per salvataggio file e seleziona nome file DA SALVARE
    * suggerendo nome e estensione di default. Per il percorso di
    * visualizzazione riprende l'ultima directory selezionata fornita da <code>dataInt</code>.
    * Aggiorna l'ultima directory selezionata di <code>dataInt</code>.
    * @param fileName Nome di default.
    * @param estensioneFile Estensione di default.
    */
   public static File selezionaFilePerSalvataggio(Component parent, String fileName, String estensioneFile, FileUtilityDataInt dataInt) throws Exception {
      JFileChooser fileSaveChooser = new JFileChooser();
      fileSaveChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      fileSaveChooser.setAcceptAllFileFilterUsed(true);

      //filtro estensione
      FileFilter filter = new FileNameExtensionFilter("File " + estensioneFile, estensioneFile.replaceFirst("^\\.", ""));
      fileSaveChooser.setFileFilter(filter);

      //installa path dall'ultima selezionata
      fileSaveChooser.setCurrentDirectory(dataInt.getUltimaDirectorySelezionata());
      fileSaveChooser.setSelectedFile(new File(fileSaveChooser.getCurrentDirectory(), fileName));
      fileSaveChooser.rescanCurrentDirectory();

      File fileToSave = null;
      getLogger().debug("Apre fileSaveChooser...");
      int returnVal = fileSaveChooser.showSaveDialog(parent);
      boolean continuaOperazioni = true;
      if (returnVal == JFileChooser.APPROVE_OPTION) {
         fileToSave = fileSaveChooser.getSelectedFile();
         getLogger().debug("Percorso indicato per salvataggio: " + fileToSave);
         dataInt.setUltimaDirectorySelezionata(fileToSave.getParentFile());
      } else {
         getLogger().debug("Attivita` di selezione path cancellata dall'utente.");
         continuaOperazioni = false;
      }

      //verifica se esiste gia` un file con il nome uguale
      if (continuaOperazioni && fileToSave.exists()) {
         int scelta = JOptionPane.showConfirmDialog(
                 parent,
                 "Trovato file con lo stesso nome, vuoi rinominarlo automaticamente e continuare?",
                 "File esistente",
                 JOptionPane.OK_CANCEL_OPTION,
                 JOptionPane.WARNING_MESSAGE);
         if (scelta == JOptionPane.OK_OPTION) {
            getLogger().warn("Rinomina file esistente: " + fileToSave);
            rinominaFile(parent, fileToSave, fileToSave.getParent(), fileToSave.getName(), true);
            try {
               fileToSave.setWritable(true);
               fileToSave.renameTo(new File(fileToSave.getParent(), fileToSave.getName() + "." + System.currentTimeMillis() + ".bak"));
            } catch (Exception e) {
               getLogger().error(e.toString());
               JOptionPane.showMessageDialog(parent,
                       "Impossibile rinominare il file: \n" + fileToSave,
                       "Errore", JOptionPane.ERROR_MESSAGE);
               throw e;
            }
         } else {
            getLogger().debug("Rinomina file esistente --> annullato.");
            continuaOperazioni = false;
         }
      }

      if (!continuaOperazioni) {
         fileToSave = null;
      }
      return fileToSave;
   }

   /**
    * Decomprimi il file <code>gzippedFile</code> (e lo rimuove dal percorso
    * originario) salvandolo come <code>fileTarget</code>; se
    * <code>fileTarget</code> e` un .zip lo sposta soltanto.
    * @param gzippedFile File compresso.
    * @param fileTarget File decompresso da salvare.
    */
   public static void decomprimiFileESalvaConNome(File gzippedFile, File fileTarget) throws IOException {
      getLogger().debug("sourceFile: " + gzippedFile);
      getLogger().debug("fileTarget: " + fileTarget);
      // controlla se fileTarget e` in formato zip gia` e quindi non va decompresso
      if (fileTarget.getName().toLowerCase().endsWith(".zip")) {
         getLogger().debug("Questo \u00e8 un file .zip e non va decompresso");
         if (!gzippedFile.renameTo(fileTarget)) { // lo sposta dove deve essere
            String msg = "Impossibile rinominare \"" + gzippedFile.getCanonicalPath() + "\" in \"" + fileTarget.getCanonicalPath() + "\"";
            getLogger().error(msg);
            // lo elimina
            try {
               gzippedFile.delete();
            } catch (Exception e0) {
               getLogger().error(e0.toString());
            }
            throw new IOException(msg);
         }
         getLogger().debug("File salvato come: " + fileTarget.getCanonicalPath());
      } else { // lo decomprime
         decomprimiFileGZIPESalvaConNome(gzippedFile, fileTarget);
      }
   }

   /**
    * Decomprimi il file compresso in formato GZIP <code>gzippedFile</code> nel
    * file <code>fileTarget</code> (ma rimuoverlo definitivamente dal percorso
    * originario).
    * @param gzippedFile File compresso.
    * @param fileTarget File decompresso da salvare.
    */
   public static void decomprimiFileGZIPESalvaConNome(File gzippedFile, File fileTarget) throws IOException {
      getLogger().debug("Decomprimi in " + fileTarget);
      FileInputStream fis = null;
      GZIPInputStream gzipis = null;
      FileOutputStream fos = null;
      IOException exception = null;
      getLogger().debug("Decompressione file.gzip: " + (gzippedFile != null ? gzippedFile.getAbsolutePath() : "null") + " | nel file: " + (fileTarget != null ? fileTarget.getAbsolutePath() : "null"));
      try {
         fis = new FileInputStream(gzippedFile);
         gzipis = new GZIPInputStream(fis);
         fos = new FileOutputStream(fileTarget);
         int bufsize = 20 * 1024;
         byte[] buffer = new byte[bufsize];
         int len = 0;
         while ((len = gzipis.read(buffer, 0, bufsize)) >= 0) {
            fos.write(buffer, 0, len);
         }
         getLogger().info("Decompressione file.gzip conclusa con successo.");
         try {
            getLogger().debug("Compression ratio: 1/" + fileTarget.length() / gzippedFile.length() + " [" + gzippedFile.length() / 1024L + "kB/" + fileTarget.length() / 1024L + "kB]");
         } catch (Exception e) {
         }
      } catch (IOException e) {
         getLogger().fatal(e.toString());
         exception = e;
      } finally {
         try {
            fos.flush();
         } catch (Exception e) {
         }
         try {
            fos.close();
         } catch (Exception e) {
         }
         try {
            gzipis.close();
         } catch (Exception e) {
         }
         try {
            fis.close(); // aperto anche quando il file non e` in formato gzip
         } catch (Exception e) {
         }

         // lo elimina comunque
         try {
            gzippedFile.delete();
         } catch (Exception e0) {
            getLogger().error(e0.toString());
         }
      }
      if (exception != null) {
         throw exception;
      }
   }

   /**
    * Sposta un file rinominandolo se presente.
    */
   public static File spostaFileRinominandoloSePresente(Component parent, File fileToRename, File newFile) throws Exception {
      if (fileToRename == null || newFile == null) {
         return newFile;
      }
      try {
         if (!newFile.getParentFile().exists()) {
            getLogger().debug("Crea percorso: " + newFile.getParent());
            newFile.getParentFile().mkdirs();
         }

         getLogger().debug("File da spostare: " + fileToRename.getPath());
         getLogger().debug("Nuovo nome: " + newFile.getPath());
         if (newFile.exists()) {
            rinominaFile(null, fileToRename, newFile, true);
         } else {
            rinominaFile(null, fileToRename, newFile, false);
         }
      } catch (Exception e) {
         getLogger().error(e.toString());
         if (parent != null) {
            JOptionPane.showMessageDialog(parent,
                    "Impossibile spostare il file: \n" + fileToRename + " \nin " + newFile,
                    "Errore", JOptionPane.ERROR_MESSAGE);
         }
         throw e;
      }
      return newFile;
   }

   /**
    * Sposta un file ma <b>rinomina il file con come destinazione se presente</b>.
    */
   public static File spostaFileERinominaFileGiaPresente(Component parent, File fileToRename, File newFile) throws Exception {
      if (fileToRename == null || newFile == null) {
         return newFile;
      }
      try {
         if (!newFile.getParentFile().exists()) {
            getLogger().debug("Crea percorso: " + newFile.getParent());
            newFile.getParentFile().mkdirs();
         }

         getLogger().debug("File da spostare: " + fileToRename.getPath());
         getLogger().debug("Nuovo nome: " + newFile.getPath());
         if (newFile.exists()) {
            rinominaFile(null, newFile, newFile, true);
         }
         rinominaFile(null, fileToRename, newFile, false);
      } catch (Exception e) {
         getLogger().error(e.toString());
         if (parent != null) {
            JOptionPane.showMessageDialog(parent,
                    "Impossibile spostare il file: \n" + fileToRename + " \nin " + newFile,
                    "Errore", JOptionPane.ERROR_MESSAGE);
         }
         throw e;
      }
      return newFile;
   }

   /**
    * Rinomina un file.
    * @param isBackup Se true aggiunge "." + timestamp + ".bak".
    *
    * @return Il nuovo file rinominato.
    */
   public static File rinominaFile(Component parent, File fileToRename, String newFilePath, String newFileName, boolean isBackup) throws Exception {
      getLogger().debug("Rinomina file: " + fileToRename.getPath());
      File newFile = null;
      try {
         if (isBackup) {
            newFileName = newFileName + "." + System.currentTimeMillis() + ".bak";
         }

         getLogger().debug("Nuovo nome file: " + newFileName);
         newFile = new File(newFilePath, newFileName);

         fileToRename.setWritable(true);
         boolean rinominato = fileToRename.renameTo(newFile);
         getLogger().debug("Rename " + (rinominato ? "effettuato" : "fallito"));
         if (!rinominato) {
            throw new IOException("Rename di " + fileToRename + " in " + newFile + " fallito");
         }
         return newFile;
      } catch (Exception e) {
         getLogger().error(e.toString());
         if (parent != null) {
            JOptionPane.showMessageDialog(parent,
                    "Impossibile rinominare il file: \n" + fileToRename + " \nin " + newFileName,
                    "Errore", JOptionPane.ERROR_MESSAGE);
         }
         throw e;
      }
   }

   public static File rinominaFile(Component parent, File fileToRename, File newFile, boolean isBackup) throws Exception {
      try {
         return rinominaFile(null, fileToRename, newFile.getParent(), newFile.getName(), isBackup);
      } catch (Exception e) {
         getLogger().error(e.toString());
         if (parent != null) {
            JOptionPane.showMessageDialog(parent,
                    "Impossibile rinominare il file: \n" + fileToRename + " \nin " + newFile,
                    "Errore", JOptionPane.ERROR_MESSAGE);
         }
         throw e;
      }
   }

   /**
    * Duplica un file.
    */
   public static void duplicaFile(File fileDaDuplicare, File fileNuovo) throws Exception {
      getLogger().debug("Duplica file " + fileDaDuplicare + " in " + fileNuovo);
      FileInputStream fis = null;
      FileOutputStream fos = null;
      int quanto = 0;
      int contatore = 0;
      byte[] buffer = new byte[20 * 1024];
      try {
         fis = new FileInputStream(fileDaDuplicare);
         fos = new FileOutputStream(fileNuovo);
         //copiamo il contenuto del file originale in quello nuovo
         while (quanto >= 0) {
            contatore += quanto;
            fos.write(buffer, 0, quanto);
            quanto = fis.read(buffer, 0, buffer.length);
         }
         try {
            fos.close();
         } catch (Exception e1) {
         }
         try {
            fis.close();
         } catch (Exception e1) {
         }
         getLogger().debug("Copiato file di " + contatore + " byte.");
      } catch (IOException e) {
         getLogger().error(e.toString());
         throw e;
      } catch (Exception e) {
         getLogger().error(e.toString());
         throw e;
      } finally {
         try {
            fos.close();
         } catch (Exception e1) {
         }
         try {
            fis.close();
         } catch (Exception e1) {
         }
      }
   }

   /**
    * Sostituisce il contenuto (da offset a end) in <b>tutte</b> le righe di
    * <b>fileDaModificare</b>.
    * @param offset Offset della riga.
    * @param contenuto String che sostituisce quella originale del range
    * start-end, se <b>null</b> significa che non si deve sostituire nulla.
    */
   public static void sostituisciContenutoRighe(Component parent, File fileDaModificare, int offset, String contenuto) throws Exception {

      int end = 0;
      if (contenuto != null) {
         end = offset + contenuto.length();
      }

      getLogger().debug("Sostituisci contenuto [" + offset + "," + end + "," + contenuto + "] in tutte le righe di " + fileDaModificare);
      String oldFileName = fileDaModificare.getPath();
      File fileSorgente = rinominaFile(parent, fileDaModificare, fileDaModificare.getParent(), fileDaModificare.getName(), true);
      File fileTarget = new File(oldFileName);

      BufferedReader bufReader = null;
      BufferedWriter bufWriter = null;

      try {
         //istanzio handler in lettura e li associo al file da modificare
         FileInputStream fis = new FileInputStream(fileSorgente);
         bufReader = new BufferedReader(new InputStreamReader(fis));

         //istanzio handler in scrittura e li associo al nuovo file
         FileOutputStream fos = new FileOutputStream(fileTarget);
         bufWriter = new BufferedWriter(new OutputStreamWriter(fos));

         //ciclo su tutte le righe del file da modificare
         StringBuffer sb = null;
         String line = "";
         int contatore = 0;
         while (line != null) {
            //nuova riga pronta da elaborare
            line = bufReader.readLine();
            //elabora riga
            if (line != null) {
               //nuovo StringBuffer associato a line, quindi entrambi hanno lo stesso valore
               sb = new StringBuffer(line);
               //una riga piu` corta di offset non ha il contenuto da sostituire e resta com'e`
               if (contenuto != null && line.length() >= offset) {
                  //cancello i caratteri del vecchio contenuto
                  sb.delete(offset, end);
                  //inserisco il nuovo contenuto nella riga
                  sb.insert(offset, contenuto);
               }
               //riga con l'elemento modificato 
               line = sb.toString() + ls;
               bufWriter.write(line);
               contatore++;
            }
         }
         getLogger().debug("Sostituite " + contatore + " occorrenze.");

         //chiudo handler
         try {
            bufWriter.close();
         } catch (Exception e1) {
         }
         try {
            bufReader.close();
         } catch (Exception e1) {
         }

         //cancello il vecchio file temporaneo
         getLogger().debug("Delete file temporaneo " + (fileSorgente.delete() ? "effettuato" : "fallito"));
      } catch (Exception e) {
         getLogger().error(e.toString());
         JOptionPane.showMessageDialog(parent,
                 "Impossibile sostituire contenuto righe del file: \n" + oldFileName,
                 "Errore", JOptionPane.ERROR_MESSAGE);
         throw e;
      } finally {
         try {
            bufWriter.close();
         } catch (Exception e1) {
         }
         try {
            bufReader.close();
         } catch (Exception e1) {
         }
      }
   }

   /**
    * Sostituisce il contenuto (da offset a end) in <b>tutte le righe</b> e lo
    * scrive in <b>nuovoFileTarget</b>.
    * @param offset Offset della riga.
    * @param contenuto String che sostituisce quella originale del range
    * start-end, se <b>null</b> significa che non si deve sostituire nulla.
    */
   public static void sostituisciContenutoRigheInNuovoFile(Component parent, File fileDaModificare, File nuovoFileTarget, int offset, String contenuto) throws Exception {

      int end = 0;
      if (contenuto != null) {
         end = offset + contenuto.length();
      }

      getLogger().debug("Copia righe modificando [" + offset + "," + end + "," + contenuto + "] da " + fileDaModificare);
      BufferedReader bufReader = null;
      BufferedWriter bufWriter = null;

      try {
         //istanzio handler in lettura e li associo al file da modificare
         FileInputStream fis = new FileInputStream(fileDaModificare);
         bufReader = new BufferedReader(new InputStreamReader(fis));

         //istanzio handler in scrittura e li associo al nuovo file
         FileOutputStream fos = new FileOutputStream(nuovoFileTarget);
         bufWriter = new BufferedWriter(new OutputStreamWriter(fos));

         //ciclo su tutte le righe del file da modificare
         StringBuffer sb = null;
         String line = "";
         int contatore = 0;
         while (line != null) {
            //nuova riga pronta da elaborare
            line = bufReader.readLine();
            if (line != null) {
               //effettua le modifiche
               //nuovo StringBuffer associato a line, quindi entrambi hanno lo stesso valore
               sb = new StringBuffer(line);
               //una riga piu` corta di offset non ha il contenuto da sostituire e resta com'e`
               if (contenuto != null && line.length() >= offset) {
                  //cancello i caratteri del vecchio contenuto
                  sb.delete(offset, end);
                  //inserisco il nuovo contenuto nella riga
                  sb.insert(offset, contenuto);
               }
               //riga con l'elemento modificato 
               line = sb.toString() + ls;
               bufWriter.write(line);
               contatore++;
            }
         }
         getLogger().debug("Sostituite " + contatore + " occorrenze.");

      } catch (Exception e) {
         getLogger().error(e.toString());
         JOptionPane.showMessageDialog(parent,
                 "Impossibile copiare contenuto righe modificate nel file: \n" + nuovoFileTarget,
                 "Errore", JOptionPane.ERROR_MESSAGE);
         throw e;
      } finally {
         try {
            bufWriter.close();
         } catch (Exception e1) {
         }
         try {
            bufReader.close();
         } catch (Exception e1) {
         }
      }
   }

   private static Logger getLogger() {
      if (logger == null) {
         logger = LogManager.getLogger(FileUtility.class);
      }
      return logger;
   }
}
