// Sostituto dei Moduli Aggiuntivi (stubs/moduli): il menu "Autenticazione", un login senza verifica della password.
package it.zh.gpop.client.moduli;

import it.zh.giupoputility.PrincipaleInt;
import it.zh.giupoputility.estensioni.MenuAutenticazioneInt;
import it.zh.giupoputility.estensioni.UserDataInt;
import it.zh.gpop.dati.CONSTUfficio;
import it.zh.gpop.dati.CONSTUtente;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Il login fa scegliere profilo (CONSTUtente), tipo di ufficio (CONSTUfficio), abilitazioni dell'ufficio
 * e abilitazioni generali; il logout chiude la sessione.
 */
public class MenuAutenticazione extends JMenu implements MenuAutenticazioneInt {

	private static final long serialVersionUID = 1L;

	private static final String[] PROFILI = {
		CONSTUtente.PROFILO_AGGIORNAMENTO_LABEL, CONSTUtente.PROFILO_ESTRAZIONE_LABEL,
		CONSTUtente.PROFILO_ADMIN_USERS_LABEL, CONSTUtente.PROFILO_ADMIN_SYSTEM_LABEL, CONSTUtente.PROFILO_ADMIN_ADMIN_LABEL
	};

	private final PrincipaleInt principaleInt;
	private final DatiUtente datiUtente;
	private final JMenuItem menuItemLogin = new JMenuItem("Login...");
	private final JMenuItem menuItemLogout = new JMenuItem("Logout");

	public MenuAutenticazione(PrincipaleInt principaleInt, String titolo, DatiUtente datiUtente, final ServiziLogin serviziLogin) {
		super(titolo);
		this.principaleInt = principaleInt;
		this.datiUtente = datiUtente;
		menuItemLogin.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chiediLogin();
			}
		});
		menuItemLogout.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				serviziLogin.logout();
			}
		});
		menuItemLogout.setEnabled(false);
		add(menuItemLogin);
		add(menuItemLogout);
	}

	private void chiediLogin() {
		JTextField utente = campo("utente", new JTextField(System.getProperty("user.name"), 12));
		JComboBox<String> profilo = campo("profilo", new JComboBox<String>(PROFILI));
		JComboBox<String> ufficio = campo("tipoUfficio", new JComboBox<String>(CONSTUfficio.ELENCO_TIPO_UFFICIO));
		JTextField diritti = campo("abilitazioniUfficio", new JTextField("RWL", 4));
		JCheckBox admSys = campo("ADM_SYS", new JCheckBox("ADM_SYS"));
		JCheckBox admUsr = campo("ADM_USR", new JCheckBox("ADM_USR"));
		JCheckBox admAdm = campo("ADM_ADM", new JCheckBox("ADM_ADM"));
		JCheckBox statGen = campo("statisticheGenerali", new JCheckBox("Statistiche generali"));
		JCheckBox statDist = campo("statisticheDistrettuali", new JCheckBox("Statistiche distrettuali"));
		JCheckBox debug = campo("debugPersonale", new JCheckBox("Debug personale"));

		JPanel pannello = new JPanel(new GridLayout(0, 2, 4, 4));
		pannello.add(new JLabel("Utente (nessuna password):"));
		pannello.add(utente);
		pannello.add(new JLabel("Profilo:"));
		pannello.add(profilo);
		pannello.add(new JLabel("Tipo ufficio:"));
		pannello.add(ufficio);
		pannello.add(new JLabel("Abilitazioni ufficio:"));
		pannello.add(diritti);
		pannello.add(admSys);
		pannello.add(admUsr);
		pannello.add(admAdm);
		pannello.add(debug);
		pannello.add(statGen);
		pannello.add(statDist);

		if (JOptionPane.showConfirmDialog((Component) principaleInt, pannello, "Login (Moduli Aggiuntivi sostitutivi)",
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
			datiUtente.login(utente.getText(), (String) profilo.getSelectedItem(),
					new DatiUtente.Ufficio(diritti.getText(), ufficio.getSelectedIndex() + 1),
					new DatiUtente.Abilitazioni(admSys.isSelected(), admUsr.isSelected(), admAdm.isSelected(),
							statGen.isSelected(), statDist.isSelected(), debug.isSelected()));
		}
	}

	private static <T extends Component> T campo(String nome, T componente) {
		componente.setName(nome);
		return componente;
	}

	public void setMenuItemLogInEnabled(boolean isVisibile) {
		menuItemLogin.setEnabled(isVisibile);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getSource() instanceof UserDataInt && "LOGIN_HARD_CHANGE".equals(evt.getPropertyName())) {
			boolean collegato = ((Boolean) evt.getNewValue()).booleanValue();
			setMenuItemLogInEnabled(!collegato);
			menuItemLogout.setEnabled(collegato);
		}
	}

}
