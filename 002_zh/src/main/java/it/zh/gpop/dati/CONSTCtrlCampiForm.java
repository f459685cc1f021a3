package it.zh.gpop.dati;

/**
 * Costanti dei controlli sui campi del form di ControlloreCampiForm: nessuna e` letta, per cui non ne contiene.
 */
public interface CONSTCtrlCampiForm {
}
