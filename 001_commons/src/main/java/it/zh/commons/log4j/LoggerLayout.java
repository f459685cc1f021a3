package it.zh.commons.log4j;

import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.RollingFileAppender;

/**
 * Base class for initializing and configuring log4j system. <br>
 * 
 * All functionality are STATIC so class and his elements NEVER must be 
 * instantiaded.
 * 
 * Log4j must be already available by the application.
 * 
 * @see    PropertiesReader
 * 
 */
public class LoggerLayout {
	
	/**
	 * Inizializzazione del logger attraverso un file di properties.
	 * @param fileName
	 */
	public static void initLoggerSystem(String fileName) {
		// Errors from the file are caught and logged here, not thrown, so callers cannot tell
		// success from failure.
		try {
			PropertyConfigurator.configure(fileName);
		}
		catch (Exception e) {
			getLogger().error("Configurazione Log4j fallita!");
		}
	}

	/**
	 * Inizializzazione del logger attraverso un oggetto di Properties
	 * @param properties
	 */
	public static void initLoggerSystem(Properties properties) {
		try {
			PropertyConfigurator.configure(properties);
		}
		catch (Exception e) {
			getLogger().error("Configurazione Log4j fallita!");
		}
	}
	
	/**
	 * Inizializzazione del logger attraverso un InputStream, anche da risorsa JAR.
	 * @param InputStream
	 */
	public static void initLoggerSystem(InputStream inputstream) {

		// The stream is always closed in the finally block, so callers must not read it
		// afterwards.
		PropertiesReader pr = new PropertiesReader();
		try {
			// A null stream yields empty properties. The later close() then throws a
			// NullPointerException, which the empty catch absorbs.
			pr.setProperties(inputstream);
			initLoggerSystem(pr.getProperties());
		}
		catch (Exception e) {
			getLogger().error("Configurazione Log4j fallita!");
		}
		finally {
			try {
				inputstream.close();
			}
			catch (Exception e) {}
		}
	}

	/**
	 * Inizializzazione base di Log4j attraverso un file esterno, 
	 * oppure tramite le configurazioni di default.
	 * 
	 * @see    LoggerLayout#initLoggerSystem(InputStream)
	 * 
	 */
	
	public static void initLoggerSystem() {

		InputStream is = null;

	// Lookup order: log4j.properties resolved against the working directory first, then
	// baselog4j.properties from the classpath root. The leading "/" stops the resource path from
	// being resolved relative to this package.
	try {
			Properties p = PropertiesReader.extractPropertiesFromFile(defaultOuterLOG4JPropertiesFileName);
			// A null result means the external file is missing or unreadable, not that it is
			// empty.
			if (p != null) {
				initLoggerSystem(p);
			}
			else {
				is = LoggerLayout.class.getResourceAsStream("/" + defaultInnerLOG4JPropertiesFileName);
				initLoggerSystem(is);
			}
		}
		catch (Exception e) {
			getLogger().error("Configurazione Log4j fallita!");
		}
	}

	
	/**
	 * Reset della configurazione di log4j. Arresta, se ci sono, tutti gli appender,
	 * e ripristina solo il logger di default root.
	 */
	
	public static void resetConfiguration() {
		// Shutdown closes the existing appenders before the reset drops them, so file handles are
		// released. Reversing the two calls would leave them open.
		LogManager.getLoggerRepository().shutdown();
		LogManager.resetConfiguration();
	}
	
    /**
     * Restituisce un Logger in base alla stringa di identificazione fornita.
     * 
     * @see    #getLogger(String, Level)
     * @param logger La stringa che identifica un Logger.
     * @return Il Logger cercato, oppure il rootLogger (se logger e` null).
     */
    public static Logger getLogger(String logger) {
        return getLogger(logger, null);
    }

    /**
     * Restituisce un Logger in base alla classe di identificazione fornita.
     * 
     * @see    #getLogger(Class, Level)
     * @param logger La classe che identifica un Logger.
     * @return Il Logger cercato.
     */
    public static Logger getLogger(Class<?> logger) {
        return getLogger(logger, null);
    }

    /**
     * Restituisce un Logger in base alla stringa di identificazione fornita.
     * Se il Logger non esiste viene creato uno nuovo con le risorse di default 
     * di Log4j, secondo la corrente configurazione impostata.<br>
     * Se al Logger da restituire viene specificato anche un livello, 
     * viene aggiornato il livello log4j, altrimenti resta quello esistente.
     * 
     * 
     * @param  logger  Stringa che identifica un logger come ad es."it.zg.category".
     * @param  level   Un livello di Log4j indicato con Level.nomelivello; 
     * 				   ad es. Level.WARN.
     * 
     * @return log     L'oggetto di tipo Logger inizializzato.
     */
    
    public static Logger getLogger(String logger, Level level) {
    	
        // Runs on every lookup, so each call checks for the CONSOLE appender and may reconfigure
        // log4j again.
        activateBaseConfiguration();

        // A null name returns the root logger and ignores the level argument.
        if (logger == null) {return Logger.getRootLogger();}
        
        Logger log = Logger.getLogger(logger);
        
        // Log4j keeps one logger per name, so the new level applies to every holder of this
        // logger. A null level leaves the current one unchanged.
        if (level != null) {log.setLevel(level);}
        
        return log;
        
    }

