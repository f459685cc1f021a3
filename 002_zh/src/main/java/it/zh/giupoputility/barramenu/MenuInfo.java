/*
 * Builds the information menu of the main window, with three items. A documentation item opens a
 * manual or link through the Windows URL handler. An About item logs system properties and memory
 * pools, then shows a dialog built from configuration, version, network and JVM data. A debug item
 * saves log files to a chosen zip. The menu listens for property changes on the main interface
 * given to the constructor, and each LOGIN_HARD_CHANGE from a user data source re-decides whether
 * the debug item and its separator are shown.
 */
package it.zh.giupoputility.barramenu;

import it.zh.commons.file.FileUtility;
import it.zh.commons.utils.FunzioniComuni;
import it.zh.giupoputility.GiuPopUt;
import it.zh.giupoputility.PrincipaleInt;
import it.zh.giupoputility.VersioneManifest;
import it.zh.giupoputility.config.LoggerManagement;
import it.zh.giupoputility.config.ParamConfigLoader;
import it.zh.giupoputility.estensioni.ModuliAggiuntivi;
import it.zh.giupoputility.estensioni.UserDataInt;
import it.zh.gpop.dati.LocalData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Classe per la gestione del menu "Info".
 *
 */

public class MenuInfo extends JMenu implements PropertyChangeListener {

	private static final long serialVersionUID = 5746998408856414835L;

	/**
	 * Platform line separator placed between every line of the dialog texts and the multi-line log
	 * messages.
	 */
	private static final String ls = System.getProperty("line.separator");

	/**
	 * Starts null and is created on first use by getLogger, so always read it through that method.
	 */
	private Logger logger = null;

	/**
	 * Main interface that serves as source of the property change events; it is cast to GiuPopUt
	 * wherever a parent window or window size is needed, so it must be that type for those actions
	 * to work.
	 */
	private PrincipaleInt principaleInt = null;

	private JMenuItem menuItemAbout;

	/**
	 * Despite the names, this item opens the documentation (helpMenuItemActionPerformed) while
	 * menuItemAbout opens the dialog (infoMenuItemActionPerformed).
	 */
	private JMenuItem menuItemInfo;

	/**
	 * Voce "debug" per il salvataggio dei file di log.
	 */
	private JMenuItem menuItemDebug;

	/**
	 * il separatore che compare solo se e` presente la voce di menu esteso "debug"
	 */
	private JSeparator separatoreMenuEsteso = new JSeparator();

	/**
	 * Opening text of the About dialog when file upload is off in the configuration.
	 */
	private String messaggioStandAlone = new StringBuilder(
			  "Questa applicazione ha lo scopo di fornire uno strumento di verifica per i file, in formato .SGP,")
			.append(ls)
			.append("   contenenti gli elenchi comunali dei cittadini idonei ad essere inseriti negli appositi albi")
			.append(ls)
			.append("   dei Giudici Popolari.")
			.append(ls)
			.append("I risultati ottenuti dall'elaborazione non sostituiscono in alcun modo le attivita` di verifica della")
			.append(ls)
			.append("   validita` delle liste; attivita` previste dalla legge n.287 del 1951 e successive modifiche.")
			.append(ls)
			.append("I risultati ottenuti dall'elaborazione vanno verificati e non esonerano le amministrazioni comunali")
			.append(ls)
			.append("   dalla verifica della loro correttezza.")
			.append(ls)
			.toString();

	/**
	 * Opening text of the About dialog when file upload is on.
	 */
	private String messaggioOnline = new StringBuilder(
			  "Questa applicazione ha lo scopo di fornire una serie di strumenti per la gestione dell'iter previsto dalla L.287/51.")
			.append(ls)
			.append("Il percorso ha inizio con la verifica degli elenchi comunali dei cittadini idonei ad essere inseriti negli appositi albi;")
			.append(ls)
			.append("   consente di effetture le verifiche e pubblicazioni relativamente agli articoli dal 16 al 19;")
			.append(ls)
			.append("   l'aggiornamento degli Albi definitivi;")
			.append(ls)
			.append("   la formazione delle Liste generali;")
			.append(ls)
			.append("   per concludersi con le Estrazioni dei Giudici della sessione.")
			.append(ls)
			.append("I risultati ottenuti dall'elaborazione automatica non sostituiscono le attivita` di verifica della")
			.append(ls)
			.append("   validita` delle liste; attivita` previste dalla legge n.287 del 1951 e successive modifiche.")
			.append(ls)
			.toString();

