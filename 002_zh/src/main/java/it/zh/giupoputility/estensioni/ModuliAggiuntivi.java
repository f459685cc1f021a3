/*
 * Gives the program objects and Swing panels made by the add-on modules class, reached by name at
 * run time. Every public method hands its name, parameter types and arguments to invoca, which
 * calls the static method of the same signature; any failure there turns into
 * IllegalStateException. The getSingleInstanceOf methods are synchronized and keep their first
 * non-null result in a static field, so later calls get the same object and their arguments are
 * ignored. getSystemVersionMsg and the getNew methods call the module every time and return a new
 * result.
 */
package it.zh.giupoputility.estensioni;

import it.zh.giupoputility.PrincipaleInt;

import java.io.File;

import javax.swing.JPanel;
import javax.swing.SwingWorker;

/**
 * <p>Accesso ai ''Moduli Aggiuntivi'' (package it.zh.gpop.client.moduli) senza dipendenze a tempo di compilazione.</p>
 * <p>Ogni metodo invoca, per reflection, il metodo statico con lo stesso nome e gli stessi parametri della
 * classe {@value #CLASSE_MODULI}, come fa ParamConfigLoader.isModuliAggiuntivi(); i metodi getSingleInstanceOf...
 * creano il loro oggetto una sola volta. Usato solo quando i Moduli Aggiuntivi sono presenti.</p>
 */
public class ModuliAggiuntivi {

	/** Classe dei Moduli Aggiuntivi che fornisce tutti gli oggetti. */
	public static final String CLASSE_MODULI = "it.zh.gpop.client.moduli.FabbricaModuli";

	/**
	 * These caches start as null and are only read or written inside the synchronized getters,
	 * under the class lock.
	 */
	private static UserDataInt userData = null;
	private static ServiziLoginInt wsCommonServices = null;
	private static AutenticazioneAbilitazioneInt autenticazioneAbilitazione = null;
	private static MenuSystemInt menuSystem = null;
	private static MenuAmministrazioneInt menuAmministrazione = null;
	private static MenuStatisticoInt menuStatistico = null;
	private static MenuAutenticazioneInt menuAutenticazione = null;

	private ModuliAggiuntivi() {
	}

	/**
	 * Invoca il metodo statico ''nomeMetodo'' della classe dei Moduli Aggiuntivi.
	 */
	private static Object invoca(String nomeMetodo, Class<?>[] tipi, Object... parametri) {
		try {
			// getMethod needs the exact declared parameter types, such as boolean.class rather
			// than Boolean.class. The target is null because the method is static.
			return Class.forName(CLASSE_MODULI).getMethod(nomeMetodo, tipi).invoke(null, parametri);
		} catch (Exception e) {
			// Wrapped here are a missing class, a missing method, and any exception thrown by the
			// module's method. The cast to the interface happens in the callers, so a
			// ClassCastException reaches them unwrapped.
			throw new IllegalStateException("Moduli Aggiuntivi: " + nomeMetodo + " non disponibile.", e);
		}
	}

	public static synchronized UserDataInt getSingleInstanceOfUserData() {
		if (userData == null) {
			// If the module returns null, the field stays null and the next call asks the module
			// again.
			userData = (UserDataInt) invoca("getSingleInstanceOfUserData", new Class<?>[0]);
		}
		return userData;
	}

	public static String getSystemVersionMsg() {
		return (String) invoca("getSystemVersionMsg", new Class<?>[0]);
	}

	public static synchronized ServiziLoginInt getSingleInstanceOfWSCommonServices() {
		if (wsCommonServices == null) {
			wsCommonServices = (ServiziLoginInt) invoca("getSingleInstanceOfWSCommonServices", new Class<?>[0]);
		}
		return wsCommonServices;
	}

