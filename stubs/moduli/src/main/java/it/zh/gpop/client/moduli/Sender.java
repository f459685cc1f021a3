// Sostituto dei Moduli Aggiuntivi (stubs/moduli): il sender, che "carica" i file SGP validi copiandoli nella cartella dei caricati del programma.
package it.zh.gpop.client.moduli;

import it.zh.commons.file.FileUtility;
import it.zh.commons.utils.FunzioniComuni;
import it.zh.giupoputility.config.ParamConfigLoader;
import it.zh.giupoputility.estensioni.FileSenderInt;
import it.zh.gpop.dati.Costanti;
import it.zh.gpop.dati.ws.RispostaGenerica;
import it.zh.gpop.dati.ws.RisultatiElaborazione;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.SwingWorker;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Ascolta "ParserCompletato" del SwingFileParser (un file) o di ScriviMessaggioCumulativo (tutti i file
 * del folder, con i risultati dei singoli file da "ParserReportAggiunto"); poi copia i file senza errori
 * in ParamConfigLoader.getCartellaFileSgpCaricati(), nella cartella del programma, e scrive il log
 * dell'upload (.parametri.fileUpload.dsnzNomeFileLog) accanto ai file.
 */
public class Sender extends SwingWorker<RispostaGenerica, Void> implements PropertyChangeListener, FileSenderInt {

	private final File[] files;
	private final boolean tuttiFileNelFolder;
	private final ServiziLogin serviziLogin;
	private final Set<String> fileConErrori = new HashSet<String>();
	private boolean avviato = false;
	private Logger logger = null;

	public Sender(File[] files, boolean tuttiFileNelFolder, ServiziLogin serviziLogin) {
		this.files = files;
		this.tuttiFileNelFolder = tuttiFileNelFolder;
		this.serviziLogin = serviziLogin;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getNewValue() instanceof RisultatiElaborazione
				&& (Costanti.PARSER_ADD_REPORT.equals(evt.getPropertyName()) || Costanti.PARSER_COMPLETATO.equals(evt.getPropertyName()))) {
			RisultatiElaborazione re = (RisultatiElaborazione) evt.getNewValue();
			if (re.getContatoreRigheErrate() != 0) {
				fileConErrori.add(re.getFileName());
			}
		}
		if (Costanti.PARSER_COMPLETATO.equals(evt.getPropertyName()) && !avviato) {
			avviato = true;
			getLogger().debug("Sender avviato, file: " + files.length + " (folder: " + tuttiFileNelFolder + ")");
			firePropertyChange(Costanti.SENDER_INIZIATO, null, Integer.valueOf(files.length));
			execute();
		}
	}

	@Override
	protected RispostaGenerica doInBackground() throws Exception {
		RispostaGenerica risposta = new RispostaGenerica();
		File fileLog = new File(files[0].getParentFile(), FunzioniComuni.getDataEOraAttuali(true) + ParamConfigLoader.getInstance().getFileUploadDsnzNomeFileLog());
		risposta.setFileLogCanonicalPath(fileLog.getCanonicalPath());
		StringBuilder log = new StringBuilder("Upload verso " + ParamConfigLoader.getInstance().getFileUploadUrl() + Costanti.CAPORIGA);
		List<String> caricati = new ArrayList<String>();
		List<String> conErrori = new ArrayList<String>();

		if (serviziLogin.getUsernamePassword() == null) {
			risposta.setCredenzialiErrate(true);
			risposta.setErrore(true);
			risposta.setTitolo("Upload non eseguito: nessun utente autenticato.");
			log.append(risposta.getTitolo()).append(Costanti.CAPORIGA);
		} else {
			File cartellaCaricati = new File(FunzioniComuni.getPackagePath(ParamConfigLoader.class), ParamConfigLoader.getInstance().getCartellaFileSgpCaricati());
			cartellaCaricati.mkdirs();
			for (int i = 0; i < files.length; i++) {
				String stato;
				if (fileConErrori.contains(files[i].getName())) {
					stato = Costanti.StatoRESPINTO;
					conErrori.add(files[i].getName());
				} else {
					try {
						FileUtility.duplicaFile(files[i], new File(cartellaCaricati, files[i].getName()));
						stato = Costanti.StatoCARICATO;
						caricati.add(files[i].getName());
					} catch (Exception e) {
						getLogger().error(e);
						stato = Costanti.StatoERRORE;
						conErrori.add(files[i].getName());
					}
				}
				log.append(stato).append(files[i].getName()).append(Costanti.CAPORIGA);
				setProgress((i + 1) * 100 / files.length);
			}
			log.append("Cartella dei file caricati: ").append(cartellaCaricati.getCanonicalPath()).append(Costanti.CAPORIGA);
			risposta.setErrore(!conErrori.isEmpty());
			risposta.setFileErrati(!conErrori.isEmpty());
			risposta.setTitolo("Upload: caricati " + caricati.size() + " file su " + files.length + ".");
		}
		risposta.setListaFileCaricati(caricati.toArray(new String[0]));
		risposta.setListaFileConErrori(conErrori.toArray(new String[0]));
		risposta.setMessaggio(log.toString());
		FileWriter scrittore = new FileWriter(fileLog);
		try {
			scrittore.write(log.toString());
		} finally {
			scrittore.close();
		}
		return risposta;
	}

	@Override
	protected void done() {
		RispostaGenerica risposta;
		try {
			risposta = get();
		} catch (Exception e) {
			getLogger().error(e);
			risposta = new RispostaGenerica();
			risposta.setErrore(true);
			risposta.setErroreComunicazione(true);
			risposta.setTitolo("Upload non eseguito: " + e);
			firePropertyChange(Costanti.SENDER_ERRORE_COMUNICAZIONE, null, risposta);
			return;
		}
		firePropertyChange(risposta.isCredenzialiErrate() ? Costanti.SENDER_ERRORE_CREDENZIALI : Costanti.SENDER_COMPLETATO, null, risposta);
	}

	private Logger getLogger() {
		if (logger == null) {
			logger = LogManager.getLogger(getClass());
		}
		return logger;
	}

}
