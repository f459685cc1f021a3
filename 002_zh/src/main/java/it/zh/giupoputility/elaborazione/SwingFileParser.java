/*
 * Runs a check pass or a reformatting pass over a fixed-length record file on a Swing background
 * thread, then hands counts, a text summary and results to the UI. doInBackground picks parseIt
 * when the parameters ask for verification, and formatIt otherwise. Both passes read the input
 * line by line and hand each line to ControlloreRiga. Failing lines go to the log file, valid ones
 * to the output file, and the progress property is updated as lines are read. The counters, the
 * line-ending label, the file length and messaggioFinale are fields shared by both passes;
 * getRisultatiElaborazione copies them into a RisultatiElaborazione, and done then appends the log
 * path and fires a "ParserCompletato" property change.
 */
package it.zh.giupoputility.elaborazione;

import it.zh.commons.encryption.HexConverter;
import it.zh.commons.encryption.MsgDigester;
import it.zh.commons.utils.FormataCampi;
import it.zh.commons.utils.FunzioniComuni;
import it.zh.giupoputility.VersioneManifest;
import it.zh.giupoputility.config.ParamConfigLoader;
import it.zh.gpop.dati.EsitoRiga;
import it.zh.gpop.dati.ParametriElaborazione;
import it.zh.gpop.dati.ws.ComuneECorti;
import it.zh.gpop.dati.ws.RisultatiElaborazione;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashSet;

import javax.swing.SwingWorker;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * An instance is meant for a single pass: counters and messaggioFinale live in fields filled by
 * that pass, and a SwingWorker executes doInBackground at most once.
 */
public class SwingFileParser extends SwingWorker<RisultatiElaborazione, Void> {

	/**
	 * Supplies the input, output and log files and every check flag; both passes and
	 * getRisultatiElaborazione read it, and only the constructor sets it.
	 */
	private ParametriElaborazione parametriElaborazione = null;
	
	/**
	 * Summary text written at the end of the log file and returned in the results; null means no
	 * branch has produced one yet, and the finally blocks and done replace null with a generic
	 * message.
	 */
	private String messaggioFinale = null;
	
	/**
	 * Count of rejected lines. Both passes set it to -1 before their checks and to 0 just before
	 * the read loop, so -1 in the results means the loop never started. In parseIt any nonzero
	 * value also makes the finally block delete the CSV output.
	 */
	int contatoreRigheErrate = 0;
	
	/**
	 * Shared by all instances and by the static name check; getLogger creates it on first use.
	 */
	private static Logger logger = null;
	
	/**
	 * Line-break string from the configuration, appended to each log line, to the CSV header and
	 * to each line of the summary.
	 */
	private final String ls = ParamConfigLoader.CAPORIGA;
	
	/**
	 * Label of the line ending seen in the first record. Only parseIt replaces it, so formatIt
	 * runs report the initial value, as do files whose first record shows no CR or LF at the two
	 * checked positions.
	 */
	private String codificaCaporiga = "indefinita";

	/**
	 * Input length in bytes, read at the start of each pass and -1 until then. It is the divisor
	 * of the progress percentage, and parseIt sets it to 0 when the reader returned no characters.
	 */
	long fileLength = -1;
	
	/**
	 * Lunghezza minima di un record, senza capo riga
	 */
	static final int DIMENSIONE_FILE_MINIMA_POSSIBILE = 315;

	/** Tempo impiegato per l'esecuzione totale della procedura */
	long tempoEsecuzione = -1;
	
	/** candidati conteggiati */
	int contatore = 0;
	
	/** candidati conteggiati assise */
	int contatoreAssise = 0;
	
	/** candidati conteggiati assise appello */
	int contatoreAssiseAppello = 0;
	
	/** nomi del comune e delle corti correnti */
	ComuneECorti comuneECorti = null;
    
	
    /***************************************************************************
     * LISTE
     **************************************************************************/
	/** campi delle righe valide */
    private HashSet<String[]> campiRigheFileHashSet = null;
    
	/** righe con errori */
    private HashSet<String> righeErrateFileHashSet = null;

    
	/***************************************************************************
	 * F U N Z I O N I   P R I N C I P A L I
	 **************************************************************************/
	//*************************************************************************/

