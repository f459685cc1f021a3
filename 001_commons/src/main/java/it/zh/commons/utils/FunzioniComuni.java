package it.zh.commons.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Classe di utilita` generiche.
 * 
 */
public class FunzioniComuni {	


	/**
	 * Utilita` per recuperare la data ed ora in certi stili adatti ad essere sistemati in file o per l'utente.
	 * 
	 * @param forFile Se volere in formato file true, altrimenti false
	 * @return la data ed ora attuale
	 */
	public static String getDataEOraAttuali( boolean forFile ) {
		// The calendar uses the default time zone.
		GregorianCalendar gcalendar = new GregorianCalendar();
		String dataEOraAttuali = "";
		
		if( forFile ) {
			// The file form is yyyyMMdd-HHmmss, with no '/' or ':'. The four-digit year passes
			// through the padding unchanged.
			dataEOraAttuali += formattaIntTo2DigitString(gcalendar.get(Calendar.YEAR));
			dataEOraAttuali += formattaIntTo2DigitString(gcalendar.get(Calendar.MONTH) + 1);
			dataEOraAttuali += formattaIntTo2DigitString(gcalendar.get(Calendar.DATE));
			dataEOraAttuali += "-";
			dataEOraAttuali += formattaIntTo2DigitString(gcalendar.get(Calendar.HOUR_OF_DAY));
			dataEOraAttuali += formattaIntTo2DigitString(gcalendar.get(Calendar.MINUTE));
			dataEOraAttuali += formattaIntTo2DigitString(gcalendar.get(Calendar.SECOND));
			
		} else {
			dataEOraAttuali += formattaIntTo2DigitString(gcalendar.get(Calendar.DATE));
			dataEOraAttuali += "/";
			dataEOraAttuali += formattaIntTo2DigitString(gcalendar.get(Calendar.MONTH) + 1);
			dataEOraAttuali += "/";
			dataEOraAttuali += formattaIntTo2DigitString(gcalendar.get(Calendar.YEAR));
			dataEOraAttuali += " ";
			dataEOraAttuali += formattaIntTo2DigitString(gcalendar.get(Calendar.HOUR_OF_DAY));
			dataEOraAttuali += ":";
			dataEOraAttuali += formattaIntTo2DigitString(gcalendar.get(Calendar.MINUTE));
			dataEOraAttuali += ":";
			dataEOraAttuali += formattaIntTo2DigitString(gcalendar.get(Calendar.SECOND));
		}
		
		return dataEOraAttuali;
	}

	/**
	 * Utilita` per recuperare la data attuale in formato gg/mm/aaaa
	 * 
	 * @return la data attuale
	 */
	public static String getData() {
		GregorianCalendar gcalendar = new GregorianCalendar();
		String dataAttuale = "";
		
		dataAttuale += formattaIntTo2DigitString(gcalendar.get(Calendar.DATE));
		dataAttuale += "/";
		dataAttuale += formattaIntTo2DigitString(gcalendar.get(Calendar.MONTH) + 1);
		dataAttuale += "/";
		dataAttuale += formattaIntTo2DigitString(gcalendar.get(Calendar.YEAR));
		
		return dataAttuale;		

	}

	/**
	 * Utilita` per recuperare l'ora attuale in formato hh:mm:ss
	 * 
	 * @return l'ora attuale
	 */
	public static String getOra() {
		GregorianCalendar gcalendar = new GregorianCalendar();
		String oraAttuale = "";
		
		oraAttuale += formattaIntTo2DigitString(gcalendar.get(Calendar.HOUR_OF_DAY));
		oraAttuale += ":";
		oraAttuale += formattaIntTo2DigitString(gcalendar.get(Calendar.MINUTE));
		oraAttuale += ":";
		oraAttuale += formattaIntTo2DigitString(gcalendar.get(Calendar.SECOND));
		
		return oraAttuale;		
	}

	/**
	 * Funzione di utilita` per formattare a 2 cifre un valore di 1 cifra.
	 * 
	 * @param valore
	 * @return String
	 */
	public static String formattaIntTo2DigitString( int valore ) {
		String risultato = String.valueOf(valore);
		// Only one-character results are padded, so -5 stays "-5" and 123 stays "123".
		// String.valueOf never returns null, so the null checks never fire.
		if( risultato != null && risultato.length() == 1 ) {
			risultato = "0"+risultato;
		}
		return risultato!=null?risultato:"";
	}
			
	/**
	 * Utilita` per recuperare il path della classe con il nome.
	 * 
	 * @param classe A Class instance
	 * @return Base path where included the class
	 */
    public static String getPackagePath( final Class<?> classe )
	{
    	int posiz = 0;
    	String contextPath = whereAmI( classe );
    	String basePath = null;
    	
    	// A "!" marks a path inside a jar. The result is then the directory holding the jar:
    	// "/x/lib/app.jar!/it/..." gives "/x/lib/".
    	if( (posiz = contextPath.indexOf("!")) >= 0 ) {
    		contextPath = contextPath.substring(0,posiz);
    		basePath = contextPath.substring( 0, contextPath.lastIndexOf("/") + 1 );
    	} else {
            // Otherwise the package path is cut off, leaving the classpath root. If the package
            // path is absent, indexOf returns -1 and substring throws.
            final String classPack = classe.getName().replace('.', '/');
            basePath = contextPath.substring(0, contextPath.indexOf(classPack));
    	}
        return basePath;
    }
	
	/**
	 * Utilita` per recuperare il path dove si trova la classe.
	 * 
	 * @param klazz
	 * @return String path of the passed class
	 */
    private static String whereAmI( Class<?> klazz )
	{
        String myPath = null;
        
        // A null class falls back to FunzioniComuni itself.
        if( klazz == null ) {
        	klazz = FunzioniComuni.class;
        }
        // Only the simple class name is looked up, and getResource resolves it relative to the
        // class's own package.
        final String nomeClasse = klazz.getName().substring(klazz.getName().lastIndexOf(".") + 1) + ".class";
        
        try {
				// Decodifica del path perche' puo` contenere caratteri codificati con %
				myPath = URLDecoder.decode(klazz.getResource(nomeClasse).getPath(), "UTF-8");
        } catch (UnsupportedEncodingException uee) {
        	System.out.println("Errore nella decodifica del Path");
        } catch (Exception e) {
        	System.out.println("Errore nel recupero della risorsa (Path)");
        }
        if (myPath.startsWith("file:")) {
            myPath = myPath.substring(5);
        }
        // A Windows drive path such as "/C:/..." loses its leading slash.
        if (myPath.startsWith("/") && myPath.indexOf(":") == 2) {
            myPath = myPath.substring(1);
        }
        return myPath;
    }
}
