/*
 * Lazily created singleton that sets up log4j, attaches a Swing text area to log output, and
 * writes runtime diagnostics (logger tree, charset, JVM properties, network interfaces) at DEBUG
 * level. configuraLog4j loads an external properties file next to the package path if one exists,
 * and otherwise a bundled debug or info resource. The root logger's last RollingFileAppender is
 * treated as the active log file: salvaFileDiLog zips that file, and setAppenderFileDiDebug
 * records that appender once it has raised the root level to DEBUG. As a PropertyChangeListener,
 * the class reacts to "LOGIN_HARD_CHANGE" by enabling that debug mode when the personal debug flag
 * is on. initSystemTextArea expects the loaded configuration to define the "TEXTAREA" appender on
 * the "tEXTaREAtRACE" logger, so configuraLog4j should run before the text area is first
 * requested.
 */
package it.zh.giupoputility.config;

import it.zh.commons.log4j.TextAreaAppender;
import it.zh.commons.utils.FunzioniComuni;
import it.zh.commons.zip.Zipper;
import it.zh.giupoputility.estensioni.ModuliAggiuntivi;
import it.zh.gpop.dati.NetworkInterfaceInfo;
import it.zh.gpop.dati.ws.ClientSetting;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JTextArea;
import javax.swing.text.DefaultCaret;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.RollingFileAppender;

public class LoggerManagement implements PropertyChangeListener {
	
	/*
	 Livelli di log4j
	 
	 1. FATAL 
	 Severe errors that cause premature termination. Expect these to be immediately visible on a status console.
	 
	 2. ERROR
	 Other runtime errors or unexpected conditions. Expect these to be immediately visible on a status console.
	 
	 3. WARN
	 Use of deprecated APIs, poor use of API, 'almost' errors, other runtime situations that are undesirable or unexpected, but not necessarily "wrong". Expect these to be immediately visible on a status console.

	 4. INFO
     Interesting runtime events (startup/shutdown). Expect these to be immediately visible on a console, so be conservative and keep to a minimum.

	 5. DEBUG
	 Detailed information on the flow through the system. Expect these to be written to logs only.

	 6. TRACE
	 More detailed information. Expect these to be written to logs only.
	 
	*/
	
	private Logger logger = null;	

	/**
	 * Shared instance, created on the first getInstance call and reused afterwards.
	 */
	private static LoggerManagement loggerManagement = null;
	private JTextArea systemTextArea = null;
	/**
	 * Stays null until setAppenderFileDiDebug stores the active rolling appender. A non-null value
	 * makes later calls to that method return at once.
	 */
	private RollingFileAppender debugFileAppender = null;
	/**
	 * Cache filled by stampaNetworkInterfaceInfo, which replaces it on every call.
	 * getNetworkInterfaceInfo only triggers that call while the cache is still null.
	 */
	private NetworkInterfaceInfo networkInterfaceInfo = null;

	private LoggerManagement() {
	}
	
	public static LoggerManagement getInstance() {
		if (loggerManagement==null) {
			loggerManagement = new LoggerManagement();
		}
		return loggerManagement;
	}	
	
