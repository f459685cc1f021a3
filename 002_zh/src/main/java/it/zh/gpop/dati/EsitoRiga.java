/*
 * Result of checking one row: a pass/fail state, the row text, an error message, and two flags for
 * the assise and assise-appello cases.
 */
package it.zh.gpop.dati;

public class EsitoRiga {
	/**
	 * The state and both flags start false, and riga and errore start as empty strings rather than
	 * null, so reading them before any setter runs is harmless.
	 */
	private boolean stato = false;

	public boolean isStato() {
		return stato;
	}

	public void setStato(boolean stato) {
		this.stato = stato;
	}


	public String getRiga() {
		return riga;
	}

	public void setRiga(String riga) {
		this.riga = riga;
	}
	private String riga="";

	public String getErrore() {
		return errore;
	}

	public void setErrore(String errore) {
		this.errore = errore;
	}
	private String errore="";

	private boolean flagAssise = false;
	public boolean isFlagAssise() {
		return flagAssise;
	}

	public void setFlagAssise(boolean flagAssise) {
		this.flagAssise = flagAssise;
	}

	private boolean flagAssiseAppello = false;

	public boolean isFlagAssiseAppello() {
		return flagAssiseAppello;
	}

	public void setFlagAssiseAppello(boolean flagAssiseAppello) {
		this.flagAssiseAppello = flagAssiseAppello;
	}
	
}
