package it.zh.commons.log4j;

import it.zh.commons.utils.FunzioniComuni;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Base class for reading properties.
 * 
 */
public class PropertiesReader {
	
	/**
	 * Costruttore senza argomenti
	 */
	public PropertiesReader() {
		super();
	}
	
	/**
	 * Costruttore con argomenti.
	 * 
	 * @param basePath
	 * @param propertiesFileName
	 */
	public PropertiesReader(String basePath, String propertiesFileName) {
		super();
		setBasePath(basePath);
		setPropertiesFileName(propertiesFileName);
	}

	/**
	 * Restituisce il percorso del file delle properties.
	 * @return
	 */
	
	public String getBasePath() {
		if (basePath == null  ||  basePath.equalsIgnoreCase(""))  {
			// A null or empty value is replaced once and the result is cached in the field.
			basePath = FunzioniComuni.getPackagePath(this.getClass());
		}
		return basePath;
	}
	
	private String basePath = null;
	
	/**
	 * Imposta il percorso del file delle properties.
	 * 
	 * @param basePath
	 */
	
	public void setBasePath(String basePath) {
		this.basePath = basePath;
	}
	
	/**
	 * Restituisce il nome del file delle properties.
	 * @return 
	 */
	
	public String getPropertiesFileName() {
		if (propertiesFileName == null  ||  propertiesFileName.equalsIgnoreCase(""))  {
			// Same rule: an empty name falls back to properties.properties and stays set.
			propertiesFileName = defaultOuterPropertiesFileName;
		}
		return propertiesFileName;
	}
	
	private String propertiesFileName = null;
	
	/**
	 * Imposta il nome del file delle properties.
	 * @param propertiesFileName
	 */
	
	public void setPropertiesFileName(String propertiesFileName) {
		this.propertiesFileName = propertiesFileName;
	}
	
  	private static Logger logger = null;
 	private static Logger getLogger() {
 		if (logger == null) {
 			logger = Logger.getLogger(PropertiesReader.class);
 		}
 		return logger;
 	}

	/**
	 * Estrae le properties da un file.
	 * @param nomefile
	 * @return properties 
	 */
	@SuppressWarnings("null")
	public static Properties extractPropertiesFromFile(String nomefile) {
		File file = null;
		Properties p = null;
		if (nomefile == null) {return null;}
		// Messages are logged only once some logger already exists, because LoggerLayout calls
		// this before log4j is configured.
		boolean statoLog4j = LogManager.getCurrentLoggers().hasMoreElements();
		try {
			file = new File(nomefile);
			p = PropertiesReader.extractPropertiesFromFile(file);
		}
		catch (Exception e) {
			if (statoLog4j) {
				getLogger().error("Errore nell'apertura del file di properties: "  +  file.getName()  +  " Errore: "  +  e.toString());
			}
			p = null;
		}
		return p;
	}

	/**
	 * Estrae le properties da un oggetto di tipo java.io.File.
	 * @param nomefile
	 * @return properties 
	 */
	public static Properties extractPropertiesFromFile(File nomefile) {
		Properties p = null;
		if (nomefile == null) {return null;}
		boolean statoLog4j = LogManager.getCurrentLoggers().hasMoreElements();
		try {
			// A missing file is not an error: it logs a warning and returns null.
			if (nomefile.exists() == false) {
				if (statoLog4j) {
					getLogger().warn("File di properties inesistente: "  +  nomefile.getName()  +  ".");
				}
			}
			else {
				p = new PropertiesReader().loadPropertiesFromFile(nomefile);
				if (statoLog4j) {
					getLogger().info("Properties caricate da: "  +  nomefile.getName()  +  ".");
				}
			}
		}
		catch (IOException ioe) {
			if (statoLog4j) {
				getLogger().error("Errore nell'apertura del file di properties:" + nomefile.getName()  +  " Errore: "  +  ioe.toString());
			}
			p = null;
		}
		return p;
	}
	
	/**
	 * Estrae da un file di properties il valore associato ad una chiave.
	 * @param key
	 * @param fromFile
	 * @return prop
	 */
	public String extractPropertyFromFile(String key, String fromFile) {
		String prop = null;
		Properties propertiesDelFile = null;

		// With a file name, that file is re-read on every call and a missing key gives null.
		// Without one, this instance's properties are used and a missing key gives "".
		if (fromFile != null  &&  ! fromFile.equalsIgnoreCase("")) {
			propertiesDelFile = extractPropertiesFromFile(fromFile);
		}
		else {
			prop = getProperty(key);
		}
		if (propertiesDelFile != null) {
			prop = propertiesDelFile.getProperty(key);
		}
		return prop;
	}
	
