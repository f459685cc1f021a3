/*
 * Declares boolean permission queries plus a debug-file flag; UserDataInt returns this type from
 * two of its methods.
 */
package it.zh.giupoputility.estensioni;

public interface AbilitazioniUser_GeneraliInt {
	
	public boolean isAbilitato_ADM_SYS();

	public boolean isAbilitato_ADM_USR();

	public boolean isAbilitato_ADM_ADM();
	
	public boolean isAbilitato_Accesso_Statistiche_Generali();

	public boolean isAbilitato_Accesso_Statistiche_Distrettuali();
	
	public boolean isPersonalDebugFileAttivo();

	
	
}
