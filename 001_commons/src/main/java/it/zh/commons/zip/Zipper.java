/*
 * Writes one or more files into a new zip archive. Each file becomes an entry named by a prefix
 * plus the file's own name, and its bytes are streamed through a 20 KB buffer. Output passes
 * through a buffered Adler-32 checksum stream before reaching the file, so the checksum covers the
 * compressed archive, not the source files. Read and write errors during the copy are logged
 * rather than thrown, and the archive is closed in every case.
 */
package it.zh.commons.zip;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.Adler32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class Zipper {
    private Logger logger = null;
    /**
     * 20 × 1024 = 20480 bytes, used both as the read array size and as the input stream's buffer
     * size.
     */
    static final int BUFFER = 20 * 1024;

    /**
     * Returns how many files were fully copied; if an error stops the loop on the third of five
     * files, the archive keeps the first two entries and 2 is returned.
     */
    public int zipFileList(String[] fileList, String zipFileName, String pathInternoZip) throws IOException {
        getLogger().debug(new StringBuilder().append("Crea file .zip: ").append(zipFileName).toString());
        int numeroFileCompressi = 0;
        // Opening the archive sits outside the try, so a bad target path throws IOException to the
        // caller instead of being logged.
        FileOutputStream dest = new FileOutputStream(zipFileName);
        CheckedOutputStream checksum = new CheckedOutputStream(dest, new Adler32());
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(checksum));
        BufferedInputStream origin = null;

        try {
            byte[] data = new byte[BUFFER];
            File fileToAdd = null;
            this.getLogger().debug(new StringBuilder().append("Numero di file da zippare: ").append(fileList.length).toString());

            for (int i = 0; i < fileList.length; ++i) {
                this.getLogger().debug(new StringBuilder().append("Zipping contenuto: ").append(fileList[i]).toString());
                fileToAdd = new File(fileList[i]);
                FileInputStream fi = new FileInputStream(fileToAdd);
                origin = new BufferedInputStream(fi, BUFFER);
                // The prefix is joined without a separator, so "docs/" plus "a.txt" gives
                // "docs/a.txt" while "docs" gives "docsa.txt"; two files with the same name make
                // putNextEntry fail, which ends the loop.
                ZipEntry entry = new ZipEntry(new StringBuilder().append(pathInternoZip).append(fileToAdd.getName()).toString());
                out.putNextEntry(entry);

                int count;
                while ((count = origin.read(data, 0, BUFFER)) != -1) {
                    out.write(data, 0, count);
                }

                // Closing here and again in the finally is harmless, because a second close on an
                // already closed buffered stream has no effect.
                origin.close();
                ++numeroFileCompressi;
                this.getLogger().debug(new StringBuilder().append("Aggiunto file: ").append(numeroFileCompressi).toString());
            }

            // The buffered stream may still hold bytes that have not reached the checksum, so this
            // logged value need not match the checksum of the finished archive.
            this.getLogger().debug(new StringBuilder().append("checksum: ").append(checksum.getChecksum().getValue()).toString());
        } catch (Exception e) {
            this.getLogger().error(e);
        } finally {
            // the file being read when an error stopped the loop is closed too
            if (origin != null) {
                origin.close();
            }
            out.close();
        }

        return numeroFileCompressi;
    }

    public long zipFile(String sourceFileName, String zipFileName, String pathInternoZip) throws IOException {
        return zipFile(new File(sourceFileName), new File(zipFileName), pathInternoZip);
    }

    /**
     * Returns the Adler-32 of the whole archive. It is read after out.close() has flushed every
     * byte, so a value is returned even when the copy failed and the error was only logged.
     */
    public long zipFile(File sourceFile, File zipFile, String pathInternoZip) throws IOException {
        getLogger().debug(new StringBuilder().append("Crea file .zip: ").append(zipFile.getAbsolutePath()).toString());
        FileOutputStream dest = new FileOutputStream(zipFile);

        CheckedOutputStream checksum = new CheckedOutputStream(dest,
                new Adler32());
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
                checksum));
        BufferedInputStream origin = null;

        try {
            byte[] data = new byte[BUFFER];

            getLogger().debug(new StringBuilder().append("Adding: ")
                    .append(sourceFile).toString());
            FileInputStream fi = new FileInputStream(sourceFile);
            origin = new BufferedInputStream(fi, BUFFER);
            ZipEntry entry = new ZipEntry(new StringBuilder().append(
                    pathInternoZip).append(sourceFile.getName()).toString());
            out.putNextEntry(entry);

            int count;
            while ((count = origin.read(data, 0, BUFFER)) != -1) {
                out.write(data, 0, count);
            }
            origin.close();

            getLogger().debug(new StringBuilder().append("checksum: ")
                    .append(checksum.getChecksum().getValue()).toString());
        } catch (Exception e) {
            getLogger().error(e);
        } finally {
            if (origin != null) {
                origin.close();
            }
            out.close();
        }
        return checksum.getChecksum().getValue();
    }

    /**
     * The logger is created on first use and reused for every later call.
     */
    private Logger getLogger() {
        if (this.logger == null) {
            this.logger = LogManager.getLogger(this.getClass().getName());
        }
        return this.logger;
    }
}
