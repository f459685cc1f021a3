package it.zh.giupoputility.config;

import it.zh.commons.network.PingMsWinClient;
import it.zh.commons.utils.FormataCampi;
import it.zh.commons.utils.FunzioniComuni;
import it.zh.gpop.dati.ws.ComuneECorti;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 *  <P>Classe utilizzata per avere una ''centralizzazione'', da ''un solo punto'' di
 *   tutte le informazioni contenute nel file di configurazione ''configurazione.properties''.</p>
 *  
 *  <p>Questa classe è un ''Singleton'', per cui di questa classe verrà istanziato ''un solo oggetto''.</p>
 */

public class ParamConfigLoader implements PropertyChangeListener {

	/**
	 * Carattere/i che rappresentano il a-capo, utilizzabile indipendentemente dal Sistema Operativo
	 */
	public final static String CAPORIGA = System.getProperty("line.separator");


	// Constant
	private String nomeFileConfigurazione = "/it/zh/giupoputility/config/configurazione.properties";
	/**
	 * This file is loaded second into the same Properties, so any key it shares with
	 * configurazione.properties replaces the earlier value.
	 */
	private String nomeFileModuli = "/it/zh/gpop/webservices/moduli.properties";
	
	// Variables
	private Properties parametri = null;
	private static ParamConfigLoader paramConfigLoader = null;
	private Logger logger = null;
	
	/**
	 * services and servicesNames are index-aligned, and caricaConfigurazione copies the same
	 * strings into the ".service.0N" keys; change all three places together.
	 */
	private static final String[] services = {
			"Verifica file .SGP", 
			"Formatta file (;)", 
			"Formatta file (TAB)"};
	private static final String[] servicesNames = {
			"Verifica file SGP", 
			"Converti file TXT (separatore \";\") in SGP", 
			"Converti file TXT (separatore \"Tab\") in SGP"};


	/** 
	 * Nomi dei Distretti, ordinati, presi dal file di configurazione.
	 */ 
	private String[] distrettiNames = null;

	/**
	 * Nomi dei Distretti con chiave il codice numerico indicato nelle chiavi ".file.comuni."
	 */
	private HashMap<Integer, String> distretti = new HashMap<Integer, String>();

	
	/** Distretto di Appartenenza, dal parametro ''jnlp.sgp.upload.nomedistretto''.
	 */
	private String distrettoAttivoUpload = null;
	/**
	 * uploadUrl: l'indirizzo del server presso cui vanno eseguiti
	 * i WebServices.
	 */
	private String fileUploadUrl = null;
	/**
	 * <p>Contenuto del DN del certificato che identifica il ruolo ''Admin''.</p>
	 */
	private String adminRoleDnContent = null;
	
	/**
	 * The ''File di Log'' it is presented like ''Link'' or ''CheckBox''.
	 */
	private boolean mostraFileDiLogComeLinkCheckBox = false;
	
	/**
	 * uploadDsnzNomeFileLog: il nome del file di log dell'upload.
	 */
	private String fileUploadDsnzNomeFileLog = null;
	/**
	 * Percorso del file Keystore, con il SSL Certificate.
	 */
	private String fileUploadKeystore = null;
	/** Password del Keystore */
	private String fileUploadKSPwd = null;
	
	// Particular to Network Interface
	private String networkInterfaceNetIdentifier = null;
	private String networkInterfaceAddress = null;
	
	/** Tempo massimo di UPLOAD, in secondi.
	 */
	private int fileUploadTimeOut = 30;
	/** Tempo di Latenza del Server s ping, in millisecondi, aggiornato automaticamente. */
	private int tempoDiLatenzaServerPing = -1;
	
	/** Flag Attivo menu' di modifica del modo di funzionamento */
	private boolean modificaModoAttivo = false;	
	/** Upload attivo da configurazione e Moduli Web Services presenti */
	private boolean fileUploadAttivo = false;	
	/** Upload Usa ''Protocollo SSL'' */
	private boolean fileUploadSSL = true;	

	/** Rappresentazione logica della Tavola Comuni/Tribunale/Corte di Assise */
	private HashMap<String, ComuneECorti> istatComuneTribCaCaa = null;
	/** Rappresentazione logica della Tavola Comuni/Tribunale/Corte di Assise */
	private HashMap<String, ComuneECorti> nomeComuneTribCaCaa = null;
	
	// Elenco Tribunali per Distretto
	private HashMap<String, String> nomiTribunali = new HashMap<String, String>(); 
	// Elenco Corti di Assise per Distretto
	private HashMap<String, String> nomiCortiAssise = new HashMap<String, String>();
	// Elenco Corti di Assise Appello per Distretto
	private HashMap<String, String> nomiCortiAssiseAppello = new HashMap<String, String>();

	/**
	 * Names the district whose rows istatComuneTribCaCaa and nomeComuneTribCaCaa currently hold;
	 * only one district is kept in memory at a time.
	 */
	private String distrettoUltimoRichiesto = null;
	
	
	/** Livello di ''dettaglio'' con cui saranno intercettati gli eventi.
	 * Valori possibili: DEBUG, INFO. Default: INFO
	 */
	private String logLevel = "INFO";
	/** Tipo avvio programma: NORMALE, PLUS. Default: NORMALE.
	 */
	private String tipoAvvio = "NORMALE";
	/** Variabili utilizzate dal Menu. */
	private boolean opzioniModificabili = false;
	private boolean controlliRilassati = false;
	private boolean ignoraControlliValidaTipoCampo = false;
	/**
	 * titStuNonValidi: titoli di studio non validi per l'iscrizione
	 * alla lista di Giudici Popolari.
	 */
	private String[] titStuNonValidi = null;
	/**
	 * Stays -1 when no ".parametri.titoliStudio.*quantiSoloAssise" key exists; it becomes 1 only
	 * when the key is present but empty.
	 */
	private int numTitStuNonValidiAssise = -1;
	
