/*
 * Implements a modal Swing dialog for viewing, editing, printing and saving the rows of a
 * fixed-width SGP candidates file. setStatoCorrente must come first: it reads the year, date and
 * ISTAT code from the file name and builds the title. setVisible(true) then either shows an empty
 * table or starts a background SwingFileParser, whose ParserCompletato event fills the table. The
 * rows live in two places kept in step: the table model for display and a HashMap keyed by
 * riga[15], which is what the save action writes. Editor stop events go through
 * aggiornamentoDatiCausaRigaModificata, which inserts, changes or deletes in both places and
 * clears the saved flag. Hiding the dialog resets all per-file state.
 */
package it.zh.giupoputility.wizard;

import it.zh.giupoputility.componenti.condivisi.HyperLinkJEditorPane;
import it.zh.giupoputility.componenti.condivisi.StringSpecialRenderer;
import it.zh.giupoputility.config.ParamCoGrafica;
import it.zh.giupoputility.config.ParamConfigLoader;
import it.zh.giupoputility.elaborazione.ControlloreRiga;
import it.zh.giupoputility.elaborazione.SwingFileParser;
import it.zh.giupoputility.wizard.editor.ElencoEditor;
import it.zh.gpop.dati.ParametriElaborazione;
import it.zh.gpop.dati.ws.ComuneECorti;
import it.zh.gpop.dati.ws.RisultatiElaborazione;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PrinterException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableColumn;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Finestra modale per la compilazione dell'elenco in formato SGP.
 */
public class ElenchiDialog extends JDialog implements PropertyChangeListener {

    private static final long serialVersionUID = -832548326686122133L;
    private Logger logger = null;

    private JLabel comuneLabel;
    private JButton aggiungiButton;
    private JButton salvaButton;
    private JButton printButton;
    private JButton exitButton;
    private JTable elenchiTable;

    private static final int larghezzaCol1 = 140;
    private static final int larghezzaCol2 = 120;
    private static final int larghezzaCol3 = 90;
    private static final int larghezzaCol4 = 70;
    private static final int larghezzaCol5 = 25;
    private static final int larghezzaCol6 = 0;

    /**
     * Preferred widths of the 13 table columns, indexed like the model columns: column 0 holds the
     * whole-row cell and the others hold single row fields. ridimensionaColonne loops over this
     * array's length, so it must not exceed the model's column count.
     */
    private static final int[] dimDefColonne = { larghezzaCol1, larghezzaCol2, larghezzaCol2, larghezzaCol2, larghezzaCol4, larghezzaCol5,
            larghezzaCol2, larghezzaCol3, larghezzaCol3, larghezzaCol5, larghezzaCol5, larghezzaCol5, larghezzaCol5 };
    /**
     * Minimum widths per column; the last two entries are larghezzaCol6 (0), so columns 11 and 12,
     * which show riga[5] and riga[12], can be squeezed to nothing while the other columns keep a
     * floor.
     */
    private static final int[] dimMinColonne = { larghezzaCol1, larghezzaCol2, larghezzaCol2, larghezzaCol2, larghezzaCol4, larghezzaCol5,
            larghezzaCol2, larghezzaCol5, larghezzaCol5, larghezzaCol5, larghezzaCol5, larghezzaCol6, larghezzaCol6 };

    /**
     * Action commands set on the four buttons; each button has its own listener that calls its
     * handler directly, so dispatch does not read these strings.
     */
    private static final String ACTION_BUTTON_AGGIUNGI = "AGGIUNGI RIGA";
    private static final String ACTION_BUTTON_SALVA = "SALVA FILE";
    private static final String ACTION_BUTTON_STAMPA_TABELLA = "STAMPA TABELLA";
    private static final String ACTION_BUTTON_ESCI = "ESCI";

    /**
     * File name parts cached by setStatoCorrente: the year is chars 0-3, the date chars 0-7 and
     * the ISTAT code chars 9-14. They seed every ParametriElaborazione built by
     * getParametriElaborazione.
     */
    private File elenchiFile = null;
    private String elenchiAnnoAgg  = null;
    private String elenchiIstatCom = null;
    private String elenchiDataAgg  = null;
    /**
     * Rows currently in the dialog, keyed by riga[15]; the save action writes these values, while
     * the table model shows the same rows, so every insert, change and delete updates both.
     */
    private HashMap<String, String[]> elenchi = null;

    /**
     * Two lazily built parameter sets: the Riga one serves row checks and saving, the File one the
     * file parser. They differ only in the duplicate fiscal code check, which is on only for the
     * File one.
     */
    private ParametriElaborazione parametriElaborazioneRiga = null;
    private ParametriElaborazione parametriElaborazioneFile = null;
    
    private ControlloreRiga controlloreRiga = null;
    private ElenchiTableModel elenchiTableModel = null;
    private ComuneECorti comuneECorti;
    private String titolo;
    private String titoloSub;

    /**
     * True when no edit has happened since loading or saving; row edits and keeping only valid
     * rows set it false, a successful save and resetData set it true, and chiudiDialog asks for
     * confirmation while it is false.
     */
    private boolean ultimeModificheSalvate = true;
    
    /**
     * Path of the file that receives rows rejected by validation; built by
     * creaNomeFileLogRigheScartate and shown to the user before they choose to keep only the valid
     * rows.
     */
    private String nomeFileLogScarti = null;
    
    protected Properties labels = null;

    /**
     * Set dei caratteri localizzati.
     * 
     * @param locale Locale
     */
    @Override
    public void setLocale(Locale locale) {
        // Builds a fresh Properties on each call and fills it with fixed Italian texts whatever
        // locale is passed; getLabel returns an empty string for any key not set here.
        labels = new Properties();

        labels.setProperty("dialog.title"   , "Compilazione elenchi in formato SGP");
        labels.setProperty("dialog.ok"      , "Conferma"   );
        labels.setProperty("dialog.cancel"  , "Annulla"    );
        labels.setProperty("combo.descrizione","Seleziona data [gg-mm-aaaa]");           //TODO: Localizzare
        labels.setProperty("combo.tip.gg"   , "Giorno [gg]"     );
        labels.setProperty("combo.tip.mm"   , "Mese [mm]"       );
        labels.setProperty("combo.tip.aaaa" , "Anno [aaaa]"     );
    }

    /**
     * Recupera il label associato all'etichetta.
     * 
     * @param etichetta chiave del label
     * @return String
     */
    private String getLabel(String etichetta) {
        // Builds the labels on first use, so getLabel works even when called before the
        // constructor body has run setLocale.
        if (labels == null)
            setLocale(Locale.getDefault());

        return labels.getProperty(etichetta, "");
    }