	private Properties properties;
	/**
	 * Restituisce le properties utilizzate.
	 * @return properties
	 */
	public Properties getProperties() {

		boolean settato = false;

		// Loaded lazily once. The base path is joined to the file name without a separator, so it
		// must end with one.
		if (properties == null) {

			// Prima il file esterno, poi la risorsa nel JAR, infine properties vuote
			Properties prop = PropertiesReader.extractPropertiesFromFile(getBasePath()  +  getPropertiesFileName());
			if (prop != null && settato == false) {
				setProperties(prop);
				getLogger().info("Utilizzo properties: properties caricate correttamente!");
				settato = true;
			}
			if (settato == false) {
				// the resource stream is closed once loaded
				try (InputStream risorsa = PropertiesReader.class.getResourceAsStream("/" + defaultInnerPropertiesFileName)) {
					// A missing resource gives a null stream, which setProperties turns into empty
					// properties with settato true. The empty fallback below therefore runs only
					// when loading throws.
					setProperties(risorsa);
					getLogger().info("Utilizzo default properties (JAR).");
					settato = true;
				}
				catch (Exception e) {
					getLogger().error("Errore nell'impostazione delle default properties (JAR). "  +  e);
				}
			}
			if (settato == false) {
				setProperties(new Properties());
				getLogger().info("Utilizzo default properties (COSTANTI).");
				settato = true;
			}
		}
		return properties;
	}
	
	/**
	 * Imposta la properties con il valore "value" alla chiave "key".
	 * @param key 
	 * @param value
	 */
	public void setProperty(String key, String value) {
		this.getProperties().setProperty(key, value);
	}
	
	/**
	 * Restituisce il valore della chiave richiesta.
	 * @param key
	 * @return valore
	 */
	public String getProperty(String key) {
		
		if (key == null) {return null;}
		
		String valore = getProperties().getProperty(key);

		// Callers cannot tell an absent key from a key whose value is empty.
		if (valore == null) {valore = "";
			getLogger().info("La chiave '" + key + "' non ha corrispondenza nelle proprieta`!");
		}
		
		return valore;
	}

	/**
	 * Imposta le properties tramite il nome del file
	 * @param file
	 * @throws IOException
	 */
	public void setProperties(File file) throws IOException {
		// Cleared first so that if loading throws, properties stays null and the next
		// getProperties rebuilds it from the defaults.
		properties = null;
		if (file == null) {
			properties = new Properties();
			getLogger().info("Il file di properties assegnato non e` valorizzato!");
			return;
		}
		properties = loadPropertiesFromFile(file);
	}
	
	/**
	 * Imposta le properties
	 * @param file
	 * @throws IOException
	 */
	public void setProperties(String file) throws IOException {
		properties = null;
		if (file == null) {
			properties = new Properties();
			getLogger().info("Il file di properties assegnato non e` valorizzato!");
			return;
		}
		properties = loadPropertiesFromFile(new File(file));
	}
	
	/**
	 * Imposta le properties attraverso properties fornite
	 * @param props
	 */
	public void setProperties(Properties props) {
		properties = null;
		if (props == null) {
			properties = new Properties();
			getLogger().info("Le properties assegnate non sono valorizzate!");
			return;
		}
		properties = props;
	}
	
	/**
	 * Imposta le properties attraverso InputStream
	 * @param inputstream
	 * @throws IOException
	 */
	public void setProperties(InputStream inputstream) throws IOException {
		// The previous properties are replaced before the null check. A null stream leaves an
		// empty set, not the old one.
		properties = new Properties();
		if (inputstream == null) {
			getLogger().info("Il file di properties assegnato non e` valorizzato!");
			return;
		}
		properties.load(inputstream);
	}

	/**
	 * Carica le properties da file.
	 * @param file
	 * @return pr
	 * @throws IOException
	 */
	private Properties loadPropertiesFromFile(File file) throws IOException {
		InputStream is = null;
		Properties pr = null;
		// The stream is closed even when load fails, and the IOException still reaches the caller.
		try {
			pr = new Properties();
			is = new FileInputStream(file);
			pr.load(is);
		}
		finally {
			if (is != null) {
				is.close();
			}
		}
		return pr;
	}

	public static final String defaultInnerPropertiesFileName = "gu.properties";
	public static final String defaultOuterPropertiesFileName = "properties.properties";
	
	/**
	 * Unisce due properties; a parita` di chiave prevale il valore della seconda. 
	 * 
	 * @param first
	 * @param second
	 * @return l'unione, oppure null se una delle due e` null
	 */
	public static Properties propertiesUnion(Properties first, Properties second) {

		// Returns null if either argument is null, not the other argument.
		if (first == null  ||  second == null) {return null;}
		
		Properties union = new Properties();
		String key = "";

	  // keys() lists only each table's own entries, so chained defaults are not copied. Keys and
	  // values must be Strings, or the cast or setProperty fails.
	  Enumeration en = first.keys();
	  while(en.hasMoreElements()){
	    key = (String) en.nextElement();
	    union.setProperty(key, first.getProperty(key));
	  } 
	  
	  en = second.keys();
	  while(en.hasMoreElements()){
	    key = (String) en.nextElement();
	    union.setProperty(key, second.getProperty(key));
	  }  
	  
	  return union;
	  
	}

}