	/** Dipendenze gestite dinamicamente:
	 *  Moduli Aggiuntivi  e   Moduli Web Services.
	 */
	private boolean moduloWebServicesPresente = false;
	/**
	 * Once true, the class check is never repeated, so moduloWebServicesPresente keeps its first
	 * result.
	 */
	private boolean verificaModuliWebServEseguita = false;
	/** Presenza dei Moduli Aggiuntivi. */
	private boolean moduliAggiuntiviPresenti = false;
	private boolean verificaModuliAggiuntiviEseguita = false;
	
	/** Modulo Aggiuntivo: Export CSV. */
	private String intestazioniColonnaFileCSV = null;
	
	/** Caricamenti corretti in questa cartella all'interno della cartella del programma. */
	private String cartellaFileSgpCaricati = "caricati";
	
	// Classi richieste dai Moduli Web Services
	private String[] moduliAxis = {"org.apache.axis.Version",
							"javax.xml.rpc.Service",
							"org.apache.commons.discovery.tools.ClassUtils",
							"org.apache.commons.logging.Log",
							"javax.mail.Part",
							"javax.wsdl.Binding"
	};
	
	private String MODO_FUNZIONAMENTO_MODIFY = "MODIFY";
	private String MODO_FUNZIONAMENTO_UN_MODIFY = "UNMODIFY";
	private String MODO_FUNZIONAMENTO_RELAX = "RELAX";
	private String MODO_FUNZIONAMENTO_UN_RELAX = "UNRELAX";
	private String MODO_FUNZIONAMENTO_PASSA_TUTTO = "PASSA TUTTO";
	private String MODO_FUNZIONAMENTO_BLOCCA_TUTTO = "BLOCCA TUTTO";


	/**
	 * Costruttore che viene utilizzato per implementare il pattern Singleton,
	 * in modo da creare una sola instanza della classe.  
	 */
	private ParamConfigLoader() {
		// Costruttore utilizzato per ''singleton''
	}

	/**
	 * Metodo che viene utilizzato per restituire l'unico oggetto di questa classe,
	 * come previsto dal pattern ''Singleton''.  
	 */
	public static ParamConfigLoader getInstance() {
		// The whole load runs once, on the first call; later calls reuse the same instance without
		// rereading the files.
		if (paramConfigLoader == null) {
			paramConfigLoader = new ParamConfigLoader();
			paramConfigLoader.caricaConfigurazione();
		}
		return paramConfigLoader;
	}

