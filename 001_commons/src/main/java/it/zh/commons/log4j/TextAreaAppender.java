package it.zh.commons.log4j;

import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Layout;
import org.apache.log4j.WriterAppender;

/**
 * TextAreaAppender riceve logging dal log4j e lo invia a un oggetto che può essere un JTextField, JTextPane o JTextArea.
 * 
 */
public class TextAreaAppender extends WriterAppender {

    private JTextComponent jTextComponent = null;
    private TextAreaOutputStream textAreaOutputStream = null;
    private int limiteCaratteriTextArea = 0;
    private long timer = 0l;

    /**
     * Costruttore vuoto
     */
    
    public TextAreaAppender() {
        super();
    }

    /**
     * Contruttore che passa gli argomenti
     * @param layout
     */
    
    public TextAreaAppender(Layout layout) {
        // Activating here, with no component and a zero limit, gives an uninitialised stream.
        // Writes only print a warning until both are set and reloadWriter is called.
        super();
        this.setLayout(layout);
        this.activateOptions();
    }

    /**
     * Imposta il writer sullo stream textAreaOutputStream
     */
    
    public void activateOptions() {
        // The stream is built only once, so later calls to the setters take effect only through
        // reloadWriter.
        if (this.textAreaOutputStream == null) {
            this.textAreaOutputStream = new TextAreaOutputStream(jTextComponent, limiteCaratteriTextArea);
        }
        // ISO-8859-1 maps each character to one byte, so casting a byte back to char in write
        // rebuilds Latin-1 text. Other characters become '?'.
        this.setEncoding("ISO-8859-1");
        // Each event reaches the component as soon as it is logged.
        this.setImmediateFlush(true);
        this.setWriter(createWriter(this.textAreaOutputStream));
        super.activateOptions();
    }

    /**
     * Chiude il writer
     */
    
    protected final void closeWriter() {
        super.closeWriter();
    }

    /**
     * Restituisce l'oggetto a cui inviare l'output
     * @return jTextComponent
     */

	public JTextComponent getJTextComponent() {
		return jTextComponent;
	}

	public int getLimiteCaratteriTextArea() {
		return limiteCaratteriTextArea;
	}

    /**
     * Imposta l'oggetto a cui inviare l'output
     * @param textComponent
     */
	public void setJTextComponent(JTextComponent textComponent) {
		jTextComponent = textComponent;
	}

	public void setLimiteCaratteriTextArea(int limiteCaratteriTextArea) {
		this.limiteCaratteriTextArea = limiteCaratteriTextArea;
	}

	/**
     * Ricreazione del writer e reimpostazione delle sue opzioni
     */
    
    public void reloadWriter() {
        this.textAreaOutputStream = new TextAreaOutputStream(jTextComponent, limiteCaratteriTextArea);
        this.activateOptions();
    }

    /**
     * inner class supportata per l'interfaccia grafica quando invia il log ad una componente di testo della UI
     *
     */
    
    private class TextAreaOutputStream extends OutputStream {
        private JTextComponent jTextComponent = null;
        private int limiteCaratteriTextArea = 0;
    	private boolean inizializzato = false;

        public TextAreaOutputStream(JTextComponent jTextComponent, int limiteCaratteriTextArea) {
            this.jTextComponent = jTextComponent;
            this.limiteCaratteriTextArea = limiteCaratteriTextArea;
            // Initialised only when the limit is positive and a component is present.
            if (this.limiteCaratteriTextArea > 0) {
            	if (this.jTextComponent != null) {
            		inizializzato = true;
            	}
            }
        }

        public synchronized void write(int b) throws IOException {
			b &= 0xff; // il byte arriva con segno: solo gli 8 bit bassi danno il carattere Latin-1
			if (! inizializzato) {
				stampaErroreInizializzazione();
			}
			else {
				// Exact class match: subclasses of these components fall through and the byte is
				// dropped.
				if (jTextComponent.getClass().equals(JTextField.class)) {
					aggiungiCarattere(b);
				} else if (jTextComponent.getClass().equals(JTextArea.class)) {
					writeJTextArea(b);
				} else if (jTextComponent.getClass().equals(JTextPane.class)) {
					aggiungiCarattere(b);
				}
			}
	}

    	private void stampaErroreInizializzazione() {
        	long adesso = System.currentTimeMillis();
        	// Rate-limited to one warning per second through the timer field shared by the outer
        	// appender.
        	if ((adesso - timer) > 1000) {
        		timer = adesso;
        		StackTraceElement[] ste = null;
        		try {
        			throw new Exception();
        		}
        		catch (Exception e) {
        			ste = e.getStackTrace();
        			System.out.println("Attenzione: TextAreaAppender non correttamente inizializzato.");
        			if (ste != null) {
        				System.out.println("\tStack trace:");
        				// Starts at 1 to skip the frame of this method itself.
        				for (int i = 1 ; i < ste.length ; i ++) {
        					System.out.println("\t" + ste[i].toString());
        				}
        				return;
        			}
        		}
        	}
    	}

        /**
         * Does nothing, so closing the appender leaves the component and its text untouched.
         */
        public void close() {
        }

        public void flush() {
    	}

        private void writeJTextArea(int b) {
            JTextArea out = aggiustaLunghezza((JTextArea) jTextComponent);
            out.append(String.valueOf((char) b));
        }

        /**
         * Aggiunge il carattere in fondo al testo del JTextField o del JTextPane
         * @param b
         */
        private void aggiungiCarattere(int b) {
            Document document = jTextComponent.getDocument();
            try {
                document.insertString(document.getLength(), String.valueOf((char) b), null);
            } catch (BadLocationException e) {
                e.printStackTrace();
            }
        }
        
        /**
         * Restringe la dimensione del TextArea quando supera il limite
         * @param jTextArea
         * @return jTextArea
         */
        private JTextArea aggiustaLunghezza(JTextArea jTextArea) {
        	Document document = jTextArea.getDocument();
        	// A Swing document's end position sits one past its last character, so trimming starts
        	// once length reaches the limit.
        	if (document.getEndPosition().getOffset() > limiteCaratteriTextArea) {
        		try {
					String stringDaTagliare = document.getText(0, dimensioneDaTagliare());
					String separatore = System.getProperty("line.separator");
					// Cuts just after the last separator in the chunk, whatever its length. Example:
					// "\r\n" at index 700 removes 702 characters, "\n" at 700 removes 701. With no
					// separator, one character is removed.
					int posizione = stringDaTagliare.lastIndexOf(separatore);
					posizione = (posizione < 0) ? 1 : posizione + separatore.length();
					document.remove(0, posizione);
					// Moves the caret to the end so the view follows the newest text.
					jTextArea.setCaretPosition(document.getLength());
				} catch (BadLocationException e) {
					e.printStackTrace();
				}
        	}
        	return jTextArea;
        }

		private int dimensioneDaTagliare() {
			// Example: limit 1500 gives 750; any limit over 2000 gives 1000.
			int dimDaTagliare = 1000;
			if (limiteCaratteriTextArea <= 2000) {
				dimDaTagliare = limiteCaratteriTextArea / 2;
			}
			return dimDaTagliare;
		}

    }

}
