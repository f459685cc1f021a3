/*
 * Permission queries returned by UserDataInt.getAbilitazioniUfficioAttivo.
 */
package it.zh.giupoputility.estensioni;

public interface AbilitazioniUser_UfficioInt {
	
	public boolean isAbilitato_Accesso_Statistiche_Generali();

	public boolean isAbilitato_Accesso_Statistiche_Distrettuali();
	
}
