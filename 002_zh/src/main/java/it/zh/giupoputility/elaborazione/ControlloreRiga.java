package it.zh.giupoputility.elaborazione;

import it.zh.commons.utils.FormataCampi;
import it.zh.commons.utils.VerificaCodiceFiscale;
import it.zh.giupoputility.config.ParamConfigLoader;
import it.zh.gpop.dati.CONSTRiga;
import it.zh.gpop.dati.EsitoRiga;
import it.zh.gpop.dati.ParametriRigaInt;

import java.text.ParseException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ControlloreRiga implements CONSTRiga{
	
	public static final String separatoreTab = "\t";
	public static final String separatoreSemicolon = ";";
	public static final String separatoreNessuno = "";
	private String campoSeparatore = "";
	/**
	 * This must equal the sum of campoDimensione: 4+3+3+36+36+10+8+36+1+100+1+1+10+25+25+16 = 315.
	 * Any change to a width must be mirrored here.
	 */
	private int lunghezzaRigaSGP = SwingFileParser.DIMENSIONE_FILE_MINIMA_POSSIBILE;

	private int annoCorrente = 0;
	private boolean controlloDataEsatta = false;
	private boolean controlloOver65 = true;
	private boolean salvaCsvDopoVerificaSgp = false;
	private boolean salvaSetDiArrayDopoVerificaSgp = false;
	private boolean controllaCodiciFiscaliDoppi = false;
	private boolean controllaTitoloStudioDubbio = false;
	private boolean ignoraControlliValidaTipoCampo = false;
	
	
	// gestione data per controllo oggettivo dell'età anagrafica
	private GregorianCalendar dataEsatta = null;
	private GregorianCalendar dataEsattaMeno65 = null;
	private GregorianCalendar dataEsattaMeno30 = null;
	
	private Logger logger = null;
	private HashSet<String> listaCodiciFiscaliLetti = new HashSet<String>();

	private static final String MSG_NESSUNA_ISCRIZIONE = "Il candidato non risulta iscritto in nessun Elenco!";
	

	private String[] titStuNonValidi = {""};
	private int numTitStuNonValidiAssise = 0;
	
	
	/**
	 * Inizializza i controlli a partire dai parametri; l'anno aggiornamento e` obbligatorio.
	 * @param parametriRiga
	 * @throws Exception se l'anno aggiornamento non e` valido
	 */
	public ControlloreRiga(ParametriRigaInt parametriRiga) throws Exception{
		
		if (parametriRiga.getSeparatore()!=null)
			this.campoSeparatore = parametriRiga.getSeparatore();
		
		// A non-numeric value makes parseInt throw NumberFormatException from here instead of the
		// message below.
		if (parametriRiga.getAnnoAgg()!=null && !parametriRiga.getAnnoAgg().equals("") && Integer.parseInt(parametriRiga.getAnnoAgg())>1950){
			annoAgg = parametriRiga.getAnnoAgg();
			this.annoCorrente = Integer.parseInt(annoAgg);
			
			if (parametriRiga.getIstatCom()!=null && !parametriRiga.getIstatCom().equals("")){
				// The parameter is expected to hold at least 6 digits: the first 3 are the
				// province and the next 3 the comune, e.g. "015146" gives "015" and "146". A
				// shorter value makes substring throw out of the constructor.
				this.istatPrv = (parametriRiga.getIstatCom().substring(0,3));
				this.istatCom = (parametriRiga.getIstatCom().substring(3,6));
			}
			
			this.controlloDataEsatta = parametriRiga.isControlloDataEsatta();
			this.controlloOver65 = parametriRiga.isControlloOver65();
			// dataAgg is read as yyyymmdd. When it is missing, not numeric-valid, or not above
			// 19500101, the exact-date check is switched off and only the year-based age check
			// remains.
			if (this.controlloDataEsatta && parametriRiga.getDataAgg()!=null && !parametriRiga.getDataAgg().equals("") && Integer.parseInt(parametriRiga.getDataAgg())>19500101){
				
				this.dataEsatta = 
					new GregorianCalendar(Integer.parseInt(parametriRiga.getDataAgg().substring(0,4)),
							Integer.parseInt(parametriRiga.getDataAgg().substring(4,6))-1,
							Integer.parseInt(parametriRiga.getDataAgg().substring(6,8)));
	
				// The clone is needed because add() changes the calendar in place; without it the
				// 65-year shift would move dataEsatta too, and the 30-year date would be derived
				// from the wrong base.
				this.dataEsattaMeno65 = (GregorianCalendar)dataEsatta.clone();
				dataEsattaMeno65.add(Calendar.YEAR,-65);
	
				this.dataEsattaMeno30 = (GregorianCalendar)dataEsatta.clone();
				dataEsattaMeno30.add(Calendar.YEAR,-30);
				
				this.getLogger().debug("dataEsatta       = "+this.dataEsatta.getTime());
				this.getLogger().debug("dataEsattaMeno30 = "+this.dataEsattaMeno30.getTime());
				this.getLogger().debug("dataEsattaMeno65 = "+this.dataEsattaMeno65.getTime());
			}else{
				this.controlloDataEsatta=false;
			}

			// campoObbligatorio is static, so these two settings apply to every instance, not just
			// this one.
			this.campoObbligatorio[13]=parametriRiga.isControlloProfessione();
			this.campoObbligatorio[14]=parametriRiga.isControlloTitoloStudio();

			this.salvaCsvDopoVerificaSgp = parametriRiga.isSalvaCsvDopoVerificaSgp();
			this.salvaSetDiArrayDopoVerificaSgp = parametriRiga.isSalvaSetDiArrayDopoVerificaSgp();
			this.controllaCodiciFiscaliDoppi = parametriRiga.isControllaCodiciFiscaliDoppi();
			this.controllaTitoloStudioDubbio = parametriRiga.isControllaTitoloStudioDubbio();
			this.ignoraControlliValidaTipoCampo = parametriRiga.isIgnoraTuttiControlliValidaTipoCampo();
			
			this.titStuNonValidi = ParamConfigLoader.getInstance().getTitStuNonValidi();
			this.numTitStuNonValidiAssise = ParamConfigLoader.getInstance().getTitStuNonValidiQuantiSoloAssise();
		}else{
			throw new Exception("L'anno aggiornamento deve essere parametrizzato correttamente!");
		}
	}
	
	/**
	 * This checks only allowed characters and the 315 length, with no per-field validation, and it
	 * never touches the duplicate tax-code list.
	 */
	public EsitoRiga caricaRiga(String riga){
		EsitoRiga risposta = null;
		try {
			risposta = this.verificaRigaSGP(riga,true);
		} catch (ArrayIndexOutOfBoundsException aiobe) {
			this.getLogger().warn(aiobe.toString());
			risposta = new EsitoRiga();
			risposta.setErrore(aiobe.getLocalizedMessage());
			risposta.setStato(false);
		} catch (Exception e) {
			this.getLogger().warn(e.toString());
			risposta = new EsitoRiga();
			risposta.setErrore(e.getLocalizedMessage());
			risposta.setStato(false);
		}
		return risposta;
	}
	
	public EsitoRiga verificaRiga(String riga){
		EsitoRiga risposta = null;
		try {
			risposta = this.verificaRigaSGP(riga,false);
		} catch (ArrayIndexOutOfBoundsException aiobe) {
			this.getLogger().warn(aiobe.toString());
			risposta = new EsitoRiga();
			risposta.setErrore(aiobe.getLocalizedMessage());
			risposta.setStato(false);
		} catch (Exception e) {
			this.getLogger().warn(e.toString());
			risposta = new EsitoRiga();
			risposta.setErrore(e.getLocalizedMessage());
			risposta.setStato(false);
		}
		return risposta;
	}
	
	/**
	 * This validates a row that is already split. Elements are checked without the exact-width
	 * test and without any padding of codes.
	 */
	public EsitoRiga verificaRiga(String[] riga){
		EsitoRiga risposta = null;
		try {
			risposta = this.verificaRigaSGP(riga);
		} catch (ArrayIndexOutOfBoundsException aiobe) {
			this.getLogger().warn(aiobe.toString());
			risposta = new EsitoRiga();
			risposta.setErrore(aiobe.getLocalizedMessage());
			risposta.setStato(false);
		} catch (Exception e) {
			this.getLogger().warn(e.toString());
			risposta = new EsitoRiga();
			risposta.setErrore(e.getLocalizedMessage());
			risposta.setStato(false);
		}
		return risposta;
	}
	
	/**
	 * This converts a delimited row into the fixed-width layout, validating each field along the
	 * way.
	 */
	public EsitoRiga formattaRiga(String riga){
		EsitoRiga risposta = null;
		try {
			risposta =   this.formattaRigaFromSeparatoreToSGP(riga);
		} catch (ArrayIndexOutOfBoundsException aiobe) {
			this.getLogger().warn(aiobe.toString());
			risposta = new EsitoRiga();
			risposta.setErrore(aiobe.getLocalizedMessage());
			risposta.setStato(false);
		} catch (Exception e) {
			this.getLogger().warn(e.toString());
			risposta = new EsitoRiga();
			risposta.setErrore(e.getLocalizedMessage());
			risposta.setStato(false);
		}
		return risposta;
	}
	
	private EsitoRiga formattaRigaFromSeparatoreToSGP(String riga)throws ArrayIndexOutOfBoundsException, Exception {
		StringBuffer sb = new StringBuffer();
		// The separator is escaped so split treats it literally, e.g. ";" becomes "\;". The -1
		// limit keeps trailing empty fields, so a row ending in empty columns still counts 16
		// elements.
		String[]campi = riga.split("\\"+this.campoSeparatore,-1);
		EsitoRiga risposta = new EsitoRiga();
		
		String campo = "";
		int cnt = 0;
		int i = 0;

		// controlli su numero di campi inseriti
		if(campi.length!=campoPresenti){
			throw new ArrayIndexOutOfBoundsException( "Numero di elementi non valido:"+campi.length);
		}else{
		
			// controlli sulla struttura dei campi
			while(i<campoPresenti){
				if(this.campoPresente[i]){
					campo = campi[cnt];

					if(campo.length()>campoDimensione[i]) 
						throw new ArrayIndexOutOfBoundsException( "Elemento "+campoNomi[i]+" ["+(i+1)+"]:\""+campo+"\" troppo grande; dim:"+campo.length());

					// Nel caso dei campi Cod.Prov e Cod.com va sistemato il valore
					if(i==1||i==2){
						// Province and comune codes are left-padded to 3 digits after trimming,
						// e.g. "5" becomes "005" and "42" becomes "042", so they can match
						// istatPrv and istatCom.
						if (campo.trim().length()==1){
							campo = "00"+campo.trim();
						}else if (campo.trim().length()==2){
							campo = "0"+campo.trim();
						}

					}

					// The width check is not exact here because delimited fields are not padded
					// yet.
					this.validaDimensioneCampo(campo, i, false);

					// Verifica il tipo di campo (serve a capire in
					// fase di verifica se gli elementi sono del tipo richiesto)
					this.validaTipoCampo(campo, i, risposta);

					// setto le flag di appartenenza alla corte se è la colonna
					// 11 o 12
					if (i==10 && campo.trim().length()>0 && Integer.parseInt(campo)==1){
						risposta.setFlagAssise(true);
					}else if (i==11 && campo.trim().length()>0 && Integer.parseInt(campo)==1){
						risposta.setFlagAssiseAppello(true);
					}

					cnt++;
				}else{
					if(this.campoPresente[i] || this.campoObbligatorio[i]){
						throw new IllegalArgumentException("Campo " + campoNomi[i] + " [" + (i + 1)
								+ "] obbligatorio assente.");
					}else{
						campo=" ";
					}

				}

				sb.append(campo);

				// Each field is right-padded with spaces to its width, so the output line is
				// always 315 characters plus the line separator.
				for(int j=campo.length();j<campoDimensione[i];j++)
					sb.append(" ");

				this.getLogger().debug( "Elemento "+campoNomi[i]+" ["+(i+1)+"] inserito, val = "+campo);
				
				i++;
			}
		}

		// At least one of the two court flags must be 1, otherwise the row is rejected.
		if (risposta.isFlagAssise() || risposta.isFlagAssiseAppello()){}else{
			throw new IllegalArgumentException(MSG_NESSUNA_ISCRIZIONE);
		}
		
		sb.append(System.getProperty("line.separator"));

		risposta.setRiga(sb.toString());
		risposta.setErrore("ok");
		risposta.setStato(true);
		return risposta;
	}
	
	private EsitoRiga verificaRigaSGP(String riga,boolean disabilitaTuttiIControlli)throws ArrayIndexOutOfBoundsException,Exception{
		
		if (disabilitaTuttiIControlli){
			this.getLogger().debug("Prepara la riga senza verificare il formato ed il contenuto dei campi, controlla solo validita` caratteri.");
		}
		
		StringBuffer sb = null;
		if (this.salvaCsvDopoVerificaSgp||this.salvaSetDiArrayDopoVerificaSgp){
			sb = new StringBuffer();
		}
		
		char[]caratteriDaVerificare = riga.toCharArray();
		String caratteriAmmessi = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
			+"abcdefghijklmnopqrstuvwxyz"
			+"1234567890"
			+" "
			+".àèìòùÀÁÂÃÄÅÆÇÈÉÊËÌÍÎÏÐÑÒÓÔÕÖØÙÚÛÜÝÞßáâãäåæçéêëíîïðñóôõöøúûüýþÿ'`\""
			+".,()/-^°º";
		// The whole line is checked against the allowed characters before its length. Padding
		// spaces are allowed, and a tab gets its own message.
		for (int i=0;i<caratteriDaVerificare.length;i++){
			if (caratteriAmmessi.indexOf(caratteriDaVerificare[i])<0){
				if (caratteriDaVerificare[i]=='\t'){
					throw new ArrayIndexOutOfBoundsException("Il carattere in posizione "+i
							+" non e` ammesso \"tabulazione\" [hex:"
							+Integer.toHexString(caratteriDaVerificare[i])
							+" | int:"+(int)caratteriDaVerificare[i]
							+"]");
				}else{
					throw new ArrayIndexOutOfBoundsException("Il carattere in posizione "+i
								+" non e` ammesso \""+caratteriDaVerificare[i]+"\" [hex:"
								+Integer.toHexString(caratteriDaVerificare[i])
								+" | int:"+(int)caratteriDaVerificare[i]
								+"]");
				}
			}
		}
		if (riga.contains(";")){
			throw new ParseException("La riga contiene il carattere \";\" che non e` consentito.", riga.indexOf(";"));
		}
		// Only the characters and the exact 315 length are enforced before fields are sliced, so
		// every slice below has its full width.
		if(riga.length()!=this.lunghezzaRigaSGP){
			throw new ArrayIndexOutOfBoundsException("La riga non ha la dimensione corretta ("+this.lunghezzaRigaSGP+"):"+riga.length());
		}
		
		EsitoRiga risposta = new EsitoRiga();
		
		String campo = "";
		int cnt = 0;
		int i = 0;

		// controlli sulla struttura dei campi
		while(i<campoPresenti){
			if(this.campoPresente[i]){
				// cnt is the running end offset of the current field. For example, Cognome (index
				// 3) is read from substring(10, 46).
				cnt += campoDimensione[i];
				campo = riga.substring(cnt-campoDimensione[i], cnt);

				if (!disabilitaTuttiIControlli){
					
					// With exact mode the first test in validaDimensioneCampo always passes for a
					// slice, and the mandatory checks there work on the trimmed value.
					this.validaDimensioneCampo(campo, i, true);
	
					// Verifica il tipo di campo (serve a capire in
					// fase di verifica se gli elementi sono del tipo richiesto)
					this.validaTipoCampo(campo, i, risposta);
	
					// setto le flag di appartenenza alla corte se è la colonna
					// 11 o 12
					if (i==10 && campo.trim().length()>0 && Integer.parseInt(campo)==1){
						risposta.setFlagAssise(true);
					}else if (i==11 && campo.trim().length()>0 && Integer.parseInt(campo)==1){
						risposta.setFlagAssiseAppello(true);
					}
					
				}
				
			}else{
				if(this.campoPresente[i] || this.campoObbligatorio[i]){
					throw new IllegalArgumentException("Campo " + campoNomi[i] + " [" + (i + 1)
							+ "] obbligatorio assente.");
				}else{
					campo=" ";
				}

			}

            if (!disabilitaTuttiIControlli){
				this.getLogger().debug( "Elemento "+campoNomi[i]+" ["+(i+1)+"] controllato, val = "+campo);
            }
            
            if (this.salvaCsvDopoVerificaSgp||this.salvaSetDiArrayDopoVerificaSgp){
            	// Output fields have extra spaces removed and are joined by ";". The trailing ";"
            	// is removed after the loop, and the buffer is never empty there because campoPresenti is
            	// greater than zero.
            	sb.append(FormataCampi.togliSpaziInutili(campo)+";");
            }
            i++;
		}

		// When checks are disabled, as with caricaRiga, a row with neither flag set is still
		// accepted.
		if (disabilitaTuttiIControlli||risposta.isFlagAssise() || risposta.isFlagAssiseAppello()){}else{
			throw new IllegalArgumentException(MSG_NESSUNA_ISCRIZIONE);
		}
		
		if (this.salvaCsvDopoVerificaSgp||this.salvaSetDiArrayDopoVerificaSgp){
	        sb.deleteCharAt(sb.length()-1);
			sb.append(System.getProperty("line.separator"));
			risposta.setRiga(sb.toString());
		}
		risposta.setErrore("ok");
		risposta.setStato(true);
		return risposta;
	}
	
	private EsitoRiga verificaRigaSGP(String[] riga)throws ArrayIndexOutOfBoundsException,Exception{
			
		StringBuffer sb = null;
		if (this.salvaCsvDopoVerificaSgp ){
			sb = new StringBuffer();
		}
		
		EsitoRiga risposta = new EsitoRiga();
		
		String campo = "";
		int i = 0;

		// controlli sulla struttura dei campi
		while(i<campoPresenti){
			// Tabs are rejected in every element, present or not. An array shorter than
			// campoPresenti raises ArrayIndexOutOfBoundsException, which verificaRiga turns into a
			// failed result.
			if(riga[i].contains("\t")){
				// controllo che in tutti i campi (anche in quelli non attivi/presenti) non ci siano tabulazioni che falsano la lunghezza
				throw new ArrayIndexOutOfBoundsException("La riga contiene caratteri di tabulazione che falsano la lunghezza.");
			}
			if(this.campoPresente[i]){
				campo = riga[i];
				
				this.validaDimensioneCampo(campo, i, false);

				// Verifica il tipo di campo (serve a capire in
				// fase di verifica se gli elementi sono del tipo richiesto)
				this.validaTipoCampo(campo, i, risposta);

				// setto le flag di appartenenza alla corte se è la colonna
				// 11 o 12
				if (i==10 && campo.trim().length()>0 && Integer.parseInt(campo.trim())==1){
					risposta.setFlagAssise(true);
				}else if (i==11 && campo.trim().length()>0 && Integer.parseInt(campo.trim())==1){
					risposta.setFlagAssiseAppello(true);
				}

			}else{
				if(this.campoPresente[i] || this.campoObbligatorio[i]){
					throw new IllegalArgumentException("Campo " + campoNomi[i] + " [" + (i + 1)
							+ "] obbligatorio assente.");
				}else{
					campo=" ";
				}

			}

			this.getLogger().debug( "Elemento "+campoNomi[i]+" ["+(i+1)+"] controllato, val = "+campo);
          
            // Only salvaCsvDopoVerificaSgp builds output in the array form, and values are only
            // trimmed.
            if (this.salvaCsvDopoVerificaSgp){
            	sb.append(campo.trim()+";");
            }
            
            i++;
		}

		if (risposta.isFlagAssise() || risposta.isFlagAssiseAppello()){}else{
			throw new IllegalArgumentException(MSG_NESSUNA_ISCRIZIONE);
		}
		
		if (this.salvaCsvDopoVerificaSgp){
	        sb.deleteCharAt(sb.length()-1);
			sb.append(System.getProperty("line.separator"));
			risposta.setRiga(sb.toString());
		}
		risposta.setErrore("ok");
		risposta.setStato(true);
		return risposta;
	}
	
	private void validaTipoCampo(String campo,int i,EsitoRiga risposta)throws IllegalArgumentException{

		if (this.ignoraControlliValidaTipoCampo && (i==6||(i!=13||i!=14||i!=15))){
			this.getLogger().warn("Attenzione: il controllo validazione contenuto campo e` disabilitato.");
			return;
		}
		
		this.getLogger().debug( "Campo tipo: "+campoTipo[i]);
		
		// applica la trim
		campo = campo.trim();

		int data = 0;
		switch (campoTipo[i]) {
			case 'n':
				// Numerico standard
				this.controllaCaratteriAmmessi(campo, i);

				try {
					// An empty numeric field passes here. Whether it is required is enforced only
					// by validaDimensioneCampo.
					if (campo.length()>0)data = Integer.parseInt(campo);
				} catch (Exception e) {
					throw new IllegalArgumentException((i == 0 ? "Anno aggiornamento"
							: i == 1 ? "Cod. Istat Provincia" : i == 2 ? "Cod. Istat Comune" : "Campo numerico")
							+ " non valido [" + (i + 1) + "]:\"" + campo + "\"");
				}

				// The comparison is on the trimmed text, so the 4-digit year must match exactly,
				// and a province or comune code must keep its leading zeros.
				if (i == 0 && annoAgg != null && !campo.equals(annoAgg)) {
					throw new IllegalArgumentException("Anno aggiornamento errato (" + annoAgg + ")" + "["
							+ (i + 1) + "]:\"" + campo + "\"");
				}

				if (i == 1 && istatPrv != null && !campo.equals(istatPrv)) {
					throw new IllegalArgumentException("Cod. Istat Provincia errato (" + istatPrv + ")" + "["
							+ (i + 1) + "]:\"" + campo + "\"");
				}

				if (i == 2 && istatCom != null && !campo.equals(istatCom)) {
					throw new IllegalArgumentException("Cod. Istat Comune errato (" + istatCom + ")" + "["
							+ (i + 1) + "]:\"" + campo + "\"");
				}

				this.getLogger().debug( "Elemento numerico corretto:"+campo);
				break;
			case 'f':
				// flag sintatticamente corretto
				data = 0;
				try {
					if (campo.length()>0)data = Integer.parseInt(campo);
				} catch (Exception e) {
					throw new IllegalArgumentException("Flag appartenenza Corte "
							+ (i == 10 ? "di Assise" : "di Assise d'Appello")
							+ " errato [" + (i + 1) + "]:\"" + campo + "\"");
				}

				// A flag is valid only when empty or equal to 1. Any other number, such as 0 or 2,
				// is rejected.
				if (campo.length()==0) {
					this.getLogger().debug( "Elemento flag corretto:"+campo);
				}else if (data==1) {
					this.getLogger().debug( "Elemento flag corretto:"+campo);
				}else {
					throw new IllegalArgumentException("Flag appartenenza Corte "
							+ (i == 10 ? "di Assise" : "di Assise d'Appello")
							+ " errato [" + (i + 1) + "]:\"" + campo + "\"");
				}
				break;
			case 'l':
				// numero long
				this.controllaCaratteriAmmessi(campo, i);
				this.getLogger().debug( "Elemento num.long corretto:"+campo);
				break;

			case 's':
				// Lower-case m or f is recognised so it can get its own message instead of the
				// generic one.
				if (campo.equalsIgnoreCase("M") || campo.equalsIgnoreCase("F")) {
					if(!campo.equals("M") && !campo.equals("F")){
						throw new IllegalArgumentException( "Carattere sesso deve essere MAIUSCOLO M/F ["+(i+1)+"]:\""+campo+"\"");
					}else{
						this.getLogger().debug( "Carattere sesso corretto:"+campo);
						this.sessoCFdaVerificare =campo;
					}
				} else {
					throw new IllegalArgumentException( "Carattere sesso errato ["+(i+1)+"]:\""+campo+"\"");
				}

				break;

			case 'd':
				// controlla tutti i caratteri
				this.controllaCaratteriAmmessi(campo, i);

				try {
					// A date shorter than 8 characters fails here or in the substring calls below,
					// and is reported as an invalid date part.
					data = Integer.parseInt(campo.substring(0, 4));
				} catch (Exception e) {
					throw new IllegalArgumentException("Eta` anagrafica non valida ["+(i+1)+"]:\""+campo+"\"");
				}

				// This is a coarse check on the year alone. With the over-65 check on, a birth
				// year 66 years before annoCorrente fails, while 65 years before passes here and
				// is left to the exact-date check below.
				if (controlloOver65&&data < this.annoCorrente - 65) {
					throw new IllegalArgumentException("Eta` anagrafica (>65) fuori range ["+(i+1)+"]:\""+campo+"\"");
				}else if (data > this.annoCorrente - 30) {
					throw new IllegalArgumentException("Eta` anagrafica (<30) fuori range ["+(i+1)+"]:\""+campo+"\"");
				} else {
					// The birth year, month and day, and the sex (column 9), are kept as instance
					// state for the tax-code check at column 16. This only works because the loop
					// reaches columns 7 and 9 before column 16 in the same row.
					this.annoCFdaVerificare = data;
					try {
						data = Integer.parseInt(campo.substring(4, 6));
					} catch (Exception e) {
						throw new IllegalArgumentException("Mese della data non valido ["+(i+1)+"]:\""+campo+"\"");
					}
					if (data < 1 || data > 12) {
						throw new IllegalArgumentException("Mese della data fuori range ["+(i+1)+"]:\""+campo+"\"");
					} else {
						this.meseCFdaVerificare = data;
						try {
							data = Integer.parseInt(campo.substring(6, 8));
						} catch (Exception e) {
							throw new IllegalArgumentException("Giorno della data non valido ["+(i+1)+"]:\""+campo+"\"");
						}
						if (data < 1 || data > 31) {
							throw new IllegalArgumentException("Giorno della data fuori range ["+(i+1)+"]:\""+campo+"\"");
						} else {
							this.giornoCFdaVerificare = data;
							if(this.isControlloDataEsatta()){
								GregorianCalendar dataNascita =null;
								try{
									dataNascita = 
										new GregorianCalendar(Integer.parseInt(campo.substring(0,4)),
												Integer.parseInt(campo.substring(4,6))-1,
												Integer.parseInt(campo.substring(6,8)));
								}catch(Exception e){
									throw new IllegalArgumentException("Data di nascita non valida ["+(i+1)+"]:\""+campo+"\"");
								}
								// Both bounds are exclusive of the cut-off day. A birth date
								// exactly 65 years before dataEsatta is rejected, and one exactly
								// 30 years before is accepted.
								if(controlloOver65&&!dataNascita.after(this.dataEsattaMeno65))throw new IllegalArgumentException("Eta` anagrafica (>65) fuori range ["+(i+1)+"]:\""+campo+"\"");
								else if(dataNascita.after(this.dataEsattaMeno30))throw new IllegalArgumentException("Eta` anagrafica (<30) fuori range ["+(i+1)+"]:\""+campo+"\"");
							}
							this.getLogger().debug( "Elemento data corretto:"+campo);
						}
					}

				}
				break;
			case 'a':
				// verifica il set di caratteri da controllare
				this.controllaCaratteriAmmessi(campo, i);
				// This depends on the Assise Appello flag already being set from column 12, which
				// comes before column 15 in every loop. When flagged, all configured titles are
				// tested; otherwise only the first numTitStuNonValidiAssise. Any title containing
				// "SUP" is exempt.
				if (i == 14 && controllaTitoloStudioDubbio) {
					// per l'Assise si controllano solo i primi titoli non validi, per l'Assise d'Appello tutti
					int stop = numTitStuNonValidiAssise;
					if (risposta.isFlagAssiseAppello()){
						stop = this.titStuNonValidi.length;
					}
					
					for (int j=0;j<stop;j++){
						if (campo.toUpperCase().contains(this.titStuNonValidi[j].toUpperCase()))
						{
							if (!campo.toUpperCase().contains("SUP")){
								throw new IllegalArgumentException(
										"Titolo di studio non compatibile con albo "
												+ (risposta.isFlagAssiseAppello() ? "Assise Appello"	: "Assise")
												+" ["+(i+1)+"]:\""+campo+"\"");
							}
						}
					}
				}
				break;

			case 'c':
				// controlla il tipo di lettera
				if (!campo.equals(campo.toUpperCase())) {
					throw new IllegalArgumentException(
							"Codice Fiscale deve essere tutto MAIUSCOLO ["+(i+1)+"]:\""+campo+"\"");
				}else{
					VerificaCodiceFiscale.getInstance().controllaCF16conIArgException(
								campo,
								this.annoCFdaVerificare,
								this.meseCFdaVerificare,
								this.giornoCFdaVerificare,
								this.sessoCFdaVerificare);
					// listaCodiciFiscaliLetti lives as long as this instance, so duplicates are
					// detected across every row it checks. A code is recorded only after it passes
					// the check above, and only for a row with a court flag (columns 11 and 12 come
					// first), since a row with neither is rejected after this; add() returns false
					// when the code is already present.
					if(controllaCodiciFiscaliDoppi && (risposta.isFlagAssise() || risposta.isFlagAssiseAppello()) && !this.listaCodiciFiscaliLetti.add(campo))
						throw new IllegalArgumentException(
								"Codice Fiscale gia` presente nell'elenco ["+(i+1)+"]:\""+campo+"\"");
					this.getLogger().debug( "Codice fiscale corretto:"+campo);
				}
				break;
			default:
				this.getLogger().warn("Nessun controllo effettuato, campo:" + campo + " posizione:" + i);

		}

	}
	
	private void validaDimensioneCampo(String campo,
			int i, boolean verificaCompleta)throws IllegalArgumentException{

		this.getLogger().debug( "Verifica "+(verificaCompleta?"esatta ":"")+campoNomi[i]+" dimensione elemento ["+(i+1)+"]:\""+campo);
		
		
		if(verificaCompleta){
			if(campo.length()!=campoDimensione[i]) 
				throw new ArrayIndexOutOfBoundsException( "Elemento "+campoNomi[i]+" ["+(i+1)+"]:\""+campo+"\" dimensione errata; dim:"+campo.length());
		}
		
		// Verifica presenza campi minimi
		if (this.campoObbligatorio[i]){
			if(this.campoDimensioneFissa[i]){
				// A mandatory fixed-width field must fill its width exactly once trimmed, e.g. the
				// tax code must have 16 characters.
				if(campo.trim().length()!=campoDimensione[i]) 
					throw new ArrayIndexOutOfBoundsException( "Elemento "+campoNomi[i]+" obbligatorio ["+(i+1)+"]:\""+campo+"\" dimensione errata; dim:"+campo.trim().length());
			// per il var char
			}else{
				// Flags are exempt from the minimum because an empty flag is valid as long as the
				// other flag is 1.
				if(campo.trim().length()<campoDimensioneMinima[i]&& campoTipo[i]!='f') 
					throw new ArrayIndexOutOfBoundsException( "Elemento "+campoNomi[i]+" obbligatorio ["+(i+1)+"]:\""+campo+"\" dimensione non validabile; dim:"+campo.trim().length());
			}
		}
	}
	
	private void controllaCaratteriAmmessi(String parola,int pos)throws IllegalArgumentException{

		this.getLogger().debug( "Controllo caratteri ammessi");
		String lettereAmmesse =null;
		boolean controllaSequenzeSimboli = false;
		// numeri
		int contaLettere = 0;
		if(pos==0){
			lettereAmmesse = "1234567890";
		// numeri
		}else if(pos==1){
			lettereAmmesse = "1234567890";
		// numeri
		}else if(pos==2){
			lettereAmmesse = "1234567890";

		// caratteri speciali
		}else if(pos==3){
			 
			lettereAmmesse = 	"ABCDEFGHIJKLMNOPQRSTUVWXYZ"
								+"abcdefghijklmnopqrstuvwxyz "
								+"àèìòùÀÁÂÃÄÅÆÇÈÉÊËÌÍÎÏÐÑÒÓÔÕÖØÙÚÛÜÝÞßáâãäåæçéêëíîïðñóôõöøúûüýþÿ"
								+"'`.,()/-^°º\"";
			controllaSequenzeSimboli = true;
		// caratteri speciali	
		}else if(pos==4){
			lettereAmmesse = 	"ABCDEFGHIJKLMNOPQRSTUVWXYZ"
				+"abcdefghijklmnopqrstuvwxyz "
				+"àèìòùÀÁÂÃÄÅÆÇÈÉÊËÌÍÎÏÐÑÒÓÔÕÖØÙÚÛÜÝÞßáâãäåæçéêëíîïðñóôõöøúûüýþÿ"
				+"'`.,()/-^°º\"";
controllaSequenzeSimboli = true;
		// caratteri alfabetici	+altri simboli
			}else if(pos==5){
				lettereAmmesse = 	"ABCDEFGHIJKLMNOPQRSTUVWXYZ"
					+"abcdefghijklmnopqrstuvwxyz "
					+".àèìòùÀÁÂÃÄÅÆÇÈÉÊËÌÍÎÏÐÑÒÓÔÕÖØÙÚÛÜÝÞßáâãäåæçéêëíîïðñóôõöøúûüýþÿ"
					+"'`.,()/-^°º";
		// data aaaammgg
		}else if(pos==6){
			lettereAmmesse = 	"1234567890";

		// comune di nascita
		}else if(pos==7){
			lettereAmmesse = 	"ABCDEFGHIJKLMNOPQRSTUVWXYZ"
				+"abcdefghijklmnopqrstuvwxyz"
				+" .,()/-^°º"
				+"àèìòùÀÁÂÃÄÅÆÇÈÉÊËÌÍÎÏÐÑÒÓÔÕÖØÙÚÛÜÝÞßáâãäåæçéêëíîïðñóôõöøúûüýþÿ"
				+"'`";
			controllaSequenzeSimboli = true;
		// indirizzo
		}else if(pos==9){
			lettereAmmesse = 	"ABCDEFGHIJKLMNOPQRSTUVWXYZ"
				+"abcdefghijklmnopqrstuvwxyz"
				+"1234567890 .,()/-^°º"
				+"àèìòùÀÁÂÃÄÅÆÇÈÉÊËÌÍÎÏÐÑÒÓÔÕÖØÙÚÛÜÝÞßáâãäåæçéêëíîïðñóôõöøúûüýþÿ"
				+"'`\"";

			controllaSequenzeSimboli = true;
		}else if(pos==12){
			lettereAmmesse = "1234567890";
		}else if(pos==13){
			lettereAmmesse = 	"ABCDEFGHIJKLMNOPQRSTUVWXYZ"
				+"abcdefghijklmnopqrstuvwxyz1 "
				+"àèìòùÀÁÂÃÄÅÆÇÈÉÊËÌÍÎÏÐÑÒÓÔÕÖØÙÚÛÜÝÞßáâãäåæçéêëíîïðñóôõöøúûüýþÿ"
				+"'`.,()/-^°º";
			controllaSequenzeSimboli = true;
		}else if(pos==14){
			lettereAmmesse = 	"ABCDEFGHIJKLMNOPQRSTUVWXYZ"
				+"abcdefghijklmnopqrstuvwxyz12345 "
				+"àèìòùÀÁÂÃÄÅÆÇÈÉÊËÌÍÎÏÐÑÒÓÔÕÖØÙÚÛÜÝÞßáâãäåæçéêëíîïðñóôõöøúûüýþÿ"
				+"'`.,()/-^°º";
			controllaSequenzeSimboli = true;
		}

		if(parola!=null && lettereAmmesse!=null){
			for(int i=0;i<parola.length();i++){
				if(lettereAmmesse.indexOf(String.valueOf(parola.charAt(i)))==-1){
					String msg = "Carattere non ammesso per il campo "+campoNomi[pos]+"[colonna "+(pos+1)+"]:"+"\""+parola.charAt(i) +"\" [hex:"+Integer.toHexString(parola.charAt(i))+" | int:"+(int)parola.charAt(i)+"]"; 
					this.getLogger().fatal(msg);
					throw new IllegalArgumentException(msg);
				}else{
					// Every allowed character except punctuation and space counts as a letter, so
					// digits count too in fields that allow them.
					if ((".\"'`,()/-^°º ".indexOf(String.valueOf(parola.charAt(i))))==-1){
						contaLettere++;
					}
				}
			}
			
			// verifica l'esistenza di doppi delimitatori
			if (controllaSequenzeSimboli){
				for (int i=0;i<sequenzeDaControllare.length;i++){
					if (parola.indexOf(sequenzeDaControllare[i])>-1){
						String msg = "Sequenza non ammessa per il campo "+campoNomi[pos]+"[colonna "+(pos+1)+"]:\""+sequenzeDaControllare[i]+"\""; 
						this.getLogger().fatal(msg);
						throw new IllegalArgumentException(msg);
					}
				}
				// For fields with a minimum of 2 or more, the value needs at least two such
				// characters. A non-mandatory field is checked only when it is not empty.
				if((this.campoObbligatorio[pos]&&this.campoDimensioneMinima[pos]>=2&&contaLettere<2)
				|| 	(!this.campoObbligatorio[pos]&&parola.length()>0&&this.campoDimensioneMinima[pos]>=2&&contaLettere<2)
						){
					String msg = "Numero di lettere non valido per il campo "+campoNomi[pos]+"[colonna "+(pos+1)+"] num.lettere:"+contaLettere;
					this.getLogger().fatal(msg);
					throw new IllegalArgumentException(msg);
				}
			}
		}
	}
	
	/**
	 * Valida tipo e dimensione di un singolo campo.
	 * 
	 * @param campo
	 * @param pos posizione 0 based
	 * @param flagAssise
	 * @param flagAssiseAppello
	 * @throws IllegalArgumentException
	 * @throws ArrayIndexOutOfBoundsException
	 */
	public void validaCampo(String campo,int pos, boolean flagAssise, boolean flagAssiseAppello)throws IllegalArgumentException,ArrayIndexOutOfBoundsException{

		// The flags are passed in because the study-title check depends on them. A valid tax code
		// checked here is also added to the duplicate list.
		this.getLogger().debug( "["+pos+"]="+campo);

		EsitoRiga esitoRiga = new EsitoRiga();
		esitoRiga.setFlagAssise(flagAssise);
		esitoRiga.setFlagAssiseAppello(flagAssiseAppello);
		
		this.validaTipoCampo(campo, pos, esitoRiga);

		this.validaDimensioneCampo(campo, pos, false);
	}



	

	private static final String[]sequenzeDaControllare = getSequenzeDaControllare();
	
	private static final boolean[]campoPresente = {
			true, // Anno agg.
			true, // Cod.Prov.
			true, // Cod.Comu.
			true,// Cognome
			true,// Nome
			true,// Particella nobiliare
			true,// Data nascita
			true, // Comune nascita
			true, // Sesso
			true, // Indirizzo residenza
			true, // Flag Iscritto albo Assise
			true, // Flag Iscritto albo Assise Appello
			true, // Numero Indirizzo
			true,// Professione
			true,// Titolo studio
			true,// Codice Fiscale
			};
	
	

	/**
	 * This must match the length of every per-field array below, which have 16 entries each.
	 */
	private static final int campoPresenti = 16;

	private static final boolean[]campoObbligatorio = {
			true, // Anno agg. 
			true, // Cod.Prov.
			true, // Cod.Comu.
			true,// Cognome
			true,// Nome
			false, // Particella nobiliare
			true,// Data nascita
			true, // Comune nascita
			true, // Sesso
			true, // Indirizzo residenza
			true, // Flag iscritto albo in Assise
			true, // Flag iscritto albo in Assise Appello
			false, // Numero Indirizzo
			false,// Professione
			false,// Titolo Studio
			true,// Codice Fiscale
	};

	private static final int[]campoDimensione = {
			4, // Anno agg.
			3, // Cod.Prov.
			3, // Cod.Comu.
			36,// Cognome
			36,// Nome
			10,// Particella nobiliare
			8,// Data nascita 
			36,// Comune nascita
			1, // Sesso 
			100,// Indirizzo residenza
			1,// Flag iscritto albo in Assise
			1,// Flag iscritto albo in Assise Appello
			10,// Numero Indirizzo
			25,// Professione
			25,// Titolo Studio
			16,// Codice Fiscale
	};
	
	private static final boolean[]campoDimensioneFissa = {
		true, // Anno agg.
		true, // Cod.Prov.
		true, // Cod.Comu.
		false,// Cognome
		false,// Nome
		false,// Particella nobiliare
		true,// Data nascita
		false,// Comune nascita
		true, // Sesso
		false,// Indirizzo residenza
		false,// Flag iscritto albo in Assise
		false,// Flag iscritto albo in Assise Appello
		false,// Numero Indirizzo
		false,// Professione
		false,// Titolo Studio
		true,// Codice Fiscale
};
	
	private static final int[]campoDimensioneMinima = {
		4, // Anno agg.
		3, // Cod.Prov.
		3, // Cod.Comu.
		2,// Cognome
		2,// Nome
		0,// Particella nobiliare
		8,// Data nascita
		2,// Comune nascita
		1, // Sesso
		5,// Indirizzo residenza
		1,// Flag iscritto albo in Assise
		1,// Flag iscritto albo in Assise Appello
		0,// Numero Indirizzo
		4,// Professione
		4,// Titolo Studio
		16,// Codice Fiscale
};

	private static final char[]campoTipo= {
			'n', // Anno agg.
			'n', // Cod.Prov.
			'n', // Cod.Comu.
			'a',// Cognome
			'a',// Nome
			'a',// Particella nobiliare
			'd',// Data nascita
			'a', // Comune nascita 
			's',// Sesso
			'a',// Indirizzo residenza
			'f', // Iscritto albo in Assise
			'f', // Iscritto albo in Assise appello
			'l',// Numero Indirizzo
			'a',// Professione
			'a',// Titolo Studio
			'c',// Codice Fiscale
	};	
	
	
	private String[] campoNomi = {
			"'Anno agg.'",
			"'Cod.Prov.'", 
			"'Cod.Comu.'", 
			"'Cognome'",	
			"'Nome'",		
			"'Part.nobiliare'",	
			"'Data nascita'",
			"'Comu.nascita'", 
			"'Sesso'", 
			"'Indirizzo'", 
			"'Albo Assise'", 
			"'Albo Assise Appello'", 
			"'Numero ind.'",
			"'Professione'",
			"'Titolo Studio'",
			"'Cod. Fisc.'",			
	};	

	/** anno aggiornamento come da parametri */
	private String annoAgg = null;
	/** codice provincia (in maniera ISTAT, 3 cifre) comune di raccolta come da parametri */
	private String istatPrv = null;
	/** codice comune (in maniera ISTAT, 3 cifre) comune di raccolta come da parametri */
	private String istatCom = null;
	/** anno da utilizzare per la veririca del codice fiscale */
	private int annoCFdaVerificare = 0;
	/** mese da utilizzare per la veririca del codice fiscale */
	private int meseCFdaVerificare = 0;
	/** giorno da utilizzare per la veririca del codice fiscale */
	private int giornoCFdaVerificare = 0;
	/** sesso da utilizzare per la veririca del codice fiscale */
	private String sessoCFdaVerificare = null;
	

	/**
	 * This builds every punctuation mark doubled, e.g. "..", "--", "''", so fields with
	 * controllaSequenzeSimboli reject two identical symbols in a row.
	 */
	private static String[] getSequenzeDaControllare(){
		String[] sequenzeDaControllare = new String[".\"'`,()/-^°º".length()];
		for (int i=0;i<sequenzeDaControllare.length;i++){
			String sequenzaDaControllare = String.valueOf(".\"'`,()/-^°º".charAt(i));
			sequenzeDaControllare[i] = sequenzaDaControllare+sequenzaDaControllare;
		}		
		return sequenzeDaControllare;
	}
	
	/**
	 * There is no bounds check; i must be between 0 and 15.
	 */
	public static int getDimensioneCampo(int i){
		return campoDimensione[i];
	}
	
	/**
	 * The logger is created on first use and then reused.
	 */
	private Logger getLogger(){
		if(logger==null){
			this.logger = LogManager.getLogger(this.getClass());
		}
		return this.logger;
	}

	public boolean isControlloDataEsatta() {
		return this.controlloDataEsatta;
	}
	
}
