/*
 * Database control settings, named by string keys, plus a few integer values that some of those
 * settings take. Each key string is spelled exactly like its constant name, so a key found in the
 * data can be matched to its constant directly.
 */
package it.zh.gpop.dati;

public interface CONSTControlliDB {
	/**
	 * These two flags are the only values a blocking setting takes: 1 for blocked, 0 for free.
	 */
	public static final int _FLAG_BLOCCATO = 1;
	public static final int _FLAG_LIBERO = 0;
	
	public static final String LIGE_MOD_COGN = "LIGE_MOD_COGN";
	public static final String LIGE_MOD_INDI = "LIGE_MOD_INDI";
	public static final String LIGE_MOD_NOME = "LIGE_MOD_NOME";
	public static final String LIGE_MOD_PNOB = "LIGE_MOD_PNOB";
	public static final String LIGE_MOD_TSTU = "LIGE_MOD_TSTU";
	public static final String LIGE_MOD_CRES = "LIGE_MOD_CRES";
	/**
	 * The free value for the LIGE_MOD field keys and for LIGE_INS_NEW is 0, the same number as
	 * _FLAG_LIBERO.
	 */
	public static final int LIGE_MOD_campo_LIBERO_VAL = 0;
	public static final int LIGE_INS_NEW_LIBERO_VAL = 0;
	public static final String LIGE_INS_NEW = "LIGE_INS_NEW";
	public static final String LIGE_EST_MIN_NUM = "LIGE_EST_MIN_NUM";
	public static final String LIGE_EST_CAA_PRIORITY = "LIGE_EST_CAA_PRIORITY";
	public static final String LIGE_EST_CTRL_ANCHE_SUPPLENTI = "LIGE_EST_CTRL_ANCHE_SUPPLENTI";
	public static final String TRIM_EST_DELETE_ULTIMA_EST = "TRIM_EST_DELETE_ULTIMA_EST";
	public static final String TRIM_EST_MAX_NUM_GIUDICI_EST = "TRIM_EST_MAX_NUM_GIUDICI_EST";
	public static final String TRIM_EST_MAX_NUM_TRIMESTRI = "TRIM_EST_MAX_NUM_TRIMESTRI";
	public static final String TRIM_EST_MAX_NUM_TRIM_NO_LIMIT = "TRIM_EST_MAX_NUM_TRIM_NO_LIMIT";
	public static final String TRIM_EST_SEX_PARITY = "TRIM_EST_SEX_PARITY";
	public static final String ELEN_ALBI_MOD_ANNI_PREC = "ELEN_ALBI_MOD_ANNI_PREC";
	public static final String ALBI_MOD_DOPO_FORMAZIONE_LG = "ALBI_MOD_DOPO_FORMAZIONE_LG";
	public static final String ALBI_FORMAZ_PER_SINGOLA_CORTE = "ALBI_FORMAZ_PER_SINGOLA_CORTE";
	public static final String STAMPA_MAX_NUM = "STAMPA_MAX_NUM";
	public static final String VISURA_MAX_NUM = "VISURA_MAX_NUM";
	public static final String BIENNI_ACCESSO = "BIENNI_ACCESSO";
	public static final String TRIM_EST_BLOCCA_OLD_LIGE = "TRIM_EST_BLOCCA_OLD_LIGE"; 
	public static final String BIENNI_STORICO = "BIENNI_STORICO"; 

	public static final String STATISTICHE_DISTRETTUALI = "STATISTICHE_DISTRETTUALI"; 
	public static final String STATISTICHE_GENERALI = "STATISTICHE_GENERALI"; 
	

	/**
	 * These are the two values the BIENNI_ACCESSO key can hold, 0 and 1.
	 */
	public static final int BIENNI_ACCESSO_COMPLETO_VAL = 0; 
	public static final int BIENNI_ACCESSO_PARZIALE_VAL = 1; 
	
}