    /**
     * @param parametriElaborazione
     */
    public SwingFileParser(ParametriElaborazione parametriElaborazione) {
		// Only stores the parameters; no file is opened until doInBackground runs.
		setParametriElaborazione(parametriElaborazione);
	}
    
    
	/**
     * Formatta il file indicato scrivendo le righe valide nel file di output.
     */
	private void formatIt() {
		getLogger().debug("Format it...");

		BufferedReader bufReader = null;
		BufferedWriter bufWriter = null;
		
		BufferedWriter bufLogger = null;
		
		FileInputStream fr = null;
		FileOutputStream fw = null;
		FileOutputStream fl = null;
		
		// Each stream is opened in its own try so every failure is logged and only clears this
		// flag; the decision to stop is taken inside the main try below, where the finally block
		// still writes the message and closes whatever did open.
		boolean continuaEsecuzione = true; // forza l'uscita
		try {
			fr = new FileInputStream(getParametriElaborazione().getFileIn());
			bufReader = new BufferedReader(new InputStreamReader(fr));
		} catch (FileNotFoundException e) {
			getLogger().error(e.toString());
			continuaEsecuzione = false;
		} catch (Exception e) {
			getLogger().error(e.toString());
			continuaEsecuzione = false;
		}

		try {
			fw = new FileOutputStream(getParametriElaborazione().getFileOut());
			bufWriter = new BufferedWriter(new OutputStreamWriter(fw));
		} catch (IOException e) {
			getLogger().error(e.toString());
			continuaEsecuzione = false;
		} catch (Exception e) {
			getLogger().error(e.toString());
			continuaEsecuzione = false;
		}
		
		try {
			fl = new FileOutputStream(getParametriElaborazione().getFileLog());
			bufLogger = new BufferedWriter(new OutputStreamWriter(fl));
		} catch (IOException e) {
			getLogger().error(e.toString());
			continuaEsecuzione = false;
		} catch (Exception e) {
			getLogger().error(e.toString());
			continuaEsecuzione = false;
		}
		
		String riga = "";
		String intestazioneRiga = "";
		// Counters are reset here because both passes share these fields; the error count stays -1
		// until the checker has been built.
		contatore = 0;
		contatoreRigheErrate = -1;
		contatoreAssise = 0;
		contatoreAssiseAppello = 0;
		EsitoRiga risposta = null;
		boolean continuaCiclo = true;
        
		// Read before the early exits, so an unopenable or empty input still reports its length in
		// the results.
		fileLength = getParametriElaborazione().getFileIn().length();
		long fileLetto = 0;
		
		int progress = 0;
		// SwingWorker accepts only 0 to 100 here and fires a "progress" property change that the
		// UI can listen to.
		setProgress(0); //Initialize progress property.

		try {
			// The return sits inside the try, so the finally block still writes messaggioFinale to
			// the log and closes the streams.
			if (continuaEsecuzione == false) { // c'e` qualcosa che non va
				messaggioFinale = "ATTENZIONE: si e` verificato un errore relativo ai file indicati!";
				return;
			}
			
			if (fileLength ==  0) {
				messaggioFinale = "ATTENZIONE: il file in input e` vuoto!";
				return;
			}
			
			ControlloreRiga controllore = null;
			try {
				// Building the checker fails on a bad update year. The message is set before
				// rethrowing, and the outer catch only logs, so the report keeps this text.
				controllore = new ControlloreRiga(
						getParametriElaborazione());
			} catch (Exception e) {
				getLogger().error(e.toString());
				messaggioFinale = "ATTENZIONE: il parametro anno aggiornamento deve essere indicato correttamente!";
				throw e;
			}
			
			contatoreRigheErrate = 0;
			while (continuaCiclo) {
				// readLine drops the line terminator, so fileLetto counts characters without line
				// breaks and the percentage stays below 100 for files with line breaks; done sets
				// 100 at the end.
				riga = bufReader.readLine();
				if (riga != null) {
					fileLetto += riga.length();
					// Counts every line read, including rejected lines and lines whose check threw
					// an exception.
					contatore++;
					try {
						intestazioneRiga = "Riga: " + contatore + " - ";
						risposta = controllore.formattaRiga(riga);
						// A false stato sends the checker's error to the log file only; the line
						// is not copied to the output.
						if (risposta.isStato() == false) { // c'e` qualcosa che non va
							getLogger().warn(intestazioneRiga+risposta.getErrore());
							bufLogger.write(intestazioneRiga+risposta.getErrore()+ls);
							contatoreRigheErrate++;
						} else {
							getLogger().debug(intestazioneRiga+risposta.getErrore());
							// Written exactly as formattaRiga returns it; no line break is added
							// here.
							bufWriter.write(risposta.getRiga());
							if (risposta.isFlagAssise()) {
								contatoreAssise++;
							}
							if (risposta.isFlagAssiseAppello()) {
								contatoreAssiseAppello++;
							}
						}
					} catch (StringIndexOutOfBoundsException siobe) {
						getLogger().error(siobe.toString());
						bufLogger.write(intestazioneRiga+siobe+ls);
					} catch (Exception e) {
						getLogger().error(e.toString());
						bufLogger.write(intestazioneRiga+e+ls);
					}
					// Example: fileLength 3170 with 1575 characters read gives 157500/3170 = 49,
					// truncated by the int cast.
					progress = (int) (fileLetto*100/fileLength);
					setProgress(Math.min(progress, 100));
				} 
				else {
					continuaCiclo = false;
				}
			} // while
			
			// The size shows kB only when fileLength/1024 is above 1, so 2047 bytes prints "2047
			// B" and 2048 prints "2 kB". The "Controlli disabilitati:" heading appears when any of
			// the six check flags is off or the configuration ignores field-type validation,
			// followed by one entry per disabled check.
			messaggioFinale =  ((ls + "************************************************************"+ls
					+ "*** Rapporto conclusione formattazione (ver."+VersioneManifest.getVersione()+")"+ls 
					+ "************************************************************"+ls
					+ "File input: " +
					getParametriElaborazione().getFileIn().getName()+ls
					+ "Dimensione: " + ((fileLength/1024)>1 ? (fileLength/1024 + " kB"):(fileLength + " B")) +ls
					
					+ (controllore.isControlloDataEsatta() ? 
							"Controllo data esatta" : 
							"Controllo data esatta NON")
							+ " effettuato, data: \"" + FormataCampi.daAAAAMMGGaGG_MM_AAAA(getParametriElaborazione().getDataAgg()) + "\""+ls
							+ (getParametriElaborazione().isControlloDataEsatta() && getParametriElaborazione().isControlloOver65() && getParametriElaborazione().isControlloProfessione() && getParametriElaborazione().isControlloTitoloStudio() && getParametriElaborazione().isControllaCodiciFiscaliDoppi() && getParametriElaborazione().isControllaTitoloStudioDubbio() && !ParamConfigLoader.getInstance().isIgnoraControlliValidaTipoCampo() ? ("") : ("Controlli disabilitati: "+ls))
							+ (!getParametriElaborazione().isControlloDataEsatta() ? ("	- controllo data esatta"+ls) : (""))
							+ (!getParametriElaborazione().isControlloOver65() ? ("	- eta` oltre 65"+ls) : (""))
							+ (!getParametriElaborazione().isControlloProfessione() ? ("	- presenza professione"+ls) : (""))
							+ (!getParametriElaborazione().isControlloTitoloStudio() ? ("	- presenza titolo studio"+ls) : (""))
							+ (!getParametriElaborazione().isControllaCodiciFiscaliDoppi() ? ("	- codici fiscali doppi"+ls) : (""))
							+ (!getParametriElaborazione().isControllaTitoloStudioDubbio() ? ("	- titolo studio incongruente"+ls) : (""))
							+ (ParamConfigLoader.getInstance().isIgnoraControlliValidaTipoCampo() ? ("	- ignora Valida Tipo Campo"+ls) : (""))

							+ (getParametriElaborazione().getAnnoAgg() !=null ? ("Anno agg.: "+getParametriElaborazione().getAnnoAgg()+ls) : (""))
							+ (getParametriElaborazione().getIstatCom() !=null ? ("Comune: "+getParametriElaborazione().getIstatCom()+ls) : (""))

							+ "Righe controllate: " + contatore + "	 (Assise:"+contatoreAssise+" - Assise Appello:"+contatoreAssiseAppello+")"+ls
							+ "Righe con errori (righe scartate): " + contatoreRigheErrate + ls
							+ "File prodotto: " + getParametriElaborazione().getFileOut().getName()+ls
							+ "************************************************************"+ls));
			getLogger().debug(messaggioFinale);
		} catch (IOException e) {
			getLogger().error(e.toString());
		} catch (Exception e) {
			getLogger().error(e.toString());
		}finally {
			// Se c'e` da aggiornare il messaggio lo faccio cosi`...
			if (messaggioFinale == null) {
				// Reached when an exception left messaggioFinale unset, for example an IOException
				// from readLine.
				messaggioFinale = "Si e` verificato un errore indeterminato,\n	 avviare l'applicazione in DEBUG.";
			}
			try {
				// Each call has its own empty catch, so a stream left null by a failed open cannot
				// stop the others from closing; the summary goes into the log before the log is
				// closed.
				try {bufLogger.write(messaggioFinale);} catch(Exception ee) {}
				try {bufLogger.close();} catch(Exception ee) {}
			
				try {bufWriter.close();} catch(Exception ee) {}
				
				try {bufReader.close();} catch(Exception ee) {}
			} catch (Exception e) {
				getLogger().error(e.toString());
			}
			
		}
	}

	
	/**
	 * Verifica il file; produce il log ed eventualmente il file CSV.
	 */
	private void parseIt() {
		getLogger().debug("Parse it...");

		// tempoEsecuzione holds the start time here and becomes the elapsed milliseconds only when
		// the full report is built; if the pass stops earlier, the results carry the start
		// timestamp.
		tempoEsecuzione = System.currentTimeMillis();
		long inizioEsecuzione = tempoEsecuzione;

		BufferedReader bufReader = null;
		BufferedWriter bufWriter = null;

		BufferedWriter bufLogger = null;

		FileInputStream fr = null;
		FileOutputStream fw = null;
		FileOutputStream fl = null;

		String hashcalcolato = null;
		try {
			// Digest of the whole input turned into hex for the report; if it fails, the error is
			// logged and the report prints null as the hash.
			hashcalcolato = HexConverter.bytesToHexStr(MsgDigester.getMessageDigest(getParametriElaborazione().getFileIn()));
		} catch (Exception e) {
			getLogger().error(e);
		}
		
		boolean continuaEsecuzione = true; // forza l'uscita
		
		fileLength = getParametriElaborazione().getFileIn().length();
		
		byte[] primaRiga = null;
		
		// dimRiga is how many leading bytes to read for the line-ending check: 317 when the file
		// has at least 317 bytes, 316 for exactly 316, 315 for exactly 315, and the whole file
		// when it is shorter than one record.
		int dimRiga = DIMENSIONE_FILE_MINIMA_POSSIBILE; // nessun capo riga
		if (fileLength > DIMENSIONE_FILE_MINIMA_POSSIBILE+1) {
			dimRiga = DIMENSIONE_FILE_MINIMA_POSSIBILE+2; // fino a due caratteri di capo riga
		} else if (fileLength > DIMENSIONE_FILE_MINIMA_POSSIBILE) {
			dimRiga = DIMENSIONE_FILE_MINIMA_POSSIBILE+1; // un carattere di capo riga
		} else if (fileLength < DIMENSIONE_FILE_MINIMA_POSSIBILE) { // file troppo corto
			getLogger().error("Dimensione file incompatibile: "+fileLength);
			dimRiga = (int) fileLength;
		}
		primaRiga = new byte[dimRiga];
		
		try {
			fr = new FileInputStream(getParametriElaborazione().getFileIn());
			// The first record is read as raw bytes because readLine later strips terminators, and
			// the bytes at dimRiga-2 and dimRiga-1 are needed to tell CR LF, LF and CR apart. The
			// stream is then closed and reopened for line reading.
			fr.read(primaRiga, 0, dimRiga);
			fr.close(); // poi lo riapro
		} catch (FileNotFoundException e) {
			getLogger().error(e.toString());
			continuaEsecuzione = false;
		} catch (IOException e) {
			getLogger().error(e.toString());
			continuaEsecuzione = false;
		} catch (Exception e) {
			getLogger().error(e.toString());
			continuaEsecuzione = false;
		}

		try {
			fr = new FileInputStream(getParametriElaborazione().getFileIn());
			bufReader = new BufferedReader(new InputStreamReader(fr));
		} catch (FileNotFoundException e) {
			getLogger().error(e.toString());
			continuaEsecuzione = false;
		} catch (Exception e) {
			getLogger().error(e.toString());
			continuaEsecuzione = false;
		}

		// The CSV output is opened and given the configured column header only when the parameters
		// ask to save it; otherwise bufWriter stays null and every write to it is guarded by the
		// same flag.
		if (getParametriElaborazione().isSalvaCsvDopoVerificaSgp()) {
			try {
				fw = new FileOutputStream(getParametriElaborazione().getFileOut());
				bufWriter = new BufferedWriter(new OutputStreamWriter(fw));
				String intestazioneColonne = ParamConfigLoader.getInstance().getIntestazioniColonnaFileCSV()+ls;
				bufWriter.write(intestazioneColonne);
			} catch (IOException e) {
				getLogger().error(e.toString());
				continuaEsecuzione = false;
			} catch (Exception e) {
				getLogger().error(e.toString());
				continuaEsecuzione = false;
			}
		} // Ho bisogno di salvare i risultati della verifica?

		try {
			fl = new FileOutputStream(getParametriElaborazione().getFileLog());
			bufLogger = new BufferedWriter(new OutputStreamWriter(fl));
		} catch (IOException e) {
			getLogger().error(e.toString());
			continuaEsecuzione = false;
		} catch (Exception e) {
			getLogger().error(e.toString());
			continuaEsecuzione = false;
		}

		/** Controllo sul nome del file che abbia un nome conforme all'SGP */
		String nomeFileIn = getParametriElaborazione().getFileIn().getName();
		// Runs before the main try and needs bufLogger already open, since any naming problem is
		// written to it. Depending on isControlloNomeFileEsatto, the result either stops the pass
		// or only adds warnings to the report.
		boolean isNomeGiusto = controlloNomeFileIn(nomeFileIn, bufLogger);
		EsitoRiga risposta = null;
		String riga = "";
		String intestazioneRiga = "";
		contatoreRigheErrate = -1;
		
		int progress = 0;
		setProgress(0); //Initialize progress property.

		try {
			// Unlike in formatIt, these branches do not return but only set messaggioFinale, so
			// control falls through to the finally block and then to the timing log line.
			if (continuaEsecuzione == false) { // c'e` qualcosa che non va
				messaggioFinale = "ATTENZIONE: si e` verificato un errore relativo ai file indicati!";
			}
			else if (fileLength == 0) {
				messaggioFinale = "ATTENZIONE: il file in input e` vuoto!";
			}
			else {
				// il file deve contenere almeno un record completo
				if (fileLength >= DIMENSIONE_FILE_MINIMA_POSSIBILE) {

					// When exact naming is required, the naming rules become the summary and the
					// exception skips every line check; the outer catch only logs it, so the
					// message is kept.
					if (getParametriElaborazione().isControlloNomeFileEsatto() && !isNomeGiusto) {					
						messaggioFinale = ls+"*******************************************************"+ls+
								"ATTENZIONE: la validazione non ha avuto luogo perche` il nome del file e` errato!"+ls+
								"Il file generato deve avere un nome del tipo \"aaaammgg-PPPCCC-pp.sgp\" dove:"+ls+
								"a) \"aaaammgg\": data di produzione del file (l'anno deve essere dispari);"+ls+
								"b) \"PPPCCC\": Codice Istat del Comune completo di zeri non significativi;"+ls+
								"c) \"pp\": progressivo; normalmente \"00\", se vengono effettuati piu` scarichi nella giornata riporta l'ordine degli stessi;"+ls+
								"d) le varie parti del nome vanno separate da un trattino, come sopra indicato;"+ls+
								"e) \".sgp\": estensione del file; se diversa non viene caricato nel sistema."+ls+
								"*******************************************************";
						throw new Exception("ATTENZIONE: la validazione non ha avuto luogo perche` il nome del file e` errato!");
					}
					
					ControlloreRiga controllore = null;
					try {
						controllore = new ControlloreRiga(
								getParametriElaborazione());
					} catch (Exception e) {
						getLogger().error(e.toString());
						messaggioFinale = "ATTENZIONE: il parametro anno aggiornamento deve essere indicato correttamente!";
						throw e;
					}

					boolean continuaCiclo = true;
					long fileLetto = 0;
					contatoreRigheErrate = 0;
					while (continuaCiclo) {
						riga = bufReader.readLine();
						if (riga != null) {
							fileLetto += riga.length();
							
							try {
								// Any Throwable from verificaRiga, Errors included, counts the
								// line as wrong and is rethrown as an Exception, so the catch
								// below writes it to the log with the line header.
								try {
									contatore++;
									intestazioneRiga = "Riga: " + contatore	+ " - ";
									getLogger().debug("Verifica "+intestazioneRiga);
									risposta = controllore.verificaRiga(riga);
								} catch(Throwable t) {
									contatoreRigheErrate++;
									getLogger().error(t.toString());
									throw new Exception(t.getMessage());
								}
								
								if (risposta.isStato() == false) { // c'e` qualcosa che non va
									getLogger().warn(intestazioneRiga+risposta.getErrore());
									bufLogger.write(intestazioneRiga+risposta.getErrore()+ls);
									contatoreRigheErrate++;
									// Rejected lines are kept as raw text in a set, so identical
									// rejected lines are stored once.
									getRigheErrateFileHashSet().add(riga);
								} else {
									// riga valida
									getLogger().debug(intestazioneRiga+risposta.getErrore());
									if (getParametriElaborazione().isSalvaCsvDopoVerificaSgp()) {
										bufWriter.write(risposta.getRiga());
									}
									if (getParametriElaborazione().isSalvaSetDiArrayDopoVerificaSgp()) {
										// The pattern is ';' or the line-break string, so the row
										// is cut at each semicolon and at the configured break;
										// limit 0 drops trailing empty fields. Arrays compare by
										// identity, so rows with equal fields still become
										// separate set entries.
										String[] campi = risposta.getRiga().split((";|")+ls, 0);
										getLogger().debug("Riga dim["+campi.length+"]: "+risposta.getRiga());
										getCampiRigheFileHashSet().add(campi);
									}
									
									// calcolo le statistiche
									if (risposta.isFlagAssise()) {
										contatoreAssise++;
									}
									if (risposta.isFlagAssiseAppello()) {
										contatoreAssiseAppello++;
									}
								}
							} catch (StringIndexOutOfBoundsException siobe) {
								getLogger().error(siobe.toString());
								bufLogger.write(intestazioneRiga+siobe+ls);
							} catch (Exception e) {
								getLogger().error(e.toString());
								bufLogger.write(intestazioneRiga+e+ls);
							}

							progress = (int) (fileLetto*100/fileLength);
							setProgress(Math.min(progress, 100));
							
						} else { // null
							continuaCiclo = false;
						}
					} // while
					
					// No characters came back although the file is at least one record long.
					// fileLength is zeroed so the results report zero, and the exception skips the
					// report while keeping this message.
					if (fileLetto == 0) {
						fileLength = 0;
						
						messaggioFinale = "Per motivi sconosciuti il file non e` stato controllato perche` non ha restituito righe!";
						getLogger().error(messaggioFinale);
						throw new Exception(messaggioFinale);
					}
					
					String compatibilita = "LUNGHEZZA FILE NON COMPATIBILE! ("+fileLength+")";
					// Uses the last two bytes of the first-record buffer. CR then LF means Windows
					// with 317-byte rows; an LF in either position means Unix and 316; a CR in
					// either position means Mac and 316. With no match, dimRiga keeps the size
					// chosen for the buffer.
					if (primaRiga[dimRiga -2] == 13 && primaRiga[dimRiga -1] == 10) {
						codificaCaporiga = "MS Windows";
						dimRiga = DIMENSIONE_FILE_MINIMA_POSSIBILE+2; // Windows
					} else if (primaRiga[dimRiga -1] == 10 || primaRiga[dimRiga -2] == 10) {
						codificaCaporiga = "Unix/Linux";
						dimRiga = DIMENSIONE_FILE_MINIMA_POSSIBILE+1; // Unix/Linux (+capo riga)
					} else if (primaRiga[dimRiga -1] == 13 || primaRiga[dimRiga -2] == 13) {
						codificaCaporiga = "Mac OS";
						dimRiga = DIMENSIONE_FILE_MINIMA_POSSIBILE+1; // Mac OS 
					}
					
					// verifico se la lunghezza del file corrisponde a quella di tutte le righe verificate
					if (dimRiga < DIMENSIONE_FILE_MINIMA_POSSIBILE || fileLength < DIMENSIONE_FILE_MINIMA_POSSIBILE) {
						compatibilita = "LUNGHEZZA FILE NON COMPATIBILE! ("+fileLength+")";
					} else if (fileLength == DIMENSIONE_FILE_MINIMA_POSSIBILE) {
						compatibilita = "lunghezza compatibile - senza capo riga finale. ("+fileLength+")";;
					} else if (fileLength == dimRiga * contatore) {
						compatibilita = "lunghezza compatibile. ("+fileLength+")";;
					} else if (fileLength == (dimRiga * contatore) - (dimRiga -DIMENSIONE_FILE_MINIMA_POSSIBILE)) {
						compatibilita = "lunghezza compatibile - senza capo riga finale. ("+fileLength+")";;
					}
					
					// The municipality and court names appear in the report only when the
					// parameters return a ComuneECorti.
					comuneECorti = getParametriElaborazione().getComuneECorti();
					tempoEsecuzione = System.currentTimeMillis() - tempoEsecuzione;
					// Beyond what the format report holds, this adds date, elapsed milliseconds,
					// hash, line-ending label and length compatibility. When isNomeGiusto is
					// false, the invalid-name warning appears both near the top and at the end.
					messaggioFinale = (ls +
							"************************************************************"+ls +
							"*** Rapporto conclusione verifica (ver."+VersioneManifest.getVersione()+") " +ls+
							"*** Data: " + FunzioniComuni.getDataEOraAttuali(false) + " (" + tempoEsecuzione + ")"+ 
							ls + "************************************************************"+ls + 
							(comuneECorti != null ? "Comune: " + comuneECorti.getNomeComune_o_Uff() + ls + "Assise: " +
								comuneECorti.getNomeCorteAssise() + 
								" - Appello: " +
								comuneECorti.getNomeCorteAssiseAppello() + 
								ls : "") + "File verificato: "+nomeFileIn+ls + 
							(isNomeGiusto ? "" : "ATTENZIONE: IL NOME DEL FILE NON E` VALIDO!" + ls) + "Hash: "
							+ hashcalcolato + ls + 
							"Codifica: " + codificaCaporiga + ls + 
							"Dimensione: "+ ((fileLength/1024)>1 ? (fileLength/1024 + " kB"):(fileLength + " B")) +
							"   "+compatibilita+ls + 
							(controllore.isControlloDataEsatta() ? 
									"Controllo data esatta" : 
									"Controllo data esatta NON")
									+ " effettuato, data: \"" + FormataCampi.daAAAAMMGGaGG_MM_AAAA(getParametriElaborazione()
											.getDataAgg()) + "\"" + ls +
									(getParametriElaborazione().isControlloDataEsatta() && 
											getParametriElaborazione().isControlloOver65() && 
											getParametriElaborazione().isControlloProfessione() && 
											getParametriElaborazione().isControlloTitoloStudio() && 
											getParametriElaborazione().isControllaCodiciFiscaliDoppi() && 
											getParametriElaborazione().isControllaTitoloStudioDubbio() && 
											!ParamConfigLoader.getInstance().isIgnoraControlliValidaTipoCampo() ? 
													"" : 
													"Controlli disabilitati: " +ls) + 
													(!getParametriElaborazione().isControlloDataEsatta() ? 
															("	- controllo data esatta" + ls) : "") + 
															(!getParametriElaborazione().isControlloOver65() ? 
																	("	- eta` oltre 65" + ls) : "") + 
																	(!getParametriElaborazione().isControlloProfessione() ? 
																			("	- presenza professione" + ls) : "") + 
																			(!getParametriElaborazione().isControlloTitoloStudio() ? 
																					("	- presenza titolo studio" + ls) : "") + 
																					(!getParametriElaborazione().isControllaCodiciFiscaliDoppi() ? 
																							("	- codici fiscali doppi" + ls) : "") + 
																							(!getParametriElaborazione().isControllaTitoloStudioDubbio() ? 
																									("	- titolo studio incongruente" + ls) : "") +
																									(ParamConfigLoader.getInstance().isIgnoraControlliValidaTipoCampo() ? ("	- ignora Valida Tipo Campo" + ls) : (""))
																									+ (getParametriElaborazione().getAnnoAgg() !=null ?
																											("Anno agg.: "+getParametriElaborazione().getAnnoAgg()+ls) : "")
																											+ (getParametriElaborazione().getIstatCom() !=null ? ("Comune: "+getParametriElaborazione().getIstatCom()+ls) : (""))
																											+ "Righe controllate: " + contatore +  "	 (Assise:"+contatoreAssise+" - Assise Appello:"+contatoreAssiseAppello+")" + ls + 
																											"Righe con errori: " + contatoreRigheErrate + ls
																											+ (isNomeGiusto ? ("") : ("ATTENZIONE: IL NOME DEL FILE NON E` VALIDO!"+ls))
																											+ "************************************************************" + ls);
					getLogger().debug(messaggioFinale);
					
				// eccessivamente piccolo => i dati sono inservibili!	
				} else { 
					// Reached for files of 1 to 314 bytes; the bytes read for the first record are
					// never examined.
					messaggioFinale = "ATTENZIONE: il file contiene dati non leggibili!";
				}
			}
		} catch (IOException e) {
			getLogger().error(e.toString());
		} catch (Exception e) {
			getLogger().error(e.toString());
		}finally {
			// Se c'e` da aggiornare il messaggio lo faccio cosi`...
			if (messaggioFinale == null) {
				// Reached when an exception escaped before any message was set, for example an
				// IOException from readLine.
				messaggioFinale = "Si e` verificato un errore indeterminato,\n	 avviare l'applicazione in DEBUG.";
			}
			try {
				try {bufLogger.write(messaggioFinale);} catch(Exception ee) {}
				try {bufLogger.close();} catch(Exception ee) {}
			
				try {bufReader.close();} catch(Exception ee) {}
					
				if (getParametriElaborazione().isSalvaCsvDopoVerificaSgp()) {
					try {bufWriter.close();} catch(Exception ee) {}
					// The CSV is deleted when any line was rejected and also when the loop never
					// started (-1), so it remains only when contatoreRigheErrate ends at 0.
					if (contatoreRigheErrate != 0 ) {
							getParametriElaborazione().getFileOut().delete();
					}
				}
			} catch (Exception e) {
				getLogger().error(e.toString());
			}
			
		}
		
		// Integer division, so a run of 1999 ms logs 1 second; the line runs after the finally
		// block whichever branch was taken.
		getLogger().info("Righe controllate: " + contatore + " | Tempo di esecuzione (s): " + (System.currentTimeMillis() - inizioEsecuzione)/1000);
		
	}


