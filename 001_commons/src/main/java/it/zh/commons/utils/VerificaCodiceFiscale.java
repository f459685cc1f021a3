package it.zh.commons.utils;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Questa classe implementa la verifica dei codici fiscali tramite il
 * calcolo del carattere di controllo.
 * 
 */
public class VerificaCodiceFiscale {
	private final String set1 = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private final String set2 = "ABCDEFGHIJABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private final String setpari = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private final String setdisp = "BAKPLCQDREVOSFTGUHMINJWZYX";
	private final String validi =   "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private final String codiciDiControllo =   "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private final String mesi =   "ABCDEHLMPRST";
	private static VerificaCodiceFiscale vcf = null;
	private Logger logger = null;

	/**
	 * Instance Singleton
	 */
	private VerificaCodiceFiscale() {
	}

	/**
	 * The instance is created on the first call, and later calls return that same instance.
	 */
	public static VerificaCodiceFiscale getInstance() {
		if (vcf == null)
			vcf = new VerificaCodiceFiscale(); // Instanza singleton
		return vcf;
	}

	/**
	 * Metodo per la verifica del codice fiscale
	 * 
	 * @param codicefiscale
	 * @return true se il codice fiscale &egrave; valido, false altrimenti.
	 */
	public boolean controllaCF16( String codicefiscale ) {
		boolean risultato = false;
		// The one-argument check throws IllegalArgumentException on any failure. Here that becomes
		// false, so this method does not throw for an invalid code.
		try {
			risultato = controllaCF16conIArgException( codicefiscale );
		} catch (IllegalArgumentException e) {
			// con l'eccezione il risutltato e` comunque false
		}
		getLogger().debug("Risultato verifica Codice Fiscale [" + codicefiscale + "] = " + risultato);
		return risultato;
	}

	/**
	 * Metodo per la verifica del codice fiscale
	 * 
	 * @param codicefiscale
	 * @return true se il codice fiscale &egrave; valido, altrimenti
	 *         lancia un errore IllegalArgumentException.
	 */
	public boolean controllaCF16conIArgException( String codicefiscale ) throws IllegalArgumentException {
		String msg = "";
		
	    if( codicefiscale == null ) {
			msg = "Codice fiscale non valorizzato!";
			getLogger().error(msg);
			throw new IllegalArgumentException(msg);
	    }
	    // conversione a maiuscole
	    codicefiscale=codicefiscale.toUpperCase();
	    
		// la stringa deve essere lunga esattamente 16 caratteri
		if (codicefiscale.length() != 16) {
			// lunghezza non corretta
			msg = "La lunghezza del codice fiscale non e` corretta, atteso 16 trovato " + codicefiscale.length() + " :\"" + codicefiscale + "\"";
			getLogger().error(msg);
			throw new IllegalArgumentException(msg);
		}
		// prima di eseguire i calcoli, controlliamo che
		// tutti i caratteri della stringa siano validi
		int i;
		for (i = 0; i < 16; i++) {
			// Every character must be in validi, which guarantees that the set1.indexOf lookups
			// below never return -1.
			if (validi.indexOf(codicefiscale.charAt(i)) == -1) {
				msg = "Codice fiscale contiene il carattere non valido \"" + codicefiscale.charAt(i) + "\" [hex:" + Integer.toHexString(codicefiscale.charAt(i)) + "|int:"
						+ ((int) codicefiscale.charAt(i)) + "]:\"" + codicefiscale + "\"";
				getLogger().error(msg);
				throw new IllegalArgumentException(msg);
			}
		}
		// inizializziamo la sommatoria a zero
		int s = 0;
		// calcoliamo la sommatoria delle posizioni dispari
		for (i = 1; i <= 13; i += 2) {
			// set1 and set2 are aligned, so a digit becomes the letter at the same index ('3'
			// becomes 'D') and a letter stays itself. That letter is then weighted by its position
			// in setpari. These are the 0-based indices 1 to 13.
			s += setpari.indexOf(set2.charAt(set1.indexOf(codicefiscale.charAt(i))));
		}
		// calcoliamo la sommatoria delle posizioni pari
		for (i = 0; i <= 14; i += 2) {
			// Indices 0 to 14 are weighted by their position in setdisp instead. Index 15 is the
			// check character and never enters the sum.
			s += setdisp.indexOf(set2.charAt(set1.indexOf(codicefiscale.charAt(i))));
		}
		// effettuiamo il modulo tra 26 e il controllo con il carattere in
		// pos 16
		if (s % 26 != codicefiscale.charAt(15) - "A".charAt(0)) {
			msg = "Codice fiscale errato, carattere controllo atteso \"" + codiciDiControllo.charAt((s % 26)) + "\" trovato \"" + codicefiscale.charAt(15) + "\" :\"" + codicefiscale + "\"";
			getLogger().error(msg);
			throw new IllegalArgumentException(msg);
		}

		return true;
	}

