package it.zh.giupoputility.componenti.condivisi;

/**
 * Nomi delle PropertyChangeEvent utilizzate dai listener.
 */
public class ListenersPropertyChangeNameInt {
	/**
	 * Evento di cambio login.
	 */
	public static final String propertyName_LOGIN_HARD_CHANGE = "LOGIN_HARD_CHANGE";
}
