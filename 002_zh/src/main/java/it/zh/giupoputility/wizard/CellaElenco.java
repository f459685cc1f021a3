/*
 * Wraps one list row as a string array and keeps flags marking it as deleted, modified or newly
 * inserted. Ordering, equality and display all rest on element 15 of the array, so two cells with
 * the same value there compare equal. clone gives a copy whose array can be changed without
 * affecting the original.
 */
package it.zh.giupoputility.wizard;

/**
 * <p>Titolo: CellaElenco</p>
 * <p>Descrizione:
 * Per ogni riga dell'elenco tiene memoria delle operazioni di modifica,
 * cancellazione o inserimento fatte rispetto ai dati originali.
 * </p>
 */


public class CellaElenco implements Comparable, Cloneable {
	
	// riga marcata come cancellata
	private boolean cancellaRiga = false;
	// riga marcata come modificata
	private boolean modificaRiga = false;
	
	// riga marcata come nuova
	private boolean inserisciNuovaRiga = false;
	
	private String[] riga = null;
	
  public CellaElenco(String[] riga) {
  	this.setRiga(riga);
	}

	public String toString(){
		return getCodfis();
	}
	
	/**
	 * Any argument that is not a CellaElenco, including null, gives -1 instead of an exception.
	 */
	public int compareTo(Object object){
		int risultato = -1;
		if(object instanceof CellaElenco){
			risultato = this.getCodfis().compareTo(((CellaElenco)object).getCodfis());
		}
		return risultato;
	}
	
	public boolean equals(Object obj) {
		if(compareTo(obj)==0){
			return true;
		}else{
			return false;
		}
	}
	
	public Object clone() throws CloneNotSupportedException {
		CellaElenco copia = (CellaElenco)super.clone();
		// The array is copied element by element; the String values themselves are shared.
		String[] rigaCopia = new String[riga.length];
		for(int i=0;i<riga.length;i++){
			rigaCopia[i]=riga[i];
		}
		copia.setRiga(rigaCopia);
		return copia;
	}

	public String[] getRiga() {
		return riga;
	}

	public void setRiga(String[] riga) {
		// Stores the caller's array itself, not a copy, so later changes by the caller show
		// through.
		this.riga = riga;
	}

	public String getCodfis(){
		// Requires a non-null row of at least 16 elements.
		return riga[15];
	}

	public boolean isCancellaRiga() {
		return cancellaRiga;
	}

	public void setCancellaRiga(boolean cancellaRiga) {
		this.cancellaRiga = cancellaRiga;
	}

	public boolean isModificaRiga() {
		return modificaRiga;
	}

	public void setModificaRiga(boolean modificaRiga) {
		this.modificaRiga = modificaRiga;
	}

	public boolean isInserisciNuovaRiga() {
		return inserisciNuovaRiga;
	}

	public void setInserisciNuovaRiga(boolean inserisciNuovaRiga) {
		this.inserisciNuovaRiga = inserisciNuovaRiga;
	}

}
