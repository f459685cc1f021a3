/*
 * A session-active query and a server version string.
 */
package it.zh.giupoputility.estensioni;

public interface ServiziLoginInt {
	
	public boolean isSessioneAttiva();
	
	public String getVersioneServer();
	
}