    /**
     * Costruttore.
     * 
     * @param parent Frame
     * @param title Stringa
     */
    public ElenchiDialog(Frame parent, String title) {
        // The JDialog constructor calls dialogInit, which builds every component before this
        // class's field initializers run; those initializers then set labels, logger and
        // elenchiTableModel back to null, which is why the locale is set again on the next line.
        super(parent, title, true);

        setLocale(Locale.getDefault());
        // Only a null title falls back to the label text; an empty string is kept as given.
        if (title == null)
            setTitle(getLabel("dialog.title"));

        // Centres the dialog on the parent when one exists, otherwise lets the platform choose
        // where to place it.
        if (parent != null) {
            setLocationRelativeTo(parent);
        } else {
            setLocationByPlatform(true);
        }

        // Routes the window's X button through chiudiDialog, so unsaved edits trigger a
        // confirmation prompt instead of an immediate close.
        setDefaultCloseOperation();
    } //costruttore

    /**
     * Costruttore.
     * 
     * @param parent Frame
     */
    public ElenchiDialog(Frame parent) {
        this(parent, null);
    } //costruttore

    /**
     * Costruttore.
     */
    public ElenchiDialog() {
        this(null);
    } //costruttore

    /**
     * Setta l'operazione alla chiusura.
     */
    private void setDefaultCloseOperation() {
        //impone un comportamento differente rispetto a quello di default
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        // With DO_NOTHING_ON_CLOSE the window does not hide itself, so this listener is the only
        // effect of the X button and chiudiDialog decides whether the dialog goes away.
        addWindowListener(new WindowAdapter() {

            //gestisce pulsante [ x ]
            @Override
            public void windowClosing(WindowEvent we) {
                getLogger().debug("Dialog chiuso con la X --> WindowClose");
                chiudiDialog();
            }
        });
    }  //setDefaultCloseOperation 

    /**
     * Costruisce il pannello.
     */
    @Override
    protected void dialogInit() {
        getLogger().debug("init...");
        // Runs from inside the JDialog constructor, before this class's constructor body, so
        // labels is still null here and is filled before anything reads it.
        if (labels == null)
            setLocale(Locale.getDefault());

        super.dialogInit();

        // Components must exist before preparaPanel, which places comuneLabel, the table and the
        // four buttons into the layout.
        initComponents();

        //costruisce il pannello
        JPanel dataPanel = preparaPanel();

        //lo inserisce in un JScrollPane con barre di scrolling all'occorrenza
        JScrollPane scrolpane = new JScrollPane(dataPanel);
        scrolpane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrolpane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        
        
        //aggiunge il JScrollPane al dialog
        add(scrolpane, BorderLayout.CENTER);

        //setta il bordo
        Border padding = BorderFactory.createEmptyBorder(20, 20, 20, 20);
        // Adds 20 pixels of empty margin on every side of the content.
        dataPanel.setBorder(padding);
        dataPanel.setEnabled(false);

        // Sizes the dialog from the panel's preferred 1012x600, the margins and the outer scroll
        // pane.
        pack();

        getLogger().debug("Size: height=" + this.getSize().height + " | width=" + this.getSize().width);
    } //dialogInit 

