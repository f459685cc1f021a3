// Aiuto dei test: record SGP di prova (315 caratteri), codici fiscali con la lettera di controllo giusta e file su disco.
package it.zh.giupoputility.elaborazione;

import it.zh.commons.utils.VerificaCodiceFiscale;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class FileSgpDiProva {

	/** Larghezze dei 16 campi, come in ControlloreRiga: la somma e` 315. */
	private static final int[] DIMENSIONI = {4, 3, 3, 36, 36, 10, 8, 36, 1, 100, 1, 1, 10, 25, 25, 16};

	private static final String MESI = "ABCDEHLMPRST";

	/**
	 * Campi di un candidato iscritto all'albo di Assise, residente nel comune istat (6 cifre),
	 * nato il giorno nascita (AAAAMMGG), con un codice fiscale valido.
	 */
	public static String[] campi(String anno, String istat, String cognome, String nome, String nascita, String sesso) {
		return new String[] {anno, istat.substring(0, 3), istat.substring(3), cognome, nome, "", nascita, "SALERNO", sesso,
				"VIA ROMA", "1", "", "12", "IMPIEGATO", "DIPLOMA", codiceFiscale(cognome, nome, nascita, sesso)};
	}

	/** Codice fiscale coerente con i dati anagrafici; la lettera finale e` quella che VerificaCodiceFiscale accetta. */
	public static String codiceFiscale(String cognome, String nome, String nascita, String sesso) {
		int giorno = Integer.parseInt(nascita.substring(6, 8)) + ("F".equals(sesso) ? 40 : 0);
		String base = (cognome + "XXX").substring(0, 3) + (nome + "XXX").substring(0, 3) + nascita.substring(2, 4)
				+ MESI.charAt(Integer.parseInt(nascita.substring(4, 6)) - 1) + (giorno < 10 ? "0" : "") + giorno + "H703";
		return base + letteraControllo(base);
	}

	public static char letteraControllo(String base15) {
		for (char lettera = 'A'; lettera <= 'Z'; lettera++) {
			if (VerificaCodiceFiscale.getInstance().controllaCF16(base15 + lettera)) {
				return lettera;
			}
		}
		throw new IllegalStateException(base15);
	}

	/** Riga a larghezza fissa, ogni campo completato con spazi. */
	public static String record(String[] campi) {
		StringBuilder riga = new StringBuilder();
		for (int i = 0; i < DIMENSIONI.length; i++) {
			riga.append(campi[i]);
			for (int j = campi[i].length(); j < DIMENSIONI[i]; j++) {
				riga.append(' ');
			}
		}
		return riga.toString();
	}

	/** Scrive un file di righe CR+LF: record a larghezza fissa se separatore e` null, altrimenti campi separati. */
	public static File scrivi(File cartella, String nome, String separatore, String[]... righe) throws IOException {
		File file = new File(cartella, nome);
		Writer writer = new OutputStreamWriter(new FileOutputStream(file), "ISO-8859-1");
		try {
			for (String[] campi : righe) {
				writer.write(separatore == null ? record(campi) : String.join(separatore, campi));
				writer.write("\r\n");
			}
		} finally {
			writer.close();
		}
		return file;
	}
}
