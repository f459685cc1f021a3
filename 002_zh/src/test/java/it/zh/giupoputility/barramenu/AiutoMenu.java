// Aiuti dei test della finestra: avvio del programma, voci di menu, componenti, dialoghi, pulsanti premuti sul thread degli eventi e registro delle chiamate a rundll32.
package it.zh.giupoputility.barramenu;

import static org.junit.Assert.assertNotNull;

import it.zh.giupoputility.GiuPopUt;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

public final class AiutoMenu {

	private AiutoMenu() {
	}

	/** Avvia il programma come da main() e ne attende la finestra. */
	public static GiuPopUt avvia(String... parametri) throws Exception {
		GiuPopUt.main(parametri);
		for (int i = 0; i < 100; i++) {
			GiuPopUt finestra = finestra();
			if (finestra != null) {
				// attende che il thread di Swing finisca il lavoro in corso, cosi` se ne vedono i valori
				EventQueue.invokeAndWait(new Runnable() { public void run() { } });
				return finestra;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("la finestra non si e` aperta");
	}

	/** La finestra del programma se e` visibile, altrimenti null. */
	public static GiuPopUt finestra() {
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof GiuPopUt && frame.isVisible()) {
				return (GiuPopUt) frame;
			}
		}
		return null;
	}

	public static JMenuItem voce(JMenu menu, String testo) {
		for (Component componente : menu.getMenuComponents()) {
			if (componente instanceof JMenuItem && testo.equals(((JMenuItem) componente).getText())) {
				return (JMenuItem) componente;
			}
		}
		return null;
	}

	/** Controlli elenco, "Cambia modo (funzione riservata)": scrive il codice del modo e preme OK, o Annulla se null. */
	public static void cambiaModo(MenuControlliElenco menu, String modo) throws Exception {
		premi(voce(menu, "Cambia modo (funzione riservata)"));
		JDialog dialogo = attendi("Funzione riservata - cambio di modalita`");
		if (modo != null) {
			edt(() -> { trova(dialogo, JTextField.class, null).setText(modo); return null; });
		}
		premi(dialogo, UIManager.getString(modo != null ? "OptionPane.okButtonText" : "OptionPane.cancelButtonText"));
		attendiChe(() -> !dialogo.isShowing());
		edt(() -> null);
	}

	/** Sceglie il file nella finestra di scelta aperta, come l'utente, e attende il lavoro che ne segue. */
	public static void scegliFile(File file) throws Exception {
		JFileChooser scelta = trova(attendiTipo(JFileChooser.class), JFileChooser.class, null);
		edt(() -> { scelta.setSelectedFile(file); scelta.approveSelection(); return null; });
		edt(() -> null);
	}

	/** Preme il pulsante sul thread degli eventi senza attendere: il dialogo che apre resta modale. */
	public static void premi(AbstractButton pulsante) {
		EventQueue.invokeLater(pulsante::doClick);
	}

	public static void premi(Container contenitore, String testo) throws Exception {
		AbstractButton pulsante = edt(() -> trova(contenitore, AbstractButton.class, testo));
		assertNotNull("pulsante " + testo, pulsante);
		premi(pulsante);
	}

	/** Attende il dialogo col titolo dato o con un componente che ne mostra il testo. */
	public static JDialog attendi(String testo) throws Exception {
		return attendi(d -> testo.equals(d.getTitle()) || trova(d, JComponent.class, testo) != null);
	}

	public static JDialog attendiTipo(Class<? extends Component> tipo) throws Exception {
		return attendi(d -> trova(d, tipo, null) != null);
	}

	public interface Condizione<T> {
		boolean vale(T t) throws Exception;
	}

	public static JDialog attendi(Condizione<JDialog> condizione) throws Exception {
		for (int i = 0; i < 200; i++) {
			JDialog dialogo = dialogo(condizione);
			if (dialogo != null) {
				return dialogo;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("finestra attesa non comparsa");
	}

	/** Il dialogo visibile che soddisfa la condizione, null se non c'e`. */
	public static JDialog dialogo(Condizione<JDialog> condizione) throws Exception {
		return edt(() -> {
			for (Window finestra : Window.getWindows()) {
				if (finestra instanceof JDialog && finestra.isShowing() && condizione.vale((JDialog) finestra)) {
					return (JDialog) finestra;
				}
			}
			return null;
		});
	}

	public static void attendiChe(Callable<Boolean> condizione) throws Exception {
		for (int i = 0; i < 200; i++) {
			if (edt(condizione)) {
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("condizione non raggiunta");
	}

	/** Primo componente del tipo dato col testo dato (uguale per i pulsanti visibili, contenuto altrimenti), o il primo del tipo se testo e` null. */
	public static <T extends Component> T trova(Container contenitore, Class<T> tipo, String testo) {
		for (T componente : tutti(contenitore, tipo)) {
			String s = componente instanceof AbstractButton ? ((AbstractButton) componente).getText()
					: componente instanceof JLabel ? ((JLabel) componente).getText()
					: componente instanceof JOptionPane ? String.valueOf(((JOptionPane) componente).getMessage()) : null;
			if (testo == null || (s != null && (componente instanceof AbstractButton ? s.equals(testo) : s.contains(testo)))) {
				return componente;
			}
		}
		return null;
	}

	/** I componenti del tipo dato, in profondita`; dei pulsanti solo quelli visibili. */
	public static <T extends Component> List<T> tutti(Container contenitore, Class<T> tipo) {
		List<T> lista = new ArrayList<T>();
		for (Component componente : contenitore.getComponents()) {
			if (tipo.isInstance(componente) && (componente.isShowing() || !(componente instanceof AbstractButton))) {
				lista.add(tipo.cast(componente));
			}
			if (componente instanceof Container) {
				lista.addAll(tutti((Container) componente, tipo));
			}
		}
		return lista;
	}

	/** Esegue sul thread degli eventi e ne attende il risultato. */
	@SuppressWarnings("unchecked")
	public static <T> T edt(Callable<T> compito) throws Exception {
		if (EventQueue.isDispatchThread()) {
			return compito.call();
		}
		Object[] esito = new Object[2];
		EventQueue.invokeAndWait(() -> {
			try {
				esito[0] = compito.call();
			} catch (Exception e) {
				esito[1] = e;
			}
		});
		if (esito[1] != null) {
			throw (Exception) esito[1];
		}
		return (T) esito[0];
	}

	/**
	 * Mette in target/rundll32-test (primo nel PATH dei test, vedi pom) un rundll32 che scrive i suoi
	 * argomenti nel file restituito.
	 */
	public static File registroRundll32() throws Exception {
		File cartella = new File("target", "rundll32-test").getAbsoluteFile();
		cartella.mkdirs();
		File registro = new File(cartella, "chiamate.txt");
		registro.delete();
		File script = new File(cartella, "rundll32");
		Files.write(script.toPath(), ("#!/bin/sh\nprintf '%s\\n' \"$*\" >> \"" + registro + "\"\n").getBytes(StandardCharsets.UTF_8));
		script.setExecutable(true);
		return registro;
	}

	public static String attendiContenuto(File file) throws InterruptedException, java.io.IOException {
		for (int i = 0; i < 100 && !(file.exists() && file.length() > 0); i++) {
			Thread.sleep(100);
		}
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim() : "";
	}
}
