// Test del menu Controlli elenco: il percorso del log come link e Cambia modo (funzione riservata).
package it.zh.giupoputility.barramenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import it.zh.giupoputility.GiuPopUt;
import it.zh.giupoputility.config.ParamConfigLoader;
import it.zh.giupoputility.elaborazione.SwingFileParser;
import it.zh.gpop.dati.ParametriElaborazione;
import it.zh.gpop.dati.ws.RisultatiElaborazione;

import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MenuControlliElencoTest {

	/**
	 * Line separator of the running JVM; the plain result message puts the log path on its own
	 * line after it, so the expected text is built with it.
	 */
	private static final String ls = System.getProperty("line.separator");

	/**
	 * One temporary folder for the whole class, deleted after the last test; it becomes user.home,
	 * so files the program writes under the home land there.
	 */
	@ClassRule
	public static TemporaryFolder cartella = new TemporaryFolder();

	/**
	 * One window, opened once in avvia() and shared by every test, so each test closes the dialogs
	 * it opens and leaves the mode as the others expect.
	 */
	private static GiuPopUt finestra;

	private static MenuControlliElenco menu;

	@BeforeClass
	public static void avvia() throws Exception {
		// Must run before the program starts, because the program reads user.home when it starts.
		System.setProperty("user.home", cartella.getRoot().getPath());
		// Started with INFO, the mode the tests below assume before changing it.
		finestra = AiutoMenu.avvia("INFO");
		menu = finestra.getGPmenuBar().getMenuControlli();
	}

	@AfterClass
	public static void chiudi() {
		// Null when avvia() failed before the window appeared; calling dispose() would then throw
		// and hide the first error.
		if (finestra != null) {
			finestra.dispose();
		}
	}

	@Test(timeout = 30000)
	public void ilLinkAlLogApreIlLogConRundll32() throws Exception {
		// Puts the fake rundll32 first in the PATH and empties the file it appends its arguments
		// to, so only this test's call is read.
		File registro = AiutoMenu.registroRundll32();
		// Forced off first, so that the click on the item is what must turn it on.
		menu.setMostraFileDiLogComeLinkCheckBoxSelected(false);
		AiutoMenu.premi(AiutoMenu.voce(menu, "Mostra il percorso al File di Log come un Link"));
		// premi() only queues the click; this empty task waits until the queue has run it before
		// the checkbox is read.
		EventQueue.invokeAndWait(new Runnable() { public void run() { } });
		assertTrue(menu.isMostraFileDiLogComeLinkCheckBoxSelected());

		// A real file in the temporary folder, so the path shown in the dialog exists.
		String log = cartella.newFile("20270101-001001-00.sgp.log").getPath();
		// One wrong row makes the window show the result as a validation with errors.
		JDialog dialogo = risultato(1, log, "Validazione con errori!");
		// With the link option on, the path is shown in a JEditorPane; null here means it came as
		// plain text.
		final JEditorPane testo = AiutoMenu.trova(dialogo, JEditorPane.class, null);
		assertNotNull("il percorso e` un link", testo);
		// click sul link, come l'utente; la posizione si chiede nel thread di Swing, che fa il layout del testo
		String documento = testo.getDocument().getText(0, testo.getDocument().getLength());
		// Two characters past the start of the path lands inside the link text: if the path starts
		// at offset 40, the click goes to offset 42.
		final int posizione = documento.indexOf(log) + 2;
		// modelToView needs the text laid out, so it runs on the event thread.
		Rectangle punto = AiutoMenu.edt(() -> testo.modelToView(posizione));
		// A left click one pixel right of that character's left edge, at half its height.
		final MouseEvent click = new MouseEvent(testo, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
				InputEvent.BUTTON1_DOWN_MASK, punto.x + 1, punto.y + punto.height / 2, 1, false, MouseEvent.BUTTON1);
		// Posted without waiting, as a real click is, so whatever it opens cannot block this
		// thread.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				testo.dispatchEvent(click);
			}
		});
		// attendiContenuto polls for up to about ten seconds for what the fake rundll32 wrote.
		assertEquals("url.dll,FileProtocolHandler " + log, AiutoMenu.attendiContenuto(registro));
		// Closes the dialog so the next test finds none open.
		AiutoMenu.premi(dialogo, UIManager.getString("OptionPane.okButtonText"));
	}

	@Test(timeout = 30000)
	public void senzaLinkIlPercorsoETesto() throws Exception {
		// Link off, so the path must come inside the plain message.
		menu.setMostraFileDiLogComeLinkCheckBoxSelected(false);
		String log = cartella.newFile("20270101-001001-02.sgp.log").getPath();
		// Zero wrong rows gives the positive result.
		JDialog dialogo = risultato(0, log, "Validazione positiva.");
		assertEquals("POSITIVO: controllare il dettaglio nel file di log:" + ls + log,
				AiutoMenu.trova(dialogo, JOptionPane.class, null).getMessage());
		AiutoMenu.premi(dialogo, UIManager.getString("OptionPane.okButtonText"));
	}

	@Test(timeout = 30000)
	public void cambiaModoModifyRendeModificabiliIControlli() throws Exception {
		// Disabled before MODIFY; the other mode test ends with UNMODIFY and then only unknown or
		// cancelled codes, so this start holds in either test order.
		assertFalse(AiutoMenu.voce(menu, "Controlla se anno dispari").isEnabled());
		AiutoMenu.cambiaModo(menu, "MODIFY");
		// The mode lives in the ParamConfigLoader singleton, shared with the window.
		assertTrue(ParamConfigLoader.getInstance().isOpzioniModificabili());
		// Each of these six items must become enabled.
		for (String voce : new String[] {"Controlla se anno dispari", "Controlla data esatta", "Controlla se >65",
				"Controllo presenza Titolo Studio", "Controlla presenza codici fiscali doppi", "Controlla possibili titoli studio incompatibili"}) {
			assertTrue(voce, AiutoMenu.voce(menu, voce).isEnabled());
		}
	}

	/**
	 * Longer timeout because this test opens the mode dialog eight times.
	 */
	@Test(timeout = 60000)
	public void cambiaModoAltriIdentificativiSconosciutoEAnnullato() throws Exception {
		ParamConfigLoader parametri = ParamConfigLoader.getInstance();
		// The lowercase code is accepted through the dialog.
		AiutoMenu.cambiaModo(menu, "relax");
		assertTrue(parametri.isControlliRilassati());
		// Relaxed mode clears these four checks.
		assertFalse(menu.isControlloAnnoDispariCheckBoxSelected() || menu.isControlloDataEsattaCheckBoxSelected()
				|| menu.isControlloProfessioneCheckBoxSelected() || menu.isControlloTitoloStudioCheckBoxSelected());
		// The over-65 and duplicate-code checks stay selected.
		assertTrue(menu.isControlloOver65CheckBoxSelected() && menu.isControlloCodiciFiscaliDoppiCheckBoxSelected());
		AiutoMenu.cambiaModo(menu, "UNRELAX");
		// UNRELAX selects the four again.
		assertTrue(menu.isControlloAnnoDispariCheckBoxSelected() && menu.isControlloDataEsattaCheckBoxSelected()
				&& menu.isControlloProfessioneCheckBoxSelected() && menu.isControlloTitoloStudioCheckBoxSelected());

		AiutoMenu.cambiaModo(menu, "PASSA TUTTO");
		// PASSA TUTTO sets the flag that skips the field-type checks; BLOCCA TUTTO clears it
		// again.
		assertTrue(parametri.isIgnoraControlliValidaTipoCampo());
		AiutoMenu.cambiaModo(menu, "BLOCCA TUTTO");
		assertFalse(parametri.isIgnoraControlliValidaTipoCampo());

		AiutoMenu.cambiaModo(menu, "MODIFY");
		// MODIFY first, so UNMODIFY has something to undo and the items go disabled again.
		AiutoMenu.cambiaModo(menu, "UNMODIFY");
		assertFalse(parametri.isOpzioniModificabili());
		assertFalse(AiutoMenu.voce(menu, "Controlla se anno dispari").isEnabled());

		// sconosciuto: il modo resta, i controlli tornano quelli del modo; annullato: nulla cambia; gli errati sono solo contati
		menu.setControlloAnnoDispariCheckBoxSelected(false);
		// An unknown code resets the checkboxes to those of the current mode, which turns the
		// check cleared by hand back on.
		AiutoMenu.cambiaModo(menu, "PIPPO");
		// Null presses Annulla instead of OK, so nothing is applied.
		AiutoMenu.cambiaModo(menu, null);
		// None of the three flags is left on after the unknown and cancelled entries.
		assertFalse(parametri.isControlliRilassati() || parametri.isOpzioniModificabili() || parametri.isIgnoraControlliValidaTipoCampo());
		assertTrue(menu.isControlloAnnoDispariCheckBoxSelected());
		// Called directly with three entries, two of which are counted as wrong; that count is
		// returned.
		assertEquals(2, parametri.cambiaModoActionPerformed(new String[] {"PIPPO", "unmodify", null}));
	}

	/** Il risultato di una verifica, come lo manda il parser alla finestra. */
	private JDialog risultato(int righeErrate, String log, String titolo) throws Exception {
		// Filled like a finished run: the wrong-row count decides which outcome the window shows,
		// as the two tests above check.
		final RisultatiElaborazione risultati = new RisultatiElaborazione();
		risultati.setContatoreRigheErrate(righeErrate);
		risultati.setFileLogCanonicalPath(log);
		risultati.setMessaggioFinale("fine");
		// The parser only serves as the source of the event.
		final SwingFileParser parser = new SwingFileParser(new ParametriElaborazione());
		// Sent on the event thread without waiting, because the result dialog is modal and would
		// block this thread until closed.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				finestra.propertyChange(new PropertyChangeEvent(parser, "ParserCompletato", null, risultati));
			}
		});
		// Waits up to about twenty seconds for a dialog with that title or text.
		return AiutoMenu.attendi(titolo);
	}
}
