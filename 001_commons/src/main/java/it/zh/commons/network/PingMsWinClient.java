package it.zh.commons.network;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Effettua dei ping sull'indirizzo del server per stabilire la risposta temporale media di più risposte. Notifica il completamento dell'operazione al PropertyChangeListener tramite la
 * proprietà propertyName_PING_COUNT_COMPLETED
 */
public class PingMsWinClient implements Runnable {
  private static Logger logger = null;
  /**
   * Shared by every instance and every call; each command run sets it back to null before reading
   * output, so it only holds the times from the latest run. pingTimeMillis is synchronized, so runs
   * on different threads take turns and never fill it together.
   */
  private static ArrayList<Integer> valoriPingMillis = null;
  private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

  public static final String propertyName_PING_COUNT_COMPLETED = "PING_COUNT_COMPLETED";
  private String targetIP = "";

  public PingMsWinClient(PropertyChangeListener l, String targetIP) {
    this.addPropertyChangeListener(l);
    this.targetIP = targetIP;
  }

  /**
   * Esegue il comando passato e ne recupera il risultato. Questo viene analizzato per trovare le occorrenze di: <br>
   * <li>
   * tempoDiRisposta=XXXms
   */
  private static void runSystemCommand(String command) {
    try {
      Process p = Runtime.getRuntime().exec(command);
      BufferedReader inputStream = new BufferedReader(new InputStreamReader(p.getInputStream()));
      String riga = "";
      // lettura e filtraggio dell'output
      valoriPingMillis = null;
      // Each output line is written to the log only when an appender named "LOGFILE" is attached
      // to this class's logger, otherwise to standard output, and it is then scanned for a time.
      while ((riga = inputStream.readLine()) != null) {
        if (getLogger().getAppender("LOGFILE") != null) {
          getLogger().debug(riga);
        } else {
          System.out.println(riga);
        }
        filtraOutputCercaTempoRisposta(riga);
      }
      inputStream.close();
      p.waitFor();
    } catch (Exception e) {
      if (getLogger().getAppender("LOGFILE") != null) {
        getLogger().error(e);
      } else {
        e.printStackTrace();
      }
    }
  }// runSystemCommand

  /**
   * Filtra l'output di ping per trovare le occorrenze del tempo di risposta
   */
  private static void filtraOutputCercaTempoRisposta(String riga) {
    // Tempo=287ms TTL=51
    String testoPrimaDiMs = null;
    String ultimaParola = null;
    String cifre = null;
    try {
      // Tempo=
      int pos = riga.lastIndexOf("ms");
      if (pos >= 0) {
        testoPrimaDiMs = riga.substring(0, pos);
        pos = testoPrimaDiMs.lastIndexOf(" ");
        if (pos >= 0) {
          // ultima parola prima di "ms", es. " Tempo=155" oppure " Tempo<1"
          ultimaParola = testoPrimaDiMs.substring(pos);
        }
        // Splitting on digits leaves as the first element the text before the first digit, so its
        // length is where the number starts: " Tempo=155" gives " Tempo=" (7), so cifre is "155"; "
        // Tempo<1" gives "1".
        String parti[] = ultimaParola.split("\\d");
        pos = parti[0].length();
        if (pos >= 0) {
          // valore
          cifre = ultimaParola.substring(pos);
        }
      }
    } catch (Exception e) {
      if (getLogger().getAppender("LOGFILE") != null) {
        getLogger().debug(riga + "|" + testoPrimaDiMs + "|" + ultimaParola + "|" + cifre);
        getLogger().error(e);
      } else {
        System.out.println(riga + "|" + testoPrimaDiMs + "|" + ultimaParola + "|" + cifre);
        e.printStackTrace();
      }
    }

    try {
      if (cifre != null) {
        // A tail that is not a whole number throws here; the exception is logged and the line adds
        // nothing.
        int valore = Integer.parseInt(cifre);
        // The list is created on the first line that yields a parsable number, even if that number
        // is then dropped, so it can exist and still be empty.
        if (valoriPingMillis == null) {
          valoriPingMillis = new ArrayList<Integer>();
        }
        // Zero times are not counted, so they do not lower the average.
        if (valore > 0) {
          valoriPingMillis.add(valore);
        }
      }
    } catch (Exception e) {
      if (getLogger().getAppender("LOGFILE") != null) {
        getLogger().debug("valore da convertire: " + cifre);
        getLogger().error(e);
      } else {
        System.out.println("valore da convertire: " + cifre);
        e.printStackTrace();
      }
    }
  } // filtraOutputCercaTempoRisposta

  /**
   * Recupera il tempo di risposta medio dei ping effettuati verso l'indirizzo ip di riferimento
   */
  private static int getTempoMedioDiPing() {
    // -1 means no positive time was collected. Integer division truncates: 10, 11 and 12 give 33 /
    // 3 = 11; 10 and 11 give 10.
    int valoreMedio = -1;

    if (valoriPingMillis != null) {
      Iterator<Integer> iteratore = valoriPingMillis.iterator();
      int somma = 0;
      int size = 0;
      while (iteratore.hasNext()) {
        somma += iteratore.next();
        size++;
      }

      if (size > 0) {
        valoreMedio = somma / size;
      }

      return valoreMedio;
    }

    return valoreMedio;
  }// getTempoMedioDiPing

  /**
   * Genera un ping con indirizzo passato in ingresso e ne recupera il tempo di risposta medio
   */
  public static synchronized int pingTimeMillis(String ip) {
    // The platform's ping is run with no options, so how many replies are averaged depends on that
    // command's default count.
    runSystemCommand("ping " + ip);
    return getTempoMedioDiPing();
  }

  private static Logger getLogger() {
    if (logger == null) {
      logger = LogManager.getLogger(PingMsWinClient.class);
    }

    return logger;
  }// getLogger

  /**
   * Effettua il ping al server e notifica il completamento del comando.
   */
  @Override
  public void run() {
    int tempoMedio = pingTimeMillis(targetIP);
    // No old value, so the event fires on every run, also with -1 when no time was collected.
    pcs.firePropertyChange(propertyName_PING_COUNT_COMPLETED, null, tempoMedio);
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    pcs.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    pcs.removePropertyChangeListener(listener);
  }

  public static void main(String args[]) {
    // l'argomento indica l'host da interrogare
    String ip = args.length > 0 ? args[0] : "localhost";
    System.out.println("Tempo medio = " + pingTimeMillis(ip) + "ms");
  }
}
