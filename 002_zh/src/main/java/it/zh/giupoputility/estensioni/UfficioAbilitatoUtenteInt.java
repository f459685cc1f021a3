/*
 * Office data returned by UserDataInt.getUfficioAttivo: a string and an integer type.
 */
package it.zh.giupoputility.estensioni;

public interface UfficioAbilitatoUtenteInt {

	public String getAbilitato_USR_AGG();

	public int getTipoUfficio();
	
}
