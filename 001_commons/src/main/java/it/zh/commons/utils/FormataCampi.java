package it.zh.commons.utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.text.MaskFormatter;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Classe di utility per formattare e trattare i valori da memorizzare variabili e box di testo.
 * 
 */
public class FormataCampi {
	private static Logger logger = null;
	
	/**
	 * Funzione che lpad un valore numerico a 6 cifre.
	 * 
	 * @param istat Il valore da formattare
	 * @return Il valore formattato
	 */
	public static String lpadIstat6( String istat ) {
		if( istat != null ) {
			// Strings of six or more characters come back unchanged, and null comes back as null.
			// For example, "123" becomes "000123".
			while( istat.length() < 6 ) {
				istat = "0" + istat;
			}
			return istat;
		}
		return istat;
	}

	/**
	 * Funzione che lpad un valore numerico a 6 cifre.
	 * 
	 * @param numIstat Il valore da formattare
	 * @return Il valore formattato
	 */
	public static String lpadIstat6( int numIstat ) {
		String istat = numIstat + "";
		return lpadIstat6(istat);
	}
	
	/**
	 * Funzione che converte un campo in formato AAAAMMGG in GG/MM/AAAA.
	 * 
	 * @param data Il valore da formattare
	 * @return Il valore formattato
	 */
	public static String daAAAAMMGGaGG_MM_AAAA( String data ) {
		// Only the length is checked. Characters 6-7 become the day, 4-5 the month and 0-3 the
		// year, with no digit validation.
		if( data != null && data.length() == 8) {
			return (data.substring(6)) + "/" +
			                     	data.substring(4,6) + "/" +
					   				data.substring(0,4);
		} else {
			getLogger().warn( "Formatazione data impossibile: \"" + data + "\"" );
			return "";
		}
	}

	/**
	 * Funzione che converte un campo in formato GG/MM/AAAA in AAAAMMGG.
	 * 
	 * @param data Il valore da formattare
	 * @return Il valore formattato
	 */
	public static String daGG_MM_AAAAaAAAAMMGG( String data ) {
		String risultato = "";
		if( data != null && data.length() == 10) {
			risultato = (data.substring(6)) +
			                     	data.substring(3,5) +
					   				data.substring(0,2);
			try {
				// The eight reordered characters must parse as an int, so any non-digit in the
				// day, month or year slots gives "". The separators at indices 2 and 5 are not
				// checked.
				Integer.parseInt(risultato);
			} catch (NumberFormatException nfe) {	
				getLogger().warn( "Formatazione data impossibile: \"" + data + "\"" );
				risultato = "";
			}
			return risultato;
		} else {
			getLogger().warn( "Formatazione data impossibile: \"" + data + "\"" );
			return "";

		}
	}

	/**
	 * Funzione che verifica che un campo sia numerico.
	 * 
	 * @param numerico Il valore da verificare
	 * @return Il valore se numerico, altrimenti la stringa vuota
	 */
	public static String filtraCampoNUMERICO( String numerico ) {
		if( numerico != null) {
			try {
				// Valid values are limited to the int range, so a digit string above 2147483647
				// also returns "".
				Integer.parseInt(numerico);
			} catch (NumberFormatException nfe) {	
				getLogger().warn( "Valore inserito non numerico: \"" + numerico + "\"" );
				numerico = "";
			}
		} else {
			getLogger().warn( "Valore inserito non numerico: \"" + numerico + "\"" );
			return "";
		}
		return numerico;
	}

	/**
	 * Metodo di utilita` per eliminare gli spazi multipli in una stringa.
	 * 
	 * @param testo El testo dove eliminare i spazi doppi o multipli
	 * @return la stringa con i spazi doppi o multipli tareati al valore di un solo spazio
	 */
	public static String togliSpaziInutili( String testo ) {
		testo = testo.trim();
		// Each replaceAll pass halves runs of spaces (four become two, then one), so the loop
		// repeats until no double space is left. Tabs and other whitespace are left as they are.
		// Null input throws at trim.
		while( testo.indexOf("  ") >= 0 ) {
			testo = testo.replaceAll("  ", " ");
		}
		return testo;
	}

	/**
	 * Utilita` per creare i maskformatter
	 * 
	 * @param formato Una stringa che rappresenta il formato in cui deve essere la variabile da inserire
	 * @return MaskFormatter
	 * @see #createFormatter(String, String, boolean)
	 */
	public static MaskFormatter createFormatter(String formato) {
		return createFormatter( formato, null, true );
	}
	
	/**
	 * Utilita` per creare i maskformatter
	 * 
	 * @param formato Una stringa che rappresenta il formato in cui deve essere la variabile da inserire
	 * @param carValidi Una stringa che contiene i caratteri validi
	 * @param placeholder Indica se usare '_' come carattere segnaposto
	 * @return MaskFormatter
	 * @see #createFormatter(String)
	 */
	public static MaskFormatter createFormatter(String formato, String carValidi, boolean placeholder) {
	    MaskFormatter formatter = null;
	    try {
	        // MaskFormatter is created before setMask, so when setMask throws, the catch skips
	        // every later setting. The formatter is then returned without a mask, but it is never
	        // null.
	        formatter = new MaskFormatter();
	        if( formato != null ) {
				formatter.setMask(formato);
	        }
	        if( carValidi != null ) {
				formatter.setValidCharacters(carValidi);
	        }
	        if( placeholder ) {
				formatter.setPlaceholderCharacter('_');
	        }
			// The value keeps the mask literals such as '/'. Keystrokes that do not fit the mask
			// are refused, typing overwrites the placeholders, and each valid edit is committed at
			// once.
			formatter.setValueContainsLiteralCharacters(true);
			formatter.setAllowsInvalid(false);
			formatter.setOverwriteMode(true);
			formatter.setCommitsOnValidEdit(true);
	    } catch (ParseException exc) {
	        getLogger().error("Formatter e` errato: " + exc.getMessage());
	    }
	    return formatter;
	}

