/*
 * Enables the login item and can be registered as a property listener.
 */
package it.zh.giupoputility.estensioni;

import java.beans.PropertyChangeListener;

public interface MenuAutenticazioneInt extends PropertyChangeListener {
	    
	public abstract void setMenuItemLogInEnabled(boolean abilitato);
	    
}
