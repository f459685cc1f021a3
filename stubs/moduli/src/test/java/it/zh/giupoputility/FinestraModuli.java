// Aiuto per i test dei Moduli Aggiuntivi: avvia il programma, cerca componenti e dialoghi, fa login e risponde ai dialoghi.
package it.zh.giupoputility;

import it.zh.giupoputility.estensioni.ModuliAggiuntivi;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.text.JTextComponent;

public class FinestraModuli {

	/** Avvia il programma come fa main() e ne aspetta la finestra. */
	public static GiuPopUt avvia(String... parametri) throws Exception {
		System.setProperty("jnlp.sgp.upload.nomedistretto", "SALERNO");
		GiuPopUt.main(parametri);
		for (int i = 0; i < 300; i++) {
			for (Frame frame : Frame.getFrames()) {
				if (frame instanceof GiuPopUt && frame.isShowing()) {
					return (GiuPopUt) frame;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("finestra non aperta");
	}

	public static <T> T suEdt(Callable<T> azione) throws Exception {
		FutureTask<T> compito = new FutureTask<T>(azione);
		EventQueue.invokeAndWait(compito);
		return compito.get();
	}

	/** Il primo componente del tipo e, se dato, con quel nome o testo. */
	@SuppressWarnings("unchecked")
	public static <T extends Component> T cerca(Container contenitore, Class<T> tipo, String nomeOTesto) {
		Component[] figli = contenitore instanceof JMenu ? ((JMenu) contenitore).getMenuComponents() : contenitore.getComponents();
		for (Component figlio : figli) {
			if (tipo.isInstance(figlio) && (nomeOTesto == null || nomeOTesto.equals(figlio.getName())
					|| (figlio instanceof AbstractButton && nomeOTesto.equals(((AbstractButton) figlio).getText())))) {
				return (T) figlio;
			}
			if (figlio instanceof Container) {
				T trovato = cerca((Container) figlio, tipo, nomeOTesto);
				if (trovato != null) {
					return trovato;
				}
			}
		}
		return null;
	}

	public static JMenu menu(GiuPopUt finestra, String titolo) {
		for (int i = 0; i < finestra.getJMenuBar().getMenuCount(); i++) {
			JMenu menu = finestra.getJMenuBar().getMenu(i);
			if (menu != null && titolo.equals(menu.getText())) {
				return menu;
			}
		}
		return null;
	}

	public static JMenuItem voce(GiuPopUt finestra, String menu, String voce) {
		return cerca(menu(finestra, menu), JMenuItem.class, voce);
	}

	/** Clic fuori dall'EDT in attesa, perche` il clic puo` aprire un dialogo modale. */
	public static void clic(final AbstractButton pulsante) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				pulsante.doClick();
			}
		});
	}

	public static String[] schede(final GiuPopUt finestra) throws Exception {
		return suEdt(new Callable<String[]>() {
			public String[] call() {
				JTabbedPane schede = cerca(finestra.getContentPane(), JTabbedPane.class, null);
				String[] titoli = new String[schede.getTabCount()];
				for (int i = 0; i < titoli.length; i++) {
					titoli[i] = schede.getTitleAt(i);
				}
				return titoli;
			}
		});
	}

	public static JDialog aspettaDialogo() throws Exception {
		for (int i = 0; i < 300; i++) {
			for (Window finestra : Window.getWindows()) {
				if (finestra instanceof JDialog && finestra.isShowing()) {
					return (JDialog) finestra;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("nessun dialogo");
	}

	/** Chiude il dialogo di messaggio con OK e ne ritorna titolo e testo. */
	public static String rispondi() throws Exception {
		final JDialog dialogo = aspettaDialogo();
		return suEdt(new Callable<String>() {
			public String call() {
				JOptionPane pannello = cerca(dialogo.getContentPane(), JOptionPane.class, null);
				Object messaggio = pannello.getMessage();
				String testo = messaggio instanceof Component ? testo((Component) messaggio) : String.valueOf(messaggio);
				cerca(pannello, AbstractButton.class, "OK").doClick();
				return dialogo.getTitle() + " | " + testo;
			}
		});
	}

	private static String testo(Component componente) {
		String testo = componente instanceof JTextComponent ? ((JTextComponent) componente).getText() : "";
		if (componente instanceof Container) {
			for (Component figlio : ((Container) componente).getComponents()) {
				testo += testo(figlio);
			}
		}
		return testo;
	}

	/** Login dal menu "Autenticazione" del modulo: profilo, tipo ufficio (1-3), abilitazioni e caselle spuntate. */
	public static void login(GiuPopUt finestra, final String profilo, final int tipoUfficio, final String abilitazioni, final String... caselle) throws Exception {
		clic(voce(finestra, "Autenticazione", "Login..."));
		final JDialog dialogo = aspettaDialogo();
		suEdt(new Callable<Object>() {
			public Object call() {
				cerca(dialogo, JComboBox.class, "profilo").setSelectedItem(profilo);
				cerca(dialogo, JComboBox.class, "tipoUfficio").setSelectedIndex(tipoUfficio - 1);
				cerca(dialogo, JTextComponent.class, "abilitazioniUfficio").setText(abilitazioni);
				for (String casella : caselle) {
					cerca(dialogo, AbstractButton.class, casella).setSelected(true);
				}
				cerca(dialogo, AbstractButton.class, "OK").doClick();
				return null;
			}
		});
		for (int i = 0; i < 100 && !ModuliAggiuntivi.getSingleInstanceOfUserData().isLoggedIn(); i++) {
			Thread.sleep(50);
		}
		suEdt(new Callable<Object>() { public Object call() { return null; } });
	}

	public static void logout(GiuPopUt finestra) throws Exception {
		clic(voce(finestra, "Autenticazione", "Logout"));
		suEdt(new Callable<Object>() { public Object call() { return null; } });
	}

}
