// Sostituto dei Moduli Aggiuntivi (stubs/moduli): la classe che ModuliAggiuntivi raggiunge per reflection.
package it.zh.gpop.client.moduli;

import it.zh.giupoputility.PrincipaleInt;
import it.zh.giupoputility.estensioni.AutenticazioneAbilitazioneInt;
import it.zh.giupoputility.estensioni.MenuAmministrazioneInt;
import it.zh.giupoputility.estensioni.MenuAutenticazioneInt;
import it.zh.giupoputility.estensioni.MenuStatisticoInt;
import it.zh.giupoputility.estensioni.MenuSystemInt;
import it.zh.giupoputility.estensioni.ServiziLoginInt;
import it.zh.giupoputility.estensioni.ServiziStandAloneInt;
import it.zh.giupoputility.estensioni.UserDataInt;

import java.io.File;

import javax.swing.JPanel;
import javax.swing.SwingWorker;

/**
 * Metodi statici con gli stessi nomi e parametri di it.zh.giupoputility.estensioni.ModuliAggiuntivi.
 */
public class FabbricaModuli {

	private static final DatiUtente datiUtente = new DatiUtente();
	private static final ServiziLogin serviziLogin = new ServiziLogin(datiUtente);

	private FabbricaModuli() {
	}

	public static UserDataInt getSingleInstanceOfUserData() {
		return datiUtente;
	}

	public static String getSystemVersionMsg() {
		return VersioneManifest.getMsgVersioneGenerale();
	}

	public static ServiziLoginInt getSingleInstanceOfWSCommonServices() {
		return serviziLogin;
	}

	public static AutenticazioneAbilitazioneInt getSingleInstanceOfAutenticazioneAbilitazione() {
		return serviziLogin;
	}

	public static JPanel getNewStatoRaccolta(PrincipaleInt principaleInt) {
		return new PannelloScheda("Elenchi stato raccolta");
	}

	public static JPanel getNewModificaElenchi(PrincipaleInt principaleInt) {
		return new PannelloScheda("Elenchi ricerca e modifica");
	}

	public static JPanel getNewAlbiDefinitivi(PrincipaleInt principaleInt) {
		return new PannelloScheda("Albi definitivi");
	}

	public static JPanel getNewListeGenerali(PrincipaleInt principaleInt) {
		return new PannelloScheda("Liste Generali");
	}

	public static JPanel getNewEstrazioniTrimestrali(PrincipaleInt principaleInt) {
		return new PannelloScheda("Estrazioni Trimestrali");
	}

	@SuppressWarnings("rawtypes")
	public static SwingWorker getNewSender(File[] files, boolean tuttiFileNelFolder) {
		return new Sender(files, tuttiFileNelFolder, serviziLogin);
	}

	public static ServiziStandAloneInt getNewServiziStandAlone(PrincipaleInt principaleInt) {
		return new ServiziStandAlone(principaleInt);
	}

	public static MenuSystemInt getSingleInstanceOfMenuSystem(PrincipaleInt principaleInt, String titolo) {
		return new MenuSemplice(titolo);
	}

	public static MenuAmministrazioneInt getSingleInstanceOfMenuAmministrazione(PrincipaleInt principaleInt, String titolo) {
		return new MenuSemplice(titolo);
	}

	public static MenuStatisticoInt getSingleInstanceOfMenuStatistico(PrincipaleInt principaleInt, String titolo) {
		return new MenuSemplice(titolo);
	}

	public static MenuAutenticazioneInt getSingleInstanceOfMenuAutenticazione(PrincipaleInt principaleInt, String titolo) {
		return new MenuAutenticazione(principaleInt, titolo, datiUtente, serviziLogin);
	}

}
