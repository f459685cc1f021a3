// Aiuti per i test dei menu: avvio del programma, voci di menu, dialoghi e registro delle chiamate a rundll32.
package it.zh.giupoputility.barramenu;

import it.zh.giupoputility.GiuPopUt;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

final class AiutoMenu {

	private AiutoMenu() {
	}

	/** Avvia il programma come da main() e ne attende la finestra. */
	static GiuPopUt avvia(String... parametri) throws Exception {
		GiuPopUt.main(parametri);
		for (int i = 0; i < 100; i++) {
			for (Frame frame : Frame.getFrames()) {
				if (frame instanceof GiuPopUt && frame.isVisible()) {
					return (GiuPopUt) frame;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("la finestra non si e` aperta");
	}

	static JMenuItem voce(JMenu menu, String testo) {
		for (Component componente : menu.getMenuComponents()) {
			if (componente instanceof JMenuItem && testo.equals(((JMenuItem) componente).getText())) {
				return (JMenuItem) componente;
			}
		}
		return null;
	}

	/** Preme il pulsante sul thread degli eventi senza attendere: il dialogo che apre resta modale. */
	static void premi(final AbstractButton pulsante) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				pulsante.doClick();
			}
		});
	}

	static JDialog attendiDialogo(String titolo) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Window finestra : Window.getWindows()) {
				if (finestra instanceof JDialog && finestra.isShowing() && titolo.equals(((JDialog) finestra).getTitle())) {
					return (JDialog) finestra;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("dialogo non aperto: " + titolo);
	}

	static <T extends Component> T trova(Container contenitore, Class<T> tipo) {
		for (Component componente : contenitore.getComponents()) {
			if (tipo.isInstance(componente)) {
				return tipo.cast(componente);
			}
			if (componente instanceof Container) {
				T trovato = trova((Container) componente, tipo);
				if (trovato != null) {
					return trovato;
				}
			}
		}
		return null;
	}

	static AbstractButton pulsante(Container contenitore, String testo) {
		for (Component componente : contenitore.getComponents()) {
			if (componente instanceof AbstractButton && testo.equals(((AbstractButton) componente).getText())) {
				return (AbstractButton) componente;
			}
			if (componente instanceof Container) {
				AbstractButton trovato = pulsante((Container) componente, testo);
				if (trovato != null) {
					return trovato;
				}
			}
		}
		return null;
	}

	/**
	 * Mette in target/rundll32-test (primo nel PATH dei test, vedi pom) un rundll32 che scrive i suoi
	 * argomenti nel file restituito.
	 */
	static File registroRundll32() throws Exception {
		File cartella = new File("target", "rundll32-test").getAbsoluteFile();
		cartella.mkdirs();
		File registro = new File(cartella, "chiamate.txt");
		registro.delete();
		File script = new File(cartella, "rundll32");
		Files.write(script.toPath(), ("#!/bin/sh\nprintf '%s\\n' \"$*\" >> \"" + registro + "\"\n").getBytes(StandardCharsets.UTF_8));
		script.setExecutable(true);
		return registro;
	}

	static String attendiContenuto(File file) throws InterruptedException, java.io.IOException {
		for (int i = 0; i < 100 && !(file.exists() && file.length() > 0); i++) {
			Thread.sleep(100);
		}
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim() : "";
	}
}
