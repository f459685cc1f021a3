package it.zh.gpop.dati;

/**
 * Costanti dei caratteri ammessi da ParserJText: nessuna e` letta, per cui non ne contiene.
 */
public interface CONSTCaratteriAmmessi {
}
