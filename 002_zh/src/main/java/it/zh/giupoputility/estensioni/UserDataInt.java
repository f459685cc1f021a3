package it.zh.giupoputility.estensioni;

import java.beans.PropertyChangeListener;

/**
 * Current user's data. Listeners are notified of changes through property change events.
 * Permissions come in two sets: those for the current working year and those found before login.
 */
public interface UserDataInt {

	public UserEPwdInt getUsrEpwd();
	
	/**
     * Add a property change listener.
     *
     * @param listener The listener to be added as an PropertyChangeListener.
     */
    public abstract void addPropertyChangeListener(PropertyChangeListener listener);

    /**
     * Remove a property change listener.
     *
     * @param listener The listener to be removed.
     */
    public abstract void removePropertyChangeListener(PropertyChangeListener listener);

    public abstract boolean isLoggedIn();
    
    public abstract String getProfiloAttivo();
    
    public abstract UfficioAbilitatoUtenteInt getUfficioAttivo();
    
    public abstract AbilitazioniUser_GeneraliInt getAbilitazioniPerAnnoLavoroCorrente();
    
    public abstract ControlliDBInt getStatoControlliDB();
    
    public abstract AbilitazioniUser_UfficioInt getAbilitazioniUfficioAttivo();
    
    public abstract AbilitazioniUser_GeneraliInt getAbilitazioniPreLoginIndividuate();
    
    
}