	/**
	 * Carica ''in memoria'' i parametri presenti nel file di ''configurazione''.
	 */
	private synchronized void caricaConfigurazione() {
		// 1. Reperiamo il File dei Parametri.
		// 2. Se non va bene avvisa e prosegue.

		parametri = new Properties();
		 
		// A missing or unreadable file is only printed, so loading goes on with whatever keys were
		// read.
		InputStream propertiesStream = getClass().getResourceAsStream(nomeFileConfigurazione);
        if (propertiesStream != null) {
        	 try {
        		 parametri.load(propertiesStream);
        	 } catch (Exception e) {
        		 System.out.println(e.toString());
        	 }   // try
        	 try { propertiesStream.close(); } catch (Exception e) {}   // IOException e
        } else {
   		 System.out.println("File di configurazione \""+nomeFileConfigurazione+"\" non trovato.");
        }

        // Caricamento File ''moduli.properties'' per la ''Topologia dell'Impianto''
        propertiesStream = getClass().getResourceAsStream(nomeFileModuli);
        if (propertiesStream != null) {
        	 try {
        		 parametri.load(propertiesStream);
        	 } catch (Exception e) {
        		 System.out.println(e.toString());
        	 }   // try
        	 try { propertiesStream.close(); } catch (Exception e) {}   // IOException e
        } else {
   		 	System.out.println("Info: file \"moduli.properties\" = n");
   		 	// Senza ''moduli.properties'' i Moduli Web Services risultano assenti
	   		verificaModuliWebServEseguita = true;
        }

        // ------------ il menu` a tendina per i servizi non appare nel file di configurazione,
        // ------------ i dati vengono caricati a partire dal file statico java
        parametri.setProperty(".service.01.description", "Verifica file SGP");
        parametri.setProperty(".service.01.class", "Verifica file .SGP");
        parametri.setProperty(".service.02.description", "Converti file TXT (separatore \";\") in SGP");
        parametri.setProperty(".service.02.class", "Formatta file (;)");
        parametri.setProperty(".service.03.description", "Converti file TXT (separatore \"Tab\") in SGP");
        parametri.setProperty(".service.03.class", "Formatta file (TAB)");
        
        // ------------ Inizializzazione opzioni a partire dal file di configurazione  ------------
        Enumeration<?> chiavi = parametri.propertyNames();
        TreeSet<String> distrettiList = new TreeSet<String>();
        String chiave = null;              
        String[] distretto = null;

        // Inserimento del ''nome di distretto'' preso dal file di configurazione.
        while (chiavi.hasMoreElements()) {         
        	chiave = (String)chiavi.nextElement();
        	// The two specific ".parametri." prefixes are tested before the generic ".parametri."
        	// branch; if they came after it, that branch would take their keys.
        	if (chiave.startsWith(".file.comuni.")) {
				// With limit -1, trailing empty fields are kept. "SALERNO;12" maps code 12 to
				// SALERNO; "SALERNO;" gives an empty code that fails to parse and is ignored;
				// three or more fields record the name but no code. The TreeSet sorts names and
				// drops duplicates.
				distretto = parametri.getProperty(chiave, "").split("\\;", -1);
				if (distretto[0].length() > 0) {
        			distrettiList.add(distretto[0]);
				  		
        			// Aggiungiamo il codice numerico del distretto, se indicato
        			if (distretto.length == 2) {
        				try {
        					// If two keys give the same code, the one enumerated later wins.
        					distretti.put(Integer.valueOf(distretto[1]), distretto[0]);
        				} catch (Exception e) {
        					// Nothing to do 
        				}
        			}
        		}
        	} else if (chiave.startsWith(".parametri.titoliStudio.")) {
        		String parametro = parametri.getProperty(chiave, "");
        		// The test is endsWith, so any key under this prefix that ends with the suffix is
        		// taken.
        		if (chiave.endsWith("quantiSoloAssise")) {
        				if (!parametro.equals("")) {
        					try {
        						numTitStuNonValidiAssise = Integer.parseInt(parametro);
        					} catch (Exception e) {
        						// Nothing to do
        					}
        				} else {
        					numTitStuNonValidiAssise = 1;
        				}
        		} else if (chiave.endsWith("nonValidi")) {
        				// An empty value falls back to the built-in list below; if the key is
        				// absent, titStuNonValidi stays null.
        				if (!parametro.equals("")) {
        					titStuNonValidi = parametro.split("\\;", -1);
        				} else {
        					titStuNonValidi = new String[] {"elementar", "media inf", "media  inf", "inferior"};
        				}
        		}
        	} else if (chiave.startsWith(".parametri.fileUpload.")) {
        		String parametro = parametri.getProperty(chiave, "");
        		if (chiave.endsWith("attivo")) {
        			// Checking upload also triggers the one-time class check for the Web Services
        			// modules.
        			setFileUploadAttivo((new Boolean(parametro)).booleanValue());
        		} else if (chiave.endsWith("url")) {
        			fileUploadUrl = parametro;
        		} else if (chiave.endsWith("dsnzNomeFileLog")) {
        			fileUploadDsnzNomeFileLog = parametro;
        		} else if (chiave.endsWith("SSL")) {
        			// new Boolean(String) is true only for "true", in any case. An empty value
        			// turns SSL off, while an absent key keeps the default true.
        			fileUploadSSL = (new Boolean(parametro)).booleanValue();
        		} else if (chiave.endsWith("Keystore")) {
        			// The keystore value is a path relative to the package path of this class,
        			// never an absolute path.
        			fileUploadKeystore = FunzioniComuni.getPackagePath(getClass())+"/"+parametro;
        		} else if (chiave.endsWith("KSPwd")) {
        			fileUploadKSPwd = parametro;
        		} else if (chiave.endsWith("TimeOut")) {
        			try {
        				// A non-numeric value keeps the current timeout, 30 by default.
        				fileUploadTimeOut = Integer.parseInt(parametro);
        			} catch (Exception e) {}
        		}
        	} else if (chiave.startsWith(".parametri.")) {
        		String parametro = parametri.getProperty(chiave, "");
        		if (chiave.equals(".parametri.MODE")) {
        			// The whole value is one token, so "PASSA TUTTO" works despite its space. The
        			// count of unknown tokens returned here is discarded.
        			cambiaModoActionPerformed (new String[] {parametro});
        		} else if (chiave.equals(".parametri.MODIFY")) {
        			cambiaModoActionPerformed (new String[] {((new Boolean(parametro)).booleanValue()) ? MODO_FUNZIONAMENTO_MODIFY: MODO_FUNZIONAMENTO_UN_MODIFY });
        		} else if (chiave.equals(".parametri.RELAX")) {
        			cambiaModoActionPerformed (new String[] {((new Boolean(parametro)).booleanValue()) ? MODO_FUNZIONAMENTO_RELAX: MODO_FUNZIONAMENTO_UN_RELAX });
        		} else if (chiave.equals(".parametri.menu.modo.attivato")) {
        			setModificaModoAttivo((new Boolean(parametro)).booleanValue());
        		} else if (chiave.equals(".parametri.file.CSV.intestazioniCol")) {
        			setIntestazioniColonnaFileCSV(parametro);
        		} else if (chiave.equals(".parametri.cartella.file.sgp.caricati")) {
        			setCartellaFileSgpCaricati(parametro);
        		} else if (chiave.equals(".parametri.role.admin.dn.content")) {
        			adminRoleDnContent = parametro;
        		} else if (chiave.equals(".parametri.mostraFileDiLogComeLinkCheckBox")) {
        			setMostraFileDiLogComeLinkCheckBox((new Boolean(parametro)).booleanValue());
        		} else if (chiave.equals(".parametri.network.interface")) {
        			setNetworkInterfaceNetIdentifier(parametro);
				}
        	}
        }
        
        // Runs after the file keys, so a JNLP system property that passes its length test
        // overrides the file value.
        acquisisciParametriPresentiInJNLP();
       
        // ------------
        distrettiNames = new String[distrettiList.size()];
        distrettiList.toArray(distrettiNames);

	}
	
	/**
	 * Restituisce il contenuto associato a una determinata chiave.
	 * @param key
	 * @return il valore della chiave cercata, "" se assente.
	 */
	synchronized String getParametro(String key) {
		if (parametri == null) {
			caricaConfigurazione();
		}
		return parametri.getProperty(key, "");
	}