    /**
     * Inizializza i componenti.
     */
    private void initComponents() {
        getLogger().debug("init...");

        comuneLabel = new JLabel("Elenchi Giudici popolari Comune.");

        comuneLabel.setFont(ParamCoGrafica.getLabelFont());

        // Buttons are 160 wide and 6 times the vertical gap factor tall; each icon is three
        // quarters of that height, e.g. with a factor of 4 the button is 24 high and the icon 18.
        Dimension buttonDim = new Dimension(10 * 16, 1 * 6 * ParamCoGrafica.getvGapMolt());

        aggiungiButton = new JButton("Aggiungi", ParamCoGrafica.createImageIcon("matita.png", (buttonDim.height * 3) / 4));
        aggiungiButton.setActionCommand(ACTION_BUTTON_AGGIUNGI);
        aggiungiButton.setPreferredSize(buttonDim);
        aggiungiButton.setToolTipText("Aggiunge un candidato (riga) alla tabella");
        aggiungiButton.setMnemonic(KeyEvent.VK_A);

        salvaButton = new JButton("Salva", ParamCoGrafica.createImageIcon("save4.png", (buttonDim.height * 3) / 4));
        salvaButton.setActionCommand(ACTION_BUTTON_SALVA);
        salvaButton.setPreferredSize(buttonDim);
        salvaButton.setToolTipText("Salva il file SGP contenente gli elenchi");
        salvaButton.setMnemonic(KeyEvent.VK_S);

        printButton = new JButton("Stampa", ParamCoGrafica.createImageIcon("printer.png", (buttonDim.height * 3) / 4));
        printButton.setActionCommand(ACTION_BUTTON_STAMPA_TABELLA);
        printButton.setPreferredSize(buttonDim);
        printButton.setToolTipText("Stampa la tabella con gli elenchi");
        printButton.setMnemonic(KeyEvent.VK_P);

        exitButton = new JButton("Esci", ParamCoGrafica.createImageIcon("agtstop.png", (buttonDim.height * 3) / 4));
        exitButton.setActionCommand(ACTION_BUTTON_ESCI);
        exitButton.setPreferredSize(buttonDim);
        exitButton.setToolTipText("Abbandona l'elaborazione");
        exitButton.setMnemonic(KeyEvent.VK_E);

        //allaccia la tabella con il suo tableModel
        elenchiTable = new JTable(getElenchiTableModel());
        //Setta le varie proprietà
        elenchiTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        // Only single cells are selectable: row and column selection are off and cell selection is
        // on, and a single selection at a time.
        elenchiTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        elenchiTable.setRowSelectionAllowed(false);
        elenchiTable.setColumnSelectionAllowed(false);
        elenchiTable.setCellSelectionEnabled(true);
        elenchiTable.setFocusable(true);
        elenchiTable.getTableHeader().setReorderingAllowed(false);
        elenchiTable.setFillsViewportHeight(true);
        // Renderer and editor are chosen by the class the model reports for a column: CellaElenco
        // for the whole-row cell, String for the other fields.
        elenchiTable.setDefaultRenderer(CellaElenco.class, new ElencoRenderer(true));
        elenchiTable.setDefaultRenderer(String.class, new StringSpecialRenderer(false));

        //Imposta l'editor alle celle della prima colonna
        ElencoEditor elencoEditor = new ElencoEditor(this);
        // When editing stops the edited cell is applied to the model and the map; a cancelled edit
        // changes nothing.
        elencoEditor.addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent event) {
                aggiornamentoDatiCausaRigaModificata(event);
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });
        elenchiTable.setDefaultEditor(CellaElenco.class, elencoEditor);

        aggiungiButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                creaNuovoCandidatoActionPerformed(evt);
            }
        });

        salvaButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                salvaFileSGPActionPerformed(evt);
            }
        });

        printButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                eseguiStampaTabellaActionPerformed(evt);
            }
        });

        exitButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                chiudiDialog();
            }
        });

    } //initComponents

    /**
     * Imposta il pannello.
     * 
     * @return JPanel
     */
    private JPanel preparaPanel() {
        // The BorderLayout given here is replaced by the GridBagLayout set on the next line.
        JPanel pane = new JPanel(new BorderLayout(0, 10));
        pane.setPreferredSize(new Dimension(1012, 600));

        pane.setLayout(new GridBagLayout());

        //Pannello superiore
        JPanel panelTitolo = new JPanel();
        panelTitolo.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 1 * ParamCoGrafica.getvGapMolt()));

        panelTitolo.add(comuneLabel);


        // The three sub-panels span three grid columns and sit at gridy 2, 6 and 10; only the
        // order of these values matters, since the empty grid rows between them take no space.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0.5;
        gbc.gridwidth = 3;

        gbc.gridx = 0;
        gbc.gridy = 2;
        pane.add(panelTitolo, gbc);  //Aggiunge il panelTitolo


        //Pannello centrale per la tabella
        JPanel panelElenchi = new JPanel();
        panelElenchi.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 1 * ParamCoGrafica.getvGapMolt()));

        //inserisce la tabella in un JScrollPane con barre di scrolling all'occorrenza
        JScrollPane scrolpane = new JScrollPane(elenchiTable);
        // The table viewport is 960 wide and 40 times the vertical gap factor tall; scroll bars
        // appear as needed.
        scrolpane.setPreferredSize(new Dimension(15 * 64, 40 * ParamCoGrafica.getvGapMolt()));
        scrolpane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrolpane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrolpane.setWheelScrollingEnabled(true);

        //aggiunge il JScrollPane al panelElenchi
        panelElenchi.add(scrolpane);

        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0.5;
        gbc.gridwidth = 3;

        gbc.gridx = 0;
        gbc.gridy = 6;
        pane.add(panelElenchi, gbc);


        //Pannello pulsanti
        JPanel panelBottoni = new JPanel();
        panelBottoni.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 1 * ParamCoGrafica.getvGapMolt()));
        panelBottoni.add(aggiungiButton);
        panelBottoni.add(Box.createHorizontalStrut(20));
        panelBottoni.add(salvaButton);
        panelBottoni.add(Box.createHorizontalStrut(20));
        panelBottoni.add(printButton);
        panelBottoni.add(Box.createHorizontalStrut(20));
        panelBottoni.add(exitButton);

        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0.5;
        gbc.gridwidth = 3;

        gbc.gridx = 0;
        gbc.gridy = 10;
        pane.add(panelBottoni, gbc); //Aggiunge il panelBottoni


        return pane;
    } //preparaPanel

    /**
     * Action sul pulsante "Aggiungi".
     * 
     * @param evt ActionEvent
     */
    private void creaNuovoCandidatoActionPerformed(ActionEvent evt) {
        getLogger().debug("Crea nuovo candidato...");

        // A separate editor, not tied to any table cell, collects the new candidate; its stop
        // event takes the same path as an edit made inside the table.
        ElencoEditor elencoEditor = new ElencoEditor(this);
        elencoEditor.addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent event) {
                aggiornamentoDatiCausaRigaModificata(event);
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });

        // Sixteen fields matching the row layout: index 0 is the update year, fields 10 and 11
        // start as "*", and index 15 is the key later used in the map; the other fields start
        // empty.
        String[] riga = { getParametriElaborazione(false).getAnnoAgg(), "", "", "", "", "", "", "", "", "", "*", "*", "", "", "", "" };
        CellaElenco cellaElenco = new CellaElenco(riga);
        // The insert flag makes aggiornamentoDatiCausaRigaModificata add the row, or ask whether
        // to overwrite when the key already exists.
        cellaElenco.setInserisciNuovaRiga(true);

        // Hands the blank cell to the editor with no table and position row 0 column 0, then sends
        // the command "editor_attiva_indip" through its actionPerformed.
        elencoEditor.getTableCellEditorComponent(null, cellaElenco, false, 0, 0);
        elencoEditor.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "editor_attiva_indip"));

    } //creaNuovoCandidatoActionPerformed

    /**
     * Salva le righe nel file SGP.
     * 
     * @param evt ActionEvent
     */
    private void salvaFileSGPActionPerformed(ActionEvent evt) {
        // Overwrites the file the dialog was opened with, taken from the row parameter set.
        File file = getParametriElaborazione(false).getFileIn();

        String nomeFile = file.getAbsolutePath();
        getLogger().debug("Scrittura degli elenchi nel file " + nomeFile);

        FileOutputStream fos = null;
        BufferedWriter bufWriter = null;
        try {
            // The return value is ignored; if the file stays read-only, the FileOutputStream
            // constructor throws and the catch below reports the failure.
            file.setWritable(true);
            fos = new FileOutputStream(file);
            // OutputStreamWriter with no charset writes in the platform default encoding.
            bufWriter = new BufferedWriter(new OutputStreamWriter(fos));
            //Scrive le righe di dettaglio
            getLogger().debug("Scrivo n. righe: " + getElenchiHashMap().values().size());

            // Rows come from the map, so the file follows HashMap iteration order, not the table's
            // display or sort order.
            Iterator<String[]> righe = getElenchiHashMap().values().iterator();
            String[] riga = null;
            StringBuffer sb = new StringBuffer();
            int campo;
            int candidati = 0;
            while (righe.hasNext()) {
                riga = righe.next();
                if (candidati == 0) {
                    getLogger().debug("Dimensione prima riga: " + riga.length);
                }

                //ogni campo viene completato con spazi fino alla sua dimensione fissa
                for (campo = 0; campo < riga.length; campo++) {
                    sb = new StringBuffer(riga[campo]);
                    for (int j = sb.length(); j < ControlloreRiga.getDimensioneCampo(campo); j++) {
                        sb.append(" ");
                    }
                    bufWriter.write(sb.toString());
                } //for
                // The platform line separator ends each record.
                bufWriter.write(System.getProperty("line.separator"));
                candidati++;
            } //while

            getLogger().debug("Scrittura completata con successo, inseriti " + candidati + " candidati.");
            // The flag is set only once every row has been written; any IOException skips it and
            // leaves the flag as it was.
            setUltimeModificheSalvate(true); //setta il flag

            JOptionPane.showMessageDialog(this, "Salvataggio completato con successo, inseriti " + candidati + " candidati: \n" + nomeFile,
                    "Salvataggio file SGP.",
                    JOptionPane.INFORMATION_MESSAGE);
        } catch (IOException ioe) {
            getLogger().error(ioe.toString());
            // Prefixes the path unless the exception text already contains it, so the message
            // names the file that failed.
            String messaggio = ioe.getMessage();
            if (!messaggio.contains(nomeFile))
                messaggio = nomeFile + " \n" + messaggio;

            JOptionPane.showMessageDialog(this, "Salvataggio file SGP non riuscito: \n" + messaggio,
                    "ERRORE salvataggio file SGP.",
                    JOptionPane.ERROR_MESSAGE);
        } finally {
            // Closing the BufferedWriter flushes it and closes the underlying stream; an error
            // while closing is ignored.
            try {
                if (bufWriter != null)
                    bufWriter.close();
            } catch (IOException e2) {
            }
        } //finally

    } //salvaFileSGPActionPerformed

    /**
     * Carica i dati degli elenchi.
     */
    private void caricaDatiElenchi() {
        getLogger().debug("Carica dati elenchi...");
        try {
            // Uses the file parser parameter set; a zero length, which File.length also returns
            // for a nonexistent file, skips parsing and shows an empty table ready for new rows.
            if (getParametriElaborazione(true).getFileIn().length() == 0) {
                getLogger().debug("Salta verifica e caricamento elenchi da file.");
                caricaDatiTableElenchi(null);
            } else {
                getLogger().debug("Carica elenchi da file...");

                try {
                    // The parser runs as a background worker, so this method returns before any
                    // row is loaded; the table is filled only when propertyChange receives
                    // ParserCompletato.
                    SwingFileParser fileParser = new SwingFileParser(getParametriElaborazione(true));

                    //imposta il listener per ottenere lo stato di completamento del parsing
                    fileParser.addPropertyChangeListener(this);

                    fileParser.execute();
                } catch (Exception e) {
                    getLogger().error(e.toString());
                }
            } //else
        } catch (Exception e) {
        }
    } //caricaDatiElenchi

    /**
     * Carica righe candidate nella tabella.
     */
    private void caricaDatiTableElenchi(HashSet<String[]> righe) {
        // This local shadows the field and is assigned only when there are rows to add.
        ElenchiTableModel elenchiTableModel = null;
        boolean primaRiga = true;

        try {
            // Controls stay disabled until the finally block, which runs on every path, including
            // the early return for a null set.
            setCongelaGrafica(true); //blocca i controlli

            if (righe == null) {
                getLogger().debug("Carica tabella vuota.");
                // An empty table still gets its column widths applied.
                ridimensionaColonne();
                return;
            }

            try {
                getLogger().debug("Carica elenchi nella tabella... n. righe: " + righe.size());
                elenchiTableModel = getElenchiTableModel();

                Iterator<String[]> elenco = righe.iterator();
                String[] riga = null;
                while (elenco.hasNext()) {
                    riga = elenco.next();

                    if (primaRiga) {
                        getLogger().debug("Dimensione prima riga: " + riga.length);
                        primaRiga = false;
                    }

                    // The map holds one row per riga[15], so a second row with the same key
                    // replaces the first in the map, while the table receives both.
                    getElenchiHashMap().put(riga[15], riga);
                    // Column mapping: 0 the whole row as CellaElenco, then riga[3], 4, 7, 6, 8, 9,
                    // 13, 14, 10, 11, 5, 12; modificaRiga and inserisciNuovaRiga use the same
                    // mapping.
                    elenchiTableModel.addRow(new Object[] { new CellaElenco(riga), riga[3], riga[4], riga[7], riga[6], riga[8], riga[9], riga[13],
                            riga[14], riga[10], riga[11], riga[5],
                            riga[12] });
                } //while

            } catch (Exception e) {
                getLogger().error(e.toString());
                // Rethrown so the outer catch logs it again and the finally block still re-enables
                // the controls.
                throw e;
            }

            try {
                if (elenchiTableModel != null) {
                    // Allaccia il modello ristrutturato alla tabella
                    int numeroRighe = elenchiTableModel.getRowCount();
                    // The model is bound and sorting enabled only when at least one row was
                    // loaded; with zero rows the table keeps its current model.
                    if (numeroRighe >= 1) {
                        getLogger().debug("Righe elenchiTableModel = " + numeroRighe + ", carico tabella.");
                        elenchiTable.setModel(elenchiTableModel);
                        ridimensionaColonne(); //una volta sola

                        // Sorting reorders only the view; findRow, setValueAt and removeRow work
                        // on model indices and are not affected by it.
                        elenchiTable.setAutoCreateRowSorter(true);

                        getLogger()
                                .debug("Tabella elenchi caricata con " + numeroRighe + " righe. IsValid=" + elenchiTable.isValid());
                    }
                }
            } catch (Exception e) {
                getLogger().error(e.toString());
                throw e;
            }

        } catch (Exception excpt) {
            getLogger().error(excpt.toString());
        } finally {
            setCongelaGrafica(false);
        } //try-finally

    } //caricaDatiTableElenchi

    /**
     * Modifica la riga.
     */
    private void modificaRiga(String[] riga) {
        // riga[15] is read before the try, so a null row fails here rather than being caught
        // below.
        getLogger().debug("Modifica riga... c.f.:" + riga[15]);
        ElenchiTableModel elenchiTableModel = null;
        try {
            elenchiTableModel = getElenchiTableModel();
            // Looks in column 0 for a cell matching the new one, using CellaElenco's own
            // comparison; -1 means not found and leaves the table and the map unchanged.
            int numRiga = elenchiTableModel.findRow(new CellaElenco(riga), 0);
            if (numRiga >= 0) {
                // Fields are written back with the same column mapping used when loading.
                elenchiTableModel.setValueAt(new CellaElenco(riga), numRiga, 0);
                elenchiTableModel.setValueAt(riga[3], numRiga, 1);
                elenchiTableModel.setValueAt(riga[4], numRiga, 2);
                elenchiTableModel.setValueAt(riga[5], numRiga, 11);
                elenchiTableModel.setValueAt(riga[7], numRiga, 3);
                elenchiTableModel.setValueAt(riga[6], numRiga, 4);
                elenchiTableModel.setValueAt(riga[8], numRiga, 5);
                elenchiTableModel.setValueAt(riga[9], numRiga, 6);
                elenchiTableModel.setValueAt(riga[12], numRiga, 12);

                elenchiTableModel.setValueAt(riga[13], numRiga, 7);
                elenchiTableModel.setValueAt(riga[14], numRiga, 8);

                elenchiTableModel.setValueAt(riga[10], numRiga, 9);
                elenchiTableModel.setValueAt(riga[11], numRiga, 10);

                // Putting the row under the same key replaces the old entry, so the next save
                // writes the changed values.
                getElenchiHashMap().put(riga[15], riga);

                getLogger().debug("Modifica riga completato. Dim. riga: " + riga.length);
                setUltimeModificheSalvate(false);
            } else {
                getLogger().debug("Riga non trovata.");
            }
        } catch (Exception ex) {
            getLogger().error(ex.toString());
        }

    } //modificaRiga

    /**
     * Inserisce la nuova riga.
     */
    private void inserisciNuovaRiga(String[] riga) {
        getLogger().debug("Inserisci nuova riga...");
        // Forces the year to the one read from the file name, whatever the editor returned in
        // field 0.
        riga[0] = getParametriElaborazione(false).getAnnoAgg(); //imposta l'anno
        ElenchiTableModel elenchiTableModel = null;
        try {
            elenchiTableModel = getElenchiTableModel();
            // With exactly one row already present, this insert makes two, so sorting is switched
            // on at that point.
            if (elenchiTableModel.getRowCount() == 1) {
                //non c'e' sorter, ed e' prima riga
                elenchiTable.setAutoCreateRowSorter(true);
            }

            elenchiTableModel.addRow(new Object[] { new CellaElenco(riga), riga[3], riga[4], riga[7], riga[6], riga[8], riga[9], riga[13],
                    riga[14], riga[10], riga[11], riga[5],
                    riga[12] });
            getElenchiHashMap().put(riga[15], riga);

            getLogger().debug("Inserisci nuova riga completato. Dim. riga: " + riga.length);
            setUltimeModificheSalvate(false);
        } catch (Exception ex) {
            getLogger().error(ex.toString());
        }
    }

    /**
     * Cancella la riga.
     */
    private void cancellaRiga(String[] riga) {
        getLogger().debug("Cancella riga...");
        ElenchiTableModel elenchiTableModel = null;

        try {
            elenchiTableModel = getElenchiTableModel();

            // If the row is not found, findRow returns -1, removeRow throws, and the catch logs it
            // before the map entry is touched, so the map and the table still agree.
            int numRiga = elenchiTableModel.findRow(new CellaElenco(riga), 0);
            elenchiTableModel.removeRow(numRiga);
            // With a single row left, sorting is dropped; setRowSorter(null) removes the sorter
            // that is already installed, which turning off auto-creation alone does not do.
            if (elenchiTableModel.getRowCount() == 1) {
                //resta una sola riga, rimuove il sorter
                elenchiTable.setAutoCreateRowSorter(false);
                elenchiTable.setRowSorter(null);
            }

            getElenchiHashMap().remove(riga[15]);

            getLogger().debug("Cancella riga completato.");
            setUltimeModificheSalvate(false);
        } catch (Exception ex) {
            getLogger().error(ex.toString());
        }

    }

    /**
     * Aggiorna i dati della tabella.
     * 
     * @param changeEvent ChangeEvent
     */
    synchronized void aggiornamentoDatiCausaRigaModificata(ChangeEvent changeEvent) {
        getLogger().debug("Aggiornamento dati riga");

        //Effettua il congelamento del JTable; cioè: da quando viene aperto l'editor (tipicamente al click del mouse)
        //fino all'aggiornamento dello stesso; non vengono presi nuovi input
        try {
            // Controls are frozen for the whole update; finally re-enables them whether the update
            // succeeds, is rejected or throws.
            setCongelaGrafica(true);

            ElencoEditor source = (ElencoEditor) changeEvent.getSource();
            // An editor still waiting for a change has closed without any edit.
            // UnsupportedOperationException serves here and below as a quiet exit, caught and
            // logged at debug level only.
            if (source.getWaitingChangeState()) {
                String msg = "StatoEditor uscito senza editing, annulla richiesta.";
                getLogger().debug(msg);
                throw new UnsupportedOperationException(msg);
            }

            //recupera riga modificata/inserita e l'eventuale flag che segnala l'intenzione di cancellare la riga corrente
            boolean cancellaRiga = false;
            boolean modificaRiga = false;
            boolean inserisciRiga = false;
            String[] riga = null;
            CellaElenco cella = (CellaElenco) source.getCellEditorValue();

            // Each flag is read and then cleared on the cell, so a cell object used again by the
            // editor does not carry an old request into the next event.
            cancellaRiga = cella.isCancellaRiga();
            cella.setCancellaRiga(false);
            modificaRiga = cella.isModificaRiga();
            cella.setModificaRiga(false);
            inserisciRiga = cella.isInserisciNuovaRiga();
            cella.setInserisciNuovaRiga(false);
            riga = cella.getRiga();

            getLogger().debug("STATO: cancella=" + cancellaRiga + " | modifica=" + modificaRiga + " | nuova=" + inserisciRiga);

            if (riga == null) {
                String msg = "Riga non valorizzata, annulla richiesta.";
                getLogger().debug(msg);
                throw new UnsupportedOperationException(msg);
            }

            // Whether the key is already in the map, together with the flags, decides the action.
            boolean rigaPresente = getElenchiHashMap().containsKey(riga[15]);

            getLogger().debug(
                    "ANNO=" + riga[0] + " | ISTAT=" + riga[1] + riga[2] + " | CODFISC=" + riga[15]);

            // Cases in order: present and delete removes, present and insert asks to overwrite,
            // present and modify updates, absent and insert adds. Any other mix, e.g. a change or
            // delete for a key not in the map, or no flag at all, ends in the warning branch.
            // Delete is tested first, so it wins when both delete and insert are set.
            if (rigaPresente && cancellaRiga) {
                cancellaRiga(riga);
            } else if (rigaPresente && inserisciRiga) {

                // Answering No or closing the prompt leaves the existing row unchanged.
                int confirm = JOptionPane.showConfirmDialog(this, "La riga e` gia` presente, vuoi sovrascriverla?", "Riga gia` presente",
                        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                if (confirm == JOptionPane.YES_OPTION) {
                    modificaRiga(riga);
                } else
                    getLogger().debug("Salta modifica, utente non sovrascrive riga gia` presente.");
            } else if (rigaPresente && modificaRiga) {
                modificaRiga(riga);
            } else if (!rigaPresente && inserisciRiga) {
                inserisciNuovaRiga(riga);
            } else {
                getLogger().warn("Strano, nessuna modifica...");
                throw new UnsupportedOperationException("Strano, nessuna modifica...");
            }

        } catch (UnsupportedOperationException usoe) {
            getLogger().debug(usoe.toString());
        } catch (Exception e) {
            getLogger().error(e.toString());
        } finally {
            setCongelaGrafica(false);
        } //try-finally
    } ///aggiornamentoDatiCausaRigaModificata

    /**
     * Ritorna il TableModel degli elenchi.
     * Viene assegnato solo se null.
     * 
     * @return TableModel.
     */
    private ElenchiTableModel getElenchiTableModel() {
        // Lazy creation: resetData clears the field and immediately asks for a new model, so each
        // opened file starts with a fresh, empty model.
        if (elenchiTableModel == null) {
            elenchiTableModel = new ElenchiTableModel();
        }
        return elenchiTableModel;
    } //getElenchiTableModel 

    /**
     * Congela/Scongela i controlli.
     * 
     * @param aspetta boolean
     */
    private void setCongelaGrafica(boolean aspetta) {
        // The wait cursor goes on the frame from ParamCoGrafica, not on this dialog. Every caller
        // pairs true with false in a finally block, so the controls are re-enabled on every exit.
        if (aspetta) {
            //disabilita i comandi mentre aspetta
            aggiungiButton.setEnabled(false);
            salvaButton.setEnabled(false);
            printButton.setEnabled(false);
            exitButton.setEnabled(false);
            elenchiTable.setEnabled(false);

            ParamCoGrafica.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        } else {
            aggiungiButton.setEnabled(true);
            salvaButton.setEnabled(true);
            printButton.setEnabled(true);
            exitButton.setEnabled(true);
            elenchiTable.setEnabled(true);

            ParamCoGrafica.getFrame().setCursor(null);
        }
    } //setCongelaGrafica

    /**
     * Esegue la stampa della tabella.
     * 
     * @param evt ActionEvent
     */
    private synchronized void eseguiStampaTabellaActionPerformed(ActionEvent evt) {
        try {
            setCongelaGrafica(true);

            // Print the sheet with a header and footer
            String titoloStampa = titolo;

            //raddoppia gli apici per MessageFormat
            titoloStampa = titoloStampa.replaceAll("'", "''");

            // MessageFormat reads a single apostrophe as a quote, hence the doubling just above:
            // "dell'Isola" becomes "dell''Isola" and is printed as written.
            getLogger().debug("Invia stampa per: " + titoloStampa);
            // The header is the title and the footer "Pagina - {0}" with the page number in {0}.
            // FIT_WIDTH scales the columns to the page width, and a print dialog is shown first;
            // the call blocks until printing ends.
            elenchiTable.print(JTable.PrintMode.FIT_WIDTH, new MessageFormat(titoloStampa), new MessageFormat("Pagina - {0}"), true, null, true,
                    null);

        } catch (PrinterException pe) {
            getLogger().error(pe.toString());
        } finally {
            setCongelaGrafica(false);
        }
    } //eseguiStampaTabellaActionPerformed

    /**
     * Inizializza e ottiene il logger.
     * 
     * @return Logger
     */
    private Logger getLogger() {
        // Created lazily; the field initializer runs after dialogInit, so a logger made there is
        // dropped and a new one is created on the next call.
        if (logger == null) {
            logger = LogManager.getLogger(this.getClass());
        }
        return logger;
    } //getLogger

    /*________________________________________________________________________________________________________________
     *                                             Comportamenti comuni                                                                                  
     *________________________________________________________________________________________________________________
     */

    /**
     * Imposta lo stato corrente.
     * 
     * @param file File
     */
    protected void setStatoCorrente(File file) {
        // Clears all state left by any previous file first; this needs the table that dialogInit
        // has already built.
        resetData(); //resetta

        getLogger().debug("set...");

        elenchiFile = file;
        if (file != null) {
            String nome = file.getName();

            // The name must have at least 15 characters, e.g. "20190301_001272.txt" gives year
            // "2019", date "20190301" and ISTAT "001272", skipping character 8. A shorter name
            // throws StringIndexOutOfBoundsException out of this method.
            elenchiAnnoAgg = nome.substring(0, 4);
            elenchiDataAgg = nome.substring(0, 8);
            elenchiIstatCom = nome.substring(9, 15);
            getLogger().debug(elenchiDataAgg + "|" + elenchiAnnoAgg + "|" + elenchiIstatCom);

            // A null result means the ISTAT code is not among the configured municipalities; the
            // dialog still opens, with a title built from the raw code.
            comuneECorti = ParamConfigLoader.getInstance().getComunePerIstatDaFile(elenchiIstatCom);

            if (comuneECorti != null) {
                getLogger().debug("Istat: " + elenchiIstatCom + " --> Comune trovato!");
                titolo = "Elenchi di primo e secondo grado Comune di " + comuneECorti.getNomeComune_o_Uff() + ".";

                // Uses the Tribunale when its name has at least 2 characters, otherwise the Corte
                // d'Assise, and then appends the appeal court district.
                titoloSub =
                        ((comuneECorti.getNomeTribunale() != null && comuneECorti.getNomeTribunale().length() > 1)
                                ? "Tribunale di " + comuneECorti.getNomeTribunale()
                                : "Corte di " + comuneECorti.getNomeCorteAssise())
                                + " - Distretto di " + comuneECorti.getNomeCorteAssiseAppello();
            } else {
                getLogger().warn("Istat: " + elenchiIstatCom + " --> Comune NON trovato!");

                titolo = "Elenchi di primo e secondo grado Istat Comune: " + elenchiIstatCom;
                titoloSub = "";
                JOptionPane.showMessageDialog(this, "Il file non trova corrispondenza tra i Comuni censiti dall'applicazione. \n"
                        + "Si prega di segnalare questa circostanza agli amministratori del sistema (comunicando anche il nome del file). \n"
                        + "E` comunque possibile continuare a lavorare sul file in questione.",
                        "Attenzione: Comune non censito.",
                        JOptionPane.WARNING_MESSAGE);
            }
            getLogger().debug(titolo);
            getLogger().debug(titoloSub);
            setLabel(titolo + " " + titoloSub);
        } //if

    } //set

    /**
     * Esegue il reset dei dati.
     */
    private void resetData() {
        getLogger().debug("reset...");

        // Leaves titolo, titoloSub, comuneECorti and nomeFileLogScarti as they were; the next
        // setStatoCorrente or parse overwrites them.
        elenchiFile = null;
        elenchi = null;

        elenchiTableModel = null;

        elenchiAnnoAgg = null;
        elenchiIstatCom = null;
        elenchiDataAgg = null;

        parametriElaborazioneRiga = null;
        parametriElaborazioneFile = null;

        controlloreRiga = null;
        ultimeModificheSalvate = true;

        // The sorter is dropped before the new model is bound, so no sort or filter from the
        // previous file carries over.
        elenchiTable.setAutoCreateRowSorter(false);
        elenchiTable.setRowSorter(null);
        elenchiTable.setModel(getElenchiTableModel()); //se non resetti, viene ereditato l'ultimo filtraggio
    } //resetData

    /**
     * Chiude la finestra di dialogo.
     */
    private void chiudiDialog() {
        // Starts at 0, the YES_OPTION value, so the dialog closes without asking when nothing is
        // unsaved; No returns 1 and closing the prompt returns -1, and both keep the dialog open.
        int scelta = 0;
        if (!isUltimeModificheSalvate()) {
            scelta = JOptionPane.showConfirmDialog(this, "Stai uscendo senza aver salvato le ultime modifiche, sei sicuro di voler uscire?",
                    "Chiusura modulo",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE);
        }

        // Hiding goes through the overridden setVisible, which also wipes all loaded data, so
        // unsaved rows are gone once the user confirms.
        if (scelta == 0)
            setVisible(false); //0 corrisponde a YES
    } //chiudiDialog

    /**
     * Regola la visualizzazione della colonna.
     * 
     * @param indice int
     */
    private void mostraCol(int indice) {
        // The index must be below the column count; the minimum is set before the preferred width,
        // so the preferred value is checked against the new minimum.
        TableColumn column = elenchiTable.getColumnModel().getColumn(indice);

        column.setMinWidth(dimMinColonne[indice]);
        column.setPreferredWidth(dimDefColonne[indice]);

        elenchiTable.doLayout();
    } //mostraCol

    /**
     * Ridimensiona le colonne.
     */
    private void ridimensionaColonne() {
        // Walks all 13 configured widths, so the bound model must have at least 13 columns.
        for (int i = 0; i < dimDefColonne.length; i++) {
            mostraCol(i);
        }
    } //ridimensionaColonne

    /* #################################################################
     *                         Property
     * #################################################################*/

    /**
     * Imposta la visibilita`.
     * 
     * @param si boolean
     */
    @Override
    public void setVisible(boolean si) {
        // Loading must start before super.setVisible(true), because for a modal dialog that call
        // blocks until the dialog is hidden; the parser then fills the table while the dialog is
        // on screen. Hiding resets everything, so reopening reloads from the file.
        if (si) { //Si open
            caricaDatiElenchi();
        } else { //Si close
            resetData(); //resetta
        }

        super.setVisible(si);
    } ///setVisible

    /**
     * Imposta la label.
     * 
     * @param newText String testo
     */
    public void setLabel(String newText) {
        // Null or empty text becomes a single space rather than an empty label.
        if (newText != null && newText.length() > 0)
            comuneLabel.setText(newText);
        else
            comuneLabel.setText(" ");
    } //setLabel

    /**
     * Recupera il controlloreRiga.
     * 
     * @return ControlloreRiga
     */
    public ControlloreRiga getControlloreRiga() {
        // Built once per file from the row parameter set, and cleared by resetData; if the
        // constructor throws, null is returned and the next call tries again.
        if (controlloreRiga == null)
            try {
                controlloreRiga = new ControlloreRiga(getParametriElaborazione(false));
            } catch (Exception e) {
                getLogger().error(e.toString());
            }

        return controlloreRiga;
    } //getControlloreRiga

    /**
     * Ritorna la struttura degli elenchi.
     * 
     * @return HashMap<String, String[]>
     */
    private HashMap<String, String[]> getElenchiHashMap() {
        // Created on first use after each resetData, which sets the field to null.
        if (elenchi == null) {
            elenchi = new HashMap<String, String[]>();
            getLogger().debug("Creata nuova HashMap Elenco.");
        }
        return elenchi;
    } //getElenchiHashMap

    /**
     * Ritorna i parametri dell'elaborazione.
     * 
     * @param perFileParser boolean se true ritorna i parametri istanziati x il file parser
     * @return ParametriElaborazione
     */
    public ParametriElaborazione getParametriElaborazione(boolean perFileParser) {
        ParametriElaborazione parametriElaborazione = null;

        // Two separate caches chosen by the flag; each is built once and reused until resetData
        // clears both.
        if (perFileParser)
            parametriElaborazione = parametriElaborazioneFile;
        else
            parametriElaborazione = parametriElaborazioneRiga;

        if (parametriElaborazione == null) {
            parametriElaborazione = new ParametriElaborazione();
            try {
                // Needs elenchiFile from setStatoCorrente. If it is null, getCanonicalPath throws
                // NullPointerException, the outer catch logs it, and the partly filled object is
                // still cached and returned.
                parametriElaborazione.setFileIn(elenchiFile);

                try {
                    // The validation log sits next to the input under its canonical path, e.g.
                    // "/dati/f.txt" logs to "/dati/f.txt.log".
                    parametriElaborazione.setFileLog(new File(elenchiFile.getCanonicalPath() + ".log"));
                } catch (IOException e) {
                    getLogger().error(e.toString());
                    throw e;
                }
                parametriElaborazione.setAnnoAgg(elenchiAnnoAgg);
                parametriElaborazione.setIstatCom(elenchiIstatCom);
                parametriElaborazione.setDataAgg(elenchiDataAgg);
                parametriElaborazione.setComuneECorti(ParamConfigLoader.getInstance().getComunePerIstatDaFile(elenchiIstatCom));

                parametriElaborazione.setControlloAnnoDispari(true);
                parametriElaborazione.setControlloDataEsatta(true);
                parametriElaborazione.setControlloOver65(true);
                parametriElaborazione.setControlloProfessione(false);
                parametriElaborazione.setControlloTitoloStudio(true);
                // Duplicate fiscal codes are checked only for the whole-file parse; for single
                // rows, the map lookup in aggiornamentoDatiCausaRigaModificata detects an existing
                // key.
                parametriElaborazione.setControllaCodiciFiscaliDoppi(perFileParser); //FILE true / False per tutte le altre casistiche
                parametriElaborazione.setControllaTitoloStudioDubbio(true);
                parametriElaborazione.setControlloNomeFileEsatto(true);
                parametriElaborazione.setVerificaSGP(true);

                parametriElaborazione.setSalvaCsvDopoVerificaSgp(false);
                parametriElaborazione.setSalvaSetDiArrayDopoVerificaSgp(true);

                parametriElaborazione.setIgnoraTuttiControlliValidaTipoCampo(
                        ParamConfigLoader.getInstance().isIgnoraControlliValidaTipoCampo());
            } catch (Exception e) {
                getLogger().error(e.toString());
            }

            //Setta i parametri
            if (perFileParser)
                parametriElaborazioneFile = parametriElaborazione;
            else
                parametriElaborazioneRiga = parametriElaborazione;
        } //if

        return parametriElaborazione;
    } //getParametriElaborazione

    /* #################################################################
     *                            Listener
     * #################################################################*/

    /**
     * Riceve lo stato di completamento delle operazioni di check (SwingWorker) dal file parser, finito il quale si procede al caricamento in
     * tabella dei dati.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Reacts only to the parser's completion event; any other property change is ignored. The
        // new value carries the RisultatiElaborazione summary.
        if ((evt.getSource() instanceof SwingFileParser)
                && ("ParserCompletato" == evt.getPropertyName())) {

            getLogger().debug("ParserCompletato");

            RisultatiElaborazione re = (RisultatiElaborazione) evt.getNewValue();
            String nomeFileLog = null;
            nomeFileLog = re.getFileLogCanonicalPath();
            getLogger().debug("nomeFileLog: \"" + nomeFileLog + "\"");

            // The error counter picks the outcome: positive means some rows failed, negative means
            // the file itself could not be processed, and zero loads every row.
            if (re.getContatoreRigheErrate() > 0) {
                //Ci sono righe errate
                alertMessageWithLogFile(true, nomeFileLog);
                // The discard file name must be built before the prompt, because the prompt shows
                // it.
                creaNomeFileLogRigheScartate(nomeFileLog);

                // Keeping only valid rows writes the rejected lines to the discard file, loads the
                // rest and marks the data unsaved, so the reduced set has to be saved, or closing
                // will ask first.
                if (isContinuaMantenendoSoloLeRigheValide(re.getContatoreRigheErrate())) {
                    scriviRigheErrateInUnFile(((SwingFileParser) evt.getSource()).getRigheErrateFileHashSet());
                    caricaDatiTableElenchi(((SwingFileParser) evt.getSource()).getCampiRigheFileHashSet());
                    setUltimeModificheSalvate(false);
                } else {
                    // chiudiDialog asks only when edits are unsaved; after a fresh
                    // setStatoCorrente the flag is still true, so the dialog hides straight away.
                    chiudiDialog();
                }
            } else if (re.getContatoreRigheErrate() < 0) {
                //Problemi con il file
                alertMessageWithLogFile(true, nomeFileLog);
                chiudiDialog();
            } else {
                //Caricamento
                caricaDatiTableElenchi(((SwingFileParser) evt.getSource()).getCampiRigheFileHashSet());
            }
        } //if 
    } //propertyChange

    /**
     * Crea il nome del file log delle righe scartate.
     * 
     * @param nomeFileLog String nome
     * 
     */
    private void creaNomeFileLogRigheScartate(String nomeFileLog) {
        try {
            // Drops the last three characters, i.e. "log" from a name ending in ".log", and
            // appends a time-stamped suffix: "/dati/f.txt.log" becomes
            // "/dati/f.txt.righe-scartate.123456.log" when the clock reads 123456 ms. A null or
            // too-short name throws, is only logged, and leaves the previous name in place.
            nomeFileLog = nomeFileLog.substring(0, nomeFileLog.length() - 3);
            nomeFileLog = nomeFileLog + "righe-scartate." + System.currentTimeMillis() + ".log";
            setNomeFileLogScarti(nomeFileLog);
        } catch (Exception e) {
            getLogger().error(e);
        }
    } //creaNomeFileLogRigheScartate

    /**
     * Scrive le righe errate in un file a parte.
     * 
     * @param righeErrate HashSet<String>
     */
    private void scriviRigheErrateInUnFile(HashSet<String> righeErrate) {
        FileOutputStream fos = null;
        BufferedWriter bufWriter = null;
        try {
            // Overwrites the discard file; lines are written in HashSet order, each followed by
            // the configured CAPORIGA.
            fos = new FileOutputStream(this.getNomeFileLogScarti());
            bufWriter = new BufferedWriter(new OutputStreamWriter(fos));

            //Scrive le righe di dettaglio
            Iterator<String> itera = righeErrate.iterator();
            String riga = null;
            while (itera.hasNext()) {
                riga = itera.next();
                bufWriter.write(riga + ParamConfigLoader.CAPORIGA);
            }
        } catch (IOException ioe) {
            getLogger().error(ioe);
        } finally {
            try {
                // Closing also flushes the writer; a null writer or a failure while closing is
                // ignored.
                bufWriter.close();
            } catch (Exception e) {
            }
        }
    } //scriviRigheErrateInUnFile

    /**
     * Mostra il messaggio di esito con il riferimento al file di log.
     * 
     * @param errori boolean true se la validazione ha dato errori
     * @param nomeFileLog String nome del file di log
     */
    void alertMessageWithLogFile(boolean errori, String nomeFileLog) {
        // The message carries the log path, shown as a link or as plain text according to the
        // configuration flag.
        if (errori) {
            JOptionPane.showMessageDialog(this,
                    HyperLinkJEditorPane.getFormatedMessage("ERRORI: controllare gli errori nel file di log:", nomeFileLog, true,
                            ParamConfigLoader.getInstance().isMostraFileDiLogComeLinkCheckBox()),
                    "Validazione con errori!",
                    JOptionPane.ERROR_MESSAGE);

        } else {
            JOptionPane.showMessageDialog(this,
                    HyperLinkJEditorPane.getFormatedMessage("POSITIVO: controllare il dettaglio nel file di log:", nomeFileLog, true,
                            ParamConfigLoader.getInstance().isMostraFileDiLogComeLinkCheckBox()),
                    "Validazione positiva.", JOptionPane.INFORMATION_MESSAGE);
        }
    } //alertMessageWithLogFile

    /**
     * Continua con il recupero delle righe valide.
     * 
     * @param numeroRigheErrate int numero delle righe con errori
     * @return boolean TRUE SE CI SONO ERRORI MA SI VUOLE CONTINUARE CON LE RIGHE VALIDE
     */
    private boolean isContinuaMantenendoSoloLeRigheValide(int numeroRigheErrate) {
        getLogger().debug("Continua mantenendo solo le righe valide?");
        boolean tentaRecupero = false;

        // Option 0 keeps the valid rows and option 1 abandons, which is also the default button;
        // closing the prompt returns -1, which counts as abandoning.
        Object[] options =
                { "Mantieni solo righe valide", "Abbandona" };
        int scelta = JOptionPane.showOptionDialog(this,
                "Durante la verifica del file sono state riscontrate " + numeroRigheErrate + " righe con errori. \n"
                        + "E` possibile continuare mantenendo le righe valide e scartando quelle con errori, \n"
                        + "oppure uscire dall'elaborazione. \n"
                        + "Nel caso si scegliesse di continuare le righe con errori verranno salvate nel file: \n"
                        + getNomeFileLogScarti() + "\n",
                "Validazione con errori!",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.ERROR_MESSAGE,
                null,     //do not use a custom Icon
                options,  //the titles of buttons
                options[1]); //default button title
        if (scelta == 0) {
            tentaRecupero = true;
            getLogger().debug("SI, continua con righe valide.");
        } else {
            getLogger().debug("NON continua con righe valide.");
        }

        return tentaRecupero;
    } //isContinuaMantenendoSoloLeRigheValide

    /**
     * @return boolean the ultimeModificheSalvate
     */
    private boolean isUltimeModificheSalvate() {
        return ultimeModificheSalvate;
    }

    /**
     * @param ultimeModificheSalvate the ultimeModificheSalvate to set
     */
    private void setUltimeModificheSalvate(boolean ultimeModificheSalvate) {
        this.ultimeModificheSalvate = ultimeModificheSalvate;
    }

    /**
     * @return String the nomeFileLogScarti
     */
    public String getNomeFileLogScarti() {
        return nomeFileLogScarti;
    }

    /**
     * @param nomeFileLogScarti the nomeFileLogScarti to set
     */
    public void setNomeFileLogScarti(String nomeFileLogScarti) {
        getLogger().debug("Nome file contenitore delle righe scartate: " + nomeFileLogScarti);
        this.nomeFileLogScarti = nomeFileLogScarti;
    }

} //Class ElenchiDialog
