// Sostituto dei Moduli Aggiuntivi (stubs/moduli): i menu "System", "Amministrazione" e "Stato sistema", semplici JMenu.
package it.zh.gpop.client.moduli;

import it.zh.giupoputility.estensioni.MenuAmministrazioneInt;
import it.zh.giupoputility.estensioni.MenuStatisticoInt;
import it.zh.giupoputility.estensioni.MenuSystemInt;

import java.beans.PropertyChangeEvent;

import javax.swing.JMenu;

/**
 * Nascosto finche` JGPMenuBar non lo mostra secondo le abilitazioni dell'utente.
 */
public class MenuSemplice extends JMenu implements MenuSystemInt, MenuAmministrazioneInt, MenuStatisticoInt {

	private static final long serialVersionUID = 1L;

	public MenuSemplice(String titolo) {
		super(titolo);
		setVisible(false);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// la visibilita` la decide JGPMenuBar
	}

}