	/**
	 * Metodo che restituisce una tavola contente i seguenti dati:
	 * Istat comune,ID tribunale, ID Corte di Assise, Nome comune, Nome Tribunale, Nome Corte di Assise
	 * @param istatComune Codice Istat del Comune da ricercare
	 * @param distretto nome del distretto, utilizzato per recuperare il relativo ''file dei Comuni''
	 * @return il ComuneECorti dell'istatComune, null se non trovato
	 */
	private synchronized ComuneECorti getComunePerIstatDaFile(String istatComune, String distretto) {
		// The lookup at the end uses this returned value, not the caller's string.
		istatComune = FormataCampi.lpadIstat6(istatComune);
        getLogger().debug("istatComune: "+istatComune+" | distretto: "+distretto);
		if (istatComune != null && distretto != null && 
			istatComune.length() != 0 && distretto.length() != 0) {
			if (parametri == null) {
				caricaConfigurazione();
			}
			// Asking for a different district from the last one rereads that district's file from
			// disk.
			if (istatComuneTribCaCaa == null || 
				getDistrettoUltimoRichiesto() == null || 
				!getDistrettoUltimoRichiesto().equals(distretto)) {
				ricaricaIstatComuneCaCaaDaFile(distretto);
			}
			return istatComuneTribCaCaa.get(istatComune);	
		} else {
			return null;
		}
	}

	/**
	 * Metodo che restituisce una tavola contente i seguenti dati:
	 * Istat comune,ID tribunale, ID Corte di Assise, Nome comune, Nome Tribunale, Nome Corte di Assise
	 * cercando prima nell'ultimo distretto richiesto, poi in tutti i distretti.
	 * @param istatComune Codice Istat del Comune da ricercare
	 * @return il ComuneECorti dell'istatComune, null se non trovato
	 */
	public synchronized ComuneECorti getComunePerIstatDaFile(String istatComune) {
        getLogger().debug("istatComune: "+istatComune);
		if (istatComune != null && istatComune.length() != 0) {
			ComuneECorti comuneECorti = null;
			// On the first call, no district has been requested yet, so this step returns null and
			// the loop below does the search. Each miss in the loop loads another file. Afterwards
			// the cache holds the district where the code was found, or the last one tried.
			comuneECorti = getComunePerIstatDaFile(istatComune, getDistrettoUltimoRichiesto());
			String[] nomiDistretti = getDistrettiNames();
			int i = 0;
			while (comuneECorti == null && i < nomiDistretti.length) {
				comuneECorti = getComunePerIstatDaFile(istatComune, nomiDistretti[i]);
				i++;
			}
			return comuneECorti;
		} else {
			return null;
		}
	}

	/**
	 * Metodo che restituisce un oggetto di tipo Collection contenente i seguenti dati:
	 * Istat comune,ID tribunale, ID Corte di Assise, Nome comune, Nome Tribunale, Nome Corte di Assise
	 * @param distretto nome del distretto, utilizzato per recuperare il relativo ''file dei Comuni''
	 * @return il ''book di Oggetti'' di tipo ComuneECorti per il ''distretto'' indicato
	 */
	public synchronized Collection<ComuneECorti> getElencoComuneECortiDaFile(String distretto) {
		if (parametri == null) {
			caricaConfigurazione();
		}
		if (istatComuneTribCaCaa == null || 
			getDistrettoUltimoRichiesto() == null || 
			!getDistrettoUltimoRichiesto().equals(distretto)) {
			// The returned collection is a view of the cached map, so the next reload for another
			// district replaces it.
			ricaricaIstatComuneCaCaaDaFile(distretto);
		}
		return istatComuneTribCaCaa.values();
	}

	/**
	 * Metodo che restituisce una tavola contente i seguenti dati:
	 * Nome comune,ID tribunale, ID Corte di Assise, Nome comune, Nome Tribunale, Nome Corte di Assise
	 * @param distretto nome del distretto, utilizzato per recuperare il relativo ''file dei Comuni''
	 * @return il ''book di Oggetti'' di tipo ComuneECorti, accedibile per Nome Comune
	 */
	public synchronized HashMap<String, ComuneECorti> getHashMapComuneECortiPerNomeDaFile(String distretto) {
		if (parametri == null) {
			caricaConfigurazione();
		}
		if (nomeComuneTribCaCaa == null ||
			getDistrettoUltimoRichiesto() == null || 
			!getDistrettoUltimoRichiesto().equals(distretto)) {
			ricaricaIstatComuneCaCaaDaFile(distretto);
		}
		return nomeComuneTribCaCaa;
	}

