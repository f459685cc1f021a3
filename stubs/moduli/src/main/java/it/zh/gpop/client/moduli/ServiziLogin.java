// Sostituto dei Moduli Aggiuntivi (stubs/moduli): sessione, versione del server (questo sostituto) e logout.
package it.zh.gpop.client.moduli;

import it.zh.giupoputility.config.ParamConfigLoader;
import it.zh.giupoputility.estensioni.AutenticazioneAbilitazioneInt;
import it.zh.giupoputility.estensioni.ServiziLoginInt;
import it.zh.giupoputility.estensioni.UserEPwdInt;
import it.zh.gpop.dati.ws.RispostaGenerica;

public class ServiziLogin implements ServiziLoginInt, AutenticazioneAbilitazioneInt {

	private final DatiUtente datiUtente;

	public ServiziLogin(DatiUtente datiUtente) {
		this.datiUtente = datiUtente;
	}

	public boolean isSessioneAttiva() {
		return datiUtente.isLoggedIn();
	}

	/**
	 * Il server e` questo sostituto: la sua versione e l'indirizzo di upload configurato.
	 */
	public String getVersioneServer() {
		return "Server " + ParamConfigLoader.getInstance().getFileUploadUrl() + ": "
				+ VersioneManifest.class.getPackage().getImplementationVersion();
	}

	public UserEPwdInt getUsernamePassword() {
		return datiUtente.getUsrEpwd();
	}

	public void setLoggedOut(boolean loggedOut) {
		if (loggedOut) {
			datiUtente.logout();
		}
	}

	public RispostaGenerica logout() {
		RispostaGenerica risposta = new RispostaGenerica();
		UserEPwdInt credenziali = datiUtente.getUsrEpwd();
		datiUtente.logout();
		risposta.setMessaggio(credenziali != null ? "Logout di " + ((DatiUtente.Credenziali) credenziali).getUtente() + " eseguito." : "Nessun utente collegato.");
		return risposta;
	}

}