	/**
	 * Used once by parseIt before its read loop; the odd-year rule follows the pass parameters,
	 * and the result also decides the report's warning lines.
	 */
	private boolean controlloNomeFileIn(String nomeFileIn, BufferedWriter bufLogger) {
		
		boolean isNomeGiusto = true;
		String msg = "";
		try {
			// Length is never enforced here, but the extension is. IllegalArgumentException and
			// its subclasses, and the IndexOutOfBoundsException of a name too short to slice,
			// turn into a false result; the message is also written to the log file.
			controlloNomeFileInIsSGP(nomeFileIn, getParametriElaborazione().isControlloAnnoDispari(),false,true);
		} catch(IllegalArgumentException | IndexOutOfBoundsException iae){
			isNomeGiusto = false;
			// The exception text is placed on its own tab-indented line after the quoted file
			// name.
			msg = "ATTENZIONE: "+ls+"	Il nome del fileIN \"" +
			nomeFileIn +
			"\" E` SBAGLIATO! "+ls+"	" + iae.getMessage();
			getLogger().warn(msg);
			try {
				bufLogger.write(msg+ls);
			} catch (IOException e) {
				getLogger().error(e.toString());
			}
		}		
		return isNomeGiusto;
	}
	

	/**
	 * Controlla che il nome del file sia conforme alle regole SGP
	 * 
	 * @param nomeFileIn da controllare
	 * @param controlloAnnoDispari true controlla che l'anno sia dispari, diversamente no
	 * @param controlloLunghezzaNome true controlla che la lunghezza del nome sia 22, altrimenti no
	 * @param controlloEstensione true controlla che l'estensione sia '.sgp', altrimenti no
	 * 
	 * @return String [data, Istat provincia, Istat comune] se corretto
	 * @throws IllegalArgumentException se il nome non e` conforme
	 */
    public static String[] controlloNomeFileInIsSGP(String nomeFileIn,
			boolean controlloAnnoDispari, boolean controlloLunghezzaNome, boolean controlloEstensione) throws IllegalArgumentException{
		// Works by fixed positions on the pattern aaaammgg-PPPCCC-pp.sgp: date at 0-7, dash at 8,
		// province at 9-11, municipality at 12-14, dash at 15, order at 16-17, dot at 18,
		// extension in the last three characters. Every Integer.parseInt failure becomes an
		// IllegalArgumentException naming the part.
		getLogger().debug("Controllo nome file:"+nomeFileIn+", controlloAnnoDispari:"+controlloAnnoDispari+", controlloLunghezzaNome:"+controlloLunghezzaNome+", ignoraEstensione:"+controlloEstensione);

		String dataPrvCom[] = new String[3];

		// Without the length rule, names too short for the fixed positions throw
		// StringIndexOutOfBoundsException from substring instead of IllegalArgumentException.
		if (controlloLunghezzaNome && (nomeFileIn.length() != 22)) {
			throw new IllegalArgumentException("Lunghezza nome file non conforme.");
		}

		dataPrvCom[0] = nomeFileIn.substring(0, 8);
		int data = 0;
		try {
			data = Integer.parseInt(dataPrvCom[0].substring(0, 4));
		} catch (Exception e) {
			throw new IllegalArgumentException("Nome file, anno non valido: \"" + dataPrvCom[0] + "\"");
		}
		// An even year raises NumberFormatException, which extends IllegalArgumentException, so
		// callers catching the latter catch it too.
		if (controlloAnnoDispari && (data % 2 == 0)) {
			throw new NumberFormatException("Nome file, l'anno indicato non e` dispari!");
		}
		try {
			data = Integer.parseInt(dataPrvCom[0].substring(4, 6));
		} catch (Exception e) {
			throw new IllegalArgumentException("Nome file, mese non valido:\""
					+ dataPrvCom[0] + "\"");
		}
		// Only ranges are checked: month 1 to 12 and day 1 to 31, with no days-per-month rule, so
		// day 31 passes in any month.
		if (data < 1 || data > 12) {
			throw new IllegalArgumentException("Nome file, mese fuori range:\""
					+ dataPrvCom[0] + "\"");
		}
		try {
			data = Integer.parseInt(dataPrvCom[0].substring(6, 8));
		} catch (Exception e) {
			throw new IllegalArgumentException("Nome file, giorno non valido:\""
					+ dataPrvCom[0] + "\"");
		}
		if (data < 1 || data > 31) {
			throw new IllegalArgumentException("Nome file, giorno fuori range:\""
					+ dataPrvCom[0] + "\"");
		}

		dataPrvCom[1] = nomeFileIn.substring(9, 12);
		try {
			// The parsed value is discarded; the call only proves the three characters parse as an
			// int, so a signed text like "-01" also passes.
			Integer.parseInt(dataPrvCom[1]);
		} catch (Exception e) {
			throw new IllegalArgumentException("Nome file, Istat Provincia non valido: \"" + dataPrvCom[1] + "\"");
		}

		dataPrvCom[2] = nomeFileIn.substring(12, 15);
		try {
			Integer.parseInt(dataPrvCom[2]);
		} catch (Exception e) {
			throw new IllegalArgumentException("Nome file, Istat Comune non valido: \"" + dataPrvCom[2] + "\"");
		}

		String ord = nomeFileIn.substring(16, 18);
		try {
			Integer.parseInt(ord);
		} catch (Exception e) {
			throw new IllegalArgumentException("Nome file, numero d'ordine non valido: \"" + ord + "\"");
		}

		// By operator precedence the name fails when the extension is wrong and checked, or when
		// position 8 or 15 is not a dash; the dot at 18 is required only when the length rule is
		// on.
		String est = nomeFileIn.substring(nomeFileIn.length()-3);
		if ((!est.equalsIgnoreCase("sgp") && controlloEstensione)||
			((!nomeFileIn.substring(8, 9).equals("-")) ||
			(!nomeFileIn.substring(15, 16).equals("-")) ||
			(!nomeFileIn.substring(18, 19).equals(".")) && controlloLunghezzaNome)) {
			throw new IllegalArgumentException("Sintassi nome file non conforme.");
		}

        // Holds the date text, province code and municipality code; the order number is checked
        // but not returned.
        return dataPrvCom;      // Nome file conforme
	}

