// Test del menu Info: Documentazione, About e debug (zip del log), dalla finestra avviata con DEBUG.
package it.zh.giupoputility.barramenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.zh.commons.utils.FunzioniComuni;
import it.zh.giupoputility.GiuPopUt;
import it.zh.giupoputility.VersioneManifest;
import it.zh.giupoputility.config.ParamConfigLoader;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MenuInfoTest {

	/**
	 * Line separator the About text uses after each value.
	 */
	private static final String ls = System.getProperty("line.separator");

	/**
	 * Temporary folder shared by the class; it becomes user.home before the program starts.
	 */
	@ClassRule
	public static TemporaryFolder cartella = new TemporaryFolder();

	/**
	 * One window for all tests, started in DEBUG.
	 */
	private static GiuPopUt finestra;

	@BeforeClass
	public static void avvia() throws Exception {
		// il log del programma (${user.home}/GiuPopUtility.log) va nella cartella temporanea
		System.setProperty("user.home", cartella.getRoot().getPath());
		// DEBUG makes the debug item visible and is the level the About text must report.
		finestra = AiutoMenu.avvia("DEBUG");
	}

	@AfterClass
	public static void chiudi() {
		// Null when avvia() failed; dispose() would then throw and hide that error.
		if (finestra != null) {
			finestra.dispose();
		}
	}

	private JMenu menuInfo() {
		// Read each time from the menu bar of the shared window.
		return finestra.getGPmenuBar().getMenuInfo();
	}

	@Test(timeout = 30000)
	public void documentazionePassaIlManualeARundll32() throws Exception {
		// Fake rundll32, as in the Controlli elenco tests; its call file starts empty.
		File registro = AiutoMenu.registroRundll32();
		AiutoMenu.premi(AiutoMenu.voce(menuInfo(), "Documentazione"));
		// The manual is opened through rundll32 with the file protocol handler, its path built
		// from the package path of MenuInfo.
		assertEquals("url.dll,FileProtocolHandler " + FunzioniComuni.getPackagePath(MenuInfo.class) + "/Manuale.txt",
				AiutoMenu.attendiContenuto(registro));
	}

	@Test(timeout = 30000)
	public void aboutMostraVersioneLivelloSchermoMemoriaJvmECharset() throws Exception {
		AiutoMenu.premi(AiutoMenu.voce(menuInfo(), "About"));
		JDialog dialogo = AiutoMenu.attendi("A proposito del software.");
		// Read before closing, since the dialog is closed before any check.
		String testo = (String) AiutoMenu.trova(dialogo, JOptionPane.class, null).getMessage();
		// Closed before the assertions, so a failure does not leave a modal dialog open for the
		// next tests.
		AiutoMenu.premi(dialogo, UIManager.getString("OptionPane.okButtonText"));

		// Dimension.getWidth() returns a double, so a 1920 by 1080 screen is expected as "1920.0 x
		// 1080.0", while the window size, from int getters, has no decimals.
		Dimension schermo = Toolkit.getDefaultToolkit().getScreenSize();
		assertTrue(testo, testo.startsWith("Questa applicazione ha lo scopo di fornire uno strumento di verifica"));
		assertTrue(testo, testo.contains("Versione: " + ls + VersioneManifest.getDescrizione() + ": "
				+ VersioneManifest.getVersione() + " - " + VersioneManifest.getUltimoAggiornamento() + ls));
		assertTrue(testo, testo.contains("Log level: DEBUG" + ls));
		assertTrue(testo, testo.contains("Risoluzione schermo: " + schermo.getWidth() + " x " + schermo.getHeight()
				+ "  (" + finestra.getWidth() + " x " + finestra.getHeight() + ")"));
		// Memory figures change from run to run, so only their shape is matched.
		assertTrue(testo, testo.matches("(?s).*Memoria allocata: \\d+ MB  \\(\\d+ MB\\) max: \\d+ MB.*"));
		assertTrue(testo, testo.contains("Versione JVM: " + System.getProperty("java.version") + ls));
		assertTrue(testo, testo.contains("Charset: " + Charset.defaultCharset() + ls));
		// senza upload: niente latenza, moduli o rete
		assertFalse(testo, testo.contains("Latenza") || testo.contains("Moduli attivi") || testo.contains("Host Name"));
	}

	@Test(timeout = 30000)
	public void debugSalvaIlLogInUnoZip() throws Exception {
		// Visible only because the window was started with DEBUG.
		assertTrue(AiutoMenu.voce(menuInfo(), "debug").isVisible());
		final File zip = new File(cartella.getRoot(), "GPopDebug.zip");
		// The chooser opened by debug() must propose this name before a file is chosen.
		assertEquals("GPopDebug.zip", debug().getSelectedFile().getName());
		// Approves the file and waits for the event thread, where the zip is written.
		AiutoMenu.scegliFile(zip);

		ZipFile archivio = new ZipFile(zip);
		try {
			List<? extends ZipEntry> voci = Collections.list(archivio.entries());
			// Exactly one entry, the program's log.
			assertEquals(1, voci.size());
			assertEquals("GiuPopUtility.log", voci.get(0).getName());
			// The live log, read after the zip was written.
			String contenuto = new String(Files.readAllBytes(new File(cartella.getRoot(), "GiuPopUtility.log").toPath()), StandardCharsets.UTF_8);
			// ZipFile knows the entry size from the archive's directory, so the buffer fits the
			// whole entry.
			byte[] buffer = new byte[(int) voci.get(0).getSize()];
			new java.io.DataInputStream(archivio.getInputStream(voci.get(0))).readFully(buffer);
			String salvato = new String(buffer, StandardCharsets.UTF_8);
			// e` il log in uso: la sua riga "Salva file" precede lo zip
			assertTrue(salvato.contains("Salva file: " + zip.getCanonicalPath()));
			// The live log keeps growing after the zip is made, so the saved copy must be a prefix
			// of it.
			assertTrue(contenuto.startsWith(salvato));
		} finally {
			archivio.close();
		}
	}

	@Test(timeout = 30000)
	public void debugAnnullatoOConErroreEVoceSoloConDebug() throws Exception {
		// annullato: nessun file
		java.io.FilenameFilter zip = new java.io.FilenameFilter() {
			public boolean accept(File dir, String nome) {
				return nome.endsWith(".zip");
			}
		};
		int quanti = cartella.getRoot().listFiles(zip).length;
		final JFileChooser annulla = debug();
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				// Cancels on the event thread, as the Annulla button would.
				annulla.cancelSelection();
			}
		});
		// Lets any work queued by the cancel run before the folder is listed again.
		EventQueue.invokeAndWait(new Runnable() { public void run() { } });
		assertEquals(quanti, cartella.getRoot().listFiles(zip).length);

		// cartella inesistente: l'errore e` mostrato all'utente
		debug();
		// The subfolder does not exist, so writing the zip fails.
		AiutoMenu.scegliFile(new File(cartella.getRoot(), "manca/GPopDebug.zip"));
		// The failure shows in a dialog titled or showing ERRORE.
		JDialog errore = AiutoMenu.attendi("ERRORE");
		assertTrue(String.valueOf(AiutoMenu.trova(errore, JOptionPane.class, null).getMessage()).contains("FileNotFoundException"));
		// Closed so later tests find no dialog open.
		AiutoMenu.premi(errore, UIManager.getString("OptionPane.okButtonText"));

		// senza DEBUG la voce non c'e`
		ParamConfigLoader.getInstance().cambiaModoActionPerformed(new String[] {"INFO"});
		try {
			MenuInfo menu = new MenuInfo(finestra, "Info");
			assertFalse(AiutoMenu.voce(menu, "debug").isVisible());
			// Component 3 is the separator that goes with the debug item and hides with it.
			assertFalse("il separatore della voce", menu.getMenuComponent(3).isVisible());
		} finally {
			// DEBUG is restored even on failure, because the shared window and the other tests
			// depend on it.
			ParamConfigLoader.getInstance().cambiaModoActionPerformed(new String[] {"DEBUG"});
		}
	}

	/** Preme la voce debug e restituisce la scelta del file che apre. */
	private JFileChooser debug() throws Exception {
		// premi() only queues the click; attendiTipo then waits for the dialog holding a
		// JFileChooser.
		AiutoMenu.premi(AiutoMenu.voce(menuInfo(), "debug"));
		return AiutoMenu.trova(AiutoMenu.attendiTipo(JFileChooser.class), JFileChooser.class, null);
	}
}
