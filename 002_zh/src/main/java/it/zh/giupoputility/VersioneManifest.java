package it.zh.giupoputility;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * <b><code>VersioneManifest</code></b> &egrave; un classe utility la cui pricipale funzione &egrave; 
 * leggere, quando viene eseguito, il <code>MANIFEST</code>  <i>embedded</i> contenuto nei pacchetti 
 * <i>jar</i> delle applicazioni e di recuperare e visualizzare alcuni parametri di esercizio.<br/>
 * Nel caso in cui non si riuscisse a recuperare il <code>MANIFEST</code>, vengono
 * fornite informazioni di default - in genere relative alla classe creatrice della
 * struttura. 
 * <p>I valori di esercizio quali: <i>descrizione</i>, <i>versione</i> e <i>data 
 * ultimo aggiornamento</i>, possono essere recuperati tramite l'utilizzo delle funzioni
 * statiche di <code>accesso</code> (getter). Per esempio:<br/>
 * <p><code>String data = VersioneManifest.getUltimoAggiornamento();</code><br/>
 * Per la struttura <i>dati pubblicati</i>.</p>
 * <p>La classe si occupa anche di produrre un minimo di <i>log business</i> relativo ad 
 * alcune informazioni rilevanti di esercizio come, per esempio, il <code>Application-Name</code>, 
 * i <i>permission</i>, lo <code>Specification-Title</code>, e appunto i parametri di identificazione. 
 * Quest'ultimi sono sicuramente presenti perch&egrave;, in caso di insuccesso, si hanno le informazioni 
 * <i>default</i>, quindi in grado di supportare l'utilizzo senza eccessive problematiche.</p>
 * 
 * <b>Esempio di MANIFEST:</b><br />
 * 
 * <code>
 * Manifest-Version: 1.0 <br />
 * Class-Path: jars/jcommon-1.0.16.jar jars/jfreechart-1.0.12.jar jars/jgoodies-common-1.6.0.jar <br />
 * Built-By: builder <br />
 * Build-Jdk: 1.6.0_33 <br />
 * Extension-Name: 3_GPClient_Main <br />
 * <br />
 * Name: it/zh/giupoputility/<br />
 * Application-Name: GPop Client <br />
 * Permissions: all-permissions <br />
 * Specification-Title: GPop Client <br />
 * Specification-Version: 3 <br />
 * Implementation-Title: GPop Client - Main <br />
 * Implementation-Version: 30/apr/2013 <br />
 * <br />
 * Name: it/zh/giupoputility/config/<br />
 * Permissions: all-permissions <br />
 * Implementation-Title: common utility - config <br />
 * Implementation-Version: 24/feb/2013 - 03/dic/2012 <br />
 * <br />
 * </code>
 * 
 * <p><i>Si immagina un possibile formato come mostrato ma non viene
 * eseguita nessuna verifica sintattica. L'unica informazione indispensabile per un funzionamento corretto &egrave;
 * quella collocata sul identificatore sulla sezione dedicata, ovvero:<br/> <code><i>Name: it/zh/giupoputility/</i></code>
 * Per la sezione MAIN.</i></p>
 * 
 * <p>
 * Considerando ovvie problematiche di realizzazioni e aggiornamenti di MANIFEST multi-sezioni &egrave; stato pensato di
 * <i><b>standardizzare</b></i> tali applicazioni sotto la dicitura appena citata, ossia <code>Name: it/zh/giupoputility/</code>
 * per la parte <i>main</i>. Eventuali ulteriori sezioni possono essere inserite ma verranno ignorate da parte della presente 
 * <i>utility</i>.
 * </p>
 *
 */
public class VersioneManifest
{
	/* LOG */
	private Logger logger = null;
	/* PROPRIETA' INTERNE STRUTTURA */
	private static String descrizione = "GPop Client - Main";
	/**
	 * Defaults returned when no manifest on the classpath has the "it/zh/giupoputility/" section.
	 * A found section overwrites all three, with null for any attribute it lacks.
	 */
	private static String versione = "3";
	private static String ultimoAggiornamento = "";
	
