/*
 * Office type codes 1 to 3 with their display labels, and two label keys for office position and
 * year.
 */
package it.zh.gpop.dati;

public interface CONSTUfficio {
	public static final String POSIZIONE_UFFICIO_RIFERITO_LABEL="POSIZIONE_UFFICIO_RIFERITO_LABEL";
	public static final String ANNO_UFFICIO_RIFERITO_LABEL = "ANNO_UFFICIO_RIFERITO_LABEL";
	public final static int TIPO_UFFICIO_CORTE_SECONDO = 1;
	public final static int TIPO_UFFICIO_CORTE_PRIMO = TIPO_UFFICIO_CORTE_SECONDO + 1;
	public final static int TIPO_UFFICIO_TRIBUNALE = TIPO_UFFICIO_CORTE_PRIMO + 1;
	
	/**
	 * Type codes start at 1 while this array starts at 0, so a code used as an index needs one
	 * subtracted first.
	 */
	public final static String[] ELENCO_TIPO_UFFICIO = {
		"Corte d'Assise d'Appello","Corte d'Assise","Tribunale"
	};
}