	/**
	 * Builds the area on the first call only: 140 rows and 1 column, with a preferred height of 30
	 * times the vertical gap multiplier (300 px with the default 10). The ALWAYS_UPDATE caret
	 * moves to newly appended text even when the text is added off the event thread, so the view
	 * follows the latest log line.
	 */
	public JTextArea getSystemTextArea() {
		if (systemTextArea==null) {
			getLogger().debug("crea systemTextArea...");
			systemTextArea = new JTextArea("", 140, 1);
			systemTextArea.setPreferredSize(new Dimension(500,30*ParamCoGrafica.getvGapMolt()));
			systemTextArea.setEditable(false);
			systemTextArea.setFocusable(true);
			systemTextArea.setFont(ParamCoGrafica.getTextAreaFont());
			systemTextArea.setLineWrap(true);
			systemTextArea.setWrapStyleWord(true);
			systemTextArea.setTabSize(4);
			systemTextArea.setToolTipText("Principali messaggi relativi all'elaborazione");
			DefaultCaret caret = (DefaultCaret)systemTextArea.getCaret();
			caret.setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);

			// Runs after the field is assigned, because initSystemTextArea hands this exact field
			// to the appender.
			initSystemTextArea();
		}
		return systemTextArea;
	}
	
	/**
	 * Binds the configured appender to the area, caps it at 4000 characters, and calls
	 * reloadWriter after both settings so the writer picks up the new component.
	 */
	private void initSystemTextArea() {
		getLogger().debug("Creazione System Text Area appender per: "+systemTextArea);
		TextAreaAppender tae = (TextAreaAppender)LogManager.getLogger("tEXTaREAtRACE").getAppender("TEXTAREA");
		getLogger().debug("TextAreaAppender: "+tae);
		tae.setJTextComponent(systemTextArea);
		tae.setLimiteCaratteriTextArea(4000);
		tae.reloadWriter();
		getLogger().debug("System Text Area appender inizializzato.");
	}
	
	/**
	 * Goes through log4j rather than touching the area directly, so the text reaches the TEXTAREA
	 * appender only if the logger's configured level lets INFO through.
	 */
	public void writeInTextArea(String message) {
		LogManager.getLogger("tEXTaREAtRACE").info(message);
	}
	
	public void writeInTextArea_Error(String message) {
		LogManager.getLogger("tEXTaREAtRACE").error(message);
	}
	
	/**
	 * An external file wins if it exists. Its name comes from ".log4j.file.EXTERNAL" and it is
	 * resolved against the package path. An IOException from getCanonicalPath is swallowed, which
	 * leaves log4j as it was. Without that file, the classpath resource named by the DEBUG or INFO
	 * parameter is used, chosen by isDebug. If that resource is missing too, nothing is configured
	 * here.
	 */
	public void configuraLog4j() {
		
		// check file esterno
		File file = new File(FunzioniComuni.getPackagePath(this.getClass()) + "/"+ ParamConfigLoader.getInstance().getParametro(".log4j.file.EXTERNAL"));
		if(file.exists()) {
			try {
				PropertyConfigurator.configure(file.getCanonicalPath());
			} catch (IOException e) {
				// do nothing
			}
		} else {
			
			// check file interno
			URL fileUrl  = this.getClass().getResource(ParamConfigLoader.getInstance().isDebug() ? 
					ParamConfigLoader.getInstance().getParametro(".log4j.file.DEBUG") : 
					ParamConfigLoader.getInstance().getParametro(".log4j.file.INFO"));
			if(fileUrl!=null) {
				PropertyConfigurator.configure(fileUrl);
			} 
		}
		
		// Logged after configuring, so this line already follows the new settings.
		getLogger().debug("Log4j: inizilizzazione completata.");
		
	}
	
	/**
	 * Lists the root appenders first, then only loggers with an explicit level, skipping any whose
	 * name starts with "org.apache.axis" to keep the dump short.
	 */
	public void stampaConfigurazioneLog() {

		getLogger().debug(" ********** Log Properties ********** ");
		
		getLogger().debug("RootLogger: "+LogManager.getRootLogger().getName()+" - level: "+LogManager.getRootLogger().getLevel());		
		Enumeration<Appender> appenders = LogManager.getRootLogger().getAllAppenders();
		while(appenders.hasMoreElements()) {
			Appender appender = appenders.nextElement();
			getLogger().debug("RootAppender: "+appender.getName()+" - "+appender.getClass());
		}
		
		Enumeration<Logger> loggers = LogManager.getCurrentLoggers();
		while(loggers.hasMoreElements()) {
			Logger logger = loggers.nextElement();
			if(!logger.getName().startsWith("org.apache.axis") && logger.getLevel()!=null) {
				getLogger().debug("Logger: "+logger.getName()+" - level: "+logger.getLevel());
				appenders = logger.getAllAppenders();
				while(appenders.hasMoreElements()) {
					Appender appender = appenders.nextElement();
					getLogger().debug("Appender: "+appender.getName()+" - "+appender.getClass());
				}					
			}
		}
		
		getLogger().debug(" ************************************ ");
	}
	
	/**
	 * Scans every root appender, and each RollingFileAppender overwrites the result, so the last
	 * one wins. Returns null when the root logger has no rolling appender.
	 */
	public File getRiferimentoFileDiLog() {
		
		File file = null;

		getLogger().debug("Logger: "+LogManager.getRootLogger().getName()+" - level: "+LogManager.getRootLogger().getLevel());		
		Enumeration<Appender> appenders = LogManager.getRootLogger().getAllAppenders();
		while(appenders.hasMoreElements()) {
			Appender appender = appenders.nextElement();
			if(appender instanceof RollingFileAppender) {
				getLogger().debug("FileAppender: "+appender.getName()+" - "+appender.getClass());
				RollingFileAppender rfa = (RollingFileAppender)appender;
				rfa.getImmediateFlush();
				String fileName = rfa.getFile();
				getLogger().debug("FileName: "+fileName);
				file = new File(fileName); 
			}
		}
		
		return file;
	}
	
	/**
	 * Same scan as getRiferimentoFileDiLog but returns the appender itself, again the last rolling
	 * one, or null.
	 */
	private RollingFileAppender getAppenderFileDiLogAttivo() {
		
		Appender appenderResult = null;

		getLogger().debug("Logger: "+LogManager.getRootLogger().getName()+" - level: "+LogManager.getRootLogger().getLevel());		
		Enumeration<Appender> appenders = LogManager.getRootLogger().getAllAppenders();
		while(appenders.hasMoreElements()) {
			Appender appender = appenders.nextElement();
			if(appender instanceof RollingFileAppender) {
				getLogger().debug("FileAppender: "+appender.getName()+" - "+appender.getClass());
				appenderResult = appender;
			}
		}
		
		return (RollingFileAppender) appenderResult;
	}
	
	/**
	 * With additional modules enabled, this proceeds only if the personal debug flag is set. With
	 * modules disabled, it always proceeds. The guard below makes the change happen once per
	 * instance.
	 */
	public void setAppenderFileDiDebug() {

		if(ParamConfigLoader.getInstance().isModuliAggiuntivi()) {
			if(!ModuliAggiuntivi.getSingleInstanceOfUserData().getAbilitazioniPreLoginIndividuate().isPersonalDebugFileAttivo()) {
				return;
			}
		} 
		if(debugFileAppender!=null) { // evita se già avvenuto
			return;
		}
		debugFileAppender = getAppenderFileDiLogAttivo();
		
		try {
			// The level is raised before the printout. If the printout throws, for example because
			// no rolling appender was found and the field is null, the exception is printed and
			// DEBUG stays in place. In that case the field also stays null, so a later call
			// repeats the whole step.
			LogManager.getRootLogger().setLevel(Level.DEBUG);
			System.out.println("AppenderFileDiDebug configurato. name: "+debugFileAppender.getName()+" | filesize: "
								+debugFileAppender.getMaximumFileSize()+" | thresold: "+debugFileAppender.getThreshold());
		} catch (Exception e) {
			System.out.println(e.toString()); 
		}
		stampaConfigurazioneLog();
	}
	
	/**
	 * A null target is only logged. Otherwise the current rolling log file is found and zipped
	 * into targetFile, and an IOException from getCanonicalPath propagates to the caller.
	 */
	public void salvaFileDiLog(File targetFile) throws IOException {
		if(targetFile!=null) {
			getLogger().debug("Salva file: "+targetFile.getCanonicalPath());
			File sourceFile = getRiferimentoFileDiLog();
			Zipper zipper = new Zipper();
			
			zipper.zipFile(sourceFile, targetFile, "");
		} else {
			getLogger().debug("Non salvare. Nessun file selezionato.");
		}
	}
	
	public void stampaLogParametriCharset() {

		getLogger().debug(" ********** Charset configuration ********** ");
		
		getLogger().debug("Default Charset="+Charset.defaultCharset());
		getLogger().debug("file.encoding="+System.getProperty("file.encoding"));
		getLogger().debug("Default Charset in Use="+getDefaultCharSet());
		
		getLogger().debug(" ************************************ ");
	}
	
	/**
	 * A writer built without a charset uses the platform default. getEncoding reports that default
	 * by its historical name (for example "UTF8" rather than "UTF-8"), which can differ from
	 * Charset.defaultCharset().
	 */
	private static String getDefaultCharSet(){
	     OutputStreamWriter writer = new OutputStreamWriter(new ByteArrayOutputStream());
	     return writer.getEncoding();
	}
	
	/**
	 * Dumps every system property, one DEBUG line each, in the enumeration order of Properties.
	 */
	public void stampaLogParametriJVM() {

		getLogger().debug(" ********** JVM Properties ********** ");
		
		Properties properties = System.getProperties();
		@SuppressWarnings("unchecked")
		Enumeration<String> enumeration = (Enumeration<String>) properties.propertyNames();
		String key = null;
		String value = null;
		while(enumeration.hasMoreElements()) {
			key = enumeration.nextElement();
			value = properties.getProperty(key);
			getLogger().debug(key+ " = " + value);
		}
		
		getLogger().debug(" ************************************ ");
	}
	
	/**
	 * Fixed list of 17 entries in a set order. A property missing from the JVM gives an entry
	 * whose value is null. The last two entries are taken from Charset and from getDefaultCharSet,
	 * not from system properties.
	 */
	public ClientSetting[] getClientSettings() {
		ClientSetting[] clientSettings = new ClientSetting[17];
		clientSettings[0] = new ClientSetting("java.runtime.name", System.getProperty("java.runtime.name"));
		clientSettings[1] = new ClientSetting("sun.boot.library.path", System.getProperty("sun.boot.library.path"));
		clientSettings[2] = new ClientSetting("java.vm.version", System.getProperty("java.vm.version"));
		clientSettings[3] = new ClientSetting("java.vm.vendor", System.getProperty("java.vm.vendor"));
		clientSettings[4] = new ClientSetting("java.vm.name", System.getProperty("java.vm.name"));
		clientSettings[5] = new ClientSetting("java.runtime.version", System.getProperty("java.runtime.version"));
		clientSettings[6] = new ClientSetting("java.version", System.getProperty("java.version"));
		clientSettings[7] = new ClientSetting("java.class.version", System.getProperty("java.class.version"));
		clientSettings[8] = new ClientSetting("os.arch", System.getProperty("os.arch"));
		clientSettings[9] = new ClientSetting("os.name", System.getProperty("os.name"));
		clientSettings[10] = new ClientSetting("os.version", System.getProperty("os.version"));
		clientSettings[11] = new ClientSetting("user.dir", System.getProperty("user.dir"));
		clientSettings[12] = new ClientSetting("user.home", System.getProperty("user.home"));
		clientSettings[13] = new ClientSetting("java.io.tmpdir", System.getProperty("java.io.tmpdir"));
		clientSettings[14] = new ClientSetting("file.encoding", System.getProperty("file.encoding"));
		clientSettings[15] = new ClientSetting("Default Charset", Charset.defaultCharset().toString());
		clientSettings[16] = new ClientSetting("Default Charset in Use", getDefaultCharSet());
		return clientSettings;
	}
	
	public NetworkInterfaceInfo getNetworkInterfaceInfo() {
		if(networkInterfaceInfo==null) {
			stampaNetworkInterfaceInfo();
		}
		return networkInterfaceInfo;
	}
	
	/**
	 * Rebuilds the cache on every call and looks only at interfaces that are up, not loopback and
	 * not virtual. getHostName may do a reverse DNS lookup, so this can be slow.
	 */
	public void stampaNetworkInterfaceInfo() {

		getLogger().debug(" ********** Network Interface Info ********** ");
		
		String hostAddress = null;
		networkInterfaceInfo = new NetworkInterfaceInfo();
		String hostName = null;
		ArrayList<String> ip4Addresses = new ArrayList<String>();
		ArrayList<String> ip6Addresses = new ArrayList<String>();
		
		try {
			Enumeration<NetworkInterface> interfaces = null;
			interfaces = NetworkInterface.getNetworkInterfaces();
			while(interfaces.hasMoreElements()) {
				NetworkInterface current = interfaces.nextElement();
				if(current.isUp() && !current.isLoopback() && !current.isVirtual()) {
					
					//Controllo alcune info del NetworkInterface attivo
					getLogger().debug("Display name: "+ current.getDisplayName());
					getLogger().debug("Name: "+ current.getName());
					
					Enumeration<InetAddress> addresses = current.getInetAddresses();
					while(addresses.hasMoreElements()) {
						InetAddress current_addr = addresses.nextElement();
						if(current_addr instanceof Inet4Address) {
							// Overwritten for each IPv4 address, so the last IPv4 address seen
							// across all interfaces supplies the host name. IPv6 log lines print
							// whatever name was set before them, which may be null.
							hostName = current_addr.getHostName();
							ip4Addresses.add(current_addr.getHostAddress());
							getLogger().debug("Inet4Address: "+ current_addr.getHostAddress() + " [" +hostName+"]");
							if(hostAddress==null && 
									current_addr.getHostAddress().startsWith(ParamConfigLoader.getInstance().getNetworkInterfaceNetIdentifier())) {
								hostAddress = current_addr.getHostAddress();
							}
						} else if (current_addr instanceof Inet6Address){
							getLogger().debug("Inet6Address: "+ current_addr.getHostAddress() + " [" +hostName+"]");
							ip6Addresses.add(current_addr.getHostAddress());
							if(hostAddress==null && 
									current_addr.getHostAddress().startsWith(ParamConfigLoader.getInstance().getNetworkInterfaceNetIdentifier())) {
								hostAddress = current_addr.getHostAddress();
							}
						} else if (current_addr.isLoopbackAddress()){
							getLogger().debug("LoopbackAddress: "+ current_addr.getHostAddress());
						}
					}
					
				}
			}
			
			// Stored even when null, meaning no address matched. If a SocketException occurs, this
			// store is skipped, but the lists collected so far are still saved below.
			ParamConfigLoader.getInstance().setNetworkInterfaceAddress(hostAddress);
		} catch (SocketException e) {
			getLogger().error(e);
		}
		
		if(hostName!=null) {
			networkInterfaceInfo.setHostName(hostName);
		} else {
			networkInterfaceInfo.setHostName("N/A");
		}
		networkInterfaceInfo.setHostIP4Address(ip4Addresses.toArray(new String[0]));
		networkInterfaceInfo.setHostIP6Address(ip6Addresses.toArray(new String[0]));

		getLogger().debug(" ************************************ ");
	}
	
	/**
	 * Created on first use and named after the runtime class.
	 */
	private Logger getLogger() {
		if(logger==null) {
			logger = LogManager.getLogger(this.getClass().getName());
		}
		return logger;
	}	

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		
		if (evt.getPropertyName().equals("LOGIN_HARD_CHANGE")) {
			getLogger().debug("LOGIN_HARD_CHANGE="+(Boolean)evt.getNewValue()+" - personalDebugAttivo="+(ParamConfigLoader.getInstance().isModuliAggiuntivi() && ModuliAggiuntivi.getSingleInstanceOfUserData().getAbilitazioniPreLoginIndividuate().isPersonalDebugFileAttivo()));
			if(ParamConfigLoader.getInstance().isModuliAggiuntivi() && 
							ModuliAggiuntivi.getSingleInstanceOfUserData().getAbilitazioniPreLoginIndividuate().isPersonalDebugFileAttivo()) {
				// Skipped when debug is already set by parameter, because configuraLog4j then
				// loaded the debug configuration.
				if(!ParamConfigLoader.getInstance().isDebug()) { 
					// se non già impostato parametricamente con livello debug
					setAppenderFileDiDebug();
				}
			}
		}
	}
	
	/**
	 * Returns null if reading the root logger's effective level throws.
	 */
	public static Level getLogLevelAttivo() {
		Level level = null;
	    try {
			level = LogManager.getRootLogger().getEffectiveLevel();
		} catch (Exception e) {
			// do nothing
		}
		return level;
	}
	
	/**
	 * Returns "N/A" if reading the level throws.
	 */
	public static String getLogLevelAttivoStringValue() {
		String level = "N/A";
	    try {
			level = LogManager.getRootLogger().getEffectiveLevel().toString();
		} catch (Exception e) {
			// do nothing
		}
		return level;
	}
	
}
