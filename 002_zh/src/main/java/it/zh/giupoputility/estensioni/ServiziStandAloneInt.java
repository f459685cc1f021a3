/*
 * Declares parameterless operations that all return void, so a caller gets no result back from any
 * of them and must rely on their side effects. They range from resuming scheduling to downloads,
 * checks, user management and status views.
 */
package it.zh.giupoputility.estensioni;

public interface ServiziStandAloneInt {

	public abstract void resumeScheduling();
	
	public abstract void scaricaFileIstatComune();
	
	public abstract void estraiSulServerTuttiFileSGPCaricati();
	
	public abstract void verificaStatoTrascrizioneTavoleDB();
	
	public abstract void verificaCorrettezzaListaComuni();
	
	public abstract void undoCaricamentoElenco();
	
	public abstract void scaricaFileStampaMassiva();
	
	public abstract void scaricaFileDifferenzeMassiva();
	
	public abstract void nuovoAnnoBiennio();
	
	public abstract void ricopiaAlbiVecchiSuNuovoBiennio();
	
	public abstract void gestioneEstrazioniTrimestrali();
	
	public abstract void gestioneUtenti();
	
	public abstract void logUtenti();
	
	public abstract void configurazioneSistema();
	
	public abstract void statoRaccolta();
	
	public abstract void statoComplessivoIterUffici();
	
	public abstract void statoEstrazioniTrimestrali();
	
	
	
}