    /**
     * Stessa funzionalità di getLogger(String logger, Level level) utilizzabile 
     * avendo a fornire la classe di identificazione del logger.
     * 
     * @see    #getLogger(String, Level)
     * @param logger Classe del quale si vuole recuperare il logger.
     * @param level  Un livello di Log4j indicato con Level.nomelivello; 
     * 				 ad es. Level.WARN.
     * @return Il Logger cercato.
     */
    public static Logger getLogger(Class<?> logger, Level level) {
        // A null class throws a NullPointerException here; unlike the String overload, it has no
        // root-logger fallback.
        return getLogger(logger.getName(), level);
    }

    /**
     * Controlla se esiste la configurazione logger di base, se non presente la
     * inizializza.
     * @return Esito della verifica/inizializzazione.
     */
    private static boolean activateBaseConfiguration() {
    	
    	boolean configurato = false;

    	// Reset della configurazione di log4j, attualmente disattivato
    	String reset = "NO";
    	if (reset != null  &&  reset.equalsIgnoreCase("YES")) {
    		// Entro qui solo se reset = "YES" ed è la prima volta
    		if (log4jResetStatus(Boolean.TRUE) == false) {
    			// La configurazione di log4j non è ancora stata resettata
    			resetConfiguration();
    		}
    	}
    	
        // Inizializzazione del logging di default, se non già configurato
        Appender app = (Logger.getRootLogger()).getAppender("CONSOLE");
        // Configuration is recognised only by a ConsoleAppender named exactly CONSOLE on the root
        // logger. Any config file without one is reloaded on every getLogger call.
        if (app != null  &&  app instanceof ConsoleAppender) {
        	configurato = true;
        	getLogger().warn("Configurazione base Log4j esistente.");
        } else {
            // initLoggerSystem swallows its own errors, so success is judged only by the CONSOLE
            // check that follows.
            initLoggerSystem();
            app = (Logger.getRootLogger()).getAppender("CONSOLE");
            if (app != null  &&  app instanceof ConsoleAppender) {
            	configurato = true;
            	getLogger().info("Configurazione base Log4j attivata.");
            } else {
            	configurato = false;
            	getLogger().error("Configurazione base di Log4j fallita.");
            }
        }
        
    	return configurato; 	
    }

    public static final int APPENDER_CONSOLE	= 0;
    public static final int APPENDER_FILE 	= 1;

    
    /**
     * Generazione di un appender di tipo ConsoleAppender attraverso la specifica 
     * del patternLayout.
     * 
     * @param appenderName
     * @param patternLayout
     * @return consoleappender
     */
	public static ConsoleAppender initConsoleAppender(String appenderName, String patternLayout) {

    	// %M and %L need caller location data, which log4j computes from a stack trace for every
    	// event.
    	if (patternLayout == null  ||  patternLayout.equalsIgnoreCase("")) {
    		patternLayout = "* %p - (%c) %m Method:%M Line:%L  %n";
    	}
        
        ConsoleAppender consoleappender = new ConsoleAppender(new PatternLayout(patternLayout));
        consoleappender.setName(appenderName);
		return consoleappender;

	}

    public static final String HTMLLayout	= "zh.utils.logger.layout.HTMLLayout";
    
    /**
     * Generazione di un appender di tipo RollingFileAppender attraverso la specifica 
     * del patternLayout.
     * 
     * @param appenderName
     * @param patternLayout
     * @param fileLog
     * @return fileappender, oppure null se la creazione fallisce
     */
	public static RollingFileAppender initFileAppender(String appenderName, String patternLayout, String fileLog) {

    	if (patternLayout == null  ||  patternLayout.equalsIgnoreCase("")) {
    		patternLayout = "* %p - (%c) %m Method:%M Line:%L  %n";
    	}
    	
        RollingFileAppender fileappender = null;
		try {
			// The constructor opens the file at once. An I/O failure is logged and the method
			// returns null, so callers must check the result.
			fileappender = new RollingFileAppender(new PatternLayout(patternLayout), fileLog);
		} catch (Exception e) {
			getLogger().error(e.toString());
		}
        if (fileappender != null) {
            fileappender.setName(appenderName);
        }
		return fileappender;

	}
	
	/**
	 * These are the same instances as the Level constants, so identity comparisons and
	 * isGreaterOrEqual behave alike.
	 */
	public static final Level LEVEL_OFF 	= Level.OFF;
	public static final Level LEVEL_DEBUG 	= Level.DEBUG;
	public static final Level LEVEL_INFO 	= Level.INFO;
	public static final Level LEVEL_WARN 	= Level.WARN;
	public static final Level LEVEL_ERROR 	= Level.ERROR;
	public static final Level LEVEL_FATAL 	= Level.FATAL;
	public static final Level LEVEL_ALL 	= Level.ALL;
	
	/**
	 * Uses Logger.getLogger directly rather than the public getLogger, which would call
	 * activateBaseConfiguration and re-enter configuration.
	 */
	private static Logger getLogger() {
		if (log == null) {
			log = Logger.getLogger(LoggerLayout.class);
		}
		return log;
	}

	private static Logger log = null;
	

    private static boolean log4j_is_already_reset = false;

    /**
     * Returns the previous value, then stores status unless it is null. Passing null only reads
     * the flag.
     */
    public static boolean log4jResetStatus(Boolean status) {

		boolean responseValue = log4j_is_already_reset;
		
		if (status != null) {log4j_is_already_reset = status;}
		
		return responseValue;
	}

	/**
	 * The inner name is looked up as a classpath resource; the outer one is a file path relative
	 * to the working directory.
	 */
	public static final String defaultInnerLOG4JPropertiesFileName = "baselog4j.properties"; 
	public static final String defaultOuterLOG4JPropertiesFileName = "log4j.properties"; 
		

}
