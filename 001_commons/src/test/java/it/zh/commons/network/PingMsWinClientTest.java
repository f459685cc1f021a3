// Test di PingMsWinClient col "ping" di stubs/ (nel PATH dei test) verso questa macchina.
package it.zh.commons.network;

import static org.junit.Assert.*;

import java.beans.PropertyChangeEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PingMsWinClientTest {

	/** Il ping in un thread notifica PING_COUNT_COMPLETED col tempo medio; main prende l'host dall'argomento. */
	@Test(timeout = 60000)
	public void tempoMedioDiPingVersoLoopback() throws Exception {
		final List<PropertyChangeEvent> eventi = new ArrayList<PropertyChangeEvent>();
		Thread t = new Thread(new PingMsWinClient(e -> eventi.add(e), "127.0.0.1"));
		t.start();
		t.join();
		assertEquals(1, eventi.size());
		assertEquals(PingMsWinClient.propertyName_PING_COUNT_COMPLETED, eventi.get(0).getPropertyName());
		assertTrue((Integer) eventi.get(0).getNewValue() >= 1);

		PrintStream out = System.out;
		ByteArrayOutputStream stampa = new ByteArrayOutputStream();
		System.setOut(new PrintStream(stampa, true));
		try {
			PingMsWinClient.main(new String[] { "127.0.0.1" });
		} finally {
			System.setOut(out);
		}
		assertTrue(stampa.toString(), stampa.toString().matches("(?s).*Tempo medio = [1-9]\\d*ms\\R"));
	}

	/** Un ping senza risposte mentre un altro thread ne fa uno con risposte: nessuno prende o perde i tempi dell'altro. */
	@Test(timeout = 60000)
	public void duePingInsiemeNonMescolanoITempi() throws Exception {
		final int[] tempo = new int[1];
		Thread t = new Thread(() -> tempo[0] = PingMsWinClient.pingTimeMillis("127.0.0.1"));
		t.start();
		for (int i = 0; i < 50 && t.isAlive(); i++) {
			assertEquals(-1, PingMsWinClient.pingTimeMillis(""));
		}
		t.join();
		assertTrue(tempo[0] >= 1);
	}

	/** Nessuna risposta (host vuoto, senza traffico in rete): tempo -1, notificato anch'esso col completamento. */
	@Test(timeout = 60000)
	public void senzaRisposteEventoConMenoUno() throws Exception {
		assertEquals(-1, PingMsWinClient.pingTimeMillis(""));
		final List<PropertyChangeEvent> eventi = new ArrayList<PropertyChangeEvent>();
		new PingMsWinClient(e -> eventi.add(e), "").run();
		assertEquals(1, eventi.size());
		assertEquals(-1, eventi.get(0).getNewValue());
	}
}
