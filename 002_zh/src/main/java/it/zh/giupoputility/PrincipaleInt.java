package it.zh.giupoputility;

import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;

/**
 * Contract of the main component. The propertyName_ constants are names for firePropertyChange.
 * The actionName_ constants are action commands for the SGP valid-file upload, one for the menu
 * and one for the panel.
 */
public interface PrincipaleInt extends PropertyChangeListener, ActionListener {
	
	public static final String propertyName_CONGELA_GRAFICA = "CONGELA_GRAFICA";
	public static final String propertyName_REFRESH_DATI = "REFRESH_DATI";
	public static final String propertyName_RICARICA_DATI_TABELLA = "RICARICA_DATI_TABELLA";
	
	public void alertMessage(boolean errori, String titolo, String testo);
	public void abilitaPulsantiECursoreMouse(boolean abilita);
	public void setCongelaGrafica(boolean congela);
	public void visualizzaNascondiPannelli();
	public JGPMenuBar getGPmenuBar();
	public void changeModificability();
	public void resetControlli(boolean resetAncheOpzionali);
	
	public static final String actionName_UPLOAD_FILE_SGP_VALIDI_MENU = "UPLOAD_FILE_SGP_VALIDI_MENU";
	public static final String actionName_UPLOAD_FILE_SGP_VALIDI_PANEL = "UPLOAD_FILE_SGP_VALIDI_PANEL";
	
	// metodi di propagazione eventi di modifica a oggetti registrati in ascolto delle modifiche su property
	public void addPropertyChangeListener(PropertyChangeListener listener);
	public void firePropertyChange(String propertyName);
	
	// metodi per gestire il flusso di logica del programma
	public void esciEsecuzioneProgramma();
}
