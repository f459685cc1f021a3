/*
 * Shared constants: the platform separators, event names for parser and sender progress, row
 * status labels, and file names and extensions for output and debug logs.
 */
package it.zh.gpop.dati;

public interface Costanti {
			
	/**
	 * CAPORIGA and lineSeparator both read the same system property when the interface is
	 * initialised, so they always hold the same value.
	 */
	public static final String CAPORIGA = System.getProperty("line.separator");
	
	public static final String PARSER_COMPLETATO = "ParserCompletato";
	public static final String PARSER_ADD_REPORT = "ParserReportAggiunto";
	public static final String SENDER_COMPLETATO = "SenderCompletato";
	public static final String SENDER_INIZIATO = "SenderIniziato";
	public static final String PROGRESS_BAR = "progress";
	public static final String SENDER_ERRORE_COMUNICAZIONE = "Sender Errore Comunicazione";
	public static final String SENDER_ERRORE_CREDENZIALI = "Sender Errore Credenziali";
	
	/**
	 * Each status label is padded with trailing spaces to exactly ten characters. For example
	 * "ERRORE" gets four spaces, so the labels line up in fixed-width output.
	 */
	public static final String StatoCARICATO 	="CARICATO  ";
	public static final String StatoERRORE 		="ERRORE    ";	
	public static final String StatoRESPINTO 	="RESPINTO  ";
	public static final String StatoDOPPIONE 	="DOPPIONE  ";
	
	public static final String estensioneNomeFile_ZIP = ".zip";
	public static final String estensioneNomeFile_PDF = ".pdf";
	public static final String estensioneNomeFile_DEBUG = ".log";
	public static final String nomeFileDebug = "GPopDebug.log";
	public static final String nomeFileDebugZip = "GPopDebug.zip";
	
	/**
	 * The minimum length accepted for a username and a password is one character.
	 */
	public static final int DimensioneMinimaUSRePWD = 1;
	public final static String lineSeparator = 
	  	           System.getProperty("line.separator");
	public final static String fileSeparator = 
		System.getProperty("file.separator");
	public final static String TEXT_AREA_TRACE_REF="tEXTaREAtRACE";

}
