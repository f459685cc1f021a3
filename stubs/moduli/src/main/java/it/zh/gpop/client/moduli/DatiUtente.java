// Sostituto dei Moduli Aggiuntivi (stubs/moduli): i dati dell'utente collegato, il suo ufficio e le sue abilitazioni.
package it.zh.gpop.client.moduli;

import it.zh.giupoputility.estensioni.AbilitazioniUser_GeneraliInt;
import it.zh.giupoputility.estensioni.AbilitazioniUser_UfficioInt;
import it.zh.giupoputility.estensioni.ControlliDBInt;
import it.zh.giupoputility.estensioni.UfficioAbilitatoUtenteInt;
import it.zh.giupoputility.estensioni.UserDataInt;
import it.zh.giupoputility.estensioni.UserEPwdInt;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Parte scollegato. Login e logout notificano "LOGIN_HARD_CHANGE" con il nuovo stato (Boolean).
 */
public class DatiUtente implements UserDataInt {

	private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

	private Credenziali usrEpwd = null;
	private String profiloAttivo = null;
	private Ufficio ufficioAttivo = null;
	private Abilitazioni abilitazioni = new Abilitazioni(false, false, false, false, false, false);

	/** Nome utente, senza alcuna verifica di password. */
	public static class Credenziali implements UserEPwdInt {
		private final String utente;
		public Credenziali(String utente) {
			this.utente = utente;
		}
		public String getUtente() {
			return utente;
		}
	}

	/** Ufficio attivo: abilitazioni come "RWL" e tipo (CONSTUfficio, 1-3). */
	public static class Ufficio implements UfficioAbilitatoUtenteInt {
		private final String abilitato;
		private final int tipoUfficio;
		public Ufficio(String abilitato, int tipoUfficio) {
			this.abilitato = abilitato;
			this.tipoUfficio = tipoUfficio;
		}
		public String getAbilitato_USR_AGG() {
			return abilitato;
		}
		public int getTipoUfficio() {
			return tipoUfficio;
		}
	}

	/** Le abilitazioni scelte al login, valide per l'anno di lavoro, l'ufficio e i controlli DB. */
	public static class Abilitazioni implements AbilitazioniUser_GeneraliInt, AbilitazioniUser_UfficioInt, ControlliDBInt {
		private final boolean admSys, admUsr, admAdm, statGenerali, statDistrettuali, debugPersonale;
		public Abilitazioni(boolean admSys, boolean admUsr, boolean admAdm, boolean statGenerali, boolean statDistrettuali, boolean debugPersonale) {
			this.admSys = admSys;
			this.admUsr = admUsr;
			this.admAdm = admAdm;
			this.statGenerali = statGenerali;
			this.statDistrettuali = statDistrettuali;
			this.debugPersonale = debugPersonale;
		}
		public boolean isAbilitato_ADM_SYS() { return admSys; }
		public boolean isAbilitato_ADM_USR() { return admUsr; }
		public boolean isAbilitato_ADM_ADM() { return admAdm; }
		public boolean isAbilitato_Accesso_Statistiche_Generali() { return statGenerali; }
		public boolean isAbilitato_Accesso_Statistiche_Distrettuali() { return statDistrettuali; }
		public boolean isPersonalDebugFileAttivo() { return debugPersonale; }
		public boolean isStatistiche_Accesso_Generali() { return statGenerali; }
		public boolean isStatistiche_Accesso_Distrettuali() { return statDistrettuali; }
	}

	public void login(String utente, String profilo, Ufficio ufficio, Abilitazioni abilitazioni) {
		boolean eraCollegato = isLoggedIn();
		this.usrEpwd = new Credenziali(utente);
		this.profiloAttivo = profilo;
		this.ufficioAttivo = ufficio;
		this.abilitazioni = abilitazioni;
		pcs.firePropertyChange("LOGIN_HARD_CHANGE", Boolean.valueOf(eraCollegato), Boolean.TRUE);
	}

	public void logout() {
		boolean eraCollegato = isLoggedIn();
		this.usrEpwd = null;
		this.profiloAttivo = null;
		this.ufficioAttivo = null;
		this.abilitazioni = new Abilitazioni(false, false, false, false, false, false);
		if (eraCollegato) {
			pcs.firePropertyChange("LOGIN_HARD_CHANGE", Boolean.TRUE, Boolean.FALSE);
		}
	}

	public UserEPwdInt getUsrEpwd() {
		return usrEpwd;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		pcs.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		pcs.removePropertyChangeListener(listener);
	}

	public boolean isLoggedIn() {
		return usrEpwd != null;
	}

	public String getProfiloAttivo() {
		return profiloAttivo;
	}

	public UfficioAbilitatoUtenteInt getUfficioAttivo() {
		return ufficioAttivo;
	}

	public AbilitazioniUser_GeneraliInt getAbilitazioniPerAnnoLavoroCorrente() {
		return abilitazioni;
	}

	public ControlliDBInt getStatoControlliDB() {
		return abilitazioni;
	}

	public AbilitazioniUser_UfficioInt getAbilitazioniUfficioAttivo() {
		return abilitazioni;
	}

	public AbilitazioniUser_GeneraliInt getAbilitazioniPreLoginIndividuate() {
		return abilitazioni;
	}

}
