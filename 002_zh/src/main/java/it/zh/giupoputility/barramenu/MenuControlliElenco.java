/*
 * Builds the Swing menu whose check boxes choose which checks run on an SGP file, plus two
 * file-level options, a log-link display option, an optional reserved mode-change item and Exit.
 * Other code reads and drives these check boxes only through the public is/set accessors and the
 * set...Enabled methods. The only listeners are on the CSV option, the mode item and Exit. Ticking
 * the CSV option fills or clears the output file in the processing panel, and the mode item passes
 * an identifier to the configuration singleton and then resets the checks. Several handlers cast
 * the owner to GiuPopUt, so any other PrincipaleInt implementation fails with ClassCastException
 * when those handlers run.
 */
package it.zh.giupoputility.barramenu;

import it.zh.giupoputility.GiuPopUt;
import it.zh.giupoputility.JGPPanelElaboraInt;
import it.zh.giupoputility.PrincipaleInt;
import it.zh.giupoputility.config.ParamConfigLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JMenu;
import javax.swing.JOptionPane;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MenuControlliElenco extends JMenu {

	private static final long serialVersionUID = 8048991969454994278L;

	/**
	 * Created on first use by getLogger, so it stays null until something is logged.
	 */
	private Logger logger = null;

	/**
	 * Apart from the CSV option, these check boxes have no listeners and only hold state, which
	 * the accessors below read and set.
	 */
	private javax.swing.JCheckBoxMenuItem controlloTuttiFileSgpNelFolderCheckBox;

	private javax.swing.JCheckBoxMenuItem salvaCsvDopoVerificaSgpCheckBox;

	private javax.swing.JCheckBoxMenuItem controlloAnnoDispariCheckBox;

	private javax.swing.JCheckBoxMenuItem controlloDataEsattaCheckBox;

	private javax.swing.JCheckBoxMenuItem controlloOver65CheckBox;

	private javax.swing.JCheckBoxMenuItem controlloProfessioneCheckBox;

	private javax.swing.JCheckBoxMenuItem controlloTitoloStudioCheckBox;

	private javax.swing.JCheckBoxMenuItem controlloCodiciFiscaliDoppiCheckBox;
	
	private javax.swing.JCheckBoxMenuItem controlloTitoloStudioDubbioCheckBox;
	
	/**
	 * Its starting selection is read once from ParamConfigLoader in the constructor; later clicks
	 * change only the check box, not the configuration.
	 */
	private javax.swing.JCheckBoxMenuItem mostraFileDiLogComeLinkCheckBox;

	/**
	 * Added to the menu only when the configuration allows mode changes at construction time;
	 * otherwise it exists but is never shown.
	 */
	private javax.swing.JMenuItem menuItemModo;

	private javax.swing.JMenuItem menuItemExit;

	/**
	 * Window that owns the menu; Exit delegates to it, and getGiuPopUt casts it to reach the
	 * processing panel.
	 */
	private PrincipaleInt principaleInt;

	/** Creates a new instance of MenuControlliElenco */
	public MenuControlliElenco(PrincipaleInt principaleInt, String descrizione) {
		super(descrizione);

		getLogger().debug("Crea MenuControlliElenco");

		this.principaleInt = principaleInt;

		// inizializza
		salvaCsvDopoVerificaSgpCheckBox = new javax.swing.JCheckBoxMenuItem(
				"Salva in formato CSV il file SGP verificato con successo",
				false);
		// The two file-level options start unticked, while every individual data check below
		// starts ticked.
		controlloTuttiFileSgpNelFolderCheckBox = new javax.swing.JCheckBoxMenuItem(
				"Controlla tutti i file SGP presenti nella cartella", false);
		controlloAnnoDispariCheckBox = new javax.swing.JCheckBoxMenuItem(
				"Controlla se anno dispari", true);
		controlloDataEsattaCheckBox = new javax.swing.JCheckBoxMenuItem(
				"Controlla data esatta", true);
		controlloOver65CheckBox = new javax.swing.JCheckBoxMenuItem(
				"Controlla se >65", true);
		controlloProfessioneCheckBox = new javax.swing.JCheckBoxMenuItem(
				"Controllo presenza Professione", true);
		controlloTitoloStudioCheckBox = new javax.swing.JCheckBoxMenuItem(
				"Controllo presenza Titolo Studio", true);
		controlloCodiciFiscaliDoppiCheckBox = new javax.swing.JCheckBoxMenuItem(
				"Controlla presenza codici fiscali doppi", true);
		controlloTitoloStudioDubbioCheckBox = new javax.swing.JCheckBoxMenuItem(
				"Controlla possibili titoli studio incompatibili", true);
		// Unlike the other options, the default comes from configuration rather than a fixed
		// literal.
		mostraFileDiLogComeLinkCheckBox = new javax.swing.JCheckBoxMenuItem(
				"Mostra il percorso al File di Log come un Link",
				ParamConfigLoader.getInstance()
						.isMostraFileDiLogComeLinkCheckBox());
		// Its mnemonic C is the same key the whole menu uses as its own mnemonic below.
		menuItemModo = new javax.swing.JMenuItem(
				"Cambia modo (funzione riservata)", KeyEvent.VK_C);

		menuItemExit = new javax.swing.JMenuItem("Exit", KeyEvent.VK_E);

		// add listener
		salvaCsvDopoVerificaSgpCheckBox
				.addItemListener(new java.awt.event.ItemListener() {
					// An ItemListener fires on both tick and untick, so the handler runs in both
					// directions and decides from isSelected.
					public void itemStateChanged(java.awt.event.ItemEvent evt) {
						salvaCsvDopoVerificaSgpCheckBoxActionPerformed(evt);
					}
				});

		menuItemExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				exitActionPerformed(evt);
			}
		});

		menuItemModo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cambiaModoActionPerformed(evt);
			}
		});

		// aggiungo al menu
		setMnemonic(KeyEvent.VK_C);
		setToolTipText("Controlli effettuati selezionabili");
		// Add order is the display order: file options, separator, data checks, separator,
		// log-link option, optional mode item, separator, Exit.
		add(salvaCsvDopoVerificaSgpCheckBox);
		add(controlloTuttiFileSgpNelFolderCheckBox);
		addSeparator();
		add(controlloDataEsattaCheckBox);
		add(controlloAnnoDispariCheckBox);
		add(controlloOver65CheckBox);
		add(controlloProfessioneCheckBox);
		add(controlloTitoloStudioCheckBox);
		add(controlloCodiciFiscaliDoppiCheckBox);
		add(controlloTitoloStudioDubbioCheckBox);
		addSeparator();
		
		add(mostraFileDiLogComeLinkCheckBox);
		// Checked once here; switching the configuration flag later does not add or remove the
		// item.
		if (ParamConfigLoader.getInstance().isModificaModoAttivo()) {
			add(menuItemModo);
		}
		addSeparator();
		add(menuItemExit);

	}

	/**
	 * Fills the output only when the box is ticked, the trimmed input text is longer than 5
	 * characters and the output text is empty. For example, input "C:\dati\elenco.sgp" with an
	 * empty output gives "C:\dati\elenco.sgp.csv". In any other case, including ticked with an
	 * output already typed, both the output text and the output file are cleared.
	 */
	void salvaCsvDopoVerificaSgpCheckBoxActionPerformed(
			java.awt.event.ItemEvent evt) {
		getLogger().debug(
				"fileInTextField="
						+ getGPpanelElabora().getFileInTextFieldText());
		if (salvaCsvDopoVerificaSgpCheckBox.isSelected()
				&& getGPpanelElabora().getFileInTextFieldText().trim()
						.length() > 5
				&& getGPpanelElabora().getFileOutTextFieldText().trim()
						.length() == 0) {
			// The untrimmed input text is used, so surrounding spaces stay in the derived name.
			getGPpanelElabora().setFileOutTextFieldText(
					getGPpanelElabora().getFileInTextFieldText() + ".csv");
			// The File is built from the text just written back, so the field and the panel's file
			// always hold the same path.
			getGPpanelElabora().setFileOut(
					new File(getGPpanelElabora().getFileOutTextFieldText()));
		} else {
			getGPpanelElabora().setFileOutTextFieldText("");
			getGPpanelElabora().setFileOut(null);
		}

	}

	private void cambiaModoActionPerformed(java.awt.event.ActionEvent evt) {
		// showInputDialog returns null when the dialog is cancelled: nothing changes then.
		String parametro = JOptionPane.showInputDialog(this,
				"Inserire l'identificatore corrispondente al cambio voluto:",
				"Funzione riservata - cambio di modalita`",
				JOptionPane.INFORMATION_MESSAGE);
		if (parametro == null)
			return;
		// The identifier is wrapped as a one-element array. Only after the configuration has
		// received it are the checks reset and modifiability recomputed.
		ParamConfigLoader.getInstance().cambiaModoActionPerformed(
				new String[] { parametro });
		getGiuPopUt().resetControlli(true);
		getGiuPopUt().changeModificability();

	}

	private void exitActionPerformed(java.awt.event.ActionEvent evt) {
		// The menu does not close the program itself; the owner decides how to exit.
		principaleInt.esciEsecuzioneProgramma();
	}

	public void setControlloAnnoDispariCheckBoxSelected(boolean selected) {
		controlloAnnoDispariCheckBox.setSelected(selected);
	}

	public boolean isControlloAnnoDispariCheckBoxSelected() {
		return controlloAnnoDispariCheckBox.isSelected();
	}

	public void setControlloDataEsattaCheckBoxSelected(boolean selected) {
		controlloDataEsattaCheckBox.setSelected(selected);
	}

	public boolean isControlloDataEsattaCheckBoxSelected() {
		return controlloDataEsattaCheckBox.isSelected();
	}

	public void setControlloOver65CheckBoxSelected(boolean selected) {
		controlloOver65CheckBox.setSelected(selected);
	}

	public boolean isControlloOver65CheckBoxSelected() {
		return controlloOver65CheckBox.isSelected();
	}

	public void setControlloProfessioneCheckBoxSelected(boolean selected) {
		controlloProfessioneCheckBox.setSelected(selected);
	}

	public boolean isControlloProfessioneCheckBoxSelected() {
		return controlloProfessioneCheckBox.isSelected();
	}

	public void setControlloTitoloStudioCheckBoxSelected(boolean selected) {
		controlloTitoloStudioCheckBox.setSelected(selected);
	}

	public boolean isControlloTitoloStudioCheckBoxSelected() {
		return controlloTitoloStudioCheckBox.isSelected();
	}

	public void setControlloCodiciFiscaliDoppiCheckBoxSelected(boolean selected) {
		controlloCodiciFiscaliDoppiCheckBox.setSelected(selected);
	}

	public boolean isControlloCodiciFiscaliDoppiCheckBoxSelected() {
		return controlloCodiciFiscaliDoppiCheckBox.isSelected();
	}

	public void setControlloTitoloStudioDubbioCheckBoxSelected(boolean selected) {
		controlloTitoloStudioDubbioCheckBox.setSelected(selected);
	}

	public boolean isControlloTitoloStudioDubbioCheckBoxSelected() {
		return controlloTitoloStudioDubbioCheckBox.isSelected();
	}
	
	public void setControlloTuttiFileSgpNelFolderCheckBoxSelected(
			boolean selected) {
		controlloTuttiFileSgpNelFolderCheckBox.setSelected(selected);
	}

	public boolean isControlloTuttiFileSgpNelFolderCheckBoxSelected() {
		return controlloTuttiFileSgpNelFolderCheckBox.isSelected();
	}

	/**
	 * Swing's setSelected fires the item listener when the state actually changes, so calling this
	 * runs salvaCsvDopoVerificaSgpCheckBoxActionPerformed just as a click would.
	 */
	public void setSalvaCsvDopoVerificaSgpCheckBoxSelected(boolean selected) {
		salvaCsvDopoVerificaSgpCheckBox.setSelected(selected);
	}

	public boolean isSalvaCsvDopoVerificaSgpCheckBoxSelected() {
		return salvaCsvDopoVerificaSgpCheckBox.isSelected();
	}

	public void setMostraFileDiLogComeLinkCheckBoxSelected(boolean selected) {
		mostraFileDiLogComeLinkCheckBox.setSelected(selected);
	}

	public boolean isMostraFileDiLogComeLinkCheckBoxSelected() {
		return mostraFileDiLogComeLinkCheckBox.isSelected();
	}

	/**
	 * Disabling a check box keeps its current selection, so is...Selected still reports it while
	 * the box is greyed out.
	 */
	public void setControlloAnnoDispariCheckBoxEnabled(boolean enabled) {
		controlloAnnoDispariCheckBox.setEnabled(enabled);
	}

	public void setControlloCodiciFiscaliDoppiCheckBoxEnabled(boolean enabled) {
		controlloCodiciFiscaliDoppiCheckBox.setEnabled(enabled);
	}

	public void setControlloDataEsattaCheckBoxEnabled(boolean enabled) {
		controlloDataEsattaCheckBox.setEnabled(enabled);
	}

	public void setControlloOver65CheckBoxEnabled(boolean enabled) {
		controlloOver65CheckBox.setEnabled(enabled);
	}

	public void setControlloProfessioneCheckBoxEnabled(boolean enabled) {
		controlloProfessioneCheckBox.setEnabled(enabled);
	}

	public void setControlloTitoloStudioCheckBoxEnabled(boolean enabled) {
		controlloTitoloStudioCheckBox.setEnabled(enabled);
	}

	public void setControlloTitoloStudioDubbioCheckBoxEnabled(boolean enabled) {
		controlloTitoloStudioDubbioCheckBox.setEnabled(enabled);
	}
	public void setControlloTuttiFileSgpNelFolderCheckBoxEnabled(boolean enabled) {
		controlloTuttiFileSgpNelFolderCheckBox.setEnabled(enabled);
	}

	public void setSalvaCsvDopoVerificaSgpCheckBoxEnabled(boolean enabled) {
		salvaCsvDopoVerificaSgpCheckBox.setEnabled(enabled);
	}

	private JGPPanelElaboraInt getGPpanelElabora() {
		return getGiuPopUt().getGPpanelElabora();
	}

	/**
	 * A plain cast with no instanceof check.
	 */
	private GiuPopUt getGiuPopUt() {
		return (GiuPopUt) getPrincipaleInt();
	}

	private PrincipaleInt getPrincipaleInt() {
		return principaleInt;
	}

	/**
	 * The logger is keyed on the runtime class.
	 */
	private Logger getLogger() {
		if (logger == null) {
			logger = LogManager.getLogger(this.getClass());
		}
		return logger;
	}

}
