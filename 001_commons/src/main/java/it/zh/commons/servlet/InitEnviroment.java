package it.zh.commons.servlet;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Base servlet: requests get an empty text/html response, and the helpers build a properties file
 * from a template by replacing %key% with parameter values.
 */
public class InitEnviroment extends HttpServlet {

    private static final long serialVersionUID = -9205601114391787348L;

    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    public void destroy() {
    }

    protected void processRequest(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
        response.setContentType("text/html");
        PrintWriter out = response.getWriter();
        out.close();
    }

    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        processRequest(request, response);
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        processRequest(request, response);
    }

    /**
     *  Restituisce il percorso di base dell'web server.<br>
     *  ATTENZIONE: Il simbolo finale "/" del percorso restituito magari non e'
     *  utilizzabile come carattere finale!
     */
    protected String getRealPath() {
        String context = "";
        try {
            // Percorso base web app.
            context = getServletContext().getRealPath("/");
            // Backslashes become "/" so the path can be joined with "/"-separated file names. If
            // the container gives no real path, the exception is logged and null is returned.
            context = context.replace("\\", "/");

        } catch (Exception e) {
            this.getLogger().error(e.toString());
        }

        return context;
    }

    /**
     *  Restituisce il percorso di base di tipo virtuale dell'web server.<br>(es. /webapp)
     *  ATTENZIONE: Il simbolo finale "/" del percorso restituito magari non e'
     *  utilizzabile come carattere finale!
     */
    protected String getContextPath() {
        String sLastToken = "";
        try {
            // Percorso base web app.
            String s = getServletContext().getResource("/").toString();
            // Only the last non-empty segment of the resource URL is kept:
            // "jndi:/localhost/webapp/" gives "/webapp".
            StringTokenizer st = new StringTokenizer(s, "/");
            while (st.hasMoreTokens()) {
                sLastToken = st.nextToken();
            }

        } catch (Exception e) {
            this.getLogger().error(e.toString());
        }
        return "/" + sLastToken;
    }

    /**
     *  Costruisce una tabella hashtable contenente associazioni "Nome Paramentro" - "Valore parametro"
     *  con i parametri nativi presenti in web.xml.
     */
    public Properties buildInitParametersProperties() {
        Enumeration<?> en = this.getInitParameterNames();

        Properties tabellaParametri = new Properties();

        String key = "";
        String value = "";
        while (en.hasMoreElements()) {
            key = (String) en.nextElement();
            try {
                value = this.getInitParameter(key);
            } catch (NullPointerException npe) {
                this.getLogger().error(
                        "Parametro \"" + key + "\" inesistente: " + npe);
            }
            tabellaParametri.setProperty(key, value);
        }

        return tabellaParametri;
    }

    /**
     *  Costruisce un file di properties con parametri letti dal web.xml.
     */
    public String buildPropertiesFile(String templateFileParamName, String propertiesFileParamName) {
        // Costruisce tabella parametri.
        Properties tabellaParametri = buildInitParametersProperties();
        return buildPropertiesFile(tabellaParametri, templateFileParamName, propertiesFileParamName);
    }

    /**
     *  Costruisce un file di properties con parametri passati in ingresso.
     */
    public String buildPropertiesFile(Properties tabellaParametri, String templateFileParamName,
            String propertiesFileParamName) {

        this.getLogger().debug("Creazione properties files...");

        String properties = null;
        boolean overwrite = false;
        try {
            // A missing or empty parameter name returns null before any file is touched.
            if ( (templateFileParamName == null) || templateFileParamName.equalsIgnoreCase("") ||
                 (propertiesFileParamName == null) || propertiesFileParamName.equalsIgnoreCase("")
               ) {
                return null;
            }

            String overwrite_ = this.getInitParameter("RewriteConfFiles");
            // Existing files are replaced only when "RewriteConfFiles" is "YES" in any case; any
            // other value or no value keeps them.
            if ( (overwrite_ != null) && overwrite_.equalsIgnoreCase("YES") ) {
                overwrite = true;
            }

            String path = this.getInitParameter("basepath");
            if (path == null || path.equalsIgnoreCase("")) {
                // The base path is joined to the file names with no separator added, so it must
                // end with one: "/opt/app/" + "conf/log.properties". A container may give the real
                // path without the final "/", which is then added.
                path = this.getRealPath();
                path = (path != null && !path.endsWith("/")) ? path + "/" : path;
            }

            // Crea tabella parametri se non creata.
            if (tabellaParametri == null) {
                tabellaParametri = new Properties();
            }
            // Aggiunge percorso base come parametro.
            tabellaParametri.setProperty("path", path);

            // Template.
            String template = "";
            String fileTemplate = this.getInitParameter(templateFileParamName);
            if (fileTemplate != null) {
                template = path + fileTemplate;
            } else {
                this.getLogger().warn(
                        "Parametro \"template\" non valorizzato in \"web.xml\".");
            }

            // properties.
            String fileProperties = this.getInitParameter(propertiesFileParamName);
            if (fileProperties != null) {
                properties = path + fileProperties;
            } else {
                this.getLogger().warn(
                        "Parametro \"properties\" non valorizzato in \"web.xml\".");
            }

            // 0 means written, 1 means an existing file was kept, -1 means failure. Only -1 clears
            // the result, so a kept file is still returned for use.
            int risultato = copyAndReplace(tabellaParametri, template, properties,
                    overwrite);
            if (risultato == 0) {
                this.getLogger().info(
                        "Sostituzione parametri nel file: \n    \"" + properties
                                + "\"\n    ----> OK.");
            } else if (risultato > 0) {
                this.getLogger().info(
                        "Sostituzione parametri nel file: \n    \"" + properties
                                + "\"\n    ----> NON AVVENUTA, file esistente!");
            } else if (risultato < 0) {
                this.getLogger().error(
                        "Sostituzione parametri nel file: \n    \"" + properties
                                + "\"\n    ----> FALLITA!");
                properties = null;
            }
        } catch (Exception e) {
            this.getLogger().error(e.toString());
        }
        return properties;
    }

    /**
     * Copia un file e ne effettua la sostituzione delle occorrenze
     * trovate con la tabella Properties passati in ingresso.
     *
     * ES. Properties = Properties contenente:
     *                  mio1 = aaaaaaaaa
     *                  nome = prova
     *
     * file.properties (memorizza Properties su file)<br>
     * modello.template (file che presenta per esempio delle occorrenze
     * del tipo: %nome%)<br>
     * overwrite (se impostato a true, sovrascrive il file di destinazione se esiste)<br>
     *
     * @param app Tabella dei replace da sostituire
     * @param sSourceFile Modello, formato "percorso assoluto" + nome file<br>
     * @param sDestinationFile file sostituito di risultato, formato "percorso
     *            assoluto" + nome file<br>
     * @param overwrite se true, l'eventuale file di conf. viene sovrascritto (info da "web.xml" gia valorizzata prima)
     * @return 0 = sostituzione completata nel file di destinazione<br>
     * @return 1 = sostituzione NON effettuata!, il file di destinazione esiste gia'!<br>
     * @return -1 = sostituzione fallita<br>
     */
    private int copyAndReplace(Properties app, String sSourceFile,
            String sDestinationFile, boolean overwrite) {
        File fileSource = new File(sSourceFile);
        File fileDestination = new File(sDestinationFile);
        // Writes when overwriting is allowed or the destination is missing; otherwise the existing
        // file stays untouched.
        if (overwrite | !fileDestination.exists()) {
            if (copyAndReplace(app, fileSource, fileDestination)) {
                return 0;
            } else {
                return -1;
            }
        } else {
            this.getLogger().warn(
                    "File di configurazione \"" + sDestinationFile
                            + "\" esistente\nparametro \"overwrite\" settato a \"false\"!");
            return 1;
        }
    }

    /**
     * Copia un file e ne effettua la sostituzione delle occorrenze trovate con
     * la tabella Properties passati in ingresso.
     *
     * ES. Properties = Properties contenente:
     *      mio1 = aaaaaaaaa
     *      nome = prova
     *
     * modello.template (file che presenta per esempio delle occorrenze del tipo: %nome%)<br>
     *
     * @param app Tabella dei replace da sostituire
     * @param sSourceFile Modello, formato percorso assoluto + nome file<br>
     * @param sDestinationFile file sostituito di risultato, formato percorso
     *            assoluto + nome file<br>
     * @return true = sostituzione completata<br>
     * @return false = sostituzione fallita<br>
     */
    private boolean copyAndReplace(Properties app, File sSourceFile,
            File sDestinationFile) {
        if (app == null | sSourceFile == null | sDestinationFile == null) {
            this.getLogger().error("Parametri non validi: null");
            return false;
        }

        // Inizializzo i vettori
        Enumeration<?> e = app.keys();
        // Keys and values go into parallel vectors at the same index. Properties gives no key
        // order, and replacements run one after another on the same line, so a value that contains
        // another %key% may or may not be replaced in turn.
        Vector<String> ElementiKey = new Vector<String>();
        Vector<String> ElementiValue = new Vector<String>();

        String sApp = "";

        while (e.hasMoreElements()) {
            sApp = (String) e.nextElement();
            ElementiKey.addElement(sApp);
            ElementiValue.addElement(app.getProperty(sApp));
        }

        StringBuffer buffer = new StringBuffer();
        String line = "";

        FileInputStream fis = null;
        BufferedReader data = null;
        FileOutputStream fileOutput = null;

        try {
            // recuper il flusso di dati dal file
            fis = new FileInputStream(sSourceFile);
            data = new BufferedReader(new InputStreamReader(fis));

            String sAppLine = "";

            while ((line = data.readLine()) != null) {
                sAppLine = line;
                for (int i = 0; i < ElementiKey.size(); i++) {
                    // The match ignores case, so "%NOME%" in the template is replaced by the value
                    // of key "nome".
                    sAppLine = replaceNoCaseSString(sAppLine, "%" + ElementiKey.elementAt(i)
                            + "%", ElementiValue.elementAt(i));
                }

                // Lines are joined again with "\n" whatever the template used, so the output
                // always ends with a newline.
                buffer.append(sAppLine + "\n");
            }

            // Salvo file modificato

            fileOutput = new FileOutputStream(sDestinationFile);

            // Bytes use the platform default charset, the same one the template was read with.
            fileOutput.write(buffer.toString().getBytes());

            return true;
        } catch (FileNotFoundException e1) {
            this.getLogger().error("File non trovato: " + e1.toString());
            return false;
        } catch (IOException e2) {
            this.getLogger().error(e2.toString());
            return false;
        } finally {
            // Each close runs even if opening failed; a stream that was never opened throws inside
            // its own try and is only logged.
            try {
                data.close();
            } catch (Exception e3) {
                this.getLogger().error(e3.toString());
            }
            try {
                fis.close();
            } catch (Exception e4) {
                this.getLogger().error(e4.toString());
            }
            try {
                fileOutput.flush();
                fileOutput.close();
            } catch (Exception e5) {
                this.getLogger().error(e5.toString());
            }
        }

    }

    /**
     *  Esegue la sostituzione di una stringa all'interno di un altra, il tutto
     *  in maniera NON sensitive case.
     *
     *  @param src Stringa sorgente
     *  @param oldstr Sottostringa da cercare (in maniera NON sensitive case)
     *  @param newstr Sottostringa sostituta
     *  @return La stringa sorgente con le sostituzioni effettuate.
     */
    public static String replaceNoCaseSString(String src, String oldstr, String newstr) {
        if (src == null) {
            return null;
        }

        StringBuffer dest = new StringBuffer("");
        int len = oldstr.length();
        int srclen = src.length();
        int pos = 0;
        int oldpos = 0;

        // Matches are found in uppercased copies, but the text is cut from src, so unmatched text
        // keeps its case. The copies are uppercased one character at a time, so they keep the length.
        String srcUPC = maiuscoleStessaLunghezza(src);
        String oldstrUPC = maiuscoleStessaLunghezza(oldstr);

        // oldstr must be non-null and non-empty: with length 0, oldpos never advances. Matches do
        // not overlap; the search resumes after each one, so "a%x%b%X%" with "%x%" and "1" gives
        // "a1b1".
        while ( (pos = srcUPC.indexOf(oldstrUPC, oldpos)) >= 0) {
            dest.append(src.substring(oldpos, pos));
            dest.append(newstr);
            oldpos = pos + len;
        }

        if (oldpos < srclen) {
            dest.append(src.substring(oldpos, srclen));
        }

        return dest.toString();
    }

    /**
     *  Maiuscole carattere per carattere: a differenza di toUpperCase (es. "\u00df" diventa "SS")
     *  la lunghezza resta quella di s.
     */
    private static String maiuscoleStessaLunghezza(String s) {
        char[] caratteri = s.toCharArray();
        for (int i = 0; i < caratteri.length; i++) {
            caratteri[i] = Character.toUpperCase(caratteri[i]);
        }
        return new String(caratteri);
    }

    private Logger getLogger() {
        // Created on first use. The field is package-visible, and Log4JStartUp declares its own
        // field that hides this one.
        if (this.logger == null) {
            this.logger = Logger.getLogger(this.getClass().getName());
        }

        return this.logger;
    }

    Logger logger = null;

}
