/*
 * Column positions of the fields in a data row, running from 0 to 15, each one more than the last,
 * with a label array that follows the same order.
 */
package it.zh.gpop.dati;

public interface CONSTRiga {
	public static final int ANNOAGG = 0;
	public static final int CODPROV = ANNOAGG + 1;
	public static final int CODCOMU = CODPROV + 1;
	public static final int COGNOME = CODCOMU + 1;
	public static final int NOME = COGNOME + 1;
	public static final int PARTNOB = NOME + 1;
	public static final int DATANAS = PARTNOB + 1;
	public static final int COMUNAS = DATANAS + 1;
	public static final int SESSO = COMUNAS + 1;	
	public static final int INDIRIZ = SESSO + 1;	
	public static final int ALBO1 = INDIRIZ + 1;	
	public static final int ALBO2 = ALBO1 + 1;	
	public static final int NUMEIND = ALBO2 + 1;	
	public static final int PROFESS = NUMEIND + 1;	
	public static final int TITSTUD = PROFESS + 1;	
	public static final int CODFISC = TITSTUD + 1;
	/**
	 * The positions above index this array; for example descrizioni[COGNOME] is descrizioni[3],
	 * "COGNOME". A new field needs both a new constant and a label at the same index.
	 */
	public static final String descrizioni[] = {
		"ANNOAGG","CODPROV","CODCOMU","COGNOME","NOME",
		"PARTNOB","DATANAS","COMUNAS","SESSO","INDIRIZ",
		"ALBO1","ALBO2","NUMEIND","PROFESS","TITSTUD",
		"CODFISC"
	};
}
