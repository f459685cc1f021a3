/*
 * Runs a chain of modal Swing dialogs that produces an .sgp file and hands it to the ElenchiDialog
 * window. The file is either a new empty one named from a chosen district, Comune and date, or an
 * existing one whose name is checked and may be rewritten. startWizard branches to nuovoFileSGP or
 * caricaFileSGP. Both use selezionaComune and selezionaData, and caricaFileSGP also calls
 * modificaFileSGP to write a renamed copy. The name carries the data: characters 0-7 hold the date
 * as AAAAMMGG, character 8 a dash, and 9-14 the Comune code. One shared instance keeps the parent
 * component, the logger and both dialogs between runs.
 */
package it.zh.giupoputility.wizard;

import it.zh.commons.file.FileUtility;
import it.zh.commons.utils.FormataCampi;
import it.zh.giupoputility.config.ParamCoGrafica;
import it.zh.giupoputility.config.ParamConfigLoader;
import it.zh.giupoputility.elaborazione.SwingFileParser;
import it.zh.gpop.dati.LocalData;
import it.zh.gpop.dati.ws.ComuneECorti;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.TreeSet;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class Wizard {
	
	/**
	 * Created on the first getInstance call and returned by every later call, so the fields below
	 * outlive a single run.
	 */
	private static Wizard wizard = null;
	
	private Logger logger = null;
	/**
	 * Built on the first date prompt, with that run's parent as owner, and reused afterwards;
	 * later prompts change only its title and position.
	 */
	private DataDialog dataDialog = null;
	/**
	 * Replaced at the start of every startWizard. It must be a Frame whenever one of the two
	 * dialogs is first built, because it is cast to Frame there.
	 */
	private Component parentComponent = null;
	/**
	 * Created and packed once, then given each new file through setStatoCorrente.
	 */
	private ElenchiDialog elenchiDialog = null;
	/**
	 * Buttons of the 'choice required' prompts: index 1 abandons, while index 0 or closing the
	 * prompt (-1) asks the question again.
	 */
	private Object[] buttonNames =  {"Continua", "Abbandona"};
	
	/**
	 * Private, so the only instance comes from getInstance.
	 */
	private Wizard(){}
	
	public static Wizard getInstance() {
		if (wizard == null) {
			wizard = new Wizard();
		}
		return wizard;
	}
	
	/**
	 * Stops with a message when the screen is narrower than 1024 pixels; only the width is tested,
	 * not the height.
	 */
	public void startWizard(Component parentComponent) {
		setParentComponent(parentComponent);
		File fileSGP = null;
		getLogger().debug("Attiva Compositore per file SGP...");
		if (ParamCoGrafica.getAttualeScreenSize().width < 1024) {
			JOptionPane.showMessageDialog(getParentComponent(), 
					"Risoluzione insufficiente. Per attivare il componente la risoluzione video \n" +
					"minima necessaria deve essere 1024x768 pixel.", 
					"Informazione", 
					JOptionPane.INFORMATION_MESSAGE);
			getLogger().debug("Disattiva Compositore per file SGP. Risoluzione insufficiente (" + 
					ParamCoGrafica.getAttualeScreenSize().width + "," + ParamCoGrafica.getAttualeScreenSize().height + ").");
			return;
		}else {
			Object[] options = {"Crea nuovo", "Apri esistente", "Abbandona"};
			int scelta = JOptionPane.showOptionDialog(getParentComponent(), 
					"E` possibile creare un nuovo file o aprirne uno precedentemente creato.",
					"Compositore per file SGP",
					JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE,
					null,     
					options,
					options[2]);
			getLogger().debug("Scelta = " + scelta);
			// Index 0 creates and 1 opens; 'Abbandona' (2) or closing the dialog (-1) leaves
			// fileSGP null, so nothing more is shown.
			if (scelta == 0) {
				fileSGP = nuovoFileSGP();
			}else if(scelta == 1) {
				fileSGP = caricaFileSGP();
			}else {
				getLogger().debug("Abbandona composizione file SGP.");
			}
			if (fileSGP != null) {
				// Built once with the current parent cast to Frame; later runs reuse it and only
				// pass the new file.
				if (elenchiDialog == null) {
					elenchiDialog = new ElenchiDialog((Frame)getParentComponent());
					elenchiDialog.pack();
				}
				elenchiDialog.setStatoCorrente(fileSGP);
				elenchiDialog.setVisible(true);
			}
		}
	}//FINE: startWizard
	
	/**
	 * Picks an .sgp file, then checks its name in up to three stages: standard form, year and
	 * Comune code. Each stage can rename the file through modificaFileSGP or abandon. Returns the
	 * file to open, or null on cancel, abandon or error.
	 */
	private File caricaFileSGP() {
		getLogger().debug("Carica file SGP esistente.");
		File fileToOpen = null;
		try {
			//Create a file chooser			
			JFileChooser fileOpenChooser = new JFileChooser();
			fileOpenChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			FileFilter filter = new FileNameExtensionFilter("SGP file", "sgp");
			fileOpenChooser.setFileFilter(filter);
			fileOpenChooser.setAcceptAllFileFilterUsed(false);
			fileOpenChooser.rescanCurrentDirectory();
			// Opens in the folder remembered by LocalData; after a valid choice that folder
			// becomes the file's parent.
			fileOpenChooser.setCurrentDirectory(LocalData.getInstance().getUltimaDirectorySelezionata());
			int returnVal = fileOpenChooser.showOpenDialog(getParentComponent());
			if (returnVal != JFileChooser.APPROVE_OPTION) {
				getLogger().debug("Attivita` di apertura cancellata dall'utente.");
				return fileToOpen;
			}
			fileToOpen = fileOpenChooser.getSelectedFile();
			getLogger().debug("Percorso indicato:" + fileToOpen);
			// The chooser can return a typed name that does not exist, so existence and being a
			// regular file are both checked.
			if (fileToOpen == null || !fileToOpen.exists() || ! fileToOpen.isFile()) {
				getLogger().error("Il file indicato non esiste:\n" + fileToOpen);
				JOptionPane.showMessageDialog(getParentComponent(), 
						"Il file indicato non esiste:\n" + fileToOpen, 
						"Errore", 
						JOptionPane.ERROR_MESSAGE);
				return null;
			}
			LocalData.getInstance().setUltimaDirectorySelezionata(fileToOpen.getParentFile());
			
			String messageBase = "File selezionato:\n" + fileToOpen;
			
			String[] dataPrvCom = null;
			//Controllo dell'aderenza del nome file al nome di file SGP
			try {
				try {
					// Any exception from the parser is only logged as a warning and leaves
					// dataPrvCom null, so it is handled like a non-standard name.
					dataPrvCom = SwingFileParser.controlloNomeFileInIsSGP(
			    			fileToOpen.getName(), true, false, true);
				}catch (Exception ex) {
					getLogger().warn(messageBase);
				}
				int scelta = -1;
				if (dataPrvCom == null) {
					Object[] options = {"Modifica nome", "Abbandona"};
					String localmessage = messageBase +
							" \nIl file non ha un nome standard, non e` pertanto possibile effettuare alcuna verifica, \n" +
							"si desidera modificare in un nome file valido?";
					scelta = JOptionPane.showOptionDialog(getParentComponent(), 
							localmessage,
		    				"Informazione",
		    				JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE,
		    				null,     
		    				options,
		    				options[0]);
					getLogger().debug("Scelta = " + scelta);
				}
				// scelta stays -1 for a standard name, so neither branch runs. For a non-standard
				// name, 'Abbandona' (1) and closing the dialog (-1) both return null.
				if (scelta == 0) {
					getLogger().debug("Modifica nome file");
					fileToOpen = modificaFileSGP(fileToOpen, true, true);
				}else if (dataPrvCom == null) {
					getLogger().debug("Abbandona");
					return null;
				}
			} catch (Exception e) {
				getLogger().error(e);
				throw e;
			}
			// The file is returned here without the year and ISTAT checks that follow. This
			// happens after a rename; "Abbandona" and closing the dialog (-1) abandon above.
			if (dataPrvCom == null) //Se il nome file non ha un nome standard il flusso di esecuzione si ferma qui
				return fileToOpen;
			
			try {
				Object[] options = {"Apri", "Modifica data", "Abbandona"};
				int tipoDiMessaggio = JOptionPane.INFORMATION_MESSAGE;
				// The first 8 characters are read as AAAAMMGG and converted by FormataCampi for
				// the message; the year alone is characters 0-3.
				String dataCommissione = FormataCampi.daAAAAMMGGaGG_MM_AAAA(fileToOpen.getName().substring(0, 8));
				String annoDiRiferimentoCorrente = DataDialog.getAnnoDiRiferimento() + "";;
				String annoFile = fileToOpen.getName().substring(0, 4);
				String localMsg = messageBase + 
						" \nAnno di riferimento: " + annoFile;
				localMsg += " \nData della Commissione comunale: " + dataCommissione;
				// The reference year and the name's year are compared as text. A mismatch turns
				// the message into an error, relabels the first button 'Apri comunque' and asks
				// whether to change the date.
				if (!annoDiRiferimentoCorrente.equals(annoFile)) {
					tipoDiMessaggio = JOptionPane.ERROR_MESSAGE;
					localMsg += " \nATTENZIONE: L'anno di aggiornamento non sembra attuale, \n" +
							"si vuole procedere con l'aggiornamento della data?";
					options[0] = "Apri comunque";
				}
				getLogger().debug(localMsg);
				int scelta = JOptionPane.showOptionDialog(getParentComponent(), 
						localMsg,
	    				"Informazione",
	    				JOptionPane.YES_NO_CANCEL_OPTION, tipoDiMessaggio,
	    				null,     
	    				options,
	    				options[2]);
				getLogger().debug("Scelta = " + scelta);
				// 'Abbandona' is the default button. Index 0 goes on to the code check with the
				// same file; 2 or closing the dialog (-1) returns null.
				if (scelta == 0) {
					getLogger().debug("Apri comunque...");
				}else if (scelta == 1) {
					getLogger().debug("Modifica data...");
					// Date only. If the date prompt is abandoned, the unchanged file comes back
					// and the code check runs on it; null comes back only when the save chooser is
					// cancelled.
					fileToOpen = modificaFileSGP(fileToOpen, true, false);
					if (fileToOpen == null) //Salvataggio annullato: si abbandona
						return null;
				}else {
					getLogger().debug("Abbandona.");
					return null;
				}
			}catch (Exception e) {
				getLogger().error(e);
				throw e;
			}
			try {
				Object[] options = {"Apri", "Modifica data", "Abbandona"};
				ComuneECorti comuneECorti = 
						ParamConfigLoader.getInstance().getComunePerIstatDaFile(fileToOpen.getName().substring(9, 15));
				if(comuneECorti != null) {
					getLogger().debug("ISTAT: " + comuneECorti.getIstatComune_o_Uff());
					return fileToOpen;
				}else {
					String localMsg = messageBase +
							" \nATTENZIONE: Il codice ISTAT del Comune non risulta dagli elenchi locali, \n" +
							"e` possibile continuare ugualmente oppure è possibile procedere con \n" +
							"l'aggiornamento ad un nuovo Comune con codice ISTAT valido.";
					// Same three-way choice as the year check. Index 0 opens the file unchanged, 1
					// renames it with a new Comune and keeps the date, and anything else returns
					// null.
					options[0] = "Apri comunque";
					options[1] = "Modifica ISTAT";
					getLogger().debug(localMsg);
					int scelta = JOptionPane.showOptionDialog(getParentComponent(), 
							localMsg,
		    				"Informazione",
		    				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE,
		    				null,     
		    				options,
		    				options[2]);
					getLogger().debug("Scelta = " + scelta);
					if (scelta == 0) {
						getLogger().debug("Apri comunque...");
						return fileToOpen;
					}else if (scelta == 1) {
						getLogger().debug("Modifica istat...");
						fileToOpen = modificaFileSGP(fileToOpen, false, true);
						// Returned without any further check: the original file if the Comune
						// prompt was abandoned, or null if saving was cancelled.
						return fileToOpen;
					}else {
						getLogger().debug("Abbandona.");
						return null;
					}
				}
			}catch (Exception e) {
				getLogger().error(e);
				throw e;
			}
		} catch (Exception e) {
			getLogger().error(e.toString());
			JOptionPane.showMessageDialog(getParentComponent(), 
					"Errore sconosciuto: " + e.toString() + 
					" \nUscita forzata dal compositore.", 
					"Errore", 
					JOptionPane.ERROR_MESSAGE);
			return null;
		}
	}
	
	/**
	 * Writes a renamed copy of fileDaModificare with a new date, a new Comune code or both.
	 * Abandoning a prompt returns the original file untouched. Cancelling the save chooser returns
	 * null and restores the original name. Exceptions are logged and passed on.
	 */
	private File modificaFileSGP(File fileDaModificare, boolean modificaData, boolean modificaIstat) throws IOException,Exception {
		getLogger().debug("Nome file da modificare: " + fileDaModificare.getName());
		File fileModificato = null;
		ComuneECorti comune = null;
		String[] data = null;
		String nomeFileNuovo = null;
		String contenutoDaModificare = null;
		try {
			// The Comune is asked before the date, so when both change, abandoning the Comune
			// prompt skips the date prompt.
			if (modificaIstat) {
				comune = selezionaComune();
				if (comune == null) { //Il Comune NON e` stato selezionato
					getLogger().debug("Acquisizione modifica del Comune annullata.");
					JOptionPane.showMessageDialog(getParentComponent(), 
							"Acquisizione modifica del Comune annullata. \n" +
							"Verra` aperto il file originale.", 
							"Attenzione!",
							JOptionPane.WARNING_MESSAGE);
					return fileDaModificare;
				}
			}
			if (modificaData) {
				data = selezionaData("Seleziona Data");
				if (data == null) { //La Data NON e` stata selezionata
					getLogger().debug("Acquisizione modifica della Data annullata.");
					JOptionPane.showMessageDialog(getParentComponent(), 
							"Acquisizione modifica della Data annullata. \n" +
							"Verra` aperto il file originale.", 
							"Attenzione!",
							JOptionPane.WARNING_MESSAGE);
					return fileDaModificare;
				}
			}
		} catch (Exception e) {
			getLogger().error(e);
			throw e;
		}
		
		
		try {
			// data holds day, month and year at indexes 0, 1 and 2, so data[2]+data[1]+data[0]
			// yields AAAAMMGG. For example {"GG","MM","AAAA"} with code C gives
			// 'AAAAMMGG-C-00.sgp' and the row text 'AAAAC'.
			if (modificaIstat && modificaData) {
				nomeFileNuovo = data[2] + data[1] + data[0] + "-" + comune.getIstatComune_o_Uff() + "-00.sgp";
				contenutoDaModificare = data[2] + comune.getIstatComune_o_Uff();
			}else if (modificaIstat) {
				// Keeps 'AAAAMMGG-' (characters 0-8) and the old year, then always ends in
				// '-00.sgp', whatever followed the old code.
				nomeFileNuovo  = fileDaModificare.getName().substring(0, 9) + comune.getIstatComune_o_Uff() + "-00.sgp";
				contenutoDaModificare = fileDaModificare.getName().substring(0, 4) + comune.getIstatComune_o_Uff();
			}else if (modificaData) {
				// substring(8) keeps the dash, the old code and the suffix; the row text pairs the
				// new year with the old code from characters 9-14.
				nomeFileNuovo = data[2] + data[1] + data[0] + fileDaModificare.getName().substring(8);
				contenutoDaModificare = data[2] + fileDaModificare.getName().substring(9, 15);
			}else {
				getLogger().debug("Nessuna modifica richiesta.");
				return fileDaModificare;
			}
		}catch (Exception e) {
			getLogger().error(e);
			throw e;
		}
		
		
		getLogger().debug("Nome file nuovo: " + nomeFileNuovo);
		// The original is renamed before the save chooser opens, so a new name equal to its own
		// finds no file to move aside, and the renamed file is the source of the copy.
		File fileBackup = FileUtility.rinominaFile(getParentComponent(), 
				fileDaModificare, fileDaModificare.getParent(), fileDaModificare.getName(), true);
		try {
			// Suggests the original folder joined with the new name.
			fileModificato = FileUtility.selezionaFilePerSalvataggio(getParentComponent(), fileDaModificare.getParent() + "/" + nomeFileNuovo, ".sgp", LocalData.getInstance());
			// A null from the save chooser means the user cancelled: nothing is written and null
			// is returned.
			if (fileModificato != null) {
				// The copy is read from the renamed original, fileBackup, with row index 0 and the
				// year-plus-code text passed along.
				FileUtility.sostituisciContenutoRigheInNuovoFile(getParentComponent(), 
						fileBackup, fileModificato, 0, contenutoDaModificare);
				getLogger().debug("File " + fileModificato + " modificato con successo.");
			}
		}catch (Exception e) {
			getLogger().error(e);
			// Cleared so the finally block restores the original name before the exception
			// propagates.
			fileModificato = null;
			throw e;
		}finally {
			// Unless the copy was written, the renamed file gets its original name back.
			if (fileModificato == null) {
				FileUtility.rinominaFile(getParentComponent(), 
						fileBackup, fileDaModificare.getParent(), fileDaModificare.getName(), false);
			}
		}
		return fileModificato;
	}
	
	/**
	 * Creates an empty .sgp file, named from the chosen date and Comune, in a chosen folder,
	 * moving any same-named file aside. Returns null when abandoned or when the file cannot be
	 * moved aside or created.
	 */
	private File nuovoFileSGP() {
		getLogger().debug("Crea nuovo file SGP.");
		File fileToSave = null;
		try {
			// The Comune is chosen first; its name and getNomeCorteAssiseAppello value form the
			// title of the date dialog.
			ComuneECorti comune = selezionaComune();
			String[] data = selezionaData("Comune di " + comune + " - Distretto di " + comune.getNomeCorteAssiseAppello());
			// The same AAAAMMGG-code-00.sgp layout that caricaFileSGP and modificaFileSGP read
			// back by character position.
			String fileName = data[2] + data[1] + data[0] + "-" + comune.getIstatComune_o_Uff() + "-00.sgp";
			getLogger().debug("FileName costruito = " + fileName);
			JOptionPane.showMessageDialog(getParentComponent(), 
					"Nella prossima finestra selezionare la cartella\n in cui salvare il file .SGP", 
					"Selezione cartella di salvataggio",
					JOptionPane.INFORMATION_MESSAGE);
			//Create a file chooser
			JFileChooser fileSaveChooser = new JFileChooser();
			fileSaveChooser.setCurrentDirectory(LocalData.getInstance().getUltimaDirectorySelezionata());
			// Only folders can be picked, because the file name is already fixed above.
			fileSaveChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			fileSaveChooser.setAcceptAllFileFilterUsed(false);
			fileSaveChooser.rescanCurrentDirectory();
			File pathToSave = null;
			int returnVal = fileSaveChooser.showSaveDialog(getParentComponent());
			if (returnVal != JFileChooser.APPROVE_OPTION) {
				getLogger().debug("Attivita` di selezione path cancellata dall'utente.");
				return null;
			}
			pathToSave = fileSaveChooser.getSelectedFile();
			getLogger().debug("Percorso indicato:" + pathToSave);
			// A typed folder name may not exist; it is reported and no folder is created.
			if (!pathToSave.exists()) {
				getLogger().error("La cartella selezionata non esiste:\n" + pathToSave);
				JOptionPane.showMessageDialog(getParentComponent(), 
						"La cartella selezionata non esiste:\n" + pathToSave, 
						"Errore", 
						JOptionPane.ERROR_MESSAGE);
				return null;
			}
			
			fileToSave = new File(pathToSave, fileName);
			
			getLogger().debug("Il file verra salvato nel percorso:\n" + fileToSave);
			JOptionPane.showMessageDialog(getParentComponent(), 
					"Il file verra salvato nel percorso:\n" + fileToSave, 
					"Informazione",
					JOptionPane.INFORMATION_MESSAGE);
			
			// Cancelling or closing the confirm returns null before anything on disk changes.
			if (fileToSave.exists()){
				int scelta = JOptionPane.showConfirmDialog(getParentComponent(), 
						"Trovato file con lo stesso nome, vuoi rinominarlo e continuare?", 
						"File esistente", 
						JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);

				if (scelta != JOptionPane.OK_OPTION) {
					getLogger().debug("Rinomina file esistente --> annullato.");
					return null;
				}else {
					getLogger().warn("Rinomina file esistente: " + fileToSave);
					try {
						fileToSave.setWritable(true);
						// Moves the old file aside as, e.g., name.sgp.<millis>.bak, so the fixed
						// name is free for createNewFile; a failed move is handled as an error.
						if (!fileToSave.renameTo(new File(pathToSave, fileName + "." + System.currentTimeMillis() + ".bak")))
							throw new IOException("Rinomina non riuscita: " + fileToSave);
					} catch (Exception e) {
						getLogger().error(e.toString());
						JOptionPane.showMessageDialog(getParentComponent(), 
								"Impossibile rinominare il file: \n" + fileToSave , 
								"Errore", 
								JOptionPane.ERROR_MESSAGE);
						throw e;
					}
				}
			}
			try {
				getLogger().debug("Crea file vuoto: " + fileToSave);
				// createNewFile returns false instead of throwing when the name already exists;
				// only an IOException is reported here.
				fileToSave.createNewFile();
			} catch (IOException e) {
				getLogger().error(e.toString());
				JOptionPane.showMessageDialog(getParentComponent(), 
						"Impossibile creare il file: \n" + fileToSave , 
						"Errore", 
						JOptionPane.ERROR_MESSAGE);
				throw e;
			}
			getLogger().debug("Nuovo file SGP regolarmente creato: " + fileToSave);
		} catch (Exception e) {
			// Errors from the prompts or the disk end here; the specific dialogs above have
			// already told the user, and the method returns null.
			getLogger().error(e.toString());
			fileToSave = null;
		}
		return fileToSave;
		
	}
	
	
	/**
	 * Asks for a district, then for a Comune of that district, repeating each question until it is
	 * answered or abandoned. Returns null on abandon or when the district has no Comune.
	 * Exceptions from ParamConfigLoader are logged and rethrown.
	 */
	private ComuneECorti selezionaComune() throws Exception {
		getLogger().debug("Seleziona Comune...");
		ComuneECorti comune = null;
		try {
			Object[] possibilities = ParamConfigLoader.getInstance().getDistrettiNames();
			
			String distretto = null;
			while (distretto == null) {
				// Cancel or close yields null, which leads to the 'choice required' prompt; only
				// 'Abbandona' leaves the loop.
				distretto = (String)JOptionPane.showInputDialog(
			                    getParentComponent(),
			                    "Selezionare il Distretto di Corte d'Appello\n di appartenenza:",
			                    "Distretto di Corte d'Appello",
			                    JOptionPane.PLAIN_MESSAGE,
			                    null,
			                    possibilities,
			                    -1);
				getLogger().debug("Distretto selezionato = " + distretto);
				if (distretto == null) {
					getLogger().debug("Distretto selezionato == null --> ripeti.");
					int scelta = JOptionPane.showOptionDialog(getParentComponent(), 
							"E` obbligatorio effettuare una scelta!", 
							"Attenzione", 
							JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
		    				null,     
		    				buttonNames,
		    				buttonNames[0]);
					if (scelta == 1) {
						return null;
					}
				}
			}
			// The TreeSet orders the list by the natural ordering of ComuneECorti and drops
			// entries that compare equal before the list becomes the choice array.
			TreeSet<ComuneECorti> elencoComuni = new TreeSet<ComuneECorti>(
					ParamConfigLoader.getInstance().getElencoComuneECortiDaFile(distretto));
			ComuneECorti[] comuni = new ComuneECorti[elencoComuni.size()];
			elencoComuni.toArray(comuni);
			getLogger().debug("Comuni trovati n.= " + comuni.length);
			while (comune == null) {
				// An empty district ends with an error message and null instead of an empty choice
				// list.
				if(comuni.length > 0) {
					comune = (ComuneECorti)JOptionPane.showInputDialog(
				                    getParentComponent(),
				                    "Selezionare il Comune per il quale si procede\n alla composizione degli elenchi:",
				                    "Distretto di " + distretto,
				                    JOptionPane.PLAIN_MESSAGE,
				                    null,
				                    comuni,
				                    -1);
					if (comune == null) {
						getLogger().debug("Comune selezionato == null --> ripeti.");
						int scelta = JOptionPane.showOptionDialog(getParentComponent(), 
								"E` obbligatorio effettuare una scelta!", 
								"Attenzione", 
								JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
			    				null,     
			    				buttonNames,
			    				buttonNames[0]);
						if (scelta == 1) {
							return null;
						}
					}else {
						getLogger().debug("Comune selezionato = " + (comune != null ? comune.toString() + " | " + comune.getIstatComune_o_Uff() : "null"));
					}
				}else {
					JOptionPane.showMessageDialog(getParentComponent(), 
							"Spiacente, nessun comune risulta associato al Distretto selezionato.", 
							"Errore",
							JOptionPane.ERROR_MESSAGE);
					return null;
				}
			}
		} catch (Exception e) {
			getLogger().error(e.toString());
			throw e;
		}
		return comune;
	}
	
	/**
	 * Shows the shared DataDialog, titled titoloForm, until it yields a date or the user abandons.
	 * The result is read as day, month and year at indexes 0-2; null means abandoned.
	 */
	private String[] selezionaData(String titoloForm) throws Exception {
		String[] data = null;
		try {
			while (data == null) {
				// Built on first use with the current parent cast to Frame and kept for later
				// calls.
				if (dataDialog == null)
					dataDialog = new DataDialog((Frame)getParentComponent());
				dataDialog.setTitle(titoloForm);
				dataDialog.setLocationRelativeTo(getParentComponent());
				dataDialog.setVisible(true);
				// Read as soon as setVisible returns; a null result leads to the 'choice required'
				// prompt below.
				data = dataDialog.getDataCorrente();
				if (data == null) {
					getLogger().debug("Data selezionata == null --> ripeti.");
					int scelta = JOptionPane.showOptionDialog(getParentComponent(), 
							"E` obbligatorio effettuare una scelta!", 
							"Attenzione", 
							JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
		    				null,     
		    				buttonNames,
		    				buttonNames[0]);
					if (scelta == 1) {
						return null;
					}
				}else {
					getLogger().debug("Data selezionata = " + (data != null ? data[0] + "-" + data[1] + "-" + data[2] : "null"));
				}
			}
			
		} catch (Exception e) {
			getLogger().error(e.toString());
			throw e;
		}
		return data;
	}
	
	private Component getParentComponent() {
		return parentComponent;
	}
	private void setParentComponent(Component parentComponent) {
		this.parentComponent = parentComponent;
	}
	/**
	 * Created on first use and named after the class.
	 */
	private Logger getLogger() {
		if (logger == null) {
			logger = LogManager.getLogger(this.getClass().getName());
		}
		return logger;
	}

	
	
}//FINE: class Wizard