    /**
     * Creates the shared logger on the first call, from either instance or static code.
     */
    private static Logger getLogger() {
		if (logger == null) {
			logger = LogManager.getLogger(SwingFileParser.class);
		}
		return logger;
	}


	/**
     * Main task. This method will be executed on a background thread.
     */
    @Override
    public RisultatiElaborazione doInBackground() {
		// Any exception escaping a pass is logged as fatal, so a result object is still built and
		// returned to get().
		try {
			// isVerificaSGP selects the verification pass; otherwise the input is reformatted.
			if (getParametriElaborazione().isVerificaSGP()) {
				parseIt();
			} else {
				formatIt();
			}
		} catch(Exception e) {
			getLogger().fatal(e.toString());
		}
        return getRisultatiElaborazione();
    }

    private RisultatiElaborazione getRisultatiElaborazione() {
    	// Builds a new object from the parameters and the current fields on every call.
    	// doInBackground and done each call it, so only the copy sent by done carries the log-path
    	// footer that done adds to messaggioFinale.
    	RisultatiElaborazione re = new RisultatiElaborazione();
    	re.setAnnoAgg(getParametriElaborazione().getAnnoAgg());
    	re.setControllaCodiciFiscaliDoppi(getParametriElaborazione().isControllaCodiciFiscaliDoppi());
    	re.setControllaTitoloStudioDubbio(getParametriElaborazione().isControllaTitoloStudioDubbio());
    	re.setControlloDataEsatta(getParametriElaborazione().isControlloDataEsatta());
    	re.setControlloNomeFileEsatto(getParametriElaborazione().isControlloNomeFileEsatto());
    	re.setControlloOver65(getParametriElaborazione().isControlloOver65());
    	re.setControlloProfessione(getParametriElaborazione().isControlloProfessione());
    	re.setControlloTitoloStudio(getParametriElaborazione().isControlloTitoloStudio());
    	re.setDataAgg(getParametriElaborazione().getDataAgg());
    	re.setDistretto(getParametriElaborazione().getDistretto());
    	re.setFileName(getParametriElaborazione().getFileIn().getName());
    	
    	try {
    		// On IOException the log path is left unset and the remaining fields are still filled.
    		re.setFileLogCanonicalPath(getParametriElaborazione().getFileLog().getCanonicalPath());
		} catch (IOException e) {
			getLogger().error(e.toString());
		}
    	
    	re.setIstatCom(getParametriElaborazione().getIstatCom());
    	re.setCodificaCaporiga(codificaCaporiga);
    	// May be -1 when the pass stopped before its read loop.
    	re.setContatoreRigheErrate(contatoreRigheErrate);
    	re.setLunghezzaFile(fileLength);
    	re.setTempoEsecuzione(tempoEsecuzione);
    	re.setVersioneParser(VersioneManifest.getVersione());
    	re.setMessaggioFinale(messaggioFinale);
    	re.setCandidatiAssise(contatoreAssise);
    	re.setCandidatiAssiseAppello(contatoreAssiseAppello);
    	re.setCandidatiTotali(contatore);
		return re;
	}
    