	/**
	 * Metodo che carica in memoria l'Array di stringhe con i dati presenti ''sul disco'' dei seguenti dati:
	 * Istat comune,ID tribunale, ID Corte di Assise, Nome comune, Nome Tribunale, Nome Corte di Assise
	 * @param distretto nome del distretto, utilizzato per recuperare il relativo ''file dei Comuni''
	 * @return il ''book di Oggetti'' di tipo ComuneECorti (la stessa ritorna nel ''key'' l'Istat comune)
	 */
	private HashMap<String, ComuneECorti> ricaricaIstatComuneCaCaaDaFile(String distretto) {
		// The guard is repeated so this method reloads only when the district really changes,
		// whoever calls it.
		if (istatComuneTribCaCaa == null || 
			getDistrettoUltimoRichiesto() == null || 
			!getDistrettoUltimoRichiesto().equals(distretto)) {
			getLogger().debug("Ricarica il File dei Comuni del Distretto di "+distretto+".");
			// The district is recorded before reading. If the file fails, the empty maps stay
			// cached for it and later requests for the same district do not retry.
			setDistrettoUltimoRichiesto(distretto);
			istatComuneTribCaCaa = new HashMap<String, ComuneECorti>();
			nomeComuneTribCaCaa = new HashMap<String, ComuneECorti>();
			// Arrays use identity equality, so duplicate rows are all kept. For a repeated ISTAT
			// code or comune name, which row ends up in the maps depends on HashSet iteration
			// order.
			HashSet<String[]> istatComuneTrCaCaa = new HashSet<String[]>();

			if (distretto != null) {
				try {	
		        	// The file name is the folder parameter followed directly by the district
		        	// name, with no separator added.
		        	String nomeFileComuni = getParametro(".parametri.cartella.file.comuni")+distretto;
		        	InputStream propertiesStream = getClass().getResourceAsStream(nomeFileComuni);
		        	// The classpath is tried first; otherwise the file is read from disk under the
		        	// package path of this class.
		        	if (propertiesStream == null) {
	        			// Tento da file esterno
	        			nomeFileComuni = FunzioniComuni.getPackagePath(getClass())+nomeFileComuni;
	        			propertiesStream = new FileInputStream(nomeFileComuni);
		        	}
		        	
		        	BufferedReader bufReader = new BufferedReader(new InputStreamReader(propertiesStream));
		        	String riga = "";
		        	String[] istatComuneCaCaaTemp = null;
		        	getLogger().debug("File dei Comuni \""+nomeFileComuni+"\" trovato.");
		        	int conta = 0; 
		        	try {
		        		// riga starts as "", so the first pass splits an empty line, skips it, and
		        		// reads the first real line. The loop ends when readLine returns null.
		        		// Lines without ";" are skipped.
		        		while (riga != null) {
		        			istatComuneCaCaaTemp = riga.split("\\;", -1);
		        			if (istatComuneCaCaaTemp != null && istatComuneCaCaaTemp.length > 1) {
		        				// Expected fields: [0] own code, [1] name, [2] tribunale code, [3]
		        				// corte di assise code, [4] corte di assise appello code. A row
		        				// with 2 to 4 fields is logged and then fails when [2], [3] or [4]
		        				// is indexed. That leaves this district's maps empty. Extra fields
		        				// past 5 are ignored.
		        				if (istatComuneCaCaaTemp.length != 5) {
		        					getLogger().error("Riga letta di dimensione non compatibile, dim="+istatComuneCaCaaTemp.length);
		        				}
		        				istatComuneTrCaCaa.add(istatComuneCaCaaTemp);
		        				// A row whose own code equals its court code gives that court's
		        				// name. For example, "A;X;A;B;C" records tribunale A as X.
		        				if (istatComuneCaCaaTemp[0].equals(istatComuneCaCaaTemp[2])) {
		        					// These three name maps are never cleared, so names from
		        					// districts loaded earlier stay in them.
		        					nomiTribunali.put(istatComuneCaCaaTemp[0], istatComuneCaCaaTemp[1]);
		        				}
		        				if (istatComuneCaCaaTemp[0].equals(istatComuneCaCaaTemp[3])) {
		        					nomiCortiAssise.put(istatComuneCaCaaTemp[0], istatComuneCaCaaTemp[1]);
		        				}
		        				if (istatComuneCaCaaTemp[0].equals(istatComuneCaCaaTemp[4])) {
		        					nomiCortiAssiseAppello.put(istatComuneCaCaaTemp[0], istatComuneCaCaaTemp[1]);
		        				}
		        				conta++;
			        			}
		        			riga = bufReader.readLine();
		        		}
		        	} catch (Exception e) {
		        		getLogger().error(e.toString());
		        		// Rethrowing stops the load and sends the error to the outer catch, which
		        		// logs it again.
		        		throw e;
		        	} finally {
		        		bufReader.close();
		        	}
		        	
		        	getLogger().info("Distretto di "+ distretto + ". Comuni trovati: " + conta);
		        	
		        	try {
		        		ComuneECorti comuneECorti = null;
		        		Iterator<String[]> comuni = istatComuneTrCaCaa.iterator();
		        		while (comuni.hasNext()) {
		        			istatComuneCaCaaTemp = comuni.next();
		        			comuneECorti = new ComuneECorti();
		        			comuneECorti.setIstatComune_o_Uff(istatComuneCaCaaTemp[0]);
		        			comuneECorti.setIstatTribunale(istatComuneCaCaaTemp[2]);
		        			comuneECorti.setIstatCorteAssise(istatComuneCaCaaTemp[3]);
		        			comuneECorti.setIstatCorteAssiseAppello(istatComuneCaCaaTemp[4]);
		        			comuneECorti.setNomeComune_o_Uff(istatComuneCaCaaTemp[1]);
		        			// The name is null when no row in the files read so far names that
		        			// court.
		        			comuneECorti.setNomeTribunale(nomiTribunali.get(istatComuneCaCaaTemp[2]));
		        			comuneECorti.setNomeCorteAssise(nomiCortiAssise.get(istatComuneCaCaaTemp[3]));
		        			comuneECorti.setNomeCorteAssiseAppello(nomiCortiAssiseAppello.get(istatComuneCaCaaTemp[4]));
		        			istatComuneTribCaCaa.put(istatComuneCaCaaTemp[0], comuneECorti);
		        			nomeComuneTribCaCaa.put(istatComuneCaCaaTemp[1], comuneECorti);
		        		}
		        	} catch (Exception e) {
			        		getLogger().error(e.toString());
			        		throw e;
		        	}
				} catch (Exception e) {
		        	getLogger().error(e.toString());
				}
			}
		}
		// Never null once the guard has passed, which the lookups in the callers rely on.
		return istatComuneTribCaCaa;
	}

	/**
	 * Restituisce true se il livello di log impostato è DEBUG
	 */
	public boolean isDebug() {
		return logLevel.equals("DEBUG");
	}

	/**
	 * Restituisce la lista di nomi delli ''services''
	 */
	public String[] getServicesNames() {
		getLogger().debug("Menu` servizi.");
		for (int pos = 0; pos < servicesNames.length; pos++) {
			getLogger().debug("descrizione:"+servicesNames[pos]);
		}
		return servicesNames;
	}
	
