// Sostituto dei Moduli Aggiuntivi (stubs/moduli): la versione, letta dal MANIFEST del jar del sostituto.
package it.zh.gpop.client.moduli;

/**
 * Versione dei Moduli Aggiuntivi, cercata da ParamConfigLoader.isModuliAggiuntivi().
 */
public class VersioneManifest {

	private VersioneManifest() {
	}

	/**
	 * Implementation-Title e Implementation-Version del jar; fuori dal jar (classi compilate) non ci sono.
	 */
	public static String getMsgVersioneGenerale() {
		Package pacchetto = VersioneManifest.class.getPackage();
		return "Moduli Aggiuntivi (sostituto " + pacchetto.getName() + "): "
				+ pacchetto.getImplementationTitle() + " ver. " + pacchetto.getImplementationVersion();
	}

}
