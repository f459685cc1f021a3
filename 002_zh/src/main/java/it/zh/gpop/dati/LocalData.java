/*
 * Single shared holder for client state: the last directory the user picked, and whether the user
 * is logged in. The login state is updated only by property-change events.
 */
package it.zh.gpop.dati;

import it.zh.commons.file.FileUtilityDataInt;
import it.zh.giupoputility.estensioni.UserDataInt;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class LocalData implements FileUtilityDataInt, PropertyChangeListener {

	private Logger logger = null;
	
	
	private File ultimaDirectorySelezionata = null;
	private boolean statoLogin = false;
	
	/**
	 * The single instance is created on the first getInstance call and is the same object returned
	 * by every later call.
	 */
	private static LocalData localData=null;
	private LocalData() {
	}
	public static LocalData getInstance() {
		if (localData == null) localData = new LocalData();
		return localData;
	}
	public File getUltimaDirectorySelezionata() {
		getLogger().debug("getUltimaDirectorySelezionata: "+
				ultimaDirectorySelezionata);
		return ultimaDirectorySelezionata;
	}
	public void setUltimaDirectorySelezionata(File ultimaDirectorySelezionata) {
		getLogger().debug("setUltimaDirectorySelezionata: "+
				ultimaDirectorySelezionata);
		this.ultimaDirectorySelezionata = ultimaDirectorySelezionata;
	}
	public boolean isLoggedIn() {
		return statoLogin;
	}
	
	/**
	 * The logger is fetched on first use and then reused.
	 */
	private Logger getLogger() {
		if (logger == null)
			logger = LogManager.getLogger(this.getClass().getName());
		return logger;
	}
	

	/**
	 * Only an event whose source is a UserDataInt and whose property name is "LOGIN_HARD_CHANGE"
	 * changes statoLogin. The new value must be a non-null Boolean, or the cast and unboxing
	 * throw.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getSource() instanceof UserDataInt) {
			if (evt.getPropertyName().equals("LOGIN_HARD_CHANGE")) {
				statoLogin = ((Boolean)evt.getNewValue()).booleanValue();
			}
		}
	}
}