	public static synchronized AutenticazioneAbilitazioneInt getSingleInstanceOfAutenticazioneAbilitazione() {
		if (autenticazioneAbilitazione == null) {
			autenticazioneAbilitazione = (AutenticazioneAbilitazioneInt) invoca("getSingleInstanceOfAutenticazioneAbilitazione", new Class<?>[0]);
		}
		return autenticazioneAbilitazione;
	}

	public static JPanel getNewStatoRaccolta(PrincipaleInt principaleInt) {
		return (JPanel) invoca("getNewStatoRaccolta", new Class<?>[] {PrincipaleInt.class}, principaleInt);
	}

	public static JPanel getNewModificaElenchi(PrincipaleInt principaleInt) {
		return (JPanel) invoca("getNewModificaElenchi", new Class<?>[] {PrincipaleInt.class}, principaleInt);
	}

	public static JPanel getNewAlbiDefinitivi(PrincipaleInt principaleInt) {
		return (JPanel) invoca("getNewAlbiDefinitivi", new Class<?>[] {PrincipaleInt.class}, principaleInt);
	}

	public static JPanel getNewListeGenerali(PrincipaleInt principaleInt) {
		return (JPanel) invoca("getNewListeGenerali", new Class<?>[] {PrincipaleInt.class}, principaleInt);
	}

	public static JPanel getNewEstrazioniTrimestrali(PrincipaleInt principaleInt) {
		return (JPanel) invoca("getNewEstrazioniTrimestrali", new Class<?>[] {PrincipaleInt.class}, principaleInt);
	}

	/**
	 * Il sender dei file: uno SwingWorker che e` anche FileSenderInt e PropertyChangeListener.
	 */
	@SuppressWarnings("rawtypes")
	public static SwingWorker getNewSender(File[] files, boolean tuttiFileNelFolder) {
		// The boolean argument is boxed for invoke and unboxed again to match the primitive
		// parameter.
		return (SwingWorker) invoca("getNewSender", new Class<?>[] {File[].class, boolean.class}, files, tuttiFileNelFolder);
	}

	public static ServiziStandAloneInt getNewServiziStandAlone(PrincipaleInt principaleInt) {
		return (ServiziStandAloneInt) invoca("getNewServiziStandAlone", new Class<?>[] {PrincipaleInt.class}, principaleInt);
	}

	public static synchronized MenuSystemInt getSingleInstanceOfMenuSystem(PrincipaleInt principaleInt, String titolo) {
		if (menuSystem == null) {
			// principaleInt and titolo reach the module only on the first call; later calls return
			// the cached menu even with a different title.
			menuSystem = (MenuSystemInt) invoca("getSingleInstanceOfMenuSystem", new Class<?>[] {PrincipaleInt.class, String.class}, principaleInt, titolo);
		}
		return menuSystem;
	}

	public static synchronized MenuAmministrazioneInt getSingleInstanceOfMenuAmministrazione(PrincipaleInt principaleInt, String titolo) {
		if (menuAmministrazione == null) {
			menuAmministrazione = (MenuAmministrazioneInt) invoca("getSingleInstanceOfMenuAmministrazione", new Class<?>[] {PrincipaleInt.class, String.class}, principaleInt, titolo);
		}
		return menuAmministrazione;
	}

	public static synchronized MenuStatisticoInt getSingleInstanceOfMenuStatistico(PrincipaleInt principaleInt, String titolo) {
		if (menuStatistico == null) {
			menuStatistico = (MenuStatisticoInt) invoca("getSingleInstanceOfMenuStatistico", new Class<?>[] {PrincipaleInt.class, String.class}, principaleInt, titolo);
		}
		return menuStatistico;
	}

	public static synchronized MenuAutenticazioneInt getSingleInstanceOfMenuAutenticazione(PrincipaleInt principaleInt, String titolo) {
		if (menuAutenticazione == null) {
			menuAutenticazione = (MenuAutenticazioneInt) invoca("getSingleInstanceOfMenuAutenticazione", new Class<?>[] {PrincipaleInt.class, String.class}, principaleInt, titolo);
		}
		return menuAutenticazione;
	}

}
