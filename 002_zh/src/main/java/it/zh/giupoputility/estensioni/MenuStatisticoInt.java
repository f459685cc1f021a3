/*
 * Visibility control that can also be registered as a property listener.
 */
package it.zh.giupoputility.estensioni;

import java.beans.PropertyChangeListener;

public interface MenuStatisticoInt extends PropertyChangeListener {
	
	public abstract void setVisible(boolean visible);
	
}
