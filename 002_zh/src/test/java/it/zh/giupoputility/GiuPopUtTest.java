package it.zh.giupoputility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;

import javax.swing.JTabbedPane;

import org.junit.Test;

/**
 * Avvio del programma come da main(): la finestra principale con la scheda "Elabora elenco".
 */
public class GiuPopUtTest {

	@Test
	public void avvioApreLaFinestraConLaSchedaElabora() throws Exception {
		GiuPopUt.main(new String[] {"SCONOSCIUTO"});
		EventQueue.invokeAndWait(new Runnable() { public void run() { } });
		assertNull("un parametro sconosciuto non apre finestre", trovaFinestra());

		GiuPopUt.main(new String[] {"INFO"});
		GiuPopUt finestra = null;
		for (int i = 0; i < 100 && finestra == null; i++) {
			Thread.sleep(100);
			finestra = trovaFinestra();
		}
		assertNotNull(finestra);
		assertTrue(finestra.getTitle(), finestra.getTitle().startsWith("Giudici Popolari - Utility di verifica file formato .sgp - ver."));
		JTabbedPane schede = trovaSchede(finestra.getContentPane());
		assertEquals(1, schede.getTabCount());
		assertEquals("Elabora elenco", schede.getTitleAt(0));
		assertEquals("Controlli elenco", finestra.getJMenuBar().getMenu(0).getText());
		assertEquals("Funzioni avanzate", finestra.getJMenuBar().getMenu(1).getText());
		finestra.dispose();
	}

	private static GiuPopUt trovaFinestra() {
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof GiuPopUt && frame.isVisible()) {
				return (GiuPopUt) frame;
			}
		}
		return null;
	}

	private static JTabbedPane trovaSchede(Container contenitore) {
		for (Component componente : contenitore.getComponents()) {
			if (componente instanceof JTabbedPane) {
				return (JTabbedPane) componente;
			}
		}
		return null;
	}
}