	/**
	 * Metodo che restituisce il Nome del Distretto, partendo dal suo codice numerico
	 * @param distrCorteAppello Numero di Distretto di Corte di Appello
	 * @return Nome del Distretto, se trovato, ''null'' se non trovato 
	 */
	public String getDistrettoPerIstatCAA(Integer distrCorteAppello) {
		// Returns null for a code that no ".file.comuni." value provided.
		return distretti.get(distrCorteAppello);
	}

	/** Restituisce la lista di nomi dei ''Distretti''
	 */
	public String[] getDistrettiNames() {
		return distrettiNames;
	}
	
	/**
	 * Ritorna quanti dei titoli di studio non validi valgono solo per la Corte di Assise.
	 */
	public int getTitStuNonValidiQuantiSoloAssise() {
		return numTitStuNonValidiAssise;
	}

	/**
	 * titStuNonValidi ritorna i valori dei titoli di studio non validi
	 * per l'iscrizione alla lista di Giudici Popolari.
	 */
	public String[] getTitStuNonValidi() {
		return titStuNonValidi;
	}

	/**
	 * uploadUrl ritorna l'indirizzo del server presso cui vanno eseguiti
	 * i WebServices.
	 */
	public String getFileUploadUrl() {
		return fileUploadUrl;
	}

	/**
	 * Ritorna l'host del server presso cui vanno eseguiti
	 * i WebServices, ricavato da uploadUrl.
	 */
	public String getFileUploadIP() {
		String ip = "";
		String uploadUrl = getFileUploadUrl();
		getLogger().debug("uploadUrl: "+uploadUrl);
		if (uploadUrl != null) {
			try {
				if (uploadUrl.contains("http://")) {
					uploadUrl = uploadUrl.substring(7);
				} else if (uploadUrl.contains("https://")) {
					uploadUrl = uploadUrl.substring(8);
				}
				// With no "/" after the host, substring throws, the error is logged, and ip stays
				// "".
				ip = uploadUrl.substring(0, uploadUrl.indexOf("/"));  // "gpop-servizi" oppure "gpop-utility" o altro 
				if (ip.contains(":")) {
					ip = ip.substring(0, uploadUrl.indexOf(":"));
				}
				getLogger().debug("IP del server: "+ip);
			} catch (Exception e) {
				getLogger().error(e);
			}
		}
		return ip;
	}
	
	public void calcolaTempoDiLatenzaServer() {
		try {
			
			String ip = getFileUploadIP();
			// An empty result never starts a ping; hosts of 7 characters or fewer are skipped as
			// well.
			if (ip.length() > 7) {
				PingMsWinClient ping = new PingMsWinClient(this, ip);
				// The ping runs on its own thread, so this method returns before any latency is
				// known.
				new Thread(ping).start();
			}	
			
		} catch (Exception e) {
			getLogger().debug(e);
		}
	}
	
	/**
	 * @return dnContentIdentifierFor_ADMIN_ROLE
	 */
	public String getDNContentIdentifierFor_ADMIN_ROLE() {
		return adminRoleDnContent;
	}

	/**
	 * @return distrettoAttivoUpload
	 */
	public String infoDistrettoAttivoUpload() {
		return distrettoAttivoUpload;
	}
	
	/** Ritorna il nome del file, citato in "fileUploadDsnzNomeFileLog", di Logging
	 * dell'upload.
	 */
	public String getFileUploadDsnzNomeFileLog() {
		return fileUploadDsnzNomeFileLog;
	}


	/** Ritorna il percorso del ''keystore'' con il SSL Certificate.
	 */
	public String getFileUploadKeystore() {
		return fileUploadKeystore;
	}
	
	/** Password del Keystore */
	public String getFileUploadKeystorePwd() {
		return fileUploadKSPwd;
	}

	/** Tempo massimo di UPLOAD, in secondi.
	 */
	public int getFileUploadTimeOut() {
		return fileUploadTimeOut;
	}

	private void acquisisciParametriPresentiInJNLP() {
		if (System.getProperty("jnlp.sgp.upload.nomedistretto", "").length() > 1) {
    	  	distrettoAttivoUpload = System.getProperty("jnlp.sgp.upload.nomedistretto");  // es. SALERNO
    	}
		// Values at or below each length threshold are ignored and the file value stays.
		if (System.getProperty("jnlp.sgp.upload.endpoint", "").length() > 10) {  
			fileUploadUrl = System.getProperty("jnlp.sgp.upload.endpoint","");
		}
		if (System.getProperty("jnlp.sgp.admin.role.dn.content", "").length() > 10) {  
    	  	adminRoleDnContent = System.getProperty("jnlp.sgp.admin.role.dn.content", "");
    	}
		if (System.getProperty("jnlp.sgp.upload.timeout", "").length() > 1) {  
    	  	try {
    	  		// A non-numeric value keeps the file value, as for the file key.
    	  		fileUploadTimeOut = Integer.parseInt(System.getProperty("jnlp.sgp.upload.timeout", ""));
    	  	} catch (Exception e) {}
    	}

	}
	
	/** 
	 * Flag Attivo Upload, solo se i Moduli Web Services sono presenti
	 */
	private void setFileUploadAttivo(boolean valore) {
		// Upload is on only when the configuration asks for it and all the classes in moduliAxis
		// load.
		fileUploadAttivo = valore && isModuloWebServicesPresente();
	}

	/** 
	 * Flag Attivo Upload
	 */
	public boolean isFileUploadAttivo() {
		return fileUploadAttivo;
	}

