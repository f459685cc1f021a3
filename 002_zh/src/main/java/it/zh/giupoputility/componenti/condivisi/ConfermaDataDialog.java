/*
 * Modal dialog that asks the user for a reference date in a masked field of two, two and four
 * digits separated by slashes, prefilled from FunzioniComuni.getDataEOraAttuali. JDialog's
 * constructor calls the overridden dialogInit, which builds the labels, field, buttons and
 * listeners. This class's constructor then sets the initial value, the title and the close
 * behaviour. A property listener on the field keeps dataScelta updated with the date converted by
 * FormataCampi, or with the default date when the input is not valid. Callers run showDialog,
 * which blocks until a button, a key or the window's close button hides the dialog, then read the
 * result with getParametroSelezionato.
 */
package it.zh.giupoputility.componenti.condivisi;

import it.zh.commons.utils.FormataCampi;
import it.zh.commons.utils.FunzioniComuni;
import it.zh.giupoputility.config.ParamCoGrafica;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ConfermaDataDialog
  extends JDialog
{
    private static final long serialVersionUID = -832548326686122133L;

    /**
     * Created lazily by getLogger, so logging also works from code that runs during dialogInit,
     * before the field initializers have run.
     */
    private Logger logger = null;
    
    /** Color di sfondo*/
    private static Color coloreSfondo = null; 
    /**Stringhe da visualizzare nel componente **/	
    private static final String LABEL_dialog_title  = "Dialog";
    private static final String LABEL_dialog_ok     = "OK";
    private static final String LABEL_dialog_cancel = "Annulla";
    
    /**Stringa contenente il campo data_riferimento inserito nel textfield **/
    private String dataScelta = null;
    
    // Nessun inizializzatore: i componenti sono creati in dialogInit(), chiamato dal costruttore di JDialog
    private JLabel info1Label;
    private JLabel info2Label;
    private JLabel dataDiRiferimentoLabel;
    private JFormattedTextField dataDiRiferimentoFTextField;
    protected JButton okButton;
    protected JButton cancelButton;
    protected JLabel nameLabel, passLabel;
    
    /**Stato avuto dopo la pressione di un tasto (se true tasto=OK altrimenti tasto=CANCEL**/
    private boolean pressed_OK = false;
    
    /**
     * Static, so it applies to every dialog built afterwards. It must be set before construction
     * because dialogInit reads it while JDialog's constructor runs; dialogs already built keep
     * their old colour.
     */
    public static void setColoreSfondo(Color coloreSfondo)
    {
        ConfermaDataDialog.coloreSfondo = coloreSfondo;
    }
   
    /**
     * Metodo che permette di modificare il testo del tasto OK
     * @param ok Stringa da inserire sul tasto del Dialog
     * */
    public void setOKText(String ok) {
        // pack resizes the dialog to fit the new button text; okButton already exists from
        // dialogInit, so this works at any time after construction.
        okButton.setText(ok);
        pack();
    }
   
    /**
     * Metodo che permette di modificare il testo del tasto Cancel
     * @param cancel Stringa da inserire sul tasto del Dialog
     * */
    public void setCancelText(String cancel) {
        cancelButton.setText(cancel);
        pack();
    }

	/**
	 * Metodo che permette di leggere il valore del flag pressed_OK
	 * @return true/false a seconda del tasto premuto
	 * */
    public boolean isOKPressed() {
        return pressed_OK;
    }
    
    /**
     * Metodo da chiamare alla chiusura della dialog per leggere la data inserita, con controllo su valore
     * @return la stringa "dataScelta"
     * */
    public String getParametroSelezionato() {
         // When OK was pressed the stored date is returned as it is; otherwise it is cleared, so
         // Annulla, Escape and the close button all yield null.
         if (isOKPressed()) {
        	 getLogger().debug("Premuto tasto OK");
             try{
            	getLogger().debug(new StringBuilder("Data Di Riferimento selezionata:").append(getDataScelta()).toString());
             }catch (Exception e) {
            	 getLogger().error(e.toString());
			}
         }else {
        	 getLogger().debug("Premuto tasto Annulla");
        	 setDataScelta(null);
         }
        return getDataScelta();
    }
    
    /**
     * @param parent frame padre
     * @param title titolo del dialog
     * **/
    public ConfermaDataDialog(Frame parent, String title){
    	// Modal, so the setVisible(true) in showDialog blocks until the dialog is hidden. The
    	// super call also runs dialogInit, so every component exists by the next line.
    	super(parent, title, true);
        getLogger().debug("init dialog scelta data");
        // Setting the value fires the 'value' property listener, which stores a converted date in
        // dataScelta, so pressing OK without editing still returns a date. This must follow the
        // super call because the field is built in dialogInit and dataScelta's null initializer
        // runs only after it.
        dataDiRiferimentoFTextField.setValue(FunzioniComuni.getDataEOraAttuali(false).substring(0, 10));
        if (title == null) {
            setTitle(LABEL_dialog_title);
        } else {
            setTitle(title);
        }
        // Centres over the parent only when one is given; by now pack has already run in
        // dialogInit, so the computed size is used.
        if (parent != null) {
            setLocationRelativeTo(parent);
        }
        setDefaultCloseOperation();
        getLogger().debug("inizializzazione --> ok");
    }
    
    private void setDefaultCloseOperation() {
        // DO_NOTHING_ON_CLOSE hands the close button to the listener below, which clears
        // pressed_OK before hiding, so closing the window counts as a cancel.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                getLogger().debug("Dialog chiuso con la X --> WindowClose");
                chiudiDialog();
            }
        });
    }
    
    private void chiudiDialog() {
        pressed_OK = false;
        setVisible(false);
    }
    
    /**
     * init del Dialog
     * */
    @Override
    protected void dialogInit() {
    	// Must come first, because JDialog's own setup creates the content pane used at the end of
    	// this method. All of this runs inside the superclass constructor, before this class's
    	// field initializers.
    	super.dialogInit();
    	info1Label = new JLabel("Indicare la data da registrare come riferimento.");
        info1Label.setFont(ParamCoGrafica.getLabelFont());
        info2Label = new JLabel("Di prassi la data dei verbali (art.16 o art.18).");
        info2Label.setFont(ParamCoGrafica.getLabelFont());
        dataDiRiferimentoLabel = new JLabel("Data di riferimento:");
        dataDiRiferimentoLabel.setFont(ParamCoGrafica.getLabelFont());
        // COMMIT on focus loss moves a valid edit into the value, which fires the listener even if
        // the user never presses Enter.
        dataDiRiferimentoFTextField = new JFormattedTextField(FormataCampi.createFormatter("##/##/####"));
        dataDiRiferimentoFTextField.setColumns(8);
        dataDiRiferimentoFTextField.setFocusLostBehavior(JFormattedTextField.COMMIT);
        // The tag selects the branch in getPropertyChangeListener that converts and stores the
        // date.
        dataDiRiferimentoFTextField.addPropertyChangeListener(getPropertyChangeListener("DATA_RIFERIMENTO_LABEL"));
        okButton = new JButton(LABEL_dialog_ok);
        okButton.setPreferredSize(new Dimension(150,25));
        cancelButton = new JButton(LABEL_dialog_cancel);
        cancelButton.setPreferredSize(new Dimension(150,25));
        // Escape, or Enter on Annulla, cancels; Enter on OK confirms. The listener is attached to
        // the dialog and to both buttons so the keys work whichever of them has focus.
        KeyListener keyListener = new KeyAdapter() {

            public void keyPressed(final KeyEvent e) {
                if ((e.getKeyCode() == KeyEvent.VK_ESCAPE) || (e.getSource() == cancelButton && e.getKeyCode() == KeyEvent.VK_ENTER)) {
                    pressed_OK = false;
                    setVisible(false);
                }
                if (e.getSource() == okButton && e.getKeyCode() == KeyEvent.VK_ENTER) {
                    pressed_OK = true;
                    setVisible(false);
                }
            }
        };
        
        addKeyListener(keyListener);
        // Shared by both buttons: any source other than okButton counts as a cancel.
        ActionListener actionListener = new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                Object source = e.getSource();
                pressed_OK = (source == okButton);
                setVisible(false);
            }
        };
        
        int hgap = 5;
        // prepare layout manager and constraints for button panel
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets.top    = 5;
        gbc.insets.bottom = 5;

        // create empty panel with a 20/20 border
        JPanel pane = new JPanel(gridbag);
        pane.setBackground(coloreSfondo);
        pane.setBorder(BorderFactory.createEmptyBorder(10, 20, 5, 20));
        gbc.anchor = GridBagConstraints.EAST;

        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.LEFT, hgap, 1*ParamCoGrafica.getvGapMolt()));
        panel.add(info1Label);
        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0.5;
        gbc.gridwidth = 3;
        gbc.gridx = 0;
        // Rows 3, 4, 6 and 12 matter only in their order: GridBagLayout gives empty rows no
        // height, so the four panels stack one after another.
        gbc.gridy = 3;
        pane.add(panel, gbc);
        panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.LEFT, hgap, 0));
        panel.add(info2Label);
        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0.5;
        gbc.gridwidth = 3;
        gbc.gridx = 0;
        gbc.gridy = 4;
        pane.add(panel, gbc);
        JPanel panel1 = new JPanel();
        panel1.setLayout(new FlowLayout(FlowLayout.LEFT, hgap, 1*ParamCoGrafica.getvGapMolt()));
        panel1.add(dataDiRiferimentoLabel);
        panel1.add(dataDiRiferimentoFTextField); 
        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0.5;
        gbc.gridwidth = 1;
        gbc.gridx = 0;
        gbc.gridy = 6;
        pane.add(panel1,gbc);
        JPanel panel2 = new JPanel();
        // Twice the vertical gap of the text rows leaves more space around the buttons.
        panel2.setLayout(new FlowLayout(FlowLayout.CENTER, hgap, 2*ParamCoGrafica.getvGapMolt()));
        okButton.addActionListener(actionListener);
        okButton.addKeyListener(keyListener);
        cancelButton.addActionListener(actionListener);
        cancelButton.addKeyListener(keyListener);
        panel2.add(okButton);
        panel2.add(Box.createHorizontalStrut(30));
        panel2.add(cancelButton);
        
        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.weightx = 0.5;
        gbc.gridwidth = 3;
        gbc.gridx = 0;
        gbc.gridy = 12;
        pane.add(panel2,gbc);
        getContentPane().add(pane);
        
        // Make dialog a reasonable size
        pack();
    }
    
    /**
     * Builds the listener for the field tagged by posizione. It reacts to 'editValid' and 'value'
     * events. A valid date of full length is converted and stored, and any other input stores the
     * default date, so a partial entry never reaches dataScelta.
     */
    private PropertyChangeListener getPropertyChangeListener(final String posizione)    {
        return new  PropertyChangeListener(){
            public void propertyChange(PropertyChangeEvent evt) {
                try {
                    if (evt.getSource() instanceof JFormattedTextField ) {
                        if ("editValid".equals(evt.getPropertyName()) || "value".equals(evt.getPropertyName())) {
                            JFormattedTextField jftf = (JFormattedTextField) evt.getSource();
                            getLogger().debug(new StringBuilder("editValid --> [").append(posizione).append("] = ").append(jftf.getText()).append("|").append(jftf.getValue()).append("|").append(jftf.isEditValid()).toString());
                            if ("DATA_RIFERIMENTO_LABEL".equals(posizione)) {
                            	// The cast assumes the formatter keeps a String value; any other
                            	// type throws ClassCastException, which the catch below only logs.
                            	if (jftf.isEditValid() && jftf.getValue() != null && FormataCampi.isDataValidaGG_MM_AAAA(((String) jftf.getValue()).trim())) {	
                            		String valore = ((String) jftf.getValue()).trim();
                            		// Ten characters is the full masked text, two digits, slash,
                            		// two digits, slash, four digits. A valid but shorter value is
                            		// ignored, and the previous dataScelta stays.
                            		if (valore.length() == 10) {
                            			valore = FormataCampi.daGG_MM_AAAAaAAAAMMGG(valore);
                            			setDataScelta(valore);
                            			getLogger().debug(new StringBuilder("Data inserita. [").append(posizione).append("] = ").append(valore).toString());
                            		}
                                } else {
                                	// The same default used to prefill the field, so an invalid
                                	// entry followed by OK returns this date rather than null.
                                	String valore = FunzioniComuni.getDataEOraAttuali(false).substring(0, 10);
                                	valore = FormataCampi.daGG_MM_AAAAaAAAAMMGG(valore);
                                	setDataScelta(valore);
                                	getLogger().debug(new StringBuilder("Valore non valido, impostata data di default [").append(valore).append("]").toString());
                                }
                            }
                        }
                    }                   
                }    catch (Exception e) {
                	getLogger().error(e.toString());
                }
            }	
        };
    }
    
    /**
     * Mostra il dialog (modale) e attende la sua chiusura.
     * @return true se e' stato premuto il tasto OK, false altrimenti
     */
    public boolean showDialog(){
    	// Blocks here because the dialog is modal, and returns once a listener has set pressed_OK
    	// and hidden the dialog.
    	setVisible(true);
    	return isOKPressed();
    }
    
    private Logger getLogger(){
        if (logger == null) {
            logger = LogManager.getLogger(getClass());
        }
        return logger;
    }

	/**
	 * @return the dataScelta
	 */
	private String getDataScelta() {
		return dataScelta;
	}

	/**
	 * @param dataScelta the dataScelta to set
	 */
	private void setDataScelta(String dataScelta) {
		this.dataScelta = dataScelta;
	}
}
