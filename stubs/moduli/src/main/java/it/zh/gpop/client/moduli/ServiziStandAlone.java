// Sostituto dei Moduli Aggiuntivi (stubs/moduli): i servizi stand-alone, che dicono solo quale servizio e` stato chiesto.
package it.zh.gpop.client.moduli;

import it.zh.giupoputility.PrincipaleInt;
import it.zh.giupoputility.estensioni.ServiziStandAloneInt;

public class ServiziStandAlone implements ServiziStandAloneInt {

	private final PrincipaleInt principaleInt;

	public ServiziStandAlone(PrincipaleInt principaleInt) {
		this.principaleInt = principaleInt;
	}

	private void richiesto(String servizio) {
		principaleInt.alertMessage(false, "Servizi", "Servizio richiesto: " + servizio);
	}

	public void resumeScheduling() { richiesto("resumeScheduling"); }
	public void scaricaFileIstatComune() { richiesto("scaricaFileIstatComune"); }
	public void estraiSulServerTuttiFileSGPCaricati() { richiesto("estraiSulServerTuttiFileSGPCaricati"); }
	public void verificaStatoTrascrizioneTavoleDB() { richiesto("verificaStatoTrascrizioneTavoleDB"); }
	public void verificaCorrettezzaListaComuni() { richiesto("verificaCorrettezzaListaComuni"); }
	public void undoCaricamentoElenco() { richiesto("undoCaricamentoElenco"); }
	public void scaricaFileStampaMassiva() { richiesto("scaricaFileStampaMassiva"); }
	public void scaricaFileDifferenzeMassiva() { richiesto("scaricaFileDifferenzeMassiva"); }
	public void nuovoAnnoBiennio() { richiesto("nuovoAnnoBiennio"); }
	public void ricopiaAlbiVecchiSuNuovoBiennio() { richiesto("ricopiaAlbiVecchiSuNuovoBiennio"); }
	public void gestioneEstrazioniTrimestrali() { richiesto("gestioneEstrazioniTrimestrali"); }
	public void gestioneUtenti() { richiesto("gestioneUtenti"); }
	public void logUtenti() { richiesto("logUtenti"); }
	public void configurazioneSistema() { richiesto("configurazioneSistema"); }
	public void statoRaccolta() { richiesto("statoRaccolta"); }
	public void statoComplessivoIterUffici() { richiesto("statoComplessivoIterUffici"); }
	public void statoEstrazioniTrimestrali() { richiesto("statoEstrazioniTrimestrali"); }

}