    /**
     * Executed in event dispatching thread
     */
    @Override
    public void done() {
        // Forces 100 because the character-based progress can end below it.
        setProgress(100);
        String nomeFileLog = "";
        try {
			nomeFileLog = getParametriElaborazione().getFileLog().getCanonicalPath();
		} catch (Exception e) {
			getLogger().error(e.toString());
		}
        
		// null here means doInBackground ended without either pass setting a message.
		if (this.messaggioFinale == null) {
			this.messaggioFinale = "Procedura di Parser terminata in maniera anomala.";
		}
		
		if (this.messaggioFinale != null) {
			// A line break is added first when the last break starts before the final two
			// characters, so the footer begins on its own line.
			if (this.messaggioFinale.lastIndexOf(ls) < this.messaggioFinale.length()-2) {
				this.messaggioFinale += ls;
			}
			this.messaggioFinale += "*** VEDERE il dettaglio nel file di log: "+ls+
			"*** "+
			nomeFileLog +ls+
			
			"************************************************************"+ls;
		}
        // The old value is null and the new one is a fresh object, so the event always fires;
        // SwingWorker delivers it to listeners on the event dispatch thread.
        firePropertyChange("ParserCompletato", 
        		null, getRisultatiElaborazione());
    }
    
    
    
	//*************************************************************************/
	/***************************************************************************
	 * G E T T E R   &   S E T T E R
	 **************************************************************************/
    
    /**
     * @return the campiRigheFileHashSet
     */
    public HashSet<String[]> getCampiRigheFileHashSet() {
    	// Created on first access and filled by parseIt only when isSalvaSetDiArrayDopoVerificaSgp
    	// is set; callers receive the set itself, not a copy.
    	if (campiRigheFileHashSet == null) {
    		campiRigheFileHashSet = new HashSet<String[]>();
		}
		return campiRigheFileHashSet;
	}


	/**
     * @return the righeErrateFileHashSet
     */
    public HashSet<String> getRigheErrateFileHashSet() {
    	// Filled by parseIt with each rejected line; formatIt never adds to it.
    	if (righeErrateFileHashSet == null) {
    		righeErrateFileHashSet = new HashSet<String>();
		}
		return righeErrateFileHashSet;
	}


	private ParametriElaborazione getParametriElaborazione() {
		return parametriElaborazione;
	}


	/**
	 * Called only by the constructor, so the parameters stay fixed for the whole pass.
	 */
	private void setParametriElaborazione(
			ParametriElaborazione parametriElaborazione) {
		this.parametriElaborazione = parametriElaborazione;
	}
}