	/**
	 * Utilita` per verificare se una stringa e` una data valida nel formato AAAAMMGG.
	 * 
	 * @param annoMeseGiorno
	 * @return true se la data e` valida, false in caso contrario.
	 */
	public static boolean isDataValidaAAAAMMGG( String annoMeseGiorno )  {
	    // A new SimpleDateFormat is built on every call because the class is not thread-safe and
	    // must not be shared between threads.
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
	    sdf.setLenient(false);
	    // parse with a ParsePosition returns null on failure instead of throwing. The end position
	    // must reach the end of the string, so text after a valid leading date is rejected.
	    // Non-lenient mode rejects out-of-range fields such as month 13 rather than rolling them over.
	    ParsePosition fine = new ParsePosition(0);
	    return (sdf.parse(annoMeseGiorno, fine)) !=null && fine.getIndex() == annoMeseGiorno.length();
	}

	/**
	 * Utilita` per verificare se una stringa e` una data valida nel formato GG/MM/AAAA.
	 * 
	 * @param gg_mm_aaaa
	 * @return true se la data e` valida, false in caso contrario.
	 */
	public static boolean isDataValidaGG_MM_AAAA( String gg_mm_aaaa )  {
	    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
	    sdf.setLenient(false);
	    ParsePosition fine = new ParsePosition(0);
	    boolean risultato = (sdf.parse(gg_mm_aaaa, fine)) !=null && fine.getIndex() == gg_mm_aaaa.length();
	    getLogger().debug("La data " + gg_mm_aaaa + (risultato?" e` valida":" non e` valida"));
	    return risultato;
	}

	/**
	 * Utilita` per verificare se una stringa e` un'ora valida nel formato OO:MM dove e` l'ora in formato 24H
	 * 
	 * @param oo_mm
	 * @return true se l'ora e` valida, false in caso contrario.
	 */
	public static boolean isOraValidaOO_MM( String oo_mm )  {
		boolean risposta = false;
		getLogger().debug("Ora da verificare: " + oo_mm);
		try {
			// Null or short input throws inside the try and yields false. The separator at index 2
			// is not checked.
			int ore = Integer.parseInt(oo_mm.substring(0, 2));
			int min = Integer.parseInt(oo_mm.substring(3, 5));
			if( ore < 0 || ore > 23) {
				throw new NumberFormatException("Ore fuori range");
			}
			if( min < 0 || min > 59) {
				throw new NumberFormatException("Minuti fuori range");
			}
			risposta = true;
		} catch (Exception e) {
			getLogger().info("Ora non valida: " + e.getMessage());
		}
	    return risposta;
	}

	/**
	 * Somma un numero di anni ad una data nel formato AAAAMMGG.
	 * 
	 * @param annoMeseGiorno
	 * @param anni
	 * @return la data risultante sotto forma di stringa nel formato AAAAMMGG
	 */
	public static String sommaAnni( String annoMeseGiorno, int anni ) {
		GregorianCalendar dataEsatta =
			new GregorianCalendar( Integer.parseInt(annoMeseGiorno.substring(0,4)),
									Integer.parseInt(annoMeseGiorno.substring(4,6))-1,
									Integer.parseInt(annoMeseGiorno.substring(6,8)));
		GregorianCalendar dataPiuAnni = (GregorianCalendar) dataEsatta.clone();
		// Adding years to 29 February when the resulting year is not a leap year gives 28
		// February.
		dataPiuAnni.add(Calendar.YEAR, anni);
		annoMeseGiorno = dataPiuAnni.get(Calendar.YEAR) +
		                 FunzioniComuni.formattaIntTo2DigitString(dataPiuAnni.get(Calendar.MONTH)+1) +
		                 FunzioniComuni.formattaIntTo2DigitString(dataPiuAnni.get(Calendar.DAY_OF_MONTH));
		return annoMeseGiorno;
	}
	
	/**
	 * Utilita` per convertire un campo input del tipo intero in stringa che ritorna
	 * la stringa vuota se il valore e` negativo
	 * 
	 * @param numero
	 * @return la variabile intera input convertita a stringa non nulla
	 */
	public static String intToNonNegativeString( int numero ) {
		String risposta = "";
		// Only negative values map to "", so zero still gives "0".
		if( numero >= 0 ) {
			risposta = "" + numero;
		}
		return risposta;
	}
	
	/**
	 * Utilita` per convertire un campo input del tipo stringa che ritorna
	 * come valore di default una stringa vuota
	 * 
	 * @param string a stringa di input
	 * @return la stringa di input o la stringa vuota nel caso sia null
	 */
	public static String stringToNonNullString( String string ) {
		String risposta = "";
		if( string != null ) {
			risposta = string;
		}
		return risposta;
	}
	
	/**
	 * Utility for getting the log4j logger.
	 * 
	 * @return An instance of the logger.
	 */
	private static Logger getLogger() {
		if( logger == null ) {
			logger = LogManager.getLogger(FormataCampi.class);
			
		}
		return logger;
	}
}
