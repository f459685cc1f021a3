package it.zh.commons.clientHTTP;

import it.zh.commons.encryption.HexConverter;
import it.zh.commons.encryption.MsgDigester;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * HTTPConnectionFileUpload e` una classe di utilita' che automatizza le comunicazioni con un server HTTP/HTTPS,
 * compreso l'upload di file in multipart/form-data. <br>
 * Come utilizzare la classe
 * <ol>
 * 	<li> configurare log4j, ad esempio con PropertyConfigurator.configure(filePropLog4J). vedi <a href="http://logging.apache.org/log4j/1.2/manual.html">Log4j</a>
 * 
 * 	<li> {@link #setUrl(String)} imposta la connUrl di connessione al server HTTP  
 * 
 * 	<li> {@link #setHttpMethod(String)} imposta il metodo HTTP da utilizzare  
 * 
 * 	<li> {@link #setConnectionTimeOut(int)} associa il tempo di TimeOut (in secondi) nella connessione 
 * 		 ossia quanto tempo attendere per instaurare la connessione 
 * 
 * 	<li> {@link #setReadTimeOut(int)} associa il tempo di TimeOut (in secondi) nella lettura della risposta  
 * 
 * 	<li> {@link #setAutoCookie(boolean)} per settare o meno l'utilizzo automatico del Cookie  
 * 		 se settato a true, il Cookie ricevuto con Set-Cookie viene reinviato alle connessioni successive 
 * 
 * 	<li> {@link #setInUrlParameters(HashMap)} nel caso volessimo passare alla connUrl dei parametri, questi verranno aggiunti dopo il "?" nella connUrl HTTP  
 * 		 per codificare i valori si utilizza ENCODING_ISO_8859_1 = "ISO-8859-1"  
 * 
 * 	<li><b> SSL </b> {@link #setSSLActivation(boolean, String, String, boolean)} attiva o meno HTTPS, 
 * 		imposta il truststore (javax.net.ssl.trustStore) con la relativa password 
 * 		e decide se verificare l'hostname del server
 * 
 * 	<li> {@link #openConnection()} apre la connessione 
 * 		
 * 	<li> per inviare dei dati si utilizza una di queste operazioni
 * 	<ul>
 * 	<li> {@link #writeFormParametersBodyLine(HashMap)} aggiunge le coppie di dati della HashMap inserita al body (corpo del messaggio)
 *  <li> {@link #writeTextPlainBodyMessage(String)} aggiunge il testo inserito al body (corpo del messaggio)
 * 	<li> {@link #writeBodyFiles(File[])} aggiunge i files della lista al body (corpo del messaggio) in multipart/form-data;
 * 		per ottenere i rispettivi digest si usi {@link #getMultipartFileAndDigest()}
 * 	</ul>
 * 
 * 	<li> per ottenere i codici di stato usare {@link #isLastMsgOK()} e {@link #getResponseCode()}
 * 	<li> {@link #readBodyLine()} legge una riga alla volta della risposta del server
 * </ol>
 */

public class HTTPConnectionFileUpload {
	
	private String connUrl = null;
	private HttpURLConnection connessione = null;
	private String httpMethod = "POST";
	private String connCookie = null;
	private int connectionTimeOut = 10; // secondi
	private int readTimeOut = 30; // secondi
	private boolean isAutoCookie = true;
	private boolean isSSL  = false;
	private boolean hostNameVerify  = true;
	private String trustStore = "";
	private String trustStorePassword = "";
	private HashMap<String, String> inUrlParameters = null;
	private HashMap<String, String> multipartSeparator = null;
	private HashMap<String, String> multipartFileAndDigest = null;
	private String multipartBoundary = null;
	private int multipartTotalSize = 0;
	private Logger logger = null;
	private BufferedReader bufRead = null;	
	private int dim = 100 * 1024; // 100 kByte
	private byte[] buffer = new byte[dim];
	private final String ENCODING_ISO_8859_1 = "ISO-8859-1";
	private final String ls = "\r\n"; // fine riga CRLF dei separatori multipart/form-data, su ogni sistema
    
    
	public HTTPConnectionFileUpload() {			
	}
	
	/**
	 * costruttore che inizializza la connUrl di connessione al server HTTP e il metodo HTTP
	 * @param url
	 * @param method
	 */
	public HTTPConnectionFileUpload(String url, String method) {				
		connUrl = url;
		httpMethod = method;
	}
	
	/**
	 * scrive sul buffer di uscita body del form HTTP le coppie chiave=valore come application/x-www-form-urlencoded		
	 * @param parametri
	 * @throws Exception
	 */
	public void writeFormParametersBodyLine(HashMap<String, String> parametri) throws Exception {
		String key = "";
		String messaggio = "";	connessione.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
		Iterator<String> chiavi = parametri.keySet().iterator();
		while(chiavi.hasNext()) {			
			key = chiavi.next();
			messaggio += key + "=" + URLEncoder.encode(parametri.get(key), ENCODING_ISO_8859_1) + (chiavi.hasNext()?"&":"");			
		}		
		writeGenericBodyMessage(messaggio);
	}	
	
	/**
	 * scrive sul buffer di uscita body del form HTTP il puro testo dato in ingresso		
	 * @param messaggio
	 * @throws Exception
	 */
	public void writeTextPlainBodyMessage(String messaggio) throws Exception {
		
		connessione.setRequestProperty("Content-type", "text/plain");
		writeGenericBodyMessage(messaggio);
	}
	
	/**
	 * scrive sul buffer di uscita body del form HTTP la stringa indicata		
	 * @param messaggio
	 * @throws Exception
	 */		
	private void writeGenericBodyMessage(String messaggio) throws Exception {
		PrintStream printS = null;
		try {
			connessione.setRequestProperty("Content-length", messaggio.length() + "");
			printS = new PrintStream (connessione.getOutputStream());
			// il corpo e` esattamente il messaggio, lungo quanto il Content-length dichiarato
			printS.print(messaggio);
			getLogger().debug("Scritto testo di dimensione: " + messaggio.length() + " B");
		} catch (Exception e) {
			getLogger().error(e.toString());
			throw new Exception(e);
		} finally {
			try {			
				printS.close();
			} catch (Exception ignorata) {
			}				
		}
	}
	
	
	/**	 
	 *  predispone i separatori multipart dei file nella HashMap multipartSeparator, 
	 *	la cui etichetta e` getName() del File, e i digest dei file nella HashMap multipartFileAndDigest,
	 *	la cui etichetta e` getName() del File e il cui valore e` il digest esadecimale; 
	 *	aggiorna anche multipartTotalSize con la lunghezza complessiva dei file e dei separatori         
	 * @param files
	 */
	private void preparaMultipart(File[] files) {
		multipartSeparator = new HashMap<String, String>();
		multipartFileAndDigest = new HashMap<String, String>();
		multipartBoundary = ("-------------------------" + System.currentTimeMillis());
		String multipartData = null;
		String contentName = null;
		for(int i=0; i<files.length; i++) {
			if (files[i] == null) {
				continue;
			}
			contentName = HexConverter.bytesToHexStr(MsgDigester.getMessageDigest(files[i]));
			if (contentName == null) {
				continue;
			}
			getLogger().debug("contentName: " + contentName);
			multipartFileAndDigest.put(files[i].getName(), contentName);		
			multipartData = (i==0?"":ls) + "--" + multipartBoundary + ls 
						   + "Content-Disposition: form-data; name=\"" + contentName + "\"; filename=\"" + files[i].getName() + "\"" + ls
						   + (
								(files[i].getName().toUpperCase().endsWith("SGP") 
										|| files[i].getName().toUpperCase().endsWith("LOG")
										|| files[i].getName().toUpperCase().endsWith("TXT")) 
								? "Content-Type: text/plain" : "Content-Type: application/pdf") + ls
						   + ls;			
			multipartTotalSize += (multipartData.length() + files[i].length());			
			multipartSeparator.put(files[i].getName(), multipartData);
			getLogger().debug("Preparato multipartSeparator con etichetta \"" + files[i].getName() + "\" e di lunghezza: " + multipartData.length());
		}
		multipartData = ls + "--" + multipartBoundary + "--" + ls;
		multipartTotalSize += multipartData.length();
		multipartSeparator.put("MULTIPART_DATA_END", multipartData);
		getLogger().debug("Preparato multipartSeparator con etichetta \"MULTIPART_DATA_END\" e di lunghezza: " + multipartData.length());
		getLogger().debug("multipartTotalSize: " + multipartTotalSize);
	}
	
	/**
	 * aggiunge il separatore all'interno del DataOutputStream per multipart form data HttpConnection
	 * @param fileName
	 * @param dos
	 * @throws IOException
	 */
	private void addMultipartData(String fileName, DataOutputStream dos) throws IOException {
		dos.writeBytes(multipartSeparator.get(fileName));		
		getLogger().debug((multipartSeparator.containsKey(fileName)?"Aggiunto":"NON presente") 
							+ " multipartSeparator con etichetta: " + fileName);
	}
	
	/**
	 * scrive i files nel buffer di uscita body del form HTTP come multipart form data	
	 * @param files
	 * @throws Exception
	 */
	public void writeBodyFiles (File[] files)  throws Exception {		

		DataOutputStream dos = null;
		BufferedInputStream bis = null; 
 
		preparaMultipart(files);
		try {
			connessione.setFixedLengthStreamingMode(multipartTotalSize);
			connessione.setRequestProperty("Content-type", "multipart/form-data; boundary=" + multipartBoundary);
			connessione.setRequestProperty("Content-length", multipartTotalSize + "");
			dos = new DataOutputStream(connessione.getOutputStream());			
			for (int i=0; i < files.length; i++) {				
				if (files[i] == null) {
					continue;
				}				
				// carica dallo stream sorgente                	        	
				bis = new BufferedInputStream(new FileInputStream(files[i])); 
				// prepara scrittura separatore
	        	addMultipartData(files[i].getName(), dos);
				int dimensione = 0;
				while(dimensione >= 0) {
					dos.write(buffer, 0, dimensione);
					dimensione = bis.read(buffer, 0, dim);
				}	
				bis.close();
				getLogger().debug("Caricato file \"" 
									+ files[i].getName() + "\" di dimensione: " 
									+ (files[i].length()<1024? "1 kB" : 
										(files[i].length()/1024<1024? files[i].length()/1024 + " kB" : 
											files[i].length()/(1024*1024) + " MB")));
			}
			addMultipartData("MULTIPART_DATA_END", dos);
		} catch (Exception e) {
			getLogger().error(e.toString());
			throw new Exception(e);
		} finally {
			try {
				dos.flush();
				dos.close();
			} catch (Exception ignorata) {
			}
			try {
				bis.close();
			} catch (Exception ignorata) {
			}
		}
	}	
	
	
	/**
	 * legge dal buffer di ingresso body ritornato dal server HTTP ogni riga, se contentType e` text/html e se la contentLength non e` 0 (-1 se non e` nota, es. risposta chunked)
	 * @return la prossima linea di risposta dal server, se e` stata ottenuta con successo.
	 *<OL>
	 * 	<LI> se autoCookie e` attivo prende in automatico il Cookie dalla risposta HTTP
	 * 	<LI> si puo` disattivare l'uso automatico del Cookie con {@link #setAutoCookie(boolean)}
	 *</OL>
	 * @throws Exception
	 */
	public String readBodyLine() throws Exception {
		try {
			// setta Cookie
			setAutoCookie(); 	
			
			if (!connessione.getContentType().toLowerCase().contains("text/html") || connessione.getContentLength() == 0) {				
				if (connessione.getContentLength() == 0) {
					throw new Exception("Non c'e` contenuto da leggere, Content Length = 0");	
				} else {
					throw new Exception("Si sta cercando di leggere text/html, ma il Response Content Type e` " + connessione.getContentType());
				}				
			}
			if (bufRead == null) {
				InputStream is = null;
				if (connessione.getResponseCode() < 400 ) {
					 is = connessione.getInputStream();
				} else {
					 is = connessione.getErrorStream();
				}
				bufRead = new BufferedReader(new InputStreamReader(is));
			}
			if (bufRead == null) {
				throw new Exception(); 	
			}
			return bufRead.readLine(); 	
		} catch (Exception e) {
			getLogger().error(e.toString());
			throw e;
		}
	}

	/**
	 * ritorna true se il server ha risposto con HTTP Response Code 200, false in tutti gli altri casi;
	 * stampa sul debug Content-type, Content-length e Response Code della risposta e aggiorna il Cookie
	 * @return true  se ok
	 * @throws IOException
	 */
	public boolean isLastMsgOK() throws Exception {
		try {
			getLogger().debug("Response Content-type: " + connessione.getContentType());
			getLogger().debug("Response Content-length: " + connessione.getContentLength());
			getLogger().debug("Response Code: " + connessione.getResponseCode());
			setAutoCookie(); // setta Cookie
			if(connessione.getResponseCode() == HttpURLConnection.HTTP_OK) {				
				return true;
			} else {
				return false;
			}
		} catch (IOException e) {
			getLogger().error(e.toString());
			throw e;
		}
	}
	
	/**
	 * ritorna il codice di HTTP Response Code
	 * vedi {@link HttpURLConnection#getResponseCode()}
	 * @return intero del Response Code
	 * @throws IOException
	 */
	public int getResponseCode() throws Exception  {
		try {
			getLogger().debug("Response Content-type: " + connessione.getContentType());
			getLogger().debug("Response Content-length: " + connessione.getContentLength());
			getLogger().debug("Response Code: " + connessione.getResponseCode());
			setAutoCookie(); // setta Cookie 
			return connessione.getResponseCode();
		} catch (IOException e) {
			getLogger().error(e.toString());
			throw e;
		}
	}

	/**
	 * inizializza la connessione al server HTTP
	 * Operazioni
	 * <ol>
	 * <li> per HTTPS imposta il truststore, vedi {@link #setSSLActivation(boolean, String, String, boolean)}   
	 * <li> se esiste gia` una connessione la azzera con {@link #resetConnection()}  
	 * <li> collega la connessione con Url e parametri, connectionTimeOut, readTimeOut, HttpMethod e Cookie   
	 * </ol>
	 * 
	 * @return true se la connessione e` stata inizializzata, false altrimenti
	 */
	public boolean openConnection() {
		boolean stato= false;
		try{
			getLogger().debug("Inizializza connessione al server: Url=" 
								+ connUrl + " TimeOutConn=" 
								+ connectionTimeOut + " TimeOutRead=" 
								+ readTimeOut + " HttpMethod=" 
								+ httpMethod + " Cookie=" + (connCookie == null ? "assente" : "presente"));
			
			if (isSSL && connUrl.toLowerCase().contains("https://")) {
				// imposta il truststore
				System.setProperty("javax.net.ssl.trustStore", trustStore);
				System.setProperty("javax.net.ssl.trustStorePassword", trustStorePassword);
				getLogger().debug("Protocolo HTTPS - trustStore = " + System.getProperty("javax.net.ssl.trustStore"));
			} else if (!isSSL && connUrl.toLowerCase().contains("http://")) {
				getLogger().debug("Protocolo HTTP");
			} else {
				getLogger().error("Protocollo errato HTTP/HTTPS");
			}
			
			if (connessione != null) {
				// prima azzera connessione
				resetConnection();
			}
			// costruisce la Url con i parametri di connessione
			String urlConParametri = addInUrlParametersTo(connUrl);
			
			if (isSSL) {
				HttpsURLConnection httpsURLConnection = ((HttpsURLConnection) new URL(urlConParametri).openConnection());
				if (!hostNameVerify) {
					httpsURLConnection.setHostnameVerifier(new HostnameVerifier() {public boolean verify(String hostname, SSLSession session) {return true;}});
				}
				connessione = httpsURLConnection;
			} else {
				connessione = ((HttpURLConnection) new URL(urlConParametri).openConnection());
			}
            connessione.setConnectTimeout(1000 * connectionTimeOut);
            connessione.setReadTimeout(1000 * readTimeOut);
			connessione.setRequestMethod(httpMethod);
			connessione.setRequestProperty("Cache-Control" , "no-cache");
			connessione.setUseCaches(false);
			if (connCookie != null && connCookie.length() > 0) {
				connessione.setRequestProperty("Cookie", connCookie);
			}			
			connessione.setDoOutput(true);
			connessione.setDoInput(true);
			stato = true;
			getLogger().debug("Connessione inizializzata.");
		} catch(IOException ioe){
			getLogger().error("Inizializzazione connessione fallita: " + ioe.toString());			
		}
		return stato;	
	}

	
	/**
	 * costruisce la connUrl dati i parametri da aggiungere alla connUrl dentro l'oggetto HashMap
	 * @param url, url nel quale mettere il parametro
	 * @return String url modificata
	 * @throws UnsupportedEncodingException 
	 */
	private String addInUrlParametersTo(String url) throws UnsupportedEncodingException {
		String key = "";
		String urlParam = "";
		if (inUrlParameters != null) {
			Iterator<String> chiavi = inUrlParameters.keySet().iterator();
			if (chiavi.hasNext()) {
				urlParam += "?";
			}
			while(chiavi.hasNext()) {
				key = chiavi.next();
				urlParam += key + "=" + URLEncoder.encode(inUrlParameters.get(key), ENCODING_ISO_8859_1 ) + (chiavi.hasNext()?"&":"");
			}		
			getLogger().debug("inUrl String Parameters: " + urlParam);
		}
		return url + urlParam;
	}
	
	
	/**
	 * azzera la connessione, il buffer di lettura e i dati multipart
	 */
	private void resetConnection() {
		try {
			if (connessione != null) {
				connessione.disconnect();
				connessione = null;
			}
			if (bufRead != null) {
				bufRead.close();
				bufRead = null;
			}
			multipartSeparator = null;
			multipartFileAndDigest = null;
			multipartTotalSize = 0;
			getLogger().debug("Connessione azzerata.");
		} catch (Exception e) {
			getLogger().error("DisConnessione fallita: " + e.toString());
		}
	}

	
	/**
	 * associa al client una struttura parametri che verranno aggiunti alla connUrl HTTP
	 * @param parametri
	 */
	public void setInUrlParameters(HashMap<String, String> parametri) {
		inUrlParameters = parametri;
	}
	
	/**
	 * azzera il set dei parametri nella connUrl
	 */
	public void resetInUrlParameters() {
		inUrlParameters = null;
	}
	
	
	/**
	 * dopo aver fatto l'upload dei dati, e` possibile recuperare il digest relativo ad ogni File per confrontarlo con l'originale
	 * @return HashMap con il nome di ogni File e il suo digest calcolato
	 */
	public HashMap<String, String> getMultipartFileAndDigest() {
		return multipartFileAndDigest;
	}
	

	/**
	 * <OL>
	 * <LI> true: il Cookie ricevuto dal server viene preso in automatico e reinviato alle connessioni successive 
	 * <LI> false: il Cookie corrente viene azzerato e non viene piu` preso in automatico 
	 * </OL>
	 * @param auto true se si vuole avere il Cookie in modalita` automatica
	 */
	
	public void setAutoCookie(boolean auto) {
		if (!auto) {
			connCookie = null;
		}
		isAutoCookie = auto;
	}
	
	/** 
	 * se autoCookie e` attivo, memorizza il Cookie ricevuto per la connessione successiva
	 */
	
	private void setAutoCookie() {
		if (isAutoCookie && connessione.getHeaderField("Set-Cookie") != null 
				&& !connessione.getHeaderField("Set-Cookie").equals(connCookie)) {
			connCookie = connessione.getHeaderField("Set-Cookie");
			getLogger().debug("Cookie settato.");
		}
	}

	/**
	 * per settare o meno SSL 
	 * @param ssl true  se si vuole usare HTTPS
	 * @param keystore path del truststore
	 * @param keystorePwd la password in chiaro del truststore scelto
	 * @param nameVerify decide se verificare o meno l'hostname del server  
	 */
	public void setSSLActivation(boolean ssl, String keystore, String keystorePwd, boolean nameVerify) {
		isSSL = ssl;
		trustStore = keystore;
		trustStorePassword = keystorePwd;
		hostNameVerify = nameVerify;
	}

	
	/**
	 * imposta il timeout della connessione in secondi
	 * @param secondi intero
	 */
	public void setConnectionTimeOut(int secondi) {
		connectionTimeOut = secondi;
	}
	
	/**
	 * imposta il timeout di lettura della connessione in secondi
	 * @param secondi intero
	 */
	public void setReadTimeOut(int secondi) {
		readTimeOut = secondi;
	}
	
	public void setHttpMethod(String method) {
		httpMethod = method;
	}
	
	public void setUrl(String url) {
		connUrl = url;
	}
	

	private Logger getLogger() {			
		if (logger == null) {
	       logger = LogManager.getLogger(getClass().getName());
		}
		return logger;
	}
	

	/**
	 * prova di autenticazione al server con parametri form e successivo upload di file
	 */
	public static void main(String[] args) {
		
		// inizializza path del file per config dei log4j dall'oggetto PropertyConfigurator			
		String fileName = "C:/workspace/GiuPopHttpsUpload/src/baselog4j.properties";
		PropertyConfigurator.configure(fileName); 		
		
		// istanzia la connessione da applicativo dalla classe HTTPConnectionFileUpload		
		HTTPConnectionFileUpload connessione = new HTTPConnectionFileUpload();
		connessione.setHttpMethod("POST");
		// imposta il Url di content delle informazioni di login
		connessione.setUrl("https://localhost:8444/GPUServer/autenticazione");		
		connessione.setSSLActivation(true, "C:/WORKSPACE/GiuPopHttpsUpload/src/client.keystore", "changeit", false);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", "utente");
		map.put("password", "");
		if (connessione.openConnection()) {
			try {
				connessione.writeFormParametersBodyLine(map);
			} catch (Exception e) {
				connessione.getLogger().error("Invio del form di autenticazione fallito: " + e);
			}
			String rispostaLogin = "";
			try {
				connessione.isLastMsgOK();
				while(rispostaLogin != null) {
					rispostaLogin = connessione.readBodyLine();	
					if (rispostaLogin != null) {
						System.out.println(rispostaLogin );
					}
				}		
			} catch (Exception e) {
			}	
		} else {
			connessione.getLogger().warn("Connessione fallita");
		}
		
		// nuovo messaggio: upload dei file
		connessione.setUrl("https://192.168.1.32:8444/GPUServer/uploadFile");
		connessione.openConnection();
		try {
			
			File[] files = new File[4];
			files[0] =  new File("C:/Temp/UploTest.pdf");
			files[1] =  new File("C:/Temp/SWSTAMP.TXT");
			connessione.writeBodyFiles(files);
			
			
		} catch (Exception e) {
			connessione.getLogger().error("Upload dei file fallito: " + e);
		}
		String risposta = "";	
		try {
			connessione.isLastMsgOK();
			while(risposta != null) {
				risposta = connessione.readBodyLine();	
				if (risposta != null) {
					System.out.println(risposta );
				}
			}
		} catch (Exception e) {
		}
	}
}