	/**
	 * Determina prima volta se ci sono ''Moduli Aggiuntivi'',
	 * presi dalla classe ''VersioneManifest'' del progetto gpop-client.
	 */
	public boolean isModuliAggiuntivi() { 
		if (!verificaModuliAggiuntiviEseguita) {
			try {
				// Reflection keeps this class free of a compile-time dependency on the module. Any
				// exception, including a missing class, counts as modules absent, and the result
				// is cached.
				Class<?> classe = Class.forName("it.zh.gpop.client.moduli.VersioneManifest");
				Method metodo = classe.getMethod("getMsgVersioneGenerale");
				// Invoking with a null target works only for a static method; an instance method
				// would throw, and that also counts as absent.
				metodo.invoke(null);
				moduliAggiuntiviPresenti = true;
			} catch (Exception e) {
				moduliAggiuntiviPresenti = false;
			}
			verificaModuliAggiuntiviEseguita = true;
    		getLogger().debug("Verifica Moduli Aggiuntivi Eseguita.");
		}
		return moduliAggiuntiviPresenti;
	}
	/**
	 * Ritorna Stato Dell'Uso del Protocollo SSL
	 */
	public boolean isFileUploadSSL() {
		return fileUploadSSL;
	}

	/** Nome file di log della Verifica Cumuli.
	 */
	public String getVerifCumulDsnzNomeFileLog() {
		return getParametro(".parametri.verifCumul.dsnzNomeFileLog");
	}

	/** Flag Attivo accesso ai ''Web Services''.
	 */
	private boolean isModuloWebServicesPresente() {
		if (!verificaModuliWebServEseguita) {
			try {
				// Every listed class must load. The first missing one stops the loop and leaves
				// the flag false. Only ClassNotFoundException is caught here.
				for (int i = 0; i < moduliAxis.length; i++) {
					Class.forName(moduliAxis[i]);
				}
				moduloWebServicesPresente = true;
			} catch (ClassNotFoundException e) {}
			verificaModuliWebServEseguita = true;
    		getLogger().debug("Verifica Moduli Web Eseguita.");
		}
		return moduloWebServicesPresente;
	}


	/** Ritorna l' ''instance of Log'' associato a questa classe, per la gestione del Log4J
	 *
	 */
	private Logger getLogger() {
		if (logger == null) {
			logger = LogManager.getLogger(this.getClass().getName());
		}
		return logger;	
	}
	
	
	/**
	 * Cambia il Livello con cui saranno trattati i messaggi per il File di LOG
	 * e il modo di funzionamento.
	 * Parametri: NORMALE, PLUS, INFO, DEBUG, MODIFY, UNMODIFY, RELAX, UNRELAX, PASSA TUTTO, BLOCCA TUTTO.
	 * @return 0: nessun errore rilevato, altrimenti numero parametri in ''args'' errati
	 */ 
	public int cambiaModoActionPerformed(String[] args) { 
		int parametriErrati = 0;
		// Tokens match case-insensitively and are applied in order, so a later token for the same
		// setting overrides an earlier one. A null array throws.
		if (args.length > 0) {
		 	for (int i = 0; i < args.length; i++) {
		 		if ("NORMALE".equalsIgnoreCase(args[i]) ||
		 			"PLUS".equalsIgnoreCase(args[i])) {
		 			setTipoAvvio(args[i].toUpperCase());
		 		} else if ("INFO".equalsIgnoreCase(args[i]) ||
		 				   "DEBUG".equalsIgnoreCase(args[i])) {
		 			setLogLevel(args[i].toUpperCase());
		 		} else if (MODO_FUNZIONAMENTO_MODIFY.equalsIgnoreCase(args[i])) {
		 			setOpzioniModificabili(true);
		 		} else if (MODO_FUNZIONAMENTO_UN_MODIFY.equalsIgnoreCase(args[i])) {
		 			setOpzioniModificabili(false);
		 		} else if (MODO_FUNZIONAMENTO_RELAX.equalsIgnoreCase(args[i])) {
		 			setControlliRilassati(true);
		 		} else if (MODO_FUNZIONAMENTO_UN_RELAX.equalsIgnoreCase(args[i])) {
		 			setControlliRilassati(false);
		 		} else if (MODO_FUNZIONAMENTO_PASSA_TUTTO.equalsIgnoreCase(args[i])) {
		 			setIgnoraControlliValidaTipoCampo(true);
		 		} else if (MODO_FUNZIONAMENTO_BLOCCA_TUTTO.equalsIgnoreCase(args[i])) {
		 			setIgnoraControlliValidaTipoCampo(false);
		 		} else {
		 			parametriErrati++;
		 		}
		 	}
		}
		return parametriErrati;
	}
	 
	/**
	 * @return opzioniModificabili
	 */
	public boolean isOpzioniModificabili() {
		return opzioniModificabili;
	}

	/**
	 * @param opzioniModificabili the opzioniModificabili to set
	 */
	private void setOpzioniModificabili(boolean opzioniModificabili) {
		this.opzioniModificabili = opzioniModificabili;
	}

	/**
	 * @return controlliRilassati
	 */
	public boolean isControlliRilassati() {
		return controlliRilassati;
	}

	/**
	 * @param controlliRilassati the controlli Rilassati to set
	 */
	private void setControlliRilassati(boolean controlliRilassati) {
		this.controlliRilassati = controlliRilassati;
	}



	/**
	 * @return ignoraControlliValidaTipoCampo
	 */
	public boolean isIgnoraControlliValidaTipoCampo() {
		return ignoraControlliValidaTipoCampo;
	}

	/**
	 * @param ignoraControlliValidaTipoCampo the ignoraControlliValidaTipoCampo to set
	 */
	public void setIgnoraControlliValidaTipoCampo(boolean ignoraControlliValidaTipoCampo) {
		this.ignoraControlliValidaTipoCampo = ignoraControlliValidaTipoCampo;
	}

