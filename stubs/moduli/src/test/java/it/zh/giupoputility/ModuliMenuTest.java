// Test dei Moduli Aggiuntivi, job 3: i menu seguono le abilitazioni e le voci raggiungono i servizi del modulo.
package it.zh.giupoputility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class ModuliMenuTest {

	private GiuPopUt finestra;

	private boolean visibili(String... menu) {
		boolean[] stato = new boolean[menu.length];
		boolean[] attesi = new boolean[menu.length];
		for (int i = 0; i < menu.length; i++) {
			stato[i] = FinestraModuli.menu(finestra, menu[i].substring(1)).isVisible();
			attesi[i] = menu[i].charAt(0) == '+';
		}
		return Arrays.equals(stato, attesi);
	}

	private boolean voci(String... voci) {
		for (String voce : voci) {
			if (FinestraModuli.voce(finestra, "Funzioni avanzate", voce.substring(1)).isVisible() != (voce.charAt(0) == '+')) {
				return false;
			}
		}
		return true;
	}

	private void servizio(String voce, String servizio) throws Exception {
		FinestraModuli.clic(FinestraModuli.voce(finestra, "Funzioni avanzate", voce));
		assertEquals("Servizi | Servizio richiesto: " + servizio, FinestraModuli.rispondi());
	}

	@Test(timeout = 90000)
	public void menuSecondoAbilitazioni() throws Exception {
		finestra = FinestraModuli.avvia("INFO");
		assertTrue(visibili("-System", "-Amministrazione", "-Stato sistema"));
		assertFalse(FinestraModuli.voce(finestra, "Info", "debug").isVisible());

		FinestraModuli.login(finestra, "PROFILO_AGGIORNAMENTO", 1, "RWL", "ADM_SYS", "debugPersonale");
		assertTrue(visibili("+System", "-Amministrazione", "-Stato sistema"));
		assertTrue(FinestraModuli.voce(finestra, "Info", "debug").isVisible());
		assertTrue(voci("+Annulla conferma elenco caricato", "+Stampa elenchi massiva", "+Stampa differenze elenchi massiva",
				"-Gestione estrazioni Trimestrali"));
		servizio("Annulla conferma elenco caricato", "undoCaricamentoElenco");
		servizio("Stampa elenchi massiva", "scaricaFileStampaMassiva");
		servizio("Stampa differenze elenchi massiva", "scaricaFileDifferenzeMassiva");
		FinestraModuli.logout(finestra);
		assertTrue(visibili("-System", "-Amministrazione", "-Stato sistema"));
		assertFalse(FinestraModuli.voce(finestra, "Info", "debug").isVisible());

		FinestraModuli.login(finestra, "PROFILO_AGGIORNAMENTO", 2, "R", "ADM_ADM", "statisticheDistrettuali");
		assertTrue(visibili("-System", "+Amministrazione", "+Stato sistema"));
		assertTrue(voci("-Annulla conferma elenco caricato", "+Stampa elenchi massiva", "-Gestione estrazioni Trimestrali"));
		FinestraModuli.logout(finestra);

		FinestraModuli.login(finestra, "PROFILO_ESTRAZIONE", 3, "RW", "ADM_USR", "statisticheGenerali");
		assertTrue(visibili("-System", "+Amministrazione", "+Stato sistema"));
		assertTrue(voci("-Annulla conferma elenco caricato", "-Stampa elenchi massiva", "+Gestione estrazioni Trimestrali"));
		servizio("Gestione estrazioni Trimestrali", "gestioneEstrazioniTrimestrali");
		finestra.dispose();
	}

}
