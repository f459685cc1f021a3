package it.zh.giupoputility.wizard.editor;

import it.zh.giupoputility.wizard.CellaElenco;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellEditor;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Editor, che poggia sopra ad un JButton, che al click apre una JDialog per
 * modificare le singole parti della CellaElenco
 * <p/>
 * Note:
 * <ul>
 * <li>Attualmente niente prevede lo stop dell'editing a causa del passaggio ad
 * altra cella</li>
 * </ul>
 *
 */
public class ElencoEditor extends AbstractCellEditor implements TableCellEditor,
	ActionListener, ChangeListener {
	private static final long serialVersionUID = -7004269073481959491L;

	/**
	 * Il click parte dal JButton
	 */
	public static final String COMANDO_ATTIVA_DA_BUTTON = "editor_attiva_da_button";
	/**
	 * Per simulare la pressione tramite tastiera del JButton
	 */
	public static final String COMANDO_ATTIVA_INDIPENDENTE = "editor_attiva_indip";

	private CellaElenco statoPre;
	private CellaElenco statoNew;
	private JButton button;
	private ElencoEditorDialog dialog;
	private Dialog frame;
	private Logger logger;
	private boolean waitingChangeState = false; // variabile da usare per vedere
	// se torno dalla dialog
	/**
	 * Questa variabile e il suo utilizzo dovrebbe rendere l'attivazione
	 * dell'editor attraverso il JButton indipendente al tipo di pressione del
	 * mouse (single/double)
	 */
	private boolean bottoneArmato = false;

	/**
	 * Costruttore
	 *
	 * @param frame finestra proprietaria della dialog di modifica
	 */
	public ElencoEditor(Dialog frame) {
		this.frame = frame;
		button = new JButton();
		button.setActionCommand(COMANDO_ATTIVA_DA_BUTTON);
		button.addActionListener(this);
		button.addChangeListener(this);
		button.setBorderPainted(false);
		button.setBackground(new Color(210, 210, 210));
		button.setText("?");
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		if (e.getSource() instanceof JButton) {
			JButton bottone = (JButton) e.getSource();
			if (bottone.getModel().isArmed()
				&& bottone.getModel().isPressed()) {
				// A press only arms the button; the editor opens on the release that follows,
				// whether the click was single or double.
				bottoneArmato = true;
			} else if (bottone.getModel().isPressed()) {
				// uscito dal bottone tenendo premuto: il clic e` annullato
				bottoneArmato = false;
			} else {
				// Opening only on the release after an armed press means each click opens the
				// editor once.
				if (bottoneArmato
					&& (!bottone.getModel().isArmed() && (!bottone
					.getModel().isPressed()))) {
					// Ora invoco l'editor
					getLogger().debug("Attivazione da JButton premuto...");
					bottoneArmato = false;
					apriEditor();
				}
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Button clicks arrive here as COMANDO_ATTIVA_DA_BUTTON and are ignored, since
		// stateChanged already opens the editor for them; handling them too would open it twice.
		if (COMANDO_ATTIVA_INDIPENDENTE.equals(e.getActionCommand())) {
			getLogger().debug("Attivazione indipendente...");
			apriEditor();
		}
	}

	/**
	 * Needs statoPre set by getTableCellEditorComponent, or the state log below throws
	 * NullPointerException.
	 */
	private void apriEditor() {
		getLogger().debug("Richiesta Editing...");
		// Built once with frame as owner, then reused for every cell.
		if (dialog == null) {
			dialog = new ElencoEditorDialog(frame);
			dialog.pack();
		}
		getLogger().debug(
			"STATO: cancella=" + statoPre.isCancellaRiga() + " | modifica="
				+ statoPre.isModificaRiga() + " | nuova="
				+ statoPre.isInserisciNuovaRiga());
		dialog.setStatoCorrente(statoPre);
		dialog.setVisible(true);
		getWaitingChangeState();
		// Only a delete or modify choice commits; anything else cancels.
		if ((dialog.getStatoCorrente().isCancellaRiga() || (dialog
			.getStatoCorrente().isModificaRiga()))) {
			statoNew = dialog.getStatoCorrente();
			// controlla che il codice fiscale (se inserito!) sia identico
			if ((statoPre.getCodfis().length() == 0 || (statoNew.getCodfis()
				.equals(statoPre.getCodfis())))) {
				getLogger().debug("Editing confermato");
				fireEditingStopped();
			} else {
				getLogger()
					.warn(
						"Editing cancellato, perche` il codice fiscale e` stato modificato!");
				fireEditingCanceled();
			}
		} else {
			getLogger().debug("Editing cancellato");
			fireEditingCanceled();
		}

	}

	@Override
	public Object getCellEditorValue() {
		// With no confirmed edit, the cell keeps its previous value.
		if (statoNew == null) {
			statoNew = statoPre;
		}
		return statoNew;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		statoPre = (CellaElenco) value;
		// Cleared so a value confirmed in an earlier cell is never returned for this one.
		statoNew = null;
		setWaitingChangeState();
		return button;
	}

	private Logger getLogger() {
		if (logger == null) {
			logger = LogManager.getLogger(this.getClass().getName());
		}
		return logger;
	}

	public boolean getWaitingChangeState() {
		getLogger().debug("setWaitingChangeState --> false");
		boolean risposta = waitingChangeState;
		waitingChangeState = false;
		return risposta;
	}

	private void setWaitingChangeState() {
		getLogger().debug("setWaitingChangeState --> true");
		waitingChangeState = true;
	}

}
