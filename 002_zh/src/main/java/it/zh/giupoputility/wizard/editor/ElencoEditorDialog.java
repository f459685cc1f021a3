/*
 * Modal Swing dialog that edits or deletes one candidate row, held as a CellaElenco whose
 * getRiga() string array carries the fields by index. setStatoCorrente clones the given cell,
 * fills the form from the clone when its codice fiscale has 16 characters, and otherwise shows an
 * empty form. Field edits come back as "valore_N" property events, which propertyChange writes
 * into the clone's array only while the consentiScrittura flag is on. The Modifica tab checks the
 * row with ControlloreCampiForm and the parent's ControlloreRiga before flagging it as modified,
 * and the Cancella tab flags it for deletion. Each close path in the dialog goes through
 * chiudiDialog, after which the caller reads the outcome from getStatoCorrente.
 */
package it.zh.giupoputility.wizard.editor;

import it.zh.commons.utils.FormataCampi;
import it.zh.giupoputility.elaborazione.ControlloreRiga;
import it.zh.giupoputility.wizard.CellaElenco;
import it.zh.giupoputility.wizard.ElenchiDialog;
import it.zh.gpop.dati.EsitoRiga;
import it.zh.gpop.dati.ParametriElaborazione;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ElencoEditorDialog extends JDialog implements PropertyChangeListener {

    private static final long serialVersionUID = -832548326686122133L;

    private JLabel label;
    private JTabbedPane tabbedPane;
    private JCheckBox cancellaElencoCheckBox;
    private JFormattedTextField istatResidenza;
    private JTextField cognome;
    private JTextField nome;
    private JTextField particellaNob;
    private JTextField comuneNascita;
    private JFormattedTextField dataNascita;
    private JTextField indirizzo;
    private JTextField numeroInd;
    private JTextField professione;
    private JTextField titoloStudio;
    private JFormattedTextField codFis;
    private JComboBox sesso, primoGrado, secondoGrado;

    /**
     * Shared by all instances and created lazily by getLogger.
     */
    private static Logger logger;
    private Dialog parent;
    /**
     * The cell passed to setStatoCorrente, never edited here; while it is null, setVisible ignores
     * every call, so the dialog cannot be shown.
     */
    private CellaElenco statoInit;
    /**
     * Clone of statoInit that receives all field edits and the modify/delete flags; this is what
     * getStatoCorrente hands back to the caller.
     */
    private CellaElenco statoNew;
    private ControlloreCampiForm controlloreFormatTextField;
    /**
     * Gates propertyChange. It is switched off while the form is filled or emptied from code and
     * switched back on afterwards, so only values that arrive outside those windows reach the row.
     */
    private boolean consentiScrittura = false;

    /* costanti interne */
    private static final String LABEL_dialog_title = "Inserimento Nuovo Candidato";
    private static final String LABEL_dialog_ok = "Conferma";
    private static final String LABEL_dialog_cancel = "Annulla";
    /**
     * The tab titles double as keys: the selection loops in setStatoCorrente and
     * setCancellaPanelEnabled find the delete tab by comparing titles with
     * LABEL_tab_cancellaElenco.
     */
    private static final String LABEL_tab_modificaElenco = "Modifica";
    private static final String LABEL_tab_cancellaElenco = "Cancella";
    private static final String LABEL_tab_label1_modificaElenco = "I campi sono tutti obbligatori";
    private static final String LABEL_tab_label2_modificaElenco = " ad esclusione di: \"Particella nobiliare\" e \"Num.individuale\" che possono essere ignorati";
    private static final String LABEL_tab_tip_modificaElenco = "Modifica il candidato selezionato o ne inserisce uno nuovo.";
    private static final String LABEL_tab_tip_cancellaElenco = "Cancella dagli elenchi il candidato selezionato";
    private static final String LABEL_check_domanda_modificaElenco = "Sei sicuro di voler modificare lo stato dell'elenco?";
    private static final String LABEL_check_cancellaElenco = "Cancella questo candidato dagli elenchi.";
    private static final String LABEL_check_domanda_cancellaElenco = "Sei sicuro di voler cancellare il candidato?";

    // dialogStatoCorrente
    protected void setStatoCorrente(CellaElenco stato) {
        // A null cell, or one without a row array, leaves statoInit null, which makes setVisible a
        // no-op; statoNew keeps whatever it held before.
        if ((stato == null) || (stato.getRiga() == null)) {
            statoInit = null;

        } else {
            getLogger().debug("reset...");
            statoInit = stato;
            try {
                // Edits go to a clone so the caller's cell stays unchanged; if cloning fails, the
                // error is only logged and statoNew keeps its previous content.
                statoNew = (CellaElenco) statoInit.clone();
            } catch (CloneNotSupportedException e) {
                getLogger().error(e.toString());
            }

            // Selects the last enabled tab whose title is not the delete tab; with the two tabs
            // built in dialogInit, this ends on the Modifica tab.
            for (int i = 0; i < tabbedPane.getTabCount(); i++) {
                if (tabbedPane.isEnabledAt(i))
                    if (!tabbedPane.getTitleAt(i).equals(LABEL_tab_cancellaElenco))
                        tabbedPane.setSelectedIndex(i);
            }

            getLogger().debug("set...");
            // A 16-character codice fiscale marks an existing candidate whose data is loaded;
            // anything else, including null, is treated as a new entry and gets an empty form.
            if ((getStatoCorrente().getCodfis() != null) && (getStatoCorrente().getCodfis().length() == 16)) {
                // Writing is suspended while the fields are loaded, so that any values they report
                // back are not written into the row being read.
                setConsentiScrittura(false);
                getLogger().debug("riempi form...");
                this.setTitle("Modifica candidato " + getStatoCorrente().getCodfis());
                getControlliForm().setEditValidatedAll(false);

                // Row layout used below: indexes 1 and 2 are joined into the single ISTAT field
                // (propertyChange splits them again after the third character), indexes 3 to 15
                // map one to one onto the other fields, and index 0 is not shown.
                istatResidenza.setValue(getStatoCorrente().getRiga()[1] + "" + getStatoCorrente().getRiga()[2]);
                cognome.setText(getStatoCorrente().getRiga()[3]);
                nome.setText(getStatoCorrente().getRiga()[4]);
                particellaNob.setText(getStatoCorrente().getRiga()[5]);
                // The stored date is passed through FormataCampi to fit the form's gg/mm/aaaa
                // input.
                dataNascita.setValue(FormataCampi.daAAAAMMGGaGG_MM_AAAA(getStatoCorrente().getRiga()[6]));
                comuneNascita.setText(getStatoCorrente().getRiga()[7]);
                // Index 0 of the sex combo stands for "M", matched case-insensitively; any other
                // stored value selects index 1.
                sesso.setSelectedIndex(getStatoCorrente().getRiga()[8].equalsIgnoreCase("M") ? 0 : 1);
                indirizzo.setText(getStatoCorrente().getRiga()[9]);
                // For both grade combos, a stored "1" selects index 0 and any other value,
                // including an empty one, selects index 1.
                primoGrado.setSelectedIndex((getStatoCorrente().getRiga()[10].equals("1")) ? 0 : 1);
                secondoGrado.setSelectedIndex((getStatoCorrente().getRiga()[11].equals("1")) ? 0 : 1);
                numeroInd.setText(getStatoCorrente().getRiga()[12]);
                professione.setText(getStatoCorrente().getRiga()[13]);
                titoloStudio.setText(getStatoCorrente().getRiga()[14]);
                codFis.setValue(getStatoCorrente().getRiga()[15]);
                // The codice fiscale of an existing candidate is locked; vuotaForm unlocks it
                // again for new entries.
                codFis.setEditable(false);
                codFis.setFocusable(false);

                // Deletion is offered only for a loaded candidate; vuotaForm disables the delete
                // tab and checkbox again.
                setCancellaPanelEnabled(true);
                setConsentiScrittura(true);
            } else {
                vuotaForm();
            }

            // Repeated after loading, because setCancellaPanelEnabled may have changed which tabs
            // are enabled.
            for (int i = 0; i < tabbedPane.getTabCount(); i++) {
                if (tabbedPane.isEnabledAt(i))
                    if (!tabbedPane.getTitleAt(i).equals(LABEL_tab_cancellaElenco))
                        tabbedPane.setSelectedIndex(i);
            }

            // Resizes the dialog to the content just loaded.
            super.pack();
        }
    }

    // mostra form vuoti
    private void vuotaForm() {
        // Clears every field and resets the title, delete checkbox and status label, with writing
        // suspended so the clearing does not blank the stored row. It ends with writing enabled,
        // so later user edits go into statoNew.
        setConsentiScrittura(false);
        getLogger().debug("vuota form...");
        this.setTitle(LABEL_dialog_title);
        cancellaElencoCheckBox.setSelected(false);

        istatResidenza.setValue("");
        cognome.setText("");
        nome.setText("");
        particellaNob.setText("");
        dataNascita.setValue("");
        comuneNascita.setText("");
        // Index -1 leaves the combo with no selection, so the user has to pick a value explicitly.
        sesso.setSelectedIndex(-1);
        indirizzo.setText("");
        primoGrado.setSelectedIndex(-1);
        secondoGrado.setSelectedIndex(-1);
        numeroInd.setText("");
        professione.setText("");
        titoloStudio.setText("");
        codFis.setValue("");
        codFis.setEditable(true);
        codFis.setFocusable(true);

        getControlliForm().setEditValidatedAll(false);
        setCancellaPanelEnabled(false);
        setConsentiScrittura(true);
        setLabel("");
    }

    /**
     * Finds the delete tab by its title and toggles it together with its checkbox; tabs with any
     * other title are not touched.
     */
    private void setCancellaPanelEnabled(boolean attiva) {
        for (int i = 0; i < tabbedPane.getTabCount(); i++) {
            if (tabbedPane.getTitleAt(i).equals(LABEL_tab_cancellaElenco))
                tabbedPane.setEnabledAt(i, attiva);
        }
        cancellaElencoCheckBox.setEnabled(attiva);
    }

    // dialogOggettoSelezionato
    public CellaElenco getStatoCorrente() {
        // Returns the edited clone, not the cell given to setStatoCorrente; it stays null until a
        // valid cell has been set once.
        return statoNew;
    }

    private void setStatoModificaRiga(boolean modificaRiga) {
        // Both flag setters write through getStatoCorrente, so a cell must have been set
        // beforehand.
        getStatoCorrente().setModificaRiga(modificaRiga);
    }

    private void setStatoCancellaRiga(boolean cancellaRiga) {
        getStatoCorrente().setCancellaRiga(cancellaRiga);
    }

    // dialogLookAndFeel
    public ElencoEditorDialog(Dialog parent, String title) {
        // The third argument makes the dialog modal, so setVisible(true) blocks the caller until
        // the dialog is hidden again.
        super(parent, title, true);
        this.parent = parent;

        this.setLocale(Locale.getDefault());
        // A null title falls back to the new-candidate title. Placement follows the parent when
        // one is given; otherwise the platform chooses the position.
        if (title == null)
            this.setTitle(LABEL_dialog_title);
        if (parent != null)
            this.setLocationRelativeTo(parent);
        else
            this.setLocationByPlatform(true);
        setDefaultCloseOperation();
    }

    /**
     * Same as the two-argument constructor, with the default title.
     */
    public ElencoEditorDialog(Dialog frame) {
        this(frame, null);
    }

    /**
     * Parentless dialog with the default title and platform-chosen placement.
     */
    public ElencoEditorDialog() {
        this(null, null);
    }

    /**
     * Automatic closing is turned off so that the window's X goes through chiudiDialog and empties
     * the form like the buttons do; unlike the Annulla buttons, it leaves the modify and delete
     * flags as they are.
     */
    private void setDefaultCloseOperation() {
        // setting default close
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent we) {
                        getLogger().debug("Dialog chiuso con la X --> WindowClose");
                        chiudiDialog();
                    }
                });

    }

    /**
     * JDialog's constructors call dialogInit, so this runs before this class's field initializers.
     * The consentiScrittura initializer then sets the flag to false after the panels exist, while
     * fields without an initializer, such as the form controller created here, keep their values.
     */
    protected void dialogInit() {
        // The status label gets a font of double size and is placed at the bottom of the content
        // pane under the tabs.
        label = new JLabel(" ", SwingConstants.CENTER);
        Font f1 = label.getFont();
        f1 = new Font(f1.getFontName(), f1.getStyle(), f1.getSize() * 2);
        label.setFont(f1);

        super.dialogInit();

        JPanel cancellaPanel = creaCancellaElenchiDialogBox();
        JPanel modificaPanel = creaModificaElenchiDialogBox();
        Border padding = BorderFactory.createEmptyBorder(20, 20, 20, 20);
        cancellaPanel.setBorder(padding);
        modificaPanel.setBorder(padding);

        tabbedPane = new JTabbedPane();
        // Tab order matters to setStatoCorrente's selection loop, which stops on the last enabled
        // tab that is not the delete tab.
        tabbedPane.addTab(LABEL_tab_modificaElenco, null, modificaPanel, LABEL_tab_tip_modificaElenco);
        tabbedPane.addTab(LABEL_tab_cancellaElenco, null, cancellaPanel, LABEL_tab_tip_cancellaElenco);
        add(tabbedPane, BorderLayout.CENTER);

        add(label, BorderLayout.PAGE_END);

        // setting size...
        label.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // The fixed preferred size of 900x60 keeps the bottom area steady whatever text setLabel
        // writes.
        label.setPreferredSize(new Dimension(900, 60));
        this.pack();
        getLogger().debug("Size: height=" + this.getSize().height + " | width=" + this.getSize().width);
    }

    /**
     * DialogCancella
     */
    private JPanel creaCancellaElenchiDialogBox() {
        // Builds the delete tab: a checkbox that must be ticked for the deletion to count, plus
        // Conferma and Annulla buttons that also react to keys through getKeyListenerCancella.
        JButton confermaButton = null;
        JButton annullaButton = null;
        cancellaElencoCheckBox = new JCheckBox(LABEL_check_cancellaElenco, false);
        confermaButton = new JButton(LABEL_dialog_ok);
        confermaButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        chiediConfermaCancellazione();
                    }
                });
        confermaButton.addKeyListener(getKeyListenerCancella(confermaButton, annullaButton));

        annullaButton = new JButton(LABEL_dialog_cancel);
        annullaButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        chiudiDialog();
                    }
                });
        annullaButton.addKeyListener(getKeyListenerCancella(confermaButton, annullaButton));

        JPanel pane = new JPanel(new BorderLayout());
        JPanel box = new JPanel();
        JLabel label = new JLabel("Cancella dagli elenchi il candidato selezionato:");
        box.setLayout(new BoxLayout(box, BoxLayout.PAGE_AXIS));
        box.add(label);
        box.add(Box.createVerticalStrut(5));
        box.add(cancellaElencoCheckBox);
        box.add(Box.createVerticalStrut(15));
        pane.add(box, BorderLayout.PAGE_START);

        box = new JPanel();
        box.setLayout(new BoxLayout(box, BoxLayout.LINE_AXIS));
        box.add(Box.createHorizontalGlue());
        confermaButton.setPreferredSize(new Dimension(150, 25));
        box.add(confermaButton);
        box.add(Box.createHorizontalStrut(40));
        annullaButton.setPreferredSize(new Dimension(150, 25));
        box.add(annullaButton);
        box.add(Box.createHorizontalGlue());
        pane.add(box, BorderLayout.PAGE_END);

        return pane;
    }

    /**
     * With these custom options, the returned index is YES_OPTION (0) for Conferma and NO_OPTION
     * (1) for Annulla, and Annulla is preselected. Conferma sets the delete flag only when the
     * checkbox is ticked and clears it otherwise, Annulla clears it, and closing the question
     * window (-1) leaves it unchanged. The editor closes in every case.
     */
    private void chiediConfermaCancellazione() {
        Object[] options = {LABEL_dialog_ok, LABEL_dialog_cancel};
        int scelta = JOptionPane.showOptionDialog(parent, LABEL_check_domanda_cancellaElenco, LABEL_dialog_title, JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
        if (scelta == JOptionPane.YES_OPTION) {
            if (cancellaElencoCheckBox.isSelected()) {
                this.setStatoCancellaRiga(true);
                getLogger().debug("Cancella riga dall'elenco");
            } else {
                this.setStatoCancellaRiga(false);
            }
        } else if (scelta == JOptionPane.NO_OPTION) {
            this.setStatoCancellaRiga(false);
        }
        chiudiDialog();
    }

    /**
     * Each input comes from the shared ControlloreCampiForm, which receives this dialog. The left
     * column holds personal data, the right column residence and list data, and the buttons sit
     * along the bottom.
     */
    private JPanel creaModificaElenchiDialogBox() {
        JButton confermaButton = null;
        JButton annullaButton = null;

        cognome = getControlliForm().getCognome(this);
        nome = getControlliForm().getNome(this);
        particellaNob = getControlliForm().getParticellaNob(this);
        comuneNascita = getControlliForm().getComNascita(this);
        dataNascita = getControlliForm().getData(this);
        sesso = getControlliForm().getSesso(this);
        codFis = getControlliForm().getCodFiscale(this);
        istatResidenza = getControlliForm().getIstatRes(this);
        indirizzo = getControlliForm().getIndirizzo(this);
        numeroInd = getControlliForm().getNumIndivid(this);
        primoGrado = getControlliForm().getGrado1(this);
        secondoGrado = getControlliForm().getGrado2(this);
        professione = getControlliForm().getProfessione(this);
        titoloStudio = getControlliForm().getTitStudio(this);

        confermaButton = new JButton(LABEL_dialog_ok);
        confermaButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        chiediConfermaModifica();
                    }
                });
        confermaButton.addKeyListener(getKeyListenerModifica(confermaButton, annullaButton));

        annullaButton = new JButton(LABEL_dialog_cancel);
        annullaButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Annulla clears the modify flag before closing, so the caller sees the
                        // row as not modified.
                        setStatoModificaRiga(false);
                        chiudiDialog();
                    }
                });
        annullaButton.addKeyListener(getKeyListenerModifica(confermaButton, annullaButton));

        JPanel pane = new JPanel(new BorderLayout());
        // The header is the upper-cased first sentence followed by the list of optional fields.
        JLabel label = new JLabel((LABEL_tab_label1_modificaElenco.toUpperCase() + LABEL_tab_label2_modificaElenco + "."), SwingConstants.LEFT);
        Font f1 = label.getFont();
        f1 = new Font(f1.getFontName(), Font.ITALIC, f1.getSize() + 2);
        label.setFont(f1);
        pane.add(label, BorderLayout.PAGE_START);

        JPanel box1 = null;
        Border padding = BorderFactory.createEmptyBorder(10, 10, 10, 10);
        box1 = new JPanel();
        box1.setBorder(padding);
        box1.setLayout(new BoxLayout(box1, BoxLayout.PAGE_AXIS));
        JPanel panel = null;

        panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panel.add(new JLabel("Cognome [max 36]:"));
        panel.add(cognome);
        box1.add(panel);

        panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panel.add(new JLabel("Nome [max 36]:"));
        panel.add(nome);
        box1.add(panel);

        panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panel.add(new JLabel("Particella nobiliare [max 10]:"));
        panel.add(particellaNob);
        box1.add(panel);

        panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panel.add(new JLabel("Comune nascita [max 36]:"));
        panel.add(comuneNascita);
        box1.add(panel);

        panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panel.add(new JLabel("Data nascita [gg/mm/aaaa]:"));
        panel.add(dataNascita);
        box1.add(panel);

        panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panel.add(new JLabel("Sesso:"));
        panel.add(sesso);
        box1.add(panel);

        panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panel.add(new JLabel("Codice fiscale:"));
        panel.add(codFis);
        box1.add(panel);

        pane.add(box1, BorderLayout.LINE_START);

        JPanel box2 = null;
        Border padding1 = BorderFactory.createEmptyBorder(10, 10, 10, 10);
        box2 = new JPanel();
        box2.setBorder(padding1);
        box2.setLayout(new BoxLayout(box2, BoxLayout.PAGE_AXIS));
        JPanel panel1 = null;

        panel1 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panel1.add(new JLabel("ISTAT residenza:"));
        panel1.add(istatResidenza);
        box2.add(panel1);

        panel1 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panel1.add(new JLabel("Indirizzo residenza:"));
        panel1.add(indirizzo);
        box2.add(panel1);

        panel1 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panel1.add(new JLabel("Professione:"));
        panel1.add(professione);
        box2.add(panel1);

        panel1 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panel1.add(new JLabel("Titolo studio:"));
        panel1.add(titoloStudio);
        box2.add(panel1);

        panel1 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panel1.add(new JLabel("Num. individuale:"));
        panel1.add(numeroInd);
        box2.add(panel1);

        panel1 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panel1.add(new JLabel("Iscrizione Primo Grado:"));
        panel1.add(primoGrado);
        box2.add(panel1);

        panel1 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panel1.add(new JLabel("Iscrizione Secondo Grado:"));
        panel1.add(secondoGrado);
        box2.add(panel1);

        pane.add(box2, BorderLayout.LINE_END);

        JPanel box4 = new JPanel();
        box4.setLayout(new BoxLayout(box4, BoxLayout.LINE_AXIS));
        box4.add(Box.createHorizontalGlue());
        confermaButton.setPreferredSize(new Dimension(150, 25));
        box4.add(confermaButton);
        box4.add(Box.createHorizontalStrut(40));
        annullaButton.setPreferredSize(new Dimension(150, 25));
        box4.add(annullaButton);
        box4.add(Box.createHorizontalGlue());
        pane.add(box4, BorderLayout.PAGE_END);

        return pane;
    }

    /**
     * Conferma accepts the row only when every form field is validated and the parent's
     * ControlloreRiga accepts the edited array; the modify flag is then set and the dialog closes.
     * On any failure the flag is cleared, an error is shown and the dialog stays open for
     * correction. Annulla or closing the question window does nothing.
     */
    private void chiediConfermaModifica() {
        Object[] options = {LABEL_dialog_ok, LABEL_dialog_cancel};
        int scelta = JOptionPane.showOptionDialog(parent, LABEL_check_domanda_modificaElenco, LABEL_dialog_title, JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
        if (scelta == JOptionPane.YES_OPTION) {
            boolean tuttiCampiValidi = getControlliForm().isEditValidatedAll();
            // Checks the clone's array, which propertyChange has kept in step with the fields.
            EsitoRiga esitoRiga = getControlloreRiga().verificaRiga(getStatoCorrente().getRiga());
            if (esitoRiga.isStato() && tuttiCampiValidi) {
                this.setStatoModificaRiga(true);
                getLogger().debug("Inoltra riga modificata all'elenco");
                chiudiDialog();

            } else {
                this.setStatoModificaRiga(false);
                String messaggio = "ERRORE: ";
                messaggio += (!tuttiCampiValidi) ? "Il form non e` correttamente completato. \n" : "";
                // The bracketed part of the controller's message is cut out, so "Campo [x] errato"
                // becomes "Campo  errato". A message without "[" makes substring(0, -1) throw, and
                // the catch appends the whole message instead.
                if (!esitoRiga.isStato()) {
                    try {
                        messaggio += esitoRiga.getErrore().substring(0, esitoRiga.getErrore().indexOf("["));
                        messaggio += esitoRiga.getErrore().substring(esitoRiga.getErrore().indexOf("]") + 1);
                    } catch (Exception e) {
                        messaggio += esitoRiga.getErrore();
                    }
                }

                getLogger().debug(messaggio);
                JOptionPane.showMessageDialog(parent, messaggio, "Validazione campi con errori!", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Escape on either button, or Enter on Annulla, clears the delete flag and closes the dialog;
     * Enter on Conferma opens the confirmation question. Every key code is logged at info level.
     */
    private KeyListener getKeyListenerCancella(final JButton okButton, final JButton cancelButton) {
        return new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                getLogger().info("-------->" + e.getKeyCode());
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE || (e.getSource() == cancelButton && e.getKeyCode() == KeyEvent.VK_ENTER)) {
                    setStatoCancellaRiga(false);
                    chiudiDialog();
                }
                if (e.getSource() == okButton && e.getKeyCode() == KeyEvent.VK_ENTER) {
                    chiediConfermaCancellazione();
                }
            }
        };
    }

    /**
     * Same key handling as the delete tab, but it clears the modify flag and opens the modify
     * confirmation.
     */
    private KeyListener getKeyListenerModifica(final JButton okButton, final JButton cancelButton) {
        return new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                getLogger().info("-------->" + e.getKeyCode());
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE || (e.getSource() == cancelButton && e.getKeyCode() == KeyEvent.VK_ENTER)) {
                    setStatoModificaRiga(false);
                    chiudiDialog();
                }
                if (e.getSource() == okButton && e.getKeyCode() == KeyEvent.VK_ENTER) {
                    chiediConfermaModifica();
                }
            }
        };
    }

    /**
     * The form is emptied with writing suspended, so the edited row in statoNew survives for the
     * caller; hiding the dialog also releases a caller blocked in the modal setVisible(true).
     */
    private void chiudiDialog() {
        vuotaForm();
        ElencoEditorDialog.this.setVisible(false);
    }

    // dialogCompletamento
    public void setVisible(boolean b) {
        // Without a valid row, both showing and hiding are ignored.
        if (statoInit == null)
            return;

        if (b) {
            getLogger().debug("Visualizza editor...");
        }
        super.setVisible(b);
    }

    // dialogValidazioneCampi
    /**
     * This methods gets called when a bound property is changed.
     * 
     * @param evt A PropertyChangeEvent object describing the event source and the property that has changed.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // Each received event is first re-fired as this dialog's own property change, whether or
        // not it is written. Only names of the form "valore_N" are written, with N as the row
        // index; a non-numeric suffix makes parseInt throw NumberFormatException.
        super.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
        String propertyAttesa = "valore_";

        // gestione eventi ricevuti
        if (isConsentiScrittura() && (evt.getPropertyName() != null) && evt.getPropertyName().startsWith(propertyAttesa)) {
            getLogger().debug("Scrivi " + evt.getPropertyName() + "=" + evt.getNewValue() + "|" + evt.getOldValue());
            String valore = (String) evt.getNewValue();
            int posizione = Integer.parseInt(evt.getPropertyName().substring(propertyAttesa.length()));
            getLogger().debug("SCRIVI [" + posizione + "] = " + valore);
            // Position 1 carries the combined ISTAT value: for "123456", "123" goes to index 1 and
            // "456" to index 2, mirroring how setStatoCorrente joins them.
            if (posizione == 1) {
                getStatoCorrente().getRiga()[posizione + 1] = valore.substring(3);
                valore = valore.substring(0, 3);
            }
            getStatoCorrente().getRiga()[posizione] = valore;
        } else {
            getLogger().debug("Impossibile scrivere attributi modificati (disattivata).");
        }
    }

    // dialogControlloreFormatTextField
    private ControlloreCampiForm getControlliForm() {
        // Created on first use, which happens during dialogInit, and reused afterwards, so the
        // field components and their validation state stay in one instance.
        if (controlloreFormatTextField == null)
            controlloreFormatTextField = new ControlloreCampiForm();
        return controlloreFormatTextField;
    }

    // dialogGet/SetDatiScrittura
    public ParametriElaborazione getParametriElaborazione() {
        // Both lookups cast the parent to ElenchiDialog, so they work only when the dialog was
        // created with such a parent.
        return ((ElenchiDialog) parent).getParametriElaborazione(false);
    }

    public ControlloreRiga getControlloreRiga() {
        return ((ElenchiDialog) parent).getControlloreRiga();
    }

    // dialogScriviStato
    public void setLabel(String newText) {
        // Null or empty text is replaced by a single space, so the label never holds an empty
        // string.
        if (newText != null && newText.length() > 0)
            label.setText(newText);
        else
            label.setText(" ");
    }

    // dialogLogger
    private Logger getLogger() {
        // The static logger is named after the runtime class and created on the first call.
        if (logger == null) {
            logger = LogManager.getLogger(this.getClass().getName());
        }
        return logger;
    }

    /**
     * Read by propertyChange to decide whether incoming field values are written into the row.
     */
    public boolean isConsentiScrittura() {
        return consentiScrittura;
    }

    public void setConsentiScrittura(boolean consentiScrittura) {
        this.consentiScrittura = consentiScrittura;
    }
}