	/**
	 * Metodo per la verifica del codice fiscale rispetto agli anagrafici.
	 * 
	 * @param codicefiscale
	 * @return true se il codice fiscale &egrave; valido, altrimenti
	 *         lancia un errore IllegalArgumentException.
	 */
	public boolean controllaCF16conIArgException( String codicefiscale, int anno, int mese, int giorno, String sesso ) throws IllegalArgumentException {
		boolean result = false;
		String msg = "";
		// The checksum runs first and throws on failure, so birth data are compared only for a
		// well-formed code.
		result = controllaCF16conIArgException(codicefiscale);
		// conversione a maiuscole, come nel controllo del carattere di controllo
		codicefiscale = codicefiscale.toUpperCase();
		// If any birth field is zero or sesso is null, only the checksum is verified and a warning
		// is logged. Otherwise characters 6-7 must match the year's text from its third character
		// on, i.e. a four-digit year's last two digits.
		if( anno == 0 || mese == 0 || giorno == 0 || sesso == null ) {
			getLogger().warn("Controllo codice fiscale con anno/mese/giorno/sesso: NON inizializzati!");			
		} else {
			getLogger().debug("Controllo codice fiscale con anno/mese/giorno/sesso: " + anno + "/" + mese + "/" + giorno + "/" + sesso);
			// controllo anno di nascita
			if( ! codicefiscale.substring(6,8).equals(Integer.toString(anno).substring(2)) ) {
				msg = "Codice fiscale non corrisponde, anno di nascita atteso \"" + anno + "\" trovato \"" + codicefiscale.substring(6,8) + "\" :\"" + codicefiscale + "\"";
				getLogger().error(msg);
				throw new IllegalArgumentException(msg);
			}
			// The month letter's position in mesi, plus one, must equal mese. A letter missing
			// from mesi gives 0, which cannot match because mese is non-zero here.
			if( ! (mesi.indexOf(codicefiscale.charAt(8)) + 1 == mese) ) {
				msg = "Codice fiscale non corrisponde, mese di nascita atteso \"" + mese + "\" trovato \"" + (mesi.indexOf(codicefiscale.charAt(8)) + 1 ) + "\" :\"" + codicefiscale + "\"";
				getLogger().error(msg);
				throw new IllegalArgumentException(msg);
			}
			// Characters 9-10 hold the day, raised by 40 for "F". A value below 40 rejects "F" and
			// one above 40 rejects "M". If they are not digits, parseInt throws
			// NumberFormatException, which is an IllegalArgumentException.
			if( sesso.equals("F") && Integer.parseInt(codicefiscale.substring(9,11)) < 40 ) {
				msg = "Codice fiscale non corrisponde, sesso atteso \"" + sesso + "\" trovato \"M\" :\"" + codicefiscale + "\"";
				getLogger().error(msg);
				throw new IllegalArgumentException(msg);
			}
			if( sesso.equals("M") && Integer.parseInt(codicefiscale.substring(9,11)) > 40 ) {
				msg = "Codice fiscale non corrisponde, sesso atteso \"" + sesso + "\" trovato \"F\" :\"" + codicefiscale + "\"";
				getLogger().error(msg);
				throw new IllegalArgumentException(msg);
			}
			if( sesso.equals("F") ) {
				// The expected day for "F" is shifted the same way, so day 5 must appear as 45.
				giorno += 40;
			}
			if( ! (Integer.parseInt(codicefiscale.substring(9,11)) == giorno) ) {
				msg = "Codice fiscale non corrisponde, giorno di nascita atteso \"" + giorno + "\" trovato \"" + Integer.parseInt(codicefiscale.substring(9,11)) + "\" :\"" + codicefiscale + "\"";
				getLogger().error(msg);
				throw new IllegalArgumentException(msg);
			}
		}
		return result;
	}
	
	/**
	 * Accede al logger, ed eventualmente lo crea
	 * 
	 * @return il Log dell'applicazione
	 */
	private Logger getLogger() {
		if (logger == null) {
			logger = LogManager.getLogger( getClass().getName() );
		}
		return logger;
	}
	
}
