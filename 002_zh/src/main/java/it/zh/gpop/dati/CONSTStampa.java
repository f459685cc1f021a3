/*
 * File extensions, output format codes, print-list codes, requested-list codes and reason-code
 * selection codes, each numbered set paired with a label array.
 */
package it.zh.gpop.dati;

public interface CONSTStampa {
	public static final String DATA_RIFERIMENTO_LABEL="DATA_RIFERIMENTO_LABEL";
	
	public static final String ESTENSIONE_FILE_ZIP = ".zip";
	public static final String ESTENSIONE_FILE_SGP = ".sgp";
	public static final String ESTENSIONE_FILE_CSV = ".csv";
	public static final String ESTENSIONE_FILE_PDF = ".pdf";
	public final static int FORMATO_CSV = 0;
	public final static int FORMATO_PDF = FORMATO_CSV + 1;
	/**
	 * FORMATO_CSV (0) and FORMATO_PDF (1) index this array, giving "CSV" and "PDF".
	 */
	public final static String[] FORMATI_FILE = {"CSV","PDF"};
	public static final String FORMATO_FILE_LABEL="FORMATO_FILE_LABEL";
	public static final String ELENCHI_FILE_DESCR[] = 
		{"Art17","Art19","AlbiDef"};
	
	/**
	 * STAMPA_ELENCO_GEN is -1 and has no slot in DESCRIZIONE_STAMPA_ELENCO, which covers only
	 * codes 0 to 2. It must not be used to look up a label.
	 */
	public final static int STAMPA_ELENCO_GEN = -1;
	public final static int STAMPA_ELENCO_DOPPI = 0;
	public final static int STAMPA_ELENCO_OVER65 = STAMPA_ELENCO_DOPPI + 1;
	public final static int STAMPA_ELENCO_INTEGRALE = STAMPA_ELENCO_OVER65+ 1;
	public final static String[] DESCRIZIONE_STAMPA_ELENCO = 
		{"NOMINATIVI DOPPI","NOMINATIVI OVER 65","ELENCO INTEGRALE"};
	
	/**
	 * These four codes run from -1 to 2, while DESCRIZIONE_ELENCO_RICHIESTO holds four labels at
	 * indexes 0 to 3. The codes therefore cannot index the array directly.
	 */
	public final static int ELENCO_CONSEGNATI = -1;
	public final static int ELENCO_16 = 0;
	public final static int ELENCO_18 = ELENCO_16 + 1;
	public final static int ELENCO_ALBI = ELENCO_18 + 1;
	public final static String[] DESCRIZIONE_ELENCO_RICHIESTO = 
		{"Elenchi consegnati dai Comuni","Elenchi elaborati art.16","Elenchi elaborati art.18","Albo definitivo"};
	
	// tipi di ricerca per la causale
	public final static int CAUSALI_SELEZIONE_INDIFFERENTE = 0;
	public final static int CAUSALI_SELEZIONE_SENZA = 
		CAUSALI_SELEZIONE_INDIFFERENTE + 1;
	public final static int CAUSALI_SELEZIONE_UNA = 
		CAUSALI_SELEZIONE_SENZA + 1;
	public final static int CAUSALI_SELEZIONE_TUTTE = 
		CAUSALI_SELEZIONE_UNA + 1;
	/**
	 * The CAUSALI_SELEZIONE codes 0 to 3 index these labels. The codes have the same values as
	 * SELEZ_CAUSALE in CONSTCandidato.
	 */
	public static final String[] DESCRIZIONE_MODO_SELEZIONE_CAUSALI = 
		{"Indifferente","Senza causale","Con causale specifica",
		 "Solo quelli con causale"};
}