	/**
	 * @return tipoAvvio
	 */
	public String getTipoAvvio() {
		return tipoAvvio;
	}

	/**
	 * @param tipoAvvio the tipoAvvio to set
	 */
	private void setTipoAvvio(String tipoAvvio) {
		this.tipoAvvio = tipoAvvio;
	}


	/**
	 * @return intestazioniColonnaFileCSV
	 */
	public String getIntestazioniColonnaFileCSV() {
		return intestazioniColonnaFileCSV;
	}

	/**
	 * @param intestazioniColonnaFileCSV the intestazioniColonnaFileCSV to set
	 */
	private void setIntestazioniColonnaFileCSV(String intestazioniColonnaFileCSV) {
		this.intestazioniColonnaFileCSV = intestazioniColonnaFileCSV;
	}


	/**
	 * @return logLevel
	 */
	public String getLogLevel() {
		return logLevel;
	}

	/**
	 * @param logLevel the logLevel to set
	 */
	private void setLogLevel(String logLevel) {
		this.logLevel = logLevel;
	}


	/**
	 * Restituisce la lista di nomi dei ''services''
	 */
	public String[] getServices() {
		getLogger().debug("Menu` servizi.");
		for (int pos = 0; pos < services.length; pos++) {
			getLogger().debug("servizio:"+services[pos]);
		}
		return services;
	}
	

	/** Nome file di help info utente.
	 */
	public String getNomeFileMenuInfo() {
		return getParametro(".parametri.nomeFileMenuInfo");
	}
	

	/** Nome link via WEB all'help info all'utente del Client.
	 */
	public String getNomeLinkMenuInfo() {
		return getParametro(".parametri.nomeLinkMenuInfo");
	}

	/**
	 * @return distrettoUltimoRichiesto
	 */
	private String getDistrettoUltimoRichiesto() {
		return distrettoUltimoRichiesto;
	}

	/**
	 * @param distrettoUltimoRichiesto the distrettoUltimoRichiesto to set
	 */
	private void setDistrettoUltimoRichiesto(String distrettoUltimoRichiesto) {
		this.distrettoUltimoRichiesto = distrettoUltimoRichiesto;
	}

	/**
	 * @return cartellaFileSgpCaricati
	 */
	public String getCartellaFileSgpCaricati() {
		return cartellaFileSgpCaricati;
	}


	/**
	 * @param cartellaFileSgpCaricati the cartellaFileSgpCaricati to set
	 */
	public void setCartellaFileSgpCaricati(String cartellaFileSgpCaricati) {
		this.cartellaFileSgpCaricati = cartellaFileSgpCaricati;
	}

	/**
	 * @return getTempoDiLatenzaServerPing
	 */
	public int getTempoDiLatenzaServerPing() {
		return tempoDiLatenzaServerPing;
	}

	/**
	 * @param tempoDiLatenzaServerPing the tempoDiLatenzaServerPing to set
	 */
	private void setTempoDiLatenzaServerPing(int tempoDiLatenzaServerPing) {
		getLogger().info("TEMPO di LATENZA Server Ping: "+tempoDiLatenzaServerPing);
		this.tempoDiLatenzaServerPing = tempoDiLatenzaServerPing;
	}
	
	/**
	 * @return modificaModoAttivo
	 */
	public boolean isModificaModoAttivo() {
		return modificaModoAttivo;
	}

	/**
	 * @param modificaModoAttivo the modificaModoAttivo to set
	 */
	private void setModificaModoAttivo(boolean modificaModoAttivo) {
		this.modificaModoAttivo = modificaModoAttivo;
	}

    /**
     * Proprietà ascoltate/intercettate: "PING_COUNT_COMPLETED"
     * 
     * @param evt
     */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Other property names are ignored. A null new value fails when it is unboxed to int.
		if ("PING_COUNT_COMPLETED".equals(evt.getPropertyName())) {
            Integer tempoLatenza = ((Integer)evt.getNewValue());
            setTempoDiLatenzaServerPing(tempoLatenza);
		}
	}

	/**
	 * @return mostraFileDiLogComeLinkCheckBox
	 */
	public boolean isMostraFileDiLogComeLinkCheckBox() {
		return mostraFileDiLogComeLinkCheckBox;
	}


	/**
	 * @param mostraFileDiLogComeLinkCheckBox the mostraFileDiLogComeLinkCheckBox to set
	 */
	public void setMostraFileDiLogComeLinkCheckBox(boolean mostraFileDiLogComeLinkCheckBox) {
		this.mostraFileDiLogComeLinkCheckBox = mostraFileDiLogComeLinkCheckBox;
	}



	/**
	 * @return networkInterfaceNetIdentifier
	 */
	public String getNetworkInterfaceNetIdentifier() {
		return networkInterfaceNetIdentifier;
	}


	/**
	 * @param networkInterfaceNetIdentifier the networkInterfaceNetIdentifier to set
	 */
	public void setNetworkInterfaceNetIdentifier(String networkInterfaceNetIdentifier) {
		this.networkInterfaceNetIdentifier = networkInterfaceNetIdentifier;
	}

	/**
	 * @return networkInterfaceAddress
	 */
	public String getNetworkInterfaceAddress() {
		// Never returns null; an unset address reads as "".
		return (networkInterfaceAddress == null) ? "" : networkInterfaceAddress;
	}


	/**
	 * @param networkInterfaceAddress the networkInterfaceAddress to set
	 */
	public void setNetworkInterfaceAddress(String networkInterfaceAddress) {
		this.networkInterfaceAddress = networkInterfaceAddress;
	}
}
