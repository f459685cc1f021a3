/*
 * Builds the Swing input widgets of the editor dialog and checks each value as the user edits it.
 * Each getter stores its widget in one slot (1 to 15) of formattedField and attaches a listener
 * bound to that slot. Document, action and property-change listeners all lead into
 * controlloCampoAndSubmit. That method asks the dialog's ControlloreRiga to check the value,
 * records the result in editValidated, tints the widget and, on success, forwards a
 * "valore_<slot>" PropertyChangeEvent to the dialog. Some slots are checked together: the Istat
 * code feeds slots 1 and 2, and birth date, sex, fiscal code, the two grade combos and the study
 * title recheck one another. Both grade combos must be created before any other field fires,
 * because every check reads their selection.
 */
package it.zh.giupoputility.wizard.editor;

import it.zh.commons.utils.FormataCampi;
import it.zh.giupoputility.componenti.condivisi.ParserJText;
import it.zh.giupoputility.config.ParamCoGrafica;
import it.zh.gpop.dati.CONSTCtrlCampiForm;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ControlloreCampiForm implements CONSTCtrlCampiForm {

    /**
     * Created on first use by getLogger, so always read it through that method rather than
     * directly.
     */
    private Logger logger;

    /**
     * These widget references let a check on one field read the current value of another: sex and
     * date for the fiscal code, the grades for every check, and fiscal code or study title for the
     * secondary rechecks.
     */
    private JComboBox SessoComboBox;
    private JComboBox PrimoGradoComboBox;
    private JComboBox SecondoGradoComboBox;
    private JFormattedTextField dataFormattedTextField;
    private JFormattedTextField codFiscFormattedTextField;
    private JTextField titoloStudioTextField;
    /**
     * Indexed by slot number, in parallel with editValidated. No getter in this class fills slots
     * 0 and 2, and setEditValidated dereferences the entry, so that method only works for slots
     * whose getter has already run.
     */
    private JComponent[] formattedField = new JComponent[16];
    // memorizza lo stato dei campi dati dell'editor
    private boolean[] editValidated = new boolean[16];

    public ControlloreCampiForm() {
        // Runs while every formattedField entry is still null, so only the flags change: the
        // required slots start false, the optional slots 0, 5, 12 and 13 start true, and the
        // background branches are skipped.
        setEditValidatedAll(false);
    }

    /**
     * @return codice fiscale
     */
    public JFormattedTextField getCodFiscale(ElencoEditorDialog elencoEditDialog) {
        // Slot 15, the fiscal code. As a formatted field it reports through property changes
        // ("editValid" and "value") rather than document events.
        getLogger().debug("get new JFormattedTextField");
        JFormattedTextField campo = new JFormattedTextField(
                FormataCampi.createFormatter("UUUUUUAAUAAUAAAU"));
        campo.setColumns(20);
        // With COMMIT, losing focus turns valid text into the field's value, which fires the
        // "value" change that submits it. Invalid text is left in place unreverted, so the
        // editValid listener keeps it tinted as wrong.
        campo.setFocusLostBehavior(JFormattedTextField.COMMIT);
        campo.addPropertyChangeListener(
                getPropertyChangeListener(elencoEditDialog, 15));
        
        formattedField[15] = campo;

        // Kept so that a later change of date (slot 6) or sex (slot 8) can recheck the fiscal code
        // against its committed value.
        codFiscFormattedTextField = campo;
        
        return campo;
    }

    /**
     * @return cognome
     */
    public JTextField getCognome(
            ElencoEditorDialog elencoEditDialog) {
        getLogger().debug("get new JTextField");
        JTextField campo = new JTextField();
        // The listener is added to the ParserJText document before it is installed in the field,
        // so every insert or removal revalidates the whole text of slot 3 (surname). The arguments
        // are a length, an allowed character set and a third value passed through unchanged.
        ParserJText textParser = new ParserJText(36,
                "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz \u00e0\u00e8\u00ec\u00f2\u00f9\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d0\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d8\u00d9\u00da\u00db\u00dc\u00dd\u00de\u00df\u00e1\u00e2\u00e3\u00e4\u00e5\u00e6\u00e7\u00e9\u00ea\u00eb\u00ed\u00ee\u00ef\u00f0\u00f1\u00f3\u00f4\u00f5\u00f6\u00f8\u00fa\u00fb\u00fc\u00fd\u00fe\u00ff'`.,()/-^\u00b0\u00ba\"",
                0);
        textParser.addDocumentListener(
                getDocumentListener(elencoEditDialog, 3));
        campo.setDocument(textParser);
        campo.setColumns(20);

        // Registering the widget in its slot is what lets setEditValidated recolour it later.
        formattedField[3] = campo;

        return campo;
    }

    /**
     * @return nome
     */
    public JTextField getNome(
            ElencoEditorDialog elencoEditDialog) {
        getLogger().debug("get new JTextField");
        JTextField campo = new JTextField();
        // Same set-up as the surname, but reporting as slot 4.
        ParserJText textParser = new ParserJText(36,
                "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz \u00e0\u00e8\u00ec\u00f2\u00f9\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d0\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d8\u00d9\u00da\u00db\u00dc\u00dd\u00de\u00df\u00e1\u00e2\u00e3\u00e4\u00e5\u00e6\u00e7\u00e9\u00ea\u00eb\u00ed\u00ee\u00ef\u00f0\u00f1\u00f3\u00f4\u00f5\u00f6\u00f8\u00fa\u00fb\u00fc\u00fd\u00fe\u00ff'`.,()/-^\u00b0\u00ba\"",
                0);
        textParser.addDocumentListener(
                getDocumentListener(elencoEditDialog, 4));
        campo.setDocument(textParser);
        campo.setColumns(20);

        formattedField[4] = campo;

        return campo;
    }

    /**
     * @return particella nobiliare
     */
    public JTextField getParticellaNob(
            ElencoEditorDialog elencoEditDialog) {
        getLogger().debug("get new JTextField");
        JTextField campo = new JTextField();
        // Slot 5 is optional, so setEditValidatedAll forces it true. Its length is 10 and its
        // third argument is -1, where the required name fields pass 0.
        ParserJText textParser = new ParserJText(10,
                "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz .\u00e0\u00e8\u00ec\u00f2\u00f9\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d0\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d8\u00d9\u00da\u00db\u00dc\u00dd\u00de\u00df\u00e1\u00e2\u00e3\u00e4\u00e5\u00e6\u00e7\u00e9\u00ea\u00eb\u00ed\u00ee\u00ef\u00f0\u00f1\u00f3\u00f4\u00f5\u00f6\u00f8\u00fa\u00fb\u00fc\u00fd\u00fe\u00ff'`.,()/-^\u00b0\u00ba",
                -1);
        textParser.addDocumentListener(
                getDocumentListener(elencoEditDialog, 5));
        campo.setDocument(textParser);
        campo.setColumns(10);

        formattedField[5] = campo;

        return campo;
    }

    /**
     * @return comune di nascita
     */
    public JTextField getComNascita(
            ElencoEditorDialog elencoEditDialog) {
        getLogger().debug("get new JTextField");
        JTextField campo = new JTextField();
        // Slot 7, birth municipality, with a character set that leaves out digits.
        ParserJText textParser = new ParserJText(36,
                "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz .,()/-^\u00b0\u00ba\u00e0\u00e8\u00ec\u00f2\u00f9\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d0\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d8\u00d9\u00da\u00db\u00dc\u00dd\u00de\u00df\u00e1\u00e2\u00e3\u00e4\u00e5\u00e6\u00e7\u00e9\u00ea\u00eb\u00ed\u00ee\u00ef\u00f0\u00f1\u00f3\u00f4\u00f5\u00f6\u00f8\u00fa\u00fb\u00fc\u00fd\u00fe\u00ff'`",
                0);
        textParser.addDocumentListener(
                getDocumentListener(elencoEditDialog, 7));
        campo.setDocument(textParser);
        campo.setColumns(20);

        formattedField[7] = campo;

        return campo;
    }

    /**
     * @return Istat di residenza
     */
    public JFormattedTextField getIstatRes(
            ElencoEditorDialog elencoEditDialog) {
        getLogger().debug("get new JFormattedTextField");
        // Slot 1, the residence Istat code. Its committed value is later split into a first and a
        // last three-character part, which are checked as slots 1 and 2.
        JFormattedTextField campo = new JFormattedTextField(
                FormataCampi.createFormatter("######"));
        campo.setColumns(10);
        campo.setFocusLostBehavior(JFormattedTextField.COMMIT);
        campo.addPropertyChangeListener(
                getPropertyChangeListener(elencoEditDialog, 1));

        formattedField[1] = campo;

        return campo;
    }

    /**
     * @return indirizzo
     */
    public JTextField getIndirizzo(
            ElencoEditorDialog elencoEditDialog) {
        getLogger().debug("get new JTextField");
        JTextField campo = new JTextField();
        // Slot 9, the address. It allows up to 100 characters and, unlike the name fields, digits.
        ParserJText textParser = new ParserJText(100,
                "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890 .,()/-^\u00b0\u00ba\u00e0\u00e8\u00ec\u00f2\u00f9\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d0\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d8\u00d9\u00da\u00db\u00dc\u00dd\u00de\u00df\u00e1\u00e2\u00e3\u00e4\u00e5\u00e6\u00e7\u00e9\u00ea\u00eb\u00ed\u00ee\u00ef\u00f0\u00f1\u00f3\u00f4\u00f5\u00f6\u00f8\u00fa\u00fb\u00fc\u00fd\u00fe\u00ff'`\"",
                0);
        textParser.addDocumentListener(
                getDocumentListener(elencoEditDialog, 9));
        campo.setDocument(textParser);
        campo.setColumns(30);

        formattedField[9] = campo;

        return campo;
    }

    /**
     * @return numero di elettori
     */
    public JTextField getNumIndivid(
            ElencoEditorDialog elencoEditDialog) {
        getLogger().debug("get new JTextField");
        JTextField campo = new JTextField();
        // Slot 12 accepts only digits and is optional, so an empty value does not block
        // isEditValidatedAll.
        ParserJText textParser = new ParserJText(10, "1234567890",
                -1);
        textParser.addDocumentListener(
                getDocumentListener(elencoEditDialog, 12));
        campo.setDocument(textParser);
        campo.setColumns(10);

        formattedField[12] = campo;

        return campo;
    }

    /**
     * @return professione
     */
    public JTextField getProfessione(
            ElencoEditorDialog elencoEditDialog) {
        getLogger().debug("get new JTextField");
        JTextField campo = new JTextField();
        // Slot 13, profession, is optional like slots 5 and 12.
        ParserJText textParser = new ParserJText(25,
                "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1 .\u00e0\u00e8\u00ec\u00f2\u00f9\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d0\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d8\u00d9\u00da\u00db\u00dc\u00dd\u00de\u00df\u00e1\u00e2\u00e3\u00e4\u00e5\u00e6\u00e7\u00e9\u00ea\u00eb\u00ed\u00ee\u00ef\u00f0\u00f1\u00f3\u00f4\u00f5\u00f6\u00f8\u00fa\u00fb\u00fc\u00fd\u00fe\u00ff'`.,()/-^\u00b0\u00ba",
                0);
        textParser.addDocumentListener(
                getDocumentListener(elencoEditDialog, 13));
        campo.setDocument(textParser);
        campo.setColumns(20);

        formattedField[13] = campo;

        return campo;
    }

    /**
     * @return titolo di studio
     */
    public JTextField getTitStudio(
            ElencoEditorDialog elencoEditDialog) {
        getLogger().debug("get new JTextField");
        JTextField campo = new JTextField();
        // Slot 14, study title. It is also rechecked whenever a grade combo (slot 10 or 11)
        // validates successfully.
        ParserJText textParser = new ParserJText(25,
                "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz12345 .\u00e0\u00e8\u00ec\u00f2\u00f9\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d0\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d8\u00d9\u00da\u00db\u00dc\u00dd\u00de\u00df\u00e1\u00e2\u00e3\u00e4\u00e5\u00e6\u00e7\u00e9\u00ea\u00eb\u00ed\u00ee\u00ef\u00f0\u00f1\u00f3\u00f4\u00f5\u00f6\u00f8\u00fa\u00fb\u00fc\u00fd\u00fe\u00ff'`.,()/-^\u00b0\u00ba",
                0);
        textParser.addDocumentListener(
                getDocumentListener(elencoEditDialog, 14));
        campo.setDocument(textParser);
        campo.setColumns(20);

        formattedField[14] = campo;
        
        // Read by the slot 10 and 11 recheck in controlloCampoAndSubmit, which uses the current
        // text, not a committed value.
        titoloStudioTextField = campo;

        return campo;
    }

    /**
     * @return data di nascita
     */
    public JFormattedTextField getData(
            ElencoEditorDialog elencoEditDialog) {
        getLogger().debug("get new JFormattedTextField");
        // Slot 6, birth date. The text arrives day, month, year around two slashes, and the
        // listeners reorder it to year, month, day before validation.
        JFormattedTextField campo = new JFormattedTextField(
                FormataCampi.createFormatter("##/##/####"));
        campo.setColumns(10);
        campo.setFocusLostBehavior(JFormattedTextField.COMMIT);
        campo.addPropertyChangeListener(
                getPropertyChangeListener(elencoEditDialog, 6));

        formattedField[6] = campo;

        // Read when the fiscal code is checked: its committed value is converted and revalidated
        // as slot 6.
        dataFormattedTextField = campo;

        return campo;
    }

    /**
     * @return sesso
     */
    public JComboBox getSesso(
            ElencoEditorDialog elencoEditDialog) {
        getLogger().debug("get new JComboBox");
        // Slot 8, sex. The selected "M" or "F" is passed to validation as is. The action listener
        // fires on each selection.
        JComboBox campo = new JComboBox(new String[]{"M", "F"});
        campo.setPreferredSize(new Dimension(50, 25));
        campo.addActionListener(
                getActionListener(elencoEditDialog, 8));

        formattedField[8] = campo;

        SessoComboBox = campo;
        
        return campo;
    }

    /**
     * @return 1grado
     */
    public JComboBox getGrado1(
            ElencoEditorDialog elencoEditDialog) {
        getLogger().debug("get new JComboBox");
        // Slot 10. The action listener turns the selected "SI" or "NO" into "1" or "" before
        // validation.
        JComboBox campo = new JComboBox(new String[]{"SI", "NO"});
        campo.setPreferredSize(new Dimension(50, 25));
        campo.addActionListener(
                getActionListener(elencoEditDialog, 10));

        formattedField[10] = campo;

        // Every controlloCampoAndSubmit call reads this combo, so it must exist before any other
        // field's listener fires. Otherwise each check ends in the RuntimeException branch and is
        // marked invalid.
        PrimoGradoComboBox = campo;
        
        return campo;
    }

    /**
     * @return 2grado
     */
    public JComboBox getGrado2(
            ElencoEditorDialog elencoEditDialog) {
        getLogger().debug("get new JComboBox");
        // Slot 11, second grade, handled exactly like slot 10.
        JComboBox campo = new JComboBox(new String[]{"SI", "NO"});
        campo.setPreferredSize(new Dimension(50, 25));
        campo.addActionListener(
                getActionListener(elencoEditDialog, 11));

        formattedField[11] = campo;

        SecondoGradoComboBox = campo;
        
        return campo;
    }

    public void setEditValidated(final int posizione, final boolean stato) {
        // Returning when the flag already holds the requested state means the background is
        // recoloured, and the change logged, only on a real transition.
        if (editValidated[posizione] == stato) { return; }
        getLogger().debug("Cambia lo stato del controllo ["+posizione+"]: "+stato);
        editValidated[posizione] = stato;
        //  coppia Comune/Istat
        if (posizione == 1) { 
            // Slot 2 has no widget. Only its flag mirrors slot 1, because one Istat value is
            // checked as both slots.
            editValidated[2] = stato; 
        }
        // Requires formattedField[posizione] to be non-null: a true state gives the correct-text
        // colour, a false one the error colour.
        formattedField[posizione].setBackground(
                (stato) ?
                    ParamCoGrafica.getColoreTestoCorretto() :
                    ParamCoGrafica.getColoreTestoErrato() );
    }
    public void setEditValidatedAll(final boolean stato) {
        getLogger().debug("Inizializza lo stato dei controlli dati del form: "+stato);
        for(int i = 0; i < editValidated.length; i++) {
            editValidated[i] = stato;
        }
        //  0, 5, 12, 13 non sono obbligatori
        editValidated[0] = true;
        // Optional slots: an empty value must not stop isEditValidatedAll from returning true.
        editValidated[5] = true;
        editValidated[12] = true;
        editValidated[13] = true;
        //  per questi campi e` uguale al controllo (prima)
        //  del set del campo
        if (formattedField[6] != null) {
            // Flags set directly here bypass setEditValidated, so no colour changes by themselves.
            // The three formatted fields (date, Istat, fiscal code) are reset to the correct
            // colour so a fresh form is not shown red. The null checks cover the constructor call,
            // when no widget exists yet.
            formattedField[6]
                    .setBackground(ParamCoGrafica.getColoreTestoCorretto());
        }
        if (formattedField[1] != null) {
            formattedField[1]
                    .setBackground(ParamCoGrafica.getColoreTestoCorretto());
        }
        if (formattedField[15] != null) {
                formattedField[15]
                        .setBackground(ParamCoGrafica.getColoreTestoCorretto());
        }
    }

    /**
     * @return true se tutti i campi sono corretti
     */
    public boolean isEditValidatedAll() {
        // Starts true and is ANDed with each flag. With all 16 flags true the result is true; a
        // single false makes it false.
        boolean stato = true;
        for(int i = 0; i < editValidated.length; i++) {
            if (!editValidated[i]) {
                // The loop does not stop at the first false flag, so every invalid slot is logged
                // in one pass.
                getLogger().debug("Campo "+i+" del form non e` valido");
            }
            stato = stato && editValidated[i];
        }
        return stato;
    }

    /**
        * @param  elencoEditDialog - il listener
        * @param  posizione        - indice del campo
        * @return il documentListener associato al campo
        */
       private DocumentListener getDocumentListener(
               final PropertyChangeListener elencoEditDialog, 
               final int posizione) {
           // Insertions, removals and attribute changes all run the same check on the full text.
           return new DocumentListener() {
               public void removeUpdate(final DocumentEvent e) {
                   controllo(e);
               }
               public void insertUpdate(final DocumentEvent e) {
                   controllo(e);
               }
               public void changedUpdate(final DocumentEvent e) {
                   controllo(e);
               }
               private void controllo(final DocumentEvent e) {
                   final Document document = e.getDocument();
                   String valore;
                   try {
                       // Reads the whole document, so validation sees the field's complete content
                       // and not only the inserted or removed fragment.
                       valore = document.getText(0, document.getLength());
                       getLogger().debug("DocumentEvent="+e.getType()+"["+posizione+"]="+valore+" | Offset="+e.getOffset());
                        // A failure already sets the flag false inside controlloCampoAndSubmit.
                        // The Document is passed as the event source, with no old value.
                        if ((valore != null) &&
                            (controlloCampoAndSubmit(valore, posizione,
                                    (ElencoEditorDialog) elencoEditDialog,
                                    document, null))) {
                            setEditValidated(posizione, true);
                        }
                   }
                   catch (BadLocationException ble) {
                       // A BadLocationException is only logged: the flag and the label stay as
                       // they were.
                       getLogger().error(ble.toString());
                   }
               }
           };
       }

       /**
        * @param  elencoEditDialog - il listener
        * @param  posizione        - indice del campo
        * @return l'actionListener associato al campo
        */
       private ActionListener getActionListener(
            final PropertyChangeListener elencoEditDialog, 
                   final int posizione) {
           return new ActionListener() {
               public void actionPerformed(final ActionEvent evt) {
                   String valore = null;
                   if (evt.getSource() instanceof JComboBox) {
                       valore = (String)((JComboBox)evt.getSource())
                           .getSelectedItem();
                       // 1grado/2grado: corretto x il ControlloreRiga
                       if ((valore != null) &&
                                ((posizione == 10) ||
                                        (posizione == 11))) {
                            // The row checker expects "1" for SI and an empty string for anything
                            // else. For example, "NO" becomes "".
                            valore = valore.equals("SI") ? "1" : "";
                        }
                       getLogger().debug("actionPerformed --> "+evt.getActionCommand()+" ["+posizione+"] = "+valore);
                   } else if (evt.getSource() instanceof JTextField) {
                       // A text-field source contributes its current text, with no conversion.
                       valore = ((JTextField)evt.getSource()).getText();
                       getLogger().debug("actionPerformed --> "+evt.getActionCommand()+" ["+posizione+"] = "+valore);
                   }
                   if (valore != null) {
                       // The combo (or text field) becomes the source of the forwarded event, and
                       // no old value is passed.
                       controlloCampoAndSubmit(valore, posizione,
                               (ElencoEditorDialog) elencoEditDialog,
                               evt.getSource(), null);
                    }
               }
           };
       }

       /**
        * @param  elencoEditDialog - il listener
        * @param  posizione        - indice del campo
        * @return il propertyChangeListener associato al campo
        */
       private PropertyChangeListener getPropertyChangeListener(
               final PropertyChangeListener elencoEditDialog, 
               final int posizione) {
           return new PropertyChangeListener() {
               public void propertyChange(PropertyChangeEvent evt) {
                   if (evt.getSource() instanceof JFormattedTextField) {
                        // "editValid" changes as the text is typed into the mask. The explicit
                        // setBackground calls are needed because setEditValidated recolours only
                        // when the stored flag actually changes.
                        if ("editValid".equals(evt.getPropertyName()))     {
                            getLogger().debug("propertyChange --> "+evt.getPropertyName()+"|"+evt.getOldValue()+"|"+evt.getNewValue());
                            JFormattedTextField jftf = (JFormattedTextField) evt.getSource();
                            getLogger().debug("        ["+posizione+"] = "+jftf.getText()+"|"+jftf.getValue()+"|"+jftf.isEditValid());
                            if (jftf.isEditValid()) {
                                setEditValidated(posizione, true);
                                jftf.setBackground(ParamCoGrafica.getColoreTestoCorretto());
                            } else {
                                setEditValidated(posizione, false);
                                jftf.setBackground(ParamCoGrafica.getColoreTestoErrato());
                            }
                        } else if ("value".equals(evt.getPropertyName())) {
                            getLogger().debug("propertyChange --> "+evt.getPropertyName()+"|"+evt.getOldValue()+"|"+evt.getNewValue());
                           JFormattedTextField jftf = (JFormattedTextField) evt.getSource();
                           // A "value" change follows a commit. The new value is taken as a String
                           // and trimmed before the length test.
                           String valore = ((String) evt.getNewValue()).trim();
                           if (jftf.isEditValid()) {
                               // Only valid edits are submitted. An empty value is submitted only
                               // for optional slots 5, 12 and 13.
                               if ((valore.length() > 0) ||
                                       //  campi non obbligatori
                                       (posizione == 5) ||
                                       (posizione == 12) ||
                                       (posizione == 13)) {
                                   // 6=data cambio formato ISO
                                   if (posizione == 6) {
                                       // Reorders the date by position. For example, "ab/cd/efgh"
                                       // becomes "efgh" + "cd" + "ab", giving "efghcdab".
                                       valore = valore.substring(6)+
                                           valore.substring(3, 5)+
                                           valore.substring(0, 2);
                                   }
                                   getLogger().debug("        ["+posizione+"] = "+valore);
                                    // Passes the previous committed value, so the dialog's event
                                    // carries both the old and the new value.
                                    controlloCampoAndSubmit(valore, posizione,
                                               (ElencoEditorDialog) elencoEditDialog,
                                               evt.getSource(), evt.getOldValue());
                                }

                           }
                       }
                   }
               }
           };
       }
       
       /**
        * @return true se il test ha successo
        */
       private boolean controlloCampoAndSubmit(final String valore,
               final int posizione, 
               final ElencoEditorDialog elencoEditDialog,
               final Object notificatore,
               final Object oldValue) {
            boolean test = false;
           try {
               // Read on every call: a grade counts as set only when its combo currently shows
               // "SI", and both flags go to each validaCampo call.
               boolean primoGrado =
                       (PrimoGradoComboBox.getSelectedItem() != null) &&
                       PrimoGradoComboBox.getSelectedItem().equals("SI");
               boolean secondoGrado =
                       (SecondoGradoComboBox.getSelectedItem() != null) &&
                       SecondoGradoComboBox.getSelectedItem().equals("SI");
               //  hack: controlloRiga controlla congruenza data-dipendenza-sesso
               if (posizione == 1) {
                   // For slot 1 the last part is checked first as slot 2. For example, "123456"
                   // sends "456" here and then "123" as slot 1 below. If this throws, slot 1 is
                   // never checked and the message gets the "Candidato non residente?" prefix.
                   elencoEditDialog.getControlloreRiga()
                       .validaCampo(valore.substring(3),
                           2,
                           primoGrado,
                           secondoGrado);
                   getLogger().debug("validazione OK [2]: "+valore.substring(3));
               } else if (posizione == 15) {
                  //  data di nascita
                  String data = (String)dataFormattedTextField.getValue();
                  getLogger().debug("valida dipendente, data: "+data);
                  // Converts the committed date as slot 6 does. A value that is null or not 10
                  // characters long becomes "", so the check sees no date.
                  data = (data != null) && (data.length() == 10) ?
                          data.substring(6)+
                          data.substring(3, 5)+
                          data.substring(0, 2) : "";
                   // Date and sex are revalidated before the fiscal code itself. If either throws,
                   // slot 15 is marked invalid and that error is shown.
                   elencoEditDialog.getControlloreRiga()
                       .validaCampo(data, 6, primoGrado, secondoGrado);
                   //  Sesso
                   String sesso = (SessoComboBox.getSelectedItem() != null) ?
                           ((String) SessoComboBox.getSelectedItem()) : "";
                   getLogger().debug("valida dipendente, sesso: "+sesso);
                   elencoEditDialog.getControlloreRiga()
                       .validaCampo(sesso, 8, primoGrado, secondoGrado);
               }
               
               // The main check on the field's own value. Only slot 1 is trimmed, to its first
               // three characters.
               elencoEditDialog.getControlloreRiga()
                   .validaCampo((posizione == 1 ?
                           valore.substring(0, 3) : valore),
                           posizione, primoGrado, secondoGrado);
               getLogger().debug("validazione OK ["+posizione+"]: "+valore);
                    
               // validazione OK
               test = true;
               // Reached only if every validaCampo call above returned: the flag turns true, the
               // error label is cleared and the value is forwarded.
               setEditValidated(posizione, true);
               elencoEditDialog.setLabel("");
               comunicaChangeProperty(valore, posizione, elencoEditDialog,
                       notificatore, oldValue);
               
               //  hack: validaCampo controlla cod/stud  quindi rivalida
               //  il valore secondo notificatore
              if ((posizione == 6) ||
                        (posizione == 8)) {

                    // A date or sex change rechecks the committed fiscal code. A failure is caught
                    // here, so it only clears flag 15: the label keeps the empty text set just
                    // above and the main result stays true.
                    String codFisc = (String)codFiscFormattedTextField.getValue();
                    getLogger().debug("valida secondaria, codFisc: "+codFisc);
                    try {
                        elencoEditDialog.getControlloreRiga()
                            .validaCampo(codFisc,
                                    15, primoGrado, secondoGrado);
                        getLogger().debug("validazione OK [15]: "+codFisc);
                        setEditValidated(15, true);
                        comunicaChangeProperty(codFisc, 15, elencoEditDialog,
                                notificatore, null);
                    } catch (RuntimeException re) {
                        setEditValidated(15, false);
                    }
                } else if ((posizione == 10) ||
                    (posizione == 11)) {
                    // A grade change rechecks the study title from its live text. As above, a
                    // failure only clears flag 14.
                    String titStud = titoloStudioTextField.getText();
                    getLogger().debug("valida secondaria, titStud: "+titStud);
                    try {
                        elencoEditDialog.getControlloreRiga()
                            .validaCampo(titStud, 
                                    14, primoGrado, secondoGrado);
                        getLogger().debug("validazione OK [14]: "+titStud);
                        setEditValidated(14, true);
                        comunicaChangeProperty(titStud, 14, elencoEditDialog,
                                notificatore, null);
                    } catch (RuntimeException re) {
                        setEditValidated(14, false);
                    }
                }
           } catch(RuntimeException iae) {
                // Any RuntimeException from validaCampo, or from reading a widget that does not
                // exist yet, counts as a failed check for this slot.
                getLogger().debug(iae.toString());
                // validazione NOT OK
                test = false;
                setEditValidated(posizione, false);
                // The leading space means a match can never be at index 0, so a result above 0
                // means the marker was found. For example, "Valore errato [x]" becomes " Valore
                // errato ".
                String messaggio = " "+iae.getLocalizedMessage();
                getLogger().debug("messaggio: "+messaggio);
                if (posizione == 1) {
                    // For slot 1 the text is cut before "(" and the prefix is added. Without a
                    // "(", the whole message is kept.
                    int i = messaggio.indexOf("(");
                    messaggio = "Candidato non residente? "+
                            (i > 0 ? messaggio.substring(0, i) : messaggio);
                } else {
                    int i = messaggio.indexOf("[");
                    messaggio = (i > 0) ? messaggio.substring(0, i) : messaggio;
                }
                //  mostra errore
                elencoEditDialog.setLabel(messaggio);
            } catch(Exception e) {
                // Other exceptions are only logged: the flag and label stay unchanged and the
                // method returns false.
                getLogger().error(e.toString());
            }
           
           return test;
       }
       
       private void comunicaChangeProperty(final String valore,
               final int posizione, 
               final ElencoEditorDialog elencoEditDialog,
               final Object notificatore,
               final Object oldValue) {
            getLogger().debug("Notifica valore: "+valore+" ["+posizione+"]");
            // Calls the dialog's propertyChange directly rather than through firePropertyChange,
            // so the event arrives even when the old and new values are equal. The property name
            // encodes the slot, for example "valore_6".
            elencoEditDialog.propertyChange(new PropertyChangeEvent(notificatore,
                    "valore_"+posizione, oldValue, valore));
            
       }
    private Logger getLogger() {
        // The logger is created on first use and named after the runtime class, so a subclass logs
        // under its own name.
        if (logger == null) {
            logger = LogManager.getLogger(getClass().getName());
        }
        return logger;
    }
}