	/**
	 * Set on the first getter call. Because the constructor catches its IOExceptions, the scan
	 * runs once and is not retried after a failure.
	 */
	private static VersioneManifest istanza = null;

	/**
	 * Reads every META-INF/MANIFEST.MF visible to the class loader, in loader order, and stops at
	 * the first one with a section named "it/zh/giupoputility/". The main attributes logged come
	 * from that same manifest.
	 */
	VersioneManifest()
	{
		Enumeration<URL> resources;
		try {
			resources = this.getClass().getClassLoader().getResources("META-INF/MANIFEST.MF");
			boolean trovato = false;
			while((!trovato) && (resources.hasMoreElements()))
			{
				try (InputStream flusso = (resources.nextElement()).openStream())
				{
					Manifest manifest = new Manifest(flusso);
					// tratta le informazioni relative al manifest caricato esempio con controllo strutturale
					Attributes attr = manifest.getAttributes("it/zh/giupoputility/");
					if (attr != null)
					{
						// gest sezione valida
						System.out.println("MANIFEST trovato.");
						getLogger().debug("MANIFEST trovato.");
						trovato = true;
						
						// logga caratteristiche del MANIFEST
						String val;
						// Application-Name, Specification-Title and Implementation-Title go to
						// standard output and the debug log. Permissions goes only to the log.
						val = manifest.getMainAttributes().getValue("Application-Name");
						if (val != null) {System.out.println("Application-Name: " + val); getLogger().debug("Application-Name: " + val);}
						val = manifest.getMainAttributes().getValue("Permissions");
						if (val != null) getLogger().debug("Permissions: " + val);
						val = manifest.getMainAttributes().getValue(Attributes.Name.SPECIFICATION_TITLE);
						if (val != null) {System.out.println("Specification-Title: " + val); getLogger().debug("Specification-Title: " + val);}
						val = manifest.getMainAttributes().getValue(Attributes.Name.IMPLEMENTATION_TITLE);
						if (val != null) {System.out.println("Implementation-Title: " + val); getLogger().debug("Implementation-Title: " + val);}
						
						descrizione = attr.getValue(Attributes.Name.IMPLEMENTATION_TITLE);
						versione = attr.getValue(Attributes.Name.SPECIFICATION_VERSION);
						ultimoAggiornamento = attr.getValue(Attributes.Name.IMPLEMENTATION_VERSION);
						System.out.println("descrizione: " + descrizione + " | versione: " + versione + " | ultimoAggiornamento: " + ultimoAggiornamento);
						getLogger().debug("descrizione: " + descrizione + " | versione: " + versione + " | ultimoAggiornamento: " + ultimoAggiornamento);
					}
				} 
				catch (IOException ioe)
				{
					// An unreadable manifest ends the whole scan. The exception is rethrown and
					// logged again by the outer catch, later manifests are not read, and the
					// defaults stay.
					getLogger().error(ioe);
					throw ioe;
				}
			}
		} 
		catch (IOException ioe)
		{	
			getLogger().error(ioe);
		}
	}
	
	private Logger getLogger() {
		if (this.logger == null)
			this.logger = LogManager.getLogger(getClass());
		
		return this.logger;
	}
	
	/**
	 * All three getters share the lazy scan, and whichever is called first triggers it.
	 */
	public static String getDescrizione() {
		if (istanza == null)
			istanza = new VersioneManifest();
				
		return VersioneManifest.descrizione;
	}

	public static String getVersione() {
		if (istanza == null)
			istanza = new VersioneManifest();
				
		return VersioneManifest.versione;
	}
	
	public static String getUltimoAggiornamento() {
		if (istanza == null)
			istanza = new VersioneManifest();
				
		return VersioneManifest.ultimoAggiornamento;
	}

}
