/*
 * Limits what a Swing text document accepts. insertString applies an optional case change, then
 * tests each character against an optional list of accepted characters and an optional positional
 * format, and drops the whole insertion if any test fails. remove always lets all the text be
 * cleared, but once a format is set it only removes from the last character. The first constructor
 * takes a length limit and a character list. The second takes a format of U, A and # codes,
 * validates it and uses its length as the limit.
 */
package it.zh.giupoputility.componenti.condivisi;

import it.zh.gpop.dati.CONSTCaratteriAmmessi;

import java.text.ParseException;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ParserJText 
	extends PlainDocument 
	implements CONSTCaratteriAmmessi
{
	private static final long serialVersionUID = 4414507604070641564L;
	private Logger logger=null;  
	private int maxLength;
	private int trasformaFormato=FORMATO_INVARIATO;
	private String formatoRichiesto = null;
	
	public static final int FORMATO_INVARIATO=-1;
	public static final int FORMATA_INIZIALE_MAIUSCOLA=0;
	public static final int FORMATA_TUTTO_MAIUSCOLO=1;
	public static final int FORMATA_TUTTO_MINUSCOLO=2;
	
	/**
	 * Codes a format may use, checked by verificaFormatoRichiesto and mapped in
	 * getCaratteriValidi: U is an upper-case letter, # a digit, and A a letter of either case or a
	 * digit.
	 */
	public static final String FORMATO_CARATTERI_AMMESSI = 
		"UA#";
	
	
	protected String acceptedChars = null;
	
	public ParserJText(int MaxLength, String caratteriPermessi,
			int trasformaFormato){
		super();
		maxLength = MaxLength;
		acceptedChars = caratteriPermessi;
		this.trasformaFormato = trasformaFormato;
		getLogger().debug("MaxLength: "+MaxLength+
				", CaratteriPermessi: "+caratteriPermessi+
				", TrasformaFormato: "+trasformaFormato);
	}
	
	public ParserJText(String formatoRichiesto, int trasformaFormato)
		throws ParseException
	{
		super();
		setFormatoRichiesto(formatoRichiesto);
		this.trasformaFormato = trasformaFormato;
		getLogger().debug("FormatoRichiesto: "+formatoRichiesto+
				", MaxLength: "+maxLength+
				", TrasformaFormato: "+trasformaFormato);
	}

    public void insertString(int offset, String  str,  AttributeSet  attr) throws BadLocationException {
    	int posizionePartenza;
    	getLogger().debug("char:"+str+"|offset:"+offset);
    	
        if (str == null) {
    		return;
        }
        
		posizionePartenza = getLength();
            
		// The insertion is all or nothing: with maxLength 4 and 3 characters present, pasting "ab"
		// is dropped whole rather than cut to "a".
		if ((getLength()+str.length()) > maxLength) {
			getLogger().debug("Max lunghezza raggiunta.");
			return;
		}
		
		// The case change runs before the checks below, so with FORMATA_TUTTO_MAIUSCOLO a typed
		// "a" is tested as "A". The initial capital applies only to text inserted at offset 0.
		if (trasformaFormato == FORMATA_INIZIALE_MAIUSCOLA
				&& offset == 0){
			str = str.substring(0, 1).toUpperCase() + str.substring(1);
		}else if (trasformaFormato == FORMATA_TUTTO_MAIUSCOLO){
			str = str.toUpperCase();
		}else if (trasformaFormato == FORMATA_TUTTO_MINUSCOLO){
			str = str.toLowerCase();			
		}
		
		for (int i=0; i<str.length(); i++){
			if ((acceptedChars != null) && (acceptedChars.indexOf(String.valueOf(str.charAt(i))) == -1)) {
				getLogger().debug("Char ("+
						String.valueOf(str.charAt(i))+") [hex:"+Integer.toHexString(str.charAt(i))+
						" | dec:"+(int)str.charAt(i)+"] non ammesso, posizione "+i+". Ammessi: "+acceptedChars);
				return;
			}
			// With a format, text may only be appended, and character i is matched against the
			// code at position posizionePartenza+i. For example, with format "UU##" and "AB"
			// present, "1" is accepted at position 2 but "C" is rejected, and any insertion at
			// offset 0 is rejected.
			if ((getFormatoRichiesto() != null)
					&& ((posizionePartenza > offset)
						|| (getCaratteriValidi(posizionePartenza+i).indexOf(String.valueOf(str.charAt(i))) == -1))){
				return;
			}
		}
		
        super.insertString(offset, str, attr);
    }
    
    private String getCaratteriValidi(int posiz)
    {
    	String caratteriValidi="";
    	if (getFormatoRichiesto() == null){
    		return "";
    	}
    	if ("U".equals(getFormatoRichiesto().substring(posiz, posiz+1))){
    		getLogger().debug("Caratteri validi LETTERE_MAIUSCOLE: ABCDEFGHIJKLMNOPQRSTUVWXYZ");
    		caratteriValidi = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    	}else if ("#".equals(getFormatoRichiesto().substring(posiz, posiz+1))){
    		getLogger().debug("Caratteri validi NUMERI: 1234567890");
    		caratteriValidi = "1234567890";
    	}else if ("A".equals(getFormatoRichiesto().substring(posiz, posiz+1))){
    		getLogger().debug("Caratteri validi LETTERE o NUMERI: " +
    				"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890");
    		caratteriValidi = "ABCDEFGHIJKLMNOPQRSTUVWXYZ" +
    				"abcdefghijklmnopqrstuvwxyz" +
    				"1234567890";
    	}else {
    		getLogger().debug("Caratteri validi NESSUNO!");
    	}
    	return caratteriValidi;
    }

    public void remove(int offs, int len) throws BadLocationException {
    	getLogger().debug("offs:"+offs+"|len:"+len);
		if (offs == 0 && getLength() == len){
			super.remove(offs, len);
			return;
		}else{
	    	// Removing everything from offset 0 passes the branch above even with a format;
	    	// otherwise only a removal starting at the last character passes. With 4 characters
	    	// present, offs 3 is removed and offs 2 is ignored, which keeps each remaining
	    	// character on its format code.
	    	if (getFormatoRichiesto() != null
	    			&& (getLength()-1 > offs) ){
	    		return;
	    	}
		}
		super.remove(offs, len);
			
    }
	
	/**
	 * The ParseException offset is the index of the first character that is not a format code.
	 */
	private void verificaFormatoRichiesto(String formato)
	throws ParseException{
		char[] caratteri = formato.toCharArray();
		for (int i=0; i<caratteri.length; i++){
			if (FORMATO_CARATTERI_AMMESSI.indexOf(caratteri[i]) == -1){
				throw new ParseException("Il carattere \""+caratteri[i]+
						"\" presente nel formato richiesto \""+
						formato+
						"\" non e` valido!", i);
			}
		}
	}
	
    private Logger getLogger(){
    	if (logger == null){
    		logger = LogManager.getLogger(this.getClass().getName());
    	}
    	return logger;
    }

	
	private String getFormatoRichiesto()
	{
		return formatoRichiesto;
	}

	
	private void setFormatoRichiesto(String formatoRichiesto)
	throws ParseException
	{
		verificaFormatoRichiesto(formatoRichiesto);
		this.formatoRichiesto = formatoRichiesto;
		maxLength = this.formatoRichiesto.length();
	}

}