	public MenuInfo(PrincipaleInt principaleInt, String descrizione) {
		super(descrizione);

		getLogger().debug("Crea MenuSystem");

		this.principaleInt = principaleInt;

		// Alt+F1 triggers the item from anywhere in the window, while the mnemonic H works only
		// when the menu is open.
		menuItemInfo = new JMenuItem("Documentazione");
		menuItemInfo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, ActionEvent.ALT_MASK));
		menuItemInfo.setMnemonic(KeyEvent.VK_H);
		menuItemInfo.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				helpMenuItemActionPerformed(evt);
			}
		});

		menuItemAbout = new JMenuItem("About", KeyEvent.VK_B);
		menuItemAbout.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				infoMenuItemActionPerformed(evt);
			}
		});

		menuItemDebug = new JMenuItem("debug", KeyEvent.VK_D);
		// From here on, every property change fired by the main interface reaches propertyChange,
		// which reacts to only one event.
		principaleInt.addPropertyChangeListener(this);
		menuItemDebug.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				debugMenuItemActionPerformed(evt);
			}
		});

		setMnemonic(KeyEvent.VK_N);
		setToolTipText("Informazioni");

		add(menuItemInfo);
		addSeparator();
		add(menuItemAbout);
		/**
		 * separatore per aggiunte di menu estese (debug)
		 */
		add(separatoreMenuEsteso);
		add(menuItemDebug);

		getLogger()
				.debug("debugGeneraleLevelDebug=" + ParamConfigLoader.getInstance().isDebug());

		// The starting visibility depends only on the configuration debug flag; the first
		// LOGIN_HARD_CHANGE replaces it with the personal debug permission, whatever this flag
		// says.
		if (!ParamConfigLoader.getInstance().isDebug()) {
			separatoreMenuEsteso.setVisible(false);
			menuItemDebug.setVisible(false);
		}
	}

    private void helpMenuItemActionPerformed(ActionEvent evt) {
    	getLogger().info(new StringBuilder("Help integrato, attivo solo in ambiente MS Windows")
    			.append(ls).append("   e con Adobe Reader installato.").toString());
    	
    	// Manual path is the package path of this class plus the configured file name, for example
    	// package path "a/b" and name "m.pdf" give "a/b/m.pdf".
    	String nomeFileManuale = new StringBuilder(String.valueOf(FunzioniComuni.getPackagePath(getClass()))).append("/")
			  .append(ParamConfigLoader.getInstance().getNomeFileMenuInfo()).toString();

    	String nomeLinkDocumenti = ParamConfigLoader.getInstance().getNomeLinkMenuInfo();

		try {
			// With upload active, the configured link is opened instead of the local manual; in
			// both cases rundll32 passes the argument to the default handler for its protocol or
			// file type.
			if (ParamConfigLoader.getInstance().isFileUploadAttivo()) {
				
				getLogger().debug("nomeLinkDocumenti: " + nomeLinkDocumenti);
				
		        // exec starts the process without waiting for it, so a handler that fails later is
		        // not reported here; only launch errors reach the catch and are logged.
		        Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + nomeLinkDocumenti);
			} else {
				
				getLogger().debug("nomeFileManuale: " + nomeFileManuale);
				
			    Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + nomeFileManuale);
			}
		} catch (Exception e) {
			getLogger().error(e.toString());
		}
    }

	private void infoMenuItemActionPerformed(ActionEvent evt) {
		try {
			// Every system property is written at debug level before the dialog appears.
			Enumeration<Object> enumerator = System.getProperties().keys();

			String chiave = "";
			String valore = "";

			while (enumerator.hasMoreElements()) {
				chiave = (String) enumerator.nextElement();
				valore = System.getProperty(chiave);
				getLogger().debug(chiave + ":" + valore);
			}

		} catch (Exception e) {
			getLogger().error(e.toString());
		}

		try {
			// Memory pool name, type, current and peak usage are logged; any exception here is
			// swallowed so the dialog is still shown.
			Iterator<MemoryPoolMXBean> iterator = ManagementFactory.getMemoryPoolMXBeans().iterator();
			MemoryPoolMXBean mpmxb = null;
			while (iterator.hasNext()) {
				mpmxb = iterator.next();
				getLogger().debug("Name:" + mpmxb.getName());
				getLogger().debug("Type:" + mpmxb.getType());
				getLogger().debug("Usage:" + mpmxb.getUsage());
				getLogger().debug("PeakUsage:" + mpmxb.getPeakUsage());
			}

		} catch (Exception e) {
		}

		// The host name line is always built, but the whole network block is added to the dialog
		// only when upload is active.
		String localhostNetworkInfo =
				new StringBuilder("Host Name: ")
				.append(LoggerManagement.getInstance().getNetworkInterfaceInfo().getHostName())
				.append(ls).toString();

		try {
			String[] ip4 = LoggerManagement.getInstance().getNetworkInterfaceInfo().getHostIP4Address();
			String[] ip6 = LoggerManagement.getInstance().getNetworkInterfaceInfo().getHostIP6Address();
			// Each address family becomes one line with entries joined by " - ", for example two
			// addresses a and b give "IP4Address: a - b". An empty array adds nothing. A failure
			// keeps whatever text was already built.
			if(ip4.length > 0) {
				localhostNetworkInfo = new StringBuilder(localhostNetworkInfo)
						.append("IP4Address: ").toString(); 
				for (int i = 0; i < ip4.length; i++) {
					localhostNetworkInfo = new StringBuilder(localhostNetworkInfo)
						.append(ip4[i]).append(i < ip4.length -1 ? " - " : "").toString();
				}
				localhostNetworkInfo = new StringBuilder(localhostNetworkInfo)
						.append(ls).toString();
			}
			if(ip6.length > 0) {
				localhostNetworkInfo = new StringBuilder(localhostNetworkInfo)
						.append("IP6Address: ").toString(); 
				for (int i = 0; i < ip6.length; i++) {
					localhostNetworkInfo = new StringBuilder(localhostNetworkInfo)
						.append(ip6[i]).append(i < ip6.length -1 ? " - " : "").toString();
				}
				localhostNetworkInfo = new StringBuilder(localhostNetworkInfo)
						.append(ls).toString();
			}
		} catch (Exception e) {
			getLogger().error(e);
		}


		// Module version lines and the "[session]" marker appear only when additional modules are
		// enabled. The "Moduli attivi" and latency lines appear only with upload active, and
		// latency shows "n/a" when the configured ping time is zero or less. Memory figures are
		// bytes divided by 1048576 with integer division, so 268435456 bytes shows as 256 MB. The
		// screen size is followed by the window size in parentheses.
		String messaggioAbout = new StringBuilder(
				ParamConfigLoader.getInstance().isFileUploadAttivo() ? messaggioOnline : messaggioStandAlone)
				.append(ls).append("Versione: ").append(ls)
				.append(VersioneManifest.getDescrizione()).append(": ")
				.append(VersioneManifest.getVersione()).append(" - ")
				.append(VersioneManifest.getUltimoAggiornamento()).append(ls)
				.append(ParamConfigLoader.getInstance().isModuliAggiuntivi() ? new StringBuilder(String.valueOf(ModuliAggiuntivi.getSystemVersionMsg())).append(ls).toString() : "")
				.append(ParamConfigLoader.getInstance().isModuliAggiuntivi() ? new StringBuilder(String.valueOf(ModuliAggiuntivi.getSingleInstanceOfWSCommonServices().getVersioneServer())).append(ls).toString() : "")
				.append(ParamConfigLoader.getInstance().isFileUploadAttivo() ?
						new StringBuilder("Moduli attivi: ")
							.append(ParamConfigLoader.getInstance().isFileUploadAttivo() ?
									new StringBuilder("UPLOAD ")
										.append(ParamConfigLoader.getInstance().isModuliAggiuntivi() &&
											ModuliAggiuntivi.getSingleInstanceOfWSCommonServices().isSessioneAttiva() ? "[session]" : "")
										.toString()
									: "")
							.append(ls).toString() : "")
				.append(ParamConfigLoader.getInstance().isFileUploadAttivo() ?
						new StringBuilder("Latenza: ")
						.append(ParamConfigLoader.getInstance().getTempoDiLatenzaServerPing() > 0 ?
						new StringBuilder(String.valueOf(ParamConfigLoader.getInstance().getTempoDiLatenzaServerPing())).append(" ms")
						.toString() : "n/a")
						.append(ls).toString() : "")
				.append("Log level: ").append(LoggerManagement.getLogLevelAttivoStringValue()).append(ls)
				.append("Risoluzione schermo: ")
				.append(getGiuPopUt().getScreenSize().getWidth())
				.append(" x ")
				.append(getGiuPopUt().getScreenSize().getHeight())
				.append("  (")
				.append(getGiuPopUt().getWidth())
				.append(" x ")
				.append(getGiuPopUt().getHeight())
				.append(")")
				.append(ls)
				.append("Memoria allocata: ").append(Runtime.getRuntime().totalMemory() / 1048576).append(" MB  (")
				.append(Runtime.getRuntime().freeMemory() / 1048576).append(" MB)")
				.append(" max: ").append(Runtime.getRuntime().maxMemory() / 1048576).append(" MB")
				.append(ls)
				.append("Versione JVM: ").append(System.getProperty("java.version")).append(ls)
				.append("Charset: ").append(Charset.defaultCharset()).append(ls)
				.append(ParamConfigLoader.getInstance().isFileUploadAttivo() ? localhostNetworkInfo: "").append(ls)
				.append("Prodotto in house da:").append(ls)
				.append("Ministero della Giustizia - DGSIA - CISIA presidio di Trieste").append(ls)
				.append("Project managing, analisi e sviluppo: Luca Bianchi").append(ls)
				.toString();

		// The dialog is modal, so the same text is logged only after the user closes it.
		JOptionPane.showMessageDialog(this,
				messaggioAbout,
				"A proposito del software.",
				JOptionPane.INFORMATION_MESSAGE);

		getLogger().debug(messaggioAbout);
	}

	/**
	 * The user picks the destination, with GPopDebug.zip as the suggested name and .zip as
	 * extension. Any exception from the selection or from saving is logged and shown in an error
	 * dialog over the main window.
	 */
	private void debugMenuItemActionPerformed(ActionEvent evt) {

		try {
			File fileDaSalvare = FileUtility.selezionaFilePerSalvataggio(getGiuPopUt(),
					"GPopDebug.zip" ,
					".zip",
					LocalData.getInstance());

			LoggerManagement.getInstance().salvaFileDiLog(fileDaSalvare);
		} catch (Exception e) {
			getLogger().error(e);
			JOptionPane.showMessageDialog(getGiuPopUt(),
					  e.toString(),
					  "ERRORE",
					  JOptionPane.ERROR_MESSAGE);
		}
	}


	/**
	 * Throws ClassCastException if the main interface is not a GiuPopUt.
	 */
	private GiuPopUt getGiuPopUt() {
		return (GiuPopUt) getPrincipaleInt();
	}

    private PrincipaleInt getPrincipaleInt() {
    	return principaleInt;
    }

    /**
     * @return the logger
     */
    private Logger getLogger() {
        if (logger == null) {
            logger = LogManager.getLogger(getClass());
        }
        return logger;
    }

	/**
	 * Shows the debug item and separator only when additional modules are enabled and the
	 * pre-login permissions allow a personal debug file. The && stops before querying user data
	 * when modules are off.
	 */
	private void aggiornaVisualizzazioneMenu() {

		// This log line evaluates the same chain as the test below, so an exception there is
		// thrown before any visibility changes, and the menu keeps its previous state.
		getLogger().debug("personalDebugAttivo=" +
				(ParamConfigLoader.getInstance().isModuliAggiuntivi() &&
						ModuliAggiuntivi.getSingleInstanceOfUserData().getAbilitazioniPreLoginIndividuate().isPersonalDebugFileAttivo()));

		if (ParamConfigLoader.getInstance().isModuliAggiuntivi() &&
				ModuliAggiuntivi.getSingleInstanceOfUserData().getAbilitazioniPreLoginIndividuate().isPersonalDebugFileAttivo()) {
			separatoreMenuEsteso.setVisible(true);
			menuItemDebug.setVisible(true);
		} else {
			separatoreMenuEsteso.setVisible(false);
			menuItemDebug.setVisible(false);
		}

		// Repaint so the menu reflects the new visibility at once.
		this.repaint();
	}
	
    /**
	 * Gestore eventi relativi ad eventi di PropertyChange
	 * @param evt the PropertyChangeEvent
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Events from other sources or with other property names are ignored. Errors while
		// refreshing are only logged, so a failed permission lookup never reaches the event
		// dispatcher.
		if (evt.getSource() instanceof UserDataInt) {
			if ("LOGIN_HARD_CHANGE".equals(evt.getPropertyName())) {
				getLogger().debug("Evento: LOGIN_HARD_CHANGE");
				try {
					getLogger().debug(		new StringBuilder("Aggiorna Visualizzazione Menu a seguito cambio di profilo [")
					.append(evt.getOldValue())
					.append("|")
					.append(evt.getNewValue())
					.append("]").toString());

					aggiornaVisualizzazioneMenu();

				} catch (Exception e) {
					getLogger().error(e.toString());
				}
			}
		}
	}
}
