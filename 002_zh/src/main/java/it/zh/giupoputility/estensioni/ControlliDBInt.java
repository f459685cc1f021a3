/*
 * Boolean check flags returned by UserDataInt.getStatoControlliDB.
 */
package it.zh.giupoputility.estensioni;

public interface ControlliDBInt {
	
	public boolean isStatistiche_Accesso_Generali();

	public boolean isStatistiche_Accesso_Distrettuali();

}
