/*
 * Collects the result text of a series of processing runs into one report and writes it to a file
 * once the expected number of parts has arrived. Callers get the shared instance, set the output
 * file and the expected total, then pass each RisultatiElaborazione to caricaParteDelMessaggio.
 * The total and the parts may arrive in either order, because both paths call scriviFile, which
 * writes only when all its conditions hold. Registered listeners receive a progress percentage,
 * each added part, and finally a RispostaGenerica carrying the file path and an errors flag. After
 * writing, the static instance is cleared so the next getInstance starts fresh.
 */
package it.zh.giupoputility.elaborazione;

import it.zh.gpop.dati.ws.RispostaGenerica;
import it.zh.gpop.dati.ws.RisultatiElaborazione;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ScriviMessaggioCumulativo{

	private static ScriviMessaggioCumulativo scriviMessaggioCumulativo = null;
	
	/**
	 * 1-based number of the next part; after N parts it equals N+1, which is the value scriviFile
	 * waits for.
	 */
	private int msgNumero = 1;
	
	private int numeroTotale=0;
	
	/**
	 * Counts parts whose result reported erroneous rows, but only parts that also carry a non-null
	 * message.
	 */
	private int contatoreFileErrati = 0;
	
	private File file = null;
	
	private String nomeFileLog = "";
	
	private StringBuffer messaggioLogFileComplessivo = null;
	
	private static final String ls = System.getProperty("line.separator");
	
	private Logger logger = null;
	
    /** The registered property change listeners. */
    private HashSet<PropertyChangeListener> listeners;
    
	private ScriviMessaggioCumulativo() {
		this.listeners = new HashSet<>();
	}    
	
    /**
     * Add a property change listener.
     *
     * @param listener The listener to be added as an PropertyChangeListener.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * Remove a property change listener.
     *
     * @param listener The listener to be removed.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Fires a property change notification to all interested listeners.
     *
     * @param propertyName The property that has changed.
     * @param oldValue The old value of the property.
     * @param newValue The new value of the property.
     */
    private void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        // Each registered listener is called on every fire, even when old and new values are
        // equal; HashSet iteration order is unspecified.
        PropertyChangeEvent pce = new PropertyChangeEvent(this, propertyName, oldValue, newValue);
        Iterator<PropertyChangeListener> iterator = this.listeners.iterator();
        while(iterator.hasNext()){
        	iterator.next().propertyChange(pce);
        }
    }

	public static ScriviMessaggioCumulativo getInstance(){
		if(scriviMessaggioCumulativo == null){
			scriviMessaggioCumulativo = new ScriviMessaggioCumulativo();
		}
		return scriviMessaggioCumulativo;
	}
	
	public void setFile(File file){
		try {
			// If the canonical path cannot be resolved, nomeFileLog keeps its previous value and
			// the file is still stored.
			this.nomeFileLog = file.getCanonicalPath();
		} catch (IOException e) {
		}
		getLogger().debug("Nome file out: " + nomeFileLog);
		this.file=file;
	}

	public void setAspettaNumMsgTot(int numeroTotale) {
		getLogger().debug("Aspetta messaggi n.: " + numeroTotale);
		this.numeroTotale = numeroTotale;
		// Writes at once if all expected parts were already loaded before the total was known.
		this.scriviFile();
	}

	public int getQuantiAspettaNumMsgTot(){
		return numeroTotale;
	}

	public void resetMessaggio(){
		// Only the text buffer is dropped; the next part recreates it and restarts numbering at 1.
		this.messaggioLogFileComplessivo = null;
	}
	
	public synchronized void caricaParteDelMessaggio(RisultatiElaborazione re) {
		if(re!=null){
			String messaggio = re.getMessaggioFinale();
			boolean isErrori = re.getContatoreRigheErrate()!=0;
			if(this.messaggioLogFileComplessivo==null){
				this.messaggioLogFileComplessivo = new StringBuffer();
				this.msgNumero = 1;
			}
			
			if(messaggio!=null){
				if(isErrori){
					this.contatoreFileErrati++;;
				}
				// For example, a third part with errors adds the line "FILE* N.3 (Rilevati
				// errori)" before its message.
				this.messaggioLogFileComplessivo.append(ls+"FILE"+(isErrori?"*":"")+" N."+msgNumero+(isErrori?" (Rilevati errori)":""));
				this.messaggioLogFileComplessivo.append(ls+messaggio);
			}
			getLogger().debug("FILE N."+msgNumero + "; nome:" + re.getFileName());
			// comunico che ho fatto un'elaborazione
			if(this.numeroTotale>0){
				// With a total of 4, the second part gives 2*100/4 = 50; the guard above avoids
				// dividing by zero while the total is unset.
				int progress = this.msgNumero*100 / this.numeroTotale;
				this.firePropertyChange("progress", 0, progress);
			}
			// vedo se devo scrivere sul file o no
			++this.msgNumero;
			
			this.firePropertyChange("ParserReportAggiunto", null, re);
			
			this.scriviFile();
		}
	}
	
	private synchronized void scriviFile(){
		// Writes only when more than numeroTotale parts have been numbered: with a total of 3, the
		// third part makes msgNumero 4 and triggers the write.
		if(file!=null && numeroTotale>0 && numeroTotale<msgNumero && this.messaggioLogFileComplessivo!=null){
			//Devo scrivere il file
			this.messaggioLogFileComplessivo.insert(0,"Verifica cumulativa di n."+this.numeroTotale+" file."+ls+"File con errori n."+contatoreFileErrati+"."+ls);
			getLogger().debug("Comincia scrittura del file...");
			FileOutputStream fw=null;
			BufferedWriter bufWriter = null;
			try {
				// false truncates any existing content of the file.
				fw = new FileOutputStream(file,false);
				bufWriter = new BufferedWriter(new OutputStreamWriter(fw));
				bufWriter.append(this.messaggioLogFileComplessivo.toString());
			} catch (IOException e) {
				getLogger().error(e.toString());
			}catch (Exception e) {
				getLogger().error(e.toString());
			}finally{
				try {
					if (bufWriter != null) {
						// Closing the writer flushes the buffered text and closes the underlying
						// stream.
						bufWriter.close();
					}
				} catch (IOException e) {
					getLogger().error(e.toString());
				}
			}
			getLogger().debug("Operazioni finite, elimino oggetto singleton");
			// Clears only the static reference; this object still notifies its own listeners
			// below.
			scriviMessaggioCumulativo = null;
			RispostaGenerica rmc = new RispostaGenerica();
			rmc.setFileLogCanonicalPath(this.nomeFileLog);
			rmc.setFileErrati(this.contatoreFileErrati > 0 );
			
			this.firePropertyChange("ParserCompletato",null,rmc);
		}
	}
	
	private Logger getLogger(){
        if (logger == null) {
            logger = LogManager.getLogger(this.getClass());
        }
        return logger;
    }
	
}
