// Test di TextAreaAppender: il log configurato da properties arriva nell'area di testo, nel campo e nel pannello di testo.
package it.zh.commons.log4j;

import static org.junit.Assert.*;

import java.util.Properties;

import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.junit.Test;

public class TextAreaAppenderTest {

	/** Come fa il programma: appender TEXTAREA da properties, poi componente, limite e reloadWriter; poi un campo e un pannello di testo. */
	@Test(timeout = 10000)
	public void logNellAreaDiTesto() throws Exception {
		Properties p = new Properties();
		p.setProperty("log4j.logger.tEXTaREAtRACE", "INFO, TEXTAREA");
		p.setProperty("log4j.additivity.tEXTaREAtRACE", "false");
		p.setProperty("log4j.appender.TEXTAREA", "it.zh.commons.log4j.TextAreaAppender");
		p.setProperty("log4j.appender.TEXTAREA.layout", "org.apache.log4j.PatternLayout");
		p.setProperty("log4j.appender.TEXTAREA.layout.ConversionPattern", "%p %m%n");
		LoggerLayout.resetConfiguration();
		LoggerLayout.initLoggerSystem(p);
		Logger traccia = LogManager.getLogger("tEXTaREAtRACE");
		traccia.info("prima del componente");

		JTextArea area = new JTextArea();
		TextAreaAppender tae = (TextAreaAppender) traccia.getAppender("TEXTAREA");
		tae.setJTextComponent(area);
		tae.setLimiteCaratteriTextArea(4000);
		tae.reloadWriter();
		traccia.info("Verifica di Forl\u00ec conclusa");
		traccia.debug("non mostrato");
		traccia.error("errore");
		assertEquals(("INFO Verifica di Forl\u00ec conclusa\nERROR errore\n").replace("\n", System.getProperty("line.separator")), area.getText());

		// campo e pannello di testo: i messaggi si aggiungono al testo (nel campo l'a-capo diventa uno spazio)
		JTextField campo = new JTextField();
		tae.setJTextComponent(campo);
		tae.reloadWriter();
		traccia.info("uno");
		traccia.error("due");
		assertEquals(("INFO uno\nERROR due\n").replace("\n", System.getProperty("line.separator")).replace('\n', ' '), campo.getText());
		JTextPane pannello = new JTextPane();
		tae.setJTextComponent(pannello);
		tae.reloadWriter();
		traccia.info("tre");
		traccia.error("quattro");
		assertEquals(("INFO tre\nERROR quattro\n").replace("\n", System.getProperty("line.separator")),
				pannello.getDocument().getText(0, pannello.getDocument().getLength()));
	}
}
