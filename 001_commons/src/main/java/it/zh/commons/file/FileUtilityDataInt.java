/*
 * Getter and setter for the directory a save dialog opens in and then updates.
 */
package it.zh.commons.file;

import java.io.File;

public interface FileUtilityDataInt {

	public File getUltimaDirectorySelezionata();
  public void setUltimaDirectorySelezionata(File ultimaDirectorySelezionata);

}
