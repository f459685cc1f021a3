/*
 * Modal dialog that asks for a day, month and year through three combo boxes and returns the
 * choice as three strings. Its content is built in dialogInit, which JDialog's constructor calls
 * before this class's field initializers and constructor body run. Each showing clears the
 * selections and the stored result; Conferma stores the picks, while Annulla and the window's
 * close button just hide the dialog. Because it is modal, setVisible(true) returns only after it
 * is hidden, and the caller then reads getDataCorrente, which is null unless all three boxes were
 * chosen.
 */
package it.zh.giupoputility.wizard;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class DataDialog extends JDialog{

	private static final long serialVersionUID = -832548326686122133L;
	
	// nessun inizializzatore: viene valorizzato in dialogInit(), chiamato dal costruttore di JDialog
	private JComboBox[] giornoMeseAnno;
	/**
	 * Null until Conferma is pressed with all three boxes set; then holds the day, month and year
	 * strings in that order.
	 */
	private String[] data;
	private Logger logger = null;
	/**
	 * Its null initializer runs after dialogInit has already filled it, clearing it again.
	 */
	protected Properties labels = null;

	public void setLocale(Locale locale) {
		// The locale argument is ignored: the same fixed labels are loaded every time, and
		// super.setLocale is not called.
		this.labels = new Properties();
		this.labels.setProperty("dialog.title", "Data Commissione comunale");
		this.labels.setProperty("dialog.ok", "Conferma");
		this.labels.setProperty("dialog.cancel", "Annulla");
		this.labels.setProperty("combo.descrizione", "Indicare data riunione Commissione comunale");
		this.labels.setProperty("combo.tip.gg", "Giorno [gg]");
		this.labels.setProperty("combo.tip.mm", "Mese [mm]");
		this.labels.setProperty("combo.tip.aaaa", "Anno [aaaa]");
	}
	
	private String getLabel(String etichetta) {
        if (this.labels == null) {
            this.setLocale(Locale.getDefault());
        }
        // Unknown keys give an empty string rather than null.
        return this.labels.getProperty(etichetta, "");
    }
		
	public String[] getDataCorrente(){
		return this.data;
	}
	
	public DataDialog(Frame parent, String title) {
		super(parent, title, true);
		// Reloads the labels that the field initializer cleared after dialogInit ran inside
		// super(...).
		this.setLocale(Locale.getDefault());
		
		if (title == null) {
			this.setTitle(getLabel("dialog.title"));
		}
		// dialogInit has already packed the dialog, so positioning uses its final size.
		if (parent != null) {
			setLocationRelativeTo(parent);
		} else {
			setLocationByPlatform(true);
		}
		setDefaultCloseOperation();
	}
		
	public DataDialog(Frame parent) {
        this(parent, null);
    }

    public DataDialog() {
        this(null, null);
    }
	
	private void setDefaultCloseOperation(){
		// The close button alone does nothing; the listener hides the dialog the way Annulla does,
		// leaving the result null.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
            	getLogger().debug("Dialog chiuso con la X --> WindowClose");
            	chiudiDialog();
            }
        });
	}
	
	protected void dialogInit() {
        // Field initializers have not run yet, so labels is still null here and must be filled
        // before creaDialogBox asks for captions.
        if (labels == null) {
            setLocale(Locale.getDefault());
        }
        super.dialogInit();
        
        JPanel dataPanel = creaDialogBox();
                
        Border padding = BorderFactory.createEmptyBorder(20,20,20,20);
        dataPanel.setBorder(padding);
                
        getContentPane().add(dataPanel, BorderLayout.CENTER);
        dataPanel.setEnabled(false);
        pack();
    }

    private JPanel creaDialogBox(){
    	giornoMeseAnno = new JComboBox[3];
		String[] giorni = new String[31];;
		for(int i=0; i<giorni.length;i++){
			// Zero-padded: i=0 gives "01", i=8 gives "09", i=9 gives "10".
			giorni[i]=((i<9?"0":"")+(i+1));
		}
		this.giornoMeseAnno[0] = new JComboBox(giorni);
		// -1 leaves the box without a selection, so the user must pick explicitly.
		this.giornoMeseAnno[0].setSelectedIndex(-1);
		this.giornoMeseAnno[0].setToolTipText(getLabel("combo.tip.gg"));
		
		String[] mesi = new String[12];;
		for(int i=0; i<mesi.length;i++){
			mesi[i]=((i<9?"0":"")+(i+1));
		}
    	this.giornoMeseAnno[1] = new JComboBox(mesi);
    	this.giornoMeseAnno[1].setSelectedIndex(-1);
    	this.giornoMeseAnno[1].setToolTipText(getLabel("combo.tip.mm"));
    	
    	String[] anni = new String[5];;
		int annoRiferimento = DataDialog.getAnnoDiRiferimento();
		// Five years two apart around the odd reference year R: R-4, R-2, R, R+2, R+4.
		annoRiferimento-=4;
    	for(int i=0; i<anni.length;i++){
    		anni[i]=""+annoRiferimento;
    		annoRiferimento+=2;
    	}
    	this.giornoMeseAnno[2] = new JComboBox(anni);
    	this.giornoMeseAnno[2].setSelectedIndex(-1);
    	this.giornoMeseAnno[2].setEditable(false);
    	this.giornoMeseAnno[2].setToolTipText(getLabel("combo.tip.aaaa"));
    	
    	JButton confermaButton=null;
    	JButton annullaButton=null;
    	
    	confermaButton = new JButton(getLabel("dialog.ok"));
    	confermaButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				data = new String[giornoMeseAnno.length];
				// The loop stops once a box has no selection and leaves data null, so a partial
				// date is never returned.
				for(int i=0; i<giornoMeseAnno.length && data != null; i++){
					data[i] = (String) giornoMeseAnno[i].getSelectedItem();
					if(data[i] == null){
						data = null;
					}
				}
				chiudiDialog();
			}
		});

        annullaButton = new JButton(getLabel("dialog.cancel"));
        annullaButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chiudiDialog();
			}
		});
    	
    	return createPane(getLabel("combo.descrizione")+":", giornoMeseAnno, confermaButton, annullaButton);
    }
    
    public static int getAnnoDiRiferimento() {
        GregorianCalendar gc = new GregorianCalendar();
        int annoRiferimento = gc.get(Calendar.YEAR);
        // Even years step back one; an odd current year is kept as it is.
        if ((annoRiferimento % 2) == 0) {
            // l'anno di riferimento è sempre dispari
            annoRiferimento -= 1;
        }
        return annoRiferimento;
    }

    /**
     * Create the dialog pane with the combo boxes and the buttons.
     */
    private JPanel createPane(String description, JComboBox[] comboBox, JButton showButton, JButton exitButton) {
        // The description label and the three boxes share one row at the top; the two 150x25
        // buttons, 40 pixels apart, are centred by glue at the bottom, 10 pixels below.
        JPanel pane = new JPanel(new BorderLayout(0, 10));
        //Top
        JLabel label = new JLabel(description);
        JPanel box1 = new JPanel();
        box1.setLayout(new BoxLayout(box1, BoxLayout.LINE_AXIS));
        box1.add(label);
        box1.add(Box.createHorizontalStrut(5));

        if(comboBox!=null){
        	int numChoices = comboBox.length;
        	for(int i=0;i<numChoices;i++){
        		box1.add(comboBox[i]);
        	}
        }

        pane.add(box1, BorderLayout.PAGE_START);

        //Centered
        JPanel box2 = new JPanel();
        box2.setLayout(new BoxLayout(box2, BoxLayout.LINE_AXIS));
        box2.add(Box.createHorizontalGlue());
        showButton.setPreferredSize(new Dimension(150,25));
        box2.add(showButton);
        box2.add(Box.createHorizontalStrut(40));
        exitButton.setPreferredSize(new Dimension(150,25));
        box2.add(exitButton);
        box2.add(Box.createHorizontalGlue());

        pane.add(box2, BorderLayout.PAGE_END);

        return pane;
    }
        
    private void resetData(){
    	// Requires the combo boxes built by dialogInit.
    	this.data = null;
    	this.giornoMeseAnno[0].setSelectedIndex(-1);
		this.giornoMeseAnno[1].setSelectedIndex(-1);
		this.giornoMeseAnno[2].setSelectedIndex(-1);
    }
    
    private void chiudiDialog(){
    	this.setVisible(false);
    }
    
    public void setVisible(boolean b) {
    	if(b){
    		// Clearing before showing makes every display start blank and discards any earlier
    		// result.
    		this.resetData();
    	}
    	// For this modal dialog the call blocks until chiudiDialog hides it.
    	super.setVisible(b);
    }
        
    private Logger getLogger() {
        if (logger == null) {
            logger = LogManager.getLogger(this.getClass());
        }
        return logger;
    }

}
