/*
 * Builds the advanced-functions menu: an optional auto-upload check box, several service items
 * that start hidden, and the SGP wizard item. When additional modules are enabled in
 * configuration, the menu registers itself as a listener on the user-data singleton. On a
 * LOGIN_HARD_CHANGE event it recomputes which hidden items to show from the active office's
 * permission letters and the active profile. The upload check box reports to the owner through a
 * fixed action command instead of handling clicks here.
 */
package it.zh.giupoputility.barramenu;

import it.zh.giupoputility.GiuPopUt;
import it.zh.giupoputility.PrincipaleInt;
import it.zh.giupoputility.config.ParamConfigLoader;
import it.zh.giupoputility.estensioni.ModuliAggiuntivi;
import it.zh.giupoputility.estensioni.UserDataInt;
import it.zh.giupoputility.wizard.Wizard;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MenuFunzioniAvanzate extends JMenu implements PropertyChangeListener {

	private static final long serialVersionUID = 5746998408856414835L;

	/**
	 * Created lazily by getLogger.
	 */
	private Logger logger = null;

	private PrincipaleInt principaleInt = null;

	/**
	 * Added only when file upload is active in configuration; its clicks go straight to the owner,
	 * which must therefore be an ActionListener.
	 */
	private JCheckBoxMenuItem fileAutoUploadCheckBox;

	private JMenuItem menuItemCompositore;
	
	private JMenuItem menuItemUNDOCaricamentoElenco;
	
	private JMenuItem menuItemStampaMassivaElenchi;
	
	private JMenuItem menuItemStampaMassivaDifferenze;
	
	private JMenuItem menuItemGestioneEstrazTrimestrali;

	private JMenuItem menuItemSospensioneSezioni;
	
	/**
	 * Shown only when at least one of the conditional items above it is visible, so an empty group
	 * leaves no stray line.
	 */
	private JSeparator separatoreMenuEsteso = new JSeparator();

	public MenuFunzioniAvanzate(PrincipaleInt principaleInt,
			String descrizione) {
		super(descrizione);

		// aggiornaVisualizzazioneMenu also requires this flag, so without it every conditional
		// item stays hidden.
		if (ParamConfigLoader.getInstance().isModuliAggiuntivi()) {
			ModuliAggiuntivi.getSingleInstanceOfUserData().addPropertyChangeListener(this);
		}

		getLogger().debug("Crea MenuFunzioniElenco");

		this.principaleInt = principaleInt;

		// inizializza
		fileAutoUploadCheckBox = new javax.swing.JCheckBoxMenuItem(
				"Upload Automatico file SGP validi (richieste credenziali accesso)", false);
		// The owner shares one actionPerformed among several sources and uses this command string
		// to tell this check box apart.
		fileAutoUploadCheckBox
				.setActionCommand("UPLOAD_FILE_SGP_VALIDI_MENU");
		fileAutoUploadCheckBox.addActionListener(this.principaleInt);

		menuItemUNDOCaricamentoElenco = new JMenuItem("Annulla conferma elenco caricato");

		menuItemStampaMassivaElenchi = new JMenuItem("Stampa elenchi massiva");
		
		menuItemStampaMassivaDifferenze = new JMenuItem("Stampa differenze elenchi massiva");
		
		menuItemGestioneEstrazTrimestrali = new JMenuItem("Gestione estrazioni Trimestrali");
		
		menuItemSospensioneSezioni = new JMenuItem("Sospensione Sezioni");
		
		
		menuItemCompositore = new JMenuItem("Compositore file .SGP",
				KeyEvent.VK_G);
		menuItemCompositore.setEnabled(true);
		menuItemCompositore
				.setToolTipText("Consente di compilare in modo assistito il file SGP");
		menuItemCompositore.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The owner is cast to Component so the wizard can use it as its parent window.
				Wizard.getInstance().startWizard((Component) getPrincipaleInt());
			}
		});
		
		menuItemUNDOCaricamentoElenco.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Each click calls getNewServiziStandAlone with the owner again rather than
				// reusing a stored services object.
				ModuliAggiuntivi.getNewServiziStandAlone(getPrincipaleInt()).undoCaricamentoElenco();
			}
		});
		
		menuItemStampaMassivaElenchi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				ModuliAggiuntivi.getNewServiziStandAlone(getPrincipaleInt()).scaricaFileStampaMassiva();
			}
		});

		menuItemStampaMassivaDifferenze.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				ModuliAggiuntivi.getNewServiziStandAlone(getPrincipaleInt()).scaricaFileDifferenzeMassiva();
			}
		});

		menuItemGestioneEstrazTrimestrali.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				ModuliAggiuntivi.getNewServiziStandAlone(getPrincipaleInt()).gestioneEstrazioniTrimestrali();
			}
		});

		menuItemSospensioneSezioni.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				JOptionPane.showMessageDialog(getGiuPopUt(), "Funzione non presente in questa versione.", "Informazione", JOptionPane.INFORMATION_MESSAGE);
			}
		});
		

		setMnemonic(KeyEvent.VK_F);
		setToolTipText("Funzioni Avanzate");

		// Read once at construction, like the other configuration flags in this constructor.
		if (ParamConfigLoader.getInstance().isFileUploadAttivo()) {
			add(fileAutoUploadCheckBox);
			addSeparator();
		}
		// The conditional items are added now but hidden, so aggiornaVisualizzazioneMenu only
		// toggles visibility and their order never changes.
		add(menuItemUNDOCaricamentoElenco);
		menuItemUNDOCaricamentoElenco.setVisible(false);

		add(menuItemStampaMassivaElenchi);
		menuItemStampaMassivaElenchi.setVisible(false);
		
		add(menuItemStampaMassivaDifferenze);
		menuItemStampaMassivaDifferenze.setVisible(false);
		
		add(menuItemGestioneEstrazTrimestrali);
		menuItemGestioneEstrazTrimestrali.setVisible(false);
		
		add(menuItemSospensioneSezioni);
		menuItemSospensioneSezioni.setVisible(false);
		
		add(separatoreMenuEsteso);
		separatoreMenuEsteso.setVisible(false);
		
		add(menuItemCompositore); // sempre per ultimo

	}

	/**
	 * Three independent tests, each needing additional modules enabled and an active office.
	 * Office letters "RWL" with profile PROFILO_AGGIORNAMENTO show Undo and both bulk-print items
	 * and hide quarterly extractions. Letters "W" with PROFILO_ESTRAZIONE show only quarterly
	 * extractions. Each test sets mostraSeparatore when it shows something.
	 */
	private void aggiornaVisualizzazioneMenu() {
		boolean mostraSeparatore = false; 
		// Undo needs both W and L in the office permissions as well as the update profile.
		if (ParamConfigLoader.getInstance().isModuliAggiuntivi()
				&& ModuliAggiuntivi.getSingleInstanceOfUserData().getUfficioAttivo()!=null
				&& ModuliAggiuntivi.getSingleInstanceOfUserData().getUfficioAttivo().getAbilitato_USR_AGG().contains("W")
				&& ModuliAggiuntivi.getSingleInstanceOfUserData().getUfficioAttivo().getAbilitato_USR_AGG().contains("L")
				&& "PROFILO_AGGIORNAMENTO".equals(ModuliAggiuntivi.getSingleInstanceOfUserData().getProfiloAttivo())) {
			getLogger().debug("Mostra menuItemUndoCaricamentoElenco");
			menuItemUNDOCaricamentoElenco.setVisible(true);
			mostraSeparatore = true;
		} else {
			getLogger().debug("Nascondi menuItemUndoCaricamentoElenco");
			menuItemUNDOCaricamentoElenco.setVisible(false);
		}

		// Needs only R; the two bulk-print items always share this one outcome.
		if (ParamConfigLoader.getInstance().isModuliAggiuntivi()
				&& ModuliAggiuntivi.getSingleInstanceOfUserData().getUfficioAttivo()!=null
				&& ModuliAggiuntivi.getSingleInstanceOfUserData().getUfficioAttivo().getAbilitato_USR_AGG().contains("R")
				&& "PROFILO_AGGIORNAMENTO".equals(ModuliAggiuntivi.getSingleInstanceOfUserData().getProfiloAttivo())) {
			getLogger().debug("Mostra menuItemStampaMassivaElenchi");
			menuItemStampaMassivaElenchi.setVisible(true);
			menuItemStampaMassivaDifferenze.setVisible(true);
			mostraSeparatore = true;
		} else {
			getLogger().debug("Nascondi menuItemStampaMassivaElenchi");
			menuItemStampaMassivaElenchi.setVisible(false);
			menuItemStampaMassivaDifferenze.setVisible(false);
		}

		// Uses the extraction profile, so under the update profile this item is always hidden.
		if (ParamConfigLoader.getInstance().isModuliAggiuntivi()
				&& ModuliAggiuntivi.getSingleInstanceOfUserData().getUfficioAttivo()!=null
				&& ModuliAggiuntivi.getSingleInstanceOfUserData().getUfficioAttivo().getAbilitato_USR_AGG().contains("W")
				&& "PROFILO_ESTRAZIONE".equals(ModuliAggiuntivi.getSingleInstanceOfUserData().getProfiloAttivo())) {
			getLogger().debug("Mostra menuItemGestioneEstrazTrimestrali");
			menuItemGestioneEstrazTrimestrali.setVisible(true);
			mostraSeparatore = true;
		} else {
			getLogger().debug("Nascondi menuItemGestioneEstrazTrimestrali");
			menuItemGestioneEstrazTrimestrali.setVisible(false);
			menuItemSospensioneSezioni.setVisible(false);
		}

		// Applied after all three tests, so it reflects the final visibility of the group.
		separatoreMenuEsteso.setVisible(mostraSeparatore);
		
		// Repaint so that a menu already open shows the new set of items.
		repaint();
	}

	private GiuPopUt getGiuPopUt() {
		return (GiuPopUt) getPrincipaleInt();
	}

	private PrincipaleInt getPrincipaleInt() {
		return principaleInt;
	}

	public void setFileAutoUploadCheckBoxSelected(boolean selected) {
		fileAutoUploadCheckBox.setSelected(selected);
	}

	public boolean isFileAutoUploadCheckBoxSelected() {
		return fileAutoUploadCheckBox.isSelected();
	}


	private Logger getLogger() {
		if (logger == null) {
			logger = LogManager.getLogger(this.getClass());
		}
		return logger;
	}

	/**
	 * Ignores any event whose source is not UserDataInt or whose name is not LOGIN_HARD_CHANGE.
	 * Exceptions from the update are logged and not rethrown, so items changed before the failure
	 * keep their new visibility.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getSource() instanceof UserDataInt
				&& "LOGIN_HARD_CHANGE".equals(evt.getPropertyName())) {
			getLogger().debug("Evento: LOGIN_HARD_CHANGE");
			try {
				getLogger().debug("Aggiorna Visualizzazione Menu a seguito cambio di profilo ["+evt.getOldValue()+"|"+evt.getNewValue()+"]");
				this.aggiornaVisualizzazioneMenu();
			} catch (Exception e) {
				getLogger().error(e.toString());
			}

		}

	}

}
