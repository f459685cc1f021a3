/*
 * Builds the application's menu bar and keeps its permission-dependent menus in step with the
 * logged-in user. The constructor registers the bar as a listener on the main component, then adds
 * the menus left to right, each created lazily by its getter. The authentication, system,
 * administration and statistics menus are added only when the additional-modules option is on. A
 * LOGIN_HARD_CHANGE event from user data recomputes the visibility of the three restricted menus
 * and repaints the bar.
 */
package it.zh.giupoputility;

import it.zh.giupoputility.barramenu.MenuControlliElenco;
import it.zh.giupoputility.barramenu.MenuFunzioniAvanzate;
import it.zh.giupoputility.barramenu.MenuInfo;
import it.zh.giupoputility.config.ParamConfigLoader;
import it.zh.giupoputility.estensioni.MenuAmministrazioneInt;
import it.zh.giupoputility.estensioni.MenuAutenticazioneInt;
import it.zh.giupoputility.estensioni.MenuStatisticoInt;
import it.zh.giupoputility.estensioni.MenuSystemInt;
import it.zh.giupoputility.estensioni.ModuliAggiuntivi;
import it.zh.giupoputility.estensioni.UserDataInt;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Box;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class JGPMenuBar extends JMenuBar implements PropertyChangeListener {
	private static final long serialVersionUID = -277831752637209264L;

	// istanza del componente principale
	private GiuPopUt giuPopUt = null;

	// logger
	private Logger logger = null;

	// menu
	private MenuControlliElenco menuControlli;
	/**
	 * The optional-module menus are held through their interfaces and stay null until their getter
	 * runs. With additional modules off, getMenuSystem leaves its field null.
	 */
	private MenuSystemInt menuSystem;
	private MenuAmministrazioneInt menuAmministrazione;
	private MenuStatisticoInt menuStatistico;
	private MenuFunzioniAvanzate menuAvanzato;
	private MenuInfo menuInfo;
	private MenuAutenticazioneInt menuAutenticazione;

	/**
	 * Registration happens before preparaMenu, so the bar is already listening while the menus are
	 * built. giuPopUt is dereferenced here, so it must not be null.
	 */
	public JGPMenuBar(GiuPopUt giuPopUt) {
		super();
		this.giuPopUt = giuPopUt;
		this.giuPopUt.addPropertyChangeListener(this);
		this.preparaMenu();
	}
	
	/**
	 * The order of the add calls fixes the left-to-right order of the menus. The horizontal glue
	 * absorbs spare width, so Info sits at the right edge.
	 */
	private void preparaMenu() {
		getLogger().debug("Prepara barra dei menu...");
		add(getMenuControlli());
		add(getMenuAvanzato());
		// The cast to JMenu is needed because the getter returns an interface. The object supplied
		// by ModuliAggiuntivi must be a JMenu, or a ClassCastException is thrown.
		if (ParamConfigLoader.getInstance().isModuliAggiuntivi())
			add((JMenu)getMenuAutenticazione());
		// menu abilitati solo se presenti i moduli aggiuntivi...
		if (ParamConfigLoader.getInstance().isModuliAggiuntivi())
			add((JMenu)getMenuSystem());
		if (ParamConfigLoader.getInstance().isModuliAggiuntivi())
			add((JMenu)getMenuAmministrazione());
		if (ParamConfigLoader.getInstance().isModuliAggiuntivi())
			add((JMenu)getMenuStatistico());
		add(Box.createHorizontalGlue());
		add(getMenuInfo());
	}
	
	/**
	 * The else binds to the inner if, so nothing changes when additional modules are off.
	 * Otherwise the System menu is shown only for a logged-in user who holds ADM_SYS for the
	 * current working year.
	 */
	private void aggiornaVisualizzazioneMenuSYS_ADMIN()
	{
		getLogger().debug("Aggiorna Visualizzazione MenuSYS_ADMIN");
		if (ParamConfigLoader.getInstance().isModuliAggiuntivi())
			if((ModuliAggiuntivi.getSingleInstanceOfUserData().isLoggedIn()) && (ModuliAggiuntivi.getSingleInstanceOfUserData().getAbilitazioniPerAnnoLavoroCorrente().isAbilitato_ADM_SYS()))
				getMenuSystem().setVisible(true);
			else
				getMenuSystem().setVisible(false);
	}
	
	/**
	 * Shown when the user is logged in and has ADM_USR or ADM_ADM for the current working year. A
	 * logged-out user never sees it.
	 */
	private void aggiornaVisualizzazioneMenuUSERS_ADMIN()
	{
		getLogger().debug("Aggiorna Visualizzazione MenuUSERS_ADMIN");
		if (ParamConfigLoader.getInstance().isModuliAggiuntivi())
			if((ModuliAggiuntivi.getSingleInstanceOfUserData().isLoggedIn()) && (ModuliAggiuntivi.getSingleInstanceOfUserData().getAbilitazioniPerAnnoLavoroCorrente().isAbilitato_ADM_USR() || ModuliAggiuntivi.getSingleInstanceOfUserData().getAbilitazioniPerAnnoLavoroCorrente().isAbilitato_ADM_ADM() ))
				getMenuAmministrazione().setVisible(true);
			else
				getMenuAmministrazione().setVisible(false);
	}

	/**
	 * Shown for a logged-in user if any of six flags is true: general or district statistics
	 * access, each read from the database control state, the active office or the current year.
	 * For example, a logged-in user with only the office's district flag set sees the menu.
	 */
	private void aggiornaVisualizzazioneMenuSTATISTICO()
	{
		getLogger().debug("Aggiorna Visualizzazione MenuSTATISTICO");
		if (ParamConfigLoader.getInstance().isModuliAggiuntivi())
			if ((ModuliAggiuntivi.getSingleInstanceOfUserData().isLoggedIn()) &&
				(((ModuliAggiuntivi.getSingleInstanceOfUserData().getStatoControlliDB().isStatistiche_Accesso_Generali()) ||
				  (ModuliAggiuntivi.getSingleInstanceOfUserData().getAbilitazioniUfficioAttivo().isAbilitato_Accesso_Statistiche_Generali()) ||
				  (ModuliAggiuntivi.getSingleInstanceOfUserData().getAbilitazioniPerAnnoLavoroCorrente().isAbilitato_Accesso_Statistiche_Generali())
				) ||
				(
				  (ModuliAggiuntivi.getSingleInstanceOfUserData().getStatoControlliDB().isStatistiche_Accesso_Distrettuali()) ||
				  (ModuliAggiuntivi.getSingleInstanceOfUserData().getAbilitazioniUfficioAttivo().isAbilitato_Accesso_Statistiche_Distrettuali()) ||
				  (ModuliAggiuntivi.getSingleInstanceOfUserData().getAbilitazioniPerAnnoLavoroCorrente().isAbilitato_Accesso_Statistiche_Distrettuali())
				)
			))
				getMenuStatistico().setVisible(true);
			else
				getMenuStatistico().setVisible(false);
	}

	/**
	 * The three checks are independent of each other. The repaint afterwards redraws the menus
	 * that were shown or hidden.
	 */
	private void aggiornaVisualizzazioneMenu()
	{
		getLogger().debug("Aggiorna Visualizzazione Menu");
		aggiornaVisualizzazioneMenuSYS_ADMIN();
		aggiornaVisualizzazioneMenuUSERS_ADMIN();
		aggiornaVisualizzazioneMenuSTATISTICO();
		repaint();
	}
	
	private GiuPopUt getGiuPopUt()
	{
		return this.giuPopUt;
	}

	/**
	 * This is the same object as getGiuPopUt, but typed as PrincipaleInt, the type the
	 * ModuliAggiuntivi factories receive.
	 */
	private PrincipaleInt getPrincipaleInt()
	{
		return this.giuPopUt;
	}
	
	private Logger getLogger() {
		if (this.logger == null)
			this.logger = LogManager.getLogger(getClass());
		
		return this.logger;
	}

	/**
	 * Unlike most of the other menus, this one is never subscribed to user-data changes.
	 */
	public MenuControlliElenco getMenuControlli()
	{
		if (this.menuControlli == null)
			this.menuControlli = new MenuControlliElenco(this.getGiuPopUt(), "Controlli elenco");
		
		return this.menuControlli;
	}
	
	public MenuSystemInt getMenuSystem()
	{
		// When additional modules are off, this returns null. Callers in this class check the same
		// option first.
		if ((this.menuSystem == null) && (ParamConfigLoader.getInstance().isModuliAggiuntivi()))
		{
			this.menuSystem = ModuliAggiuntivi.getSingleInstanceOfMenuSystem(this.getPrincipaleInt(), "System");
			ModuliAggiuntivi.getSingleInstanceOfUserData().addPropertyChangeListener(this.menuSystem);
		}
		
		return this.menuSystem;
	}
	
	public MenuAmministrazioneInt getMenuAmministrazione()
	{
		if (this.menuAmministrazione == null)
		{
			// The factory runs whatever the option says; only the subscription depends on it.
			// Because the field is set once, repeated calls neither recreate the menu nor register
			// it twice.
			this.menuAmministrazione = ModuliAggiuntivi.getSingleInstanceOfMenuAmministrazione(this.getPrincipaleInt(), "Amministrazione");
			if (ParamConfigLoader.getInstance().isModuliAggiuntivi())
				ModuliAggiuntivi.getSingleInstanceOfUserData().addPropertyChangeListener(this.menuAmministrazione);
		}
		
		return this.menuAmministrazione;
	}
	
	public MenuStatisticoInt getMenuStatistico()
	{
		if (this.menuStatistico == null)
		{
			this.menuStatistico = ModuliAggiuntivi.getSingleInstanceOfMenuStatistico(this.getPrincipaleInt(), "Stato sistema");
			if (ParamConfigLoader.getInstance().isModuliAggiuntivi())
				ModuliAggiuntivi.getSingleInstanceOfUserData().addPropertyChangeListener(this.menuStatistico);
		}
		
		return this.menuStatistico;
	}
	
	public MenuFunzioniAvanzate getMenuAvanzato()
	{
		if (this.menuAvanzato == null)
		{
			this.menuAvanzato = new MenuFunzioniAvanzate(this.getGiuPopUt(), "Funzioni avanzate");
			if (ParamConfigLoader.getInstance().isModuliAggiuntivi())
				ModuliAggiuntivi.getSingleInstanceOfUserData().addPropertyChangeListener(this.menuAvanzato);
		}
		
		return this.menuAvanzato;
	}
	
	public MenuAutenticazioneInt getMenuAutenticazione()
	{
		if (this.menuAutenticazione == null)
		{
			this.menuAutenticazione = ModuliAggiuntivi.getSingleInstanceOfMenuAutenticazione(this.getPrincipaleInt(), "Autenticazione"); 
			if (ParamConfigLoader.getInstance().isModuliAggiuntivi())
				ModuliAggiuntivi.getSingleInstanceOfUserData().addPropertyChangeListener(this.menuAutenticazione);
		}
		
		return this.menuAutenticazione;
	}
	
	public MenuInfo getMenuInfo()
	{
		if (this.menuInfo == null)
		{
			this.menuInfo = new MenuInfo(this.getGiuPopUt(), "Info");
			if (ParamConfigLoader.getInstance().isModuliAggiuntivi())
				ModuliAggiuntivi.getSingleInstanceOfUserData().addPropertyChangeListener(this.menuInfo);
		}
		
		return this.menuInfo;
	}
	
	/**
	 * Only events whose source is a UserDataInt and whose name is LOGIN_HARD_CHANGE are handled;
	 * all others are ignored.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		// catturo solo eventi generati dall'instanza di UserData, poi gestisco il tipo di evento
		if ((evt.getSource() instanceof UserDataInt) && ("LOGIN_HARD_CHANGE".equals(evt.getPropertyName())))
		{
			getLogger().debug("Evento: LOGIN_HARD_CHANGE");
			try
			{
				getLogger().debug("Aggiorna Visualizzazione Menu a seguito cambio di profilo [" + evt.getOldValue() + "|" + evt.getNewValue() + "]");
				aggiornaVisualizzazioneMenu();
			}
			catch (Exception e)
			{
				// Failures during the refresh are logged by their toString text and are not
				// rethrown, so the menus keep their previous visibility.
				getLogger().error(e.toString());
			}
		}
	}

}
