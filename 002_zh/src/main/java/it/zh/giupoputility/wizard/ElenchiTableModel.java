package it.zh.giupoputility.wizard;

import javax.swing.table.DefaultTableModel;

/**
 * <p>Titolo: ElenchiTableModel</p>
 * <p>Descrizione:
 * TableModel della tabella degli elenchi di ElenchiDialog: la colonna 0 contiene la CellaElenco
 * dell'intera riga, ed e` l'unica editabile, per aprire la riga; le altre contengono i campi come String.
 * </p>
 */
public class ElenchiTableModel extends DefaultTableModel {

    private static final long serialVersionUID = 1L;

    /**
     * Ordine dei campi come in ElenchiDialog: 0=riga, 1=[3], 2=[4], 3=[7], 4=[6], 5=[8], 6=[9],
     * 7=[13], 8=[14], 9=[10], 10=[11], 11=[5], 12=[12].
     */
    private static final String[] nomiColonne = { "Codice fiscale", "Cognome", "Nome", "Comune nascita",
            "Data nascita", "Sesso", "Indirizzo residenza", "Professione", "Titolo studio", "Primo Grado",
            "Secondo Grado", "Particella nobiliare", "Num. individuale" };

    public ElenchiTableModel() {
        super(nomiColonne, 0);
    }

    @Override
    public Class<?> getColumnClass(int colonna) {
        return (colonna == 0) ? CellaElenco.class : String.class;
    }

    @Override
    public boolean isCellEditable(int riga, int colonna) {
        return colonna == 0;
    }

    /**
     * Ritorna l'indice della riga la cui cella nella colonna indicata e` uguale a valore, -1 se non trovata.
     */
    public int findRow(Object valore, int colonna) {
        for (int riga = 0; riga < getRowCount(); riga++) {
            if (valore != null && valore.equals(getValueAt(riga, colonna))) {
                return riga;
            }
        }
        return -1;
    }

}
