/*
 * Logout contract; logout returns the same RispostaGenerica type that ScriviMessaggioCumulativo
 * sends on completion.
 */
package it.zh.giupoputility.estensioni;

import it.zh.gpop.dati.ws.RispostaGenerica;

public interface AutenticazioneAbilitazioneInt {
	
	public abstract UserEPwdInt getUsernamePassword() ;
	
	public abstract void setLoggedOut(boolean loggedOut);
	
	public abstract RispostaGenerica logout();
	
}
