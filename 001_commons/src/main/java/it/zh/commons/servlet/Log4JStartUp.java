package it.zh.commons.servlet;

import it.zh.commons.log4j.LoggerLayout;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Servlet di startup che effettua di fatto l'inizializzazione del LOG4J.
 */
public class Log4JStartUp extends InitEnviroment {
	private static final long serialVersionUID = -4743422418383734384L;

    /**
     * After the base init, log4j is configured from a file built from the "template" and
     * "properties" init parameters.
     */
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        //Attivo il log4j
        this.initServer(config);
    }


    /**
     * Inizializza il sistema di LOG4J
     * @param config
     */
    private void initServer(ServletConfig config){
    	this.getLogger().debug("Configurazione LOG4J...");

    	try{
    		String fileName = this.buildPropertiesFile("template", "properties");
    		// Null when a parameter name is missing or the copy failed; the current log4j setup is
    		// then left as it is.
    		if(fileName == null){
	    		this.getLogger().error("Configurazione LOG4J FALLITA!");
	    	}else{
	            // Closes the current appenders so pending output is written out before the new
	            // configuration replaces them.
	            LogManager.getLoggerRepository().shutdown(); //FLUSH
	            PropertyConfigurator.configure(fileName);

	            this.getLogger().info("Configurazione LOG4J OK.\n(" + fileName + ")");
	    	}
    	} catch (Exception e) {
            this.getLogger().error(e.toString());
        }
    }


    /**
     * Private, so it does not replace InitEnviroment.getLogger. Inherited code keeps logging
     * through the superclass field, and only this class's own calls go through initLoggerSystem.
     */
    private Logger getLogger(){
        if(logger == null){
        	LoggerLayout.initLoggerSystem();
        	logger = Logger.getLogger(this.getClass().getName());
        }

        return logger;
    }

    public void destroy() {
        // Shuts down the whole repository, which closes the appenders of every logger in it, not
        // only this servlet's.
        LogManager.getLoggerRepository().shutdown();
     }


    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
        response.setContentType("text/html");
        PrintWriter out = response.getWriter();
        out.close();
    }

    /** Handles the HTTP <code>GET</code> method.
     * @param request servlet request
     * @param response servlet response
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
        processRequest(request, response);
    }

    /** Handles the HTTP <code>POST</code> method.
     * @param request servlet request
     * @param response servlet response
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
        processRequest(request, response);
    }

    /** Returns a short description of the servlet.
     * @return a String containing servlet description
     */
    public String getServletInfo() {
        return "Inizializzatore del log4J";
    }

    Logger logger = null;

}
