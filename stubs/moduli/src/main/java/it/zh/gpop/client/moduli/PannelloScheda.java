// Sostituto dei Moduli Aggiuntivi (stubs/moduli): il pannello di una scheda, che porta solo il suo nome.
package it.zh.gpop.client.moduli;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class PannelloScheda extends JPanel {

	private static final long serialVersionUID = 1L;

	public PannelloScheda(String nomeScheda) {
		setName(nomeScheda);
		add(new JLabel(nomeScheda + " (Moduli Aggiuntivi sostitutivi)"));
	}

}
