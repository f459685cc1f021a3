/*
 * User profile keys, permission letters for the two areas, and sort keys for the user list
 * columns.
 */
package it.zh.gpop.dati;

public interface CONSTUtente {

	public static final String PROFILO_AGGIORNAMENTO_LABEL = "PROFILO_AGGIORNAMENTO";
	public static final String PROFILO_ESTRAZIONE_LABEL = "PROFILO_ESTRAZIONE";
	public static final String PROFILO_ADMIN_USERS_LABEL = "PROFILO_ADMIN_USERS";
	public static final String PROFILO_ADMIN_SYSTEM_LABEL = "PROFILO_ADMIN_SYSTEM";
	public static final String PROFILO_ADMIN_ADMIN_LABEL = "PROFILO_ADMIN_ADMIN";
	public static final char ABILITAZ_ELENCHI_L = 'L';
	public static final char ABILITAZ_ELENCHI_R = 'R';
	public static final char ABILITAZ_ELENCHI_W = 'W';
	/**
	 * These letters are the same characters as ABILITAZ_ELENCHI_R and _W, so a letter alone does
	 * not tell which area it belongs to.
	 */
	public static final char ABILITAZ_ESTRAZI_R = 'R';
	public static final char ABILITAZ_ESTRAZI_W = 'W';
	/**
	 * Each sort key comes in two forms. The plain column name is used for the _asc constant, and
	 * the same name with a leading minus is used for the _disc constant.
	 */
	public static final String utente_sort_asc = "utente";
	public static final String utente_sort_disc = "-utente";
	public static final String nome_sort_asc = "nome";
	public static final String nome_sort_disc = "-nome";
	public static final String cognome_sort_asc = "cognome";
	public static final String cognome_sort_disc = "-cognome";
	public static final String codfisc_sort_asc = "codfisc";
	public static final String codfisc_sort_disc = "-codfisc";
}
