// Test dei Moduli Aggiuntivi, job 2: il login con ciascun profilo ricompone le schede, il logout lascia la sola Elabora.
package it.zh.giupoputility;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ModuliLoginTest {

	private static final String ELABORA = "Elabora elenco", RACCOLTA = "Elenchi stato raccolta",
			MODIFICA = "Elenchi ricerca e modifica", ALBI = "Albi definitivi";

	@Test(timeout = 90000)
	public void schedeSecondoProfiloEUfficio() throws Exception {
		GiuPopUt finestra = FinestraModuli.avvia("INFO");
		for (int tipoUfficio = 1; tipoUfficio <= 3; tipoUfficio++) {
			FinestraModuli.login(finestra, "PROFILO_AGGIORNAMENTO", tipoUfficio, "RWL");
			assertArrayEquals("ufficio " + tipoUfficio, tipoUfficio < 3 ? new String[] {ELABORA, RACCOLTA, MODIFICA, ALBI}
					: new String[] {ELABORA, RACCOLTA, MODIFICA}, FinestraModuli.schede(finestra));
			FinestraModuli.logout(finestra);
			assertArrayEquals(new String[] {ELABORA}, FinestraModuli.schede(finestra));
		}
		FinestraModuli.login(finestra, "PROFILO_ESTRAZIONE", 3, "RW");
		assertArrayEquals(new String[] {ALBI, "Liste Generali", "Estrazioni Trimestrali"}, FinestraModuli.schede(finestra));
		FinestraModuli.logout(finestra);
		for (String admin : new String[] {"PROFILO_ADMIN_USERS", "PROFILO_ADMIN_SYSTEM", "PROFILO_ADMIN_ADMIN"}) {
			FinestraModuli.login(finestra, admin, 1, "");
			assertArrayEquals(admin, new String[0], FinestraModuli.schede(finestra));
			FinestraModuli.logout(finestra);
		}
		assertArrayEquals(new String[] {ELABORA}, FinestraModuli.schede(finestra));
		finestra.dispose();
	}

}
