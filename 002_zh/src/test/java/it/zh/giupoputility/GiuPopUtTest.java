/*
 * Starts the program the way main does, first with an unknown argument and then through AiutoMenu,
 * and checks the main window's title, its only tab and its first two menus.
 */
package it.zh.giupoputility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import it.zh.giupoputility.barramenu.AiutoMenu;

import java.awt.EventQueue;

import javax.swing.JTabbedPane;

import org.junit.Test;

/**
 * Avvio del programma come da main(): la finestra principale con la scheda "Elabora elenco".
 */
public class GiuPopUtTest {

	@Test
	public void avvioApreLaFinestraConLaSchedaElabora() throws Exception {
		GiuPopUt.main(new String[] {"SCONOSCIUTO"});
		// An empty task run on the event thread waits until the events queued before it have run,
		// so the null check below is not made too early.
		EventQueue.invokeAndWait(new Runnable() { public void run() { } });
		assertNull("un parametro sconosciuto non apre finestre", AiutoMenu.finestra());

		GiuPopUt finestra = AiutoMenu.avvia("INFO");
		assertTrue(finestra.getTitle(), finestra.getTitle().startsWith("Giudici Popolari - Utility di verifica file formato .sgp - ver."));
		JTabbedPane schede = AiutoMenu.trova(finestra.getContentPane(), JTabbedPane.class, null);
		assertEquals(1, schede.getTabCount());
		assertEquals("Elabora elenco", schede.getTitleAt(0));
		assertEquals("Controlli elenco", finestra.getJMenuBar().getMenu(0).getText());
		assertEquals("Funzioni avanzate", finestra.getJMenuBar().getMenu(1).getText());
		finestra.dispose();
	}
}
