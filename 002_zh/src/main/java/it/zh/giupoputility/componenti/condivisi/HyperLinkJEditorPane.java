/*
 * Builds a message made of text followed by a link, either as a plain string or as a read-only
 * HTML JEditorPane styled with the application's label font. In the HTML form, activating the link
 * first tries the platform browser through java.awt.Desktop. If that returns false or throws, the
 * href text goes to rundll32's url.dll FileProtocolHandler. The open helpers are public, report
 * whether a launch was started and log failures instead of throwing. All members are static and
 * share one lazily created logger.
 */
package it.zh.giupoputility.componenti.condivisi;

import it.zh.giupoputility.config.ParamCoGrafica;

import java.awt.Desktop;
import java.awt.Font;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class HyperLinkJEditorPane {

	private static Logger logger = null;
	
	private static final String ls = System.getProperty("line.separator");	
	
	/**
	 * The return type is Object because the result is either a String or a JEditorPane, chosen by
	 * hyperlink.
	 */
	public static Object getFormatedMessage(String testo, String link, boolean caporiga, boolean hyperlink) {
		if (hyperlink) {
			return getMessageWithHyperLink(testo, link, caporiga);
		} else {
			return getStringMessage(testo, link, caporiga);
		}		
	}
	
    private static String getStringMessage(String testo, String link, boolean caporiga) {
    	// caporiga puts the link on its own line using the system line separator; otherwise a
    	// single space joins them, so ("Vedi", "doc", false) gives "Vedi doc".
    	return testo + (caporiga ? ls : " ") + link;
     }
    
    private static JEditorPane getMessageWithHyperLink(String testo, String link, boolean caporiga) {
        Font font = ParamCoGrafica.getLabelFont();
        StringBuffer style = new StringBuffer(new StringBuilder("font-family:").append(font.getFamily()).append(";").toString());
        style.append(new StringBuilder("font-weight:").append((font.isBold() ? "bold" : "normal")).append(";").toString());
        style.append(new StringBuilder("font-size:").append(font.getSize()).append("pt;").toString());
        // Newlines become <br> because HTML would otherwise collapse them into spaces.
        String testo_modificato = testo.replace("\n", "<br>");
        JEditorPane ep = new JEditorPane("text/html", new StringBuilder("<html><body style=\"").append(style).append("\">").append(testo_modificato).append((caporiga ? "<br>" : " ")).append("<a href=\"").append(link).append("\">").append(link).append("</a>").append("</body></html>").toString());    
        ep.addHyperlinkListener(new HyperlinkListener() {
               public void hyperlinkUpdate(HyperlinkEvent hyperlinkEvent) {
                 boolean apertoConSuccesso = false;
            	 // Only clicks act; ENTERED and EXITED hover events are ignored.
            	 if (hyperlinkEvent.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
            		 try{
            			 apertoConSuccesso = openWebpage(hyperlinkEvent.getURL());   
            		 }catch (Exception e) {
            			 getLogger().error(e);
			         }
            		 // getURL is null when the href cannot be parsed as a URL; openWebpage then
            		 // returns false and the raw description is tried instead.
            		 if (!apertoConSuccesso) {
            			 try{
            				 apertoConSuccesso = eseguiApplicazioneCollegata(hyperlinkEvent.getDescription());
            			 }catch (Exception e) {
            				 getLogger().error(e);
            			 }
            		 } 
            	  }
                }
	      }
        );
        ep.setEditable(false);
        ep.setBackground(ParamCoGrafica.getColoreSfondo1());
        return ep;
      }
    
    public static boolean eseguiApplicazioneCollegata(String link) {
        if (link != null) {
            try {
            	getLogger().debug(new StringBuilder("Prova ad eseguire app: ").append(link).toString());
                // Returns true as soon as the process starts; a failure inside the launched
                // program goes undetected.
                Runtime.getRuntime().exec(new StringBuilder("rundll32 url.dll,FileProtocolHandler ").append(link).toString());
                return true;
            } catch (IOException e) {
                getLogger().error(e);
            }
        } else {
        	getLogger().warn("Percorso non valido, link e` null!");
        }
        return false;        
    }
    
    public static boolean openWebpage(URL url) {
        if (url != null) {    	
        	 try{
	        	 getLogger().debug(new StringBuilder("Prova ad aprire url: ").append(url).toString());
	        	 return openWebpage(url.toURI());
        	 }catch (URISyntaxException e) {
	        	 getLogger().error(e);
        	 }
        }else{
        	getLogger().warn("Percorso non valido, URL e` null!");
        }
        return false;
    }
    
    public static boolean openWebpage(URI uri) {
        Desktop desktop = null;
        // isDesktopSupported guards getDesktop, which throws on platforms without Desktop support;
        // BROWSE support is then checked separately.
        if (Desktop.isDesktopSupported()) {
            desktop = Desktop.getDesktop();
        }
        if (desktop != null &&   desktop.isSupported(Desktop.Action.BROWSE)) {
             try{
            	getLogger().debug(new StringBuilder("Prova ad aprire uri: ").append(uri).toString());
                desktop.browse(uri);
                return true;
             } catch (Exception e) {
            	  getLogger().error(e);
             }
         }
       return false;
   }
    
    private static Logger getLogger() {
    	if(logger == null) {
            logger = LogManager.getLogger(HyperLinkJEditorPane.class); 
    	}
    	return logger;
    }
}
