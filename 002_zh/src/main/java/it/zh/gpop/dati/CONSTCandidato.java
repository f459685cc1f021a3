/*
 * Integer codes shared by candidate searches: a four-way reason-code filter running 0 to 3, a
 * three-way date match running 0 to 2, two degree levels and two judge kinds, both coded 1 and 2.
 */
package it.zh.gpop.dati;

public interface CONSTCandidato {
	public static final int SELEZ_CAUSALE_INDIFFERENTE = 0;
	public static final int SELEZ_CAUSALE_SENZA = SELEZ_CAUSALE_INDIFFERENTE + 1;
	public static final int SELEZ_CAUSALE_ESATTA = SELEZ_CAUSALE_SENZA + 1;
	public static final int SELEZ_CAUSALE_TUTTE = SELEZ_CAUSALE_ESATTA + 1;
	/**
	 * The SELEZ_CAUSALE codes above index this array, so its four labels must stay in the order of
	 * values 0 to 3.
	 */
	public static final String[] DESCRIZIONE_MODO_CAUSALE = {"TUTTI","SENZA CAUSALE","UNA CAUSALE SPECIFICA","SOLO CON CAUSALE"};
	
	public static final int CERCA_DATA_ESATTA = 0;
	public static final int CERCA_DATA_PRECEDE = CERCA_DATA_ESATTA + 1;
	public static final int CERCA_DATA_SEGUE = CERCA_DATA_PRECEDE + 1;
	
	public static final int GRADO_PRIMO = 1;
	public static final int GRADO_SECONDO = 2;
	
	public static final int TIPO_GIUDICE_ORDINARIO = 1;
	public static final int TIPO_GIUDICE_SUPPLENTE = 2;
}
