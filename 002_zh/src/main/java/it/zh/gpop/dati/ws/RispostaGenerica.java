/*
 * Carries the outcome of an operation back to its caller: a title and message, the paths of a log
 * and a downloaded file, five error flags, an int selector, and four arrays of file names grouped
 * by outcome. Every member is a plain get/set pair; no flag is derived from another, so isErrore
 * stays false unless setErrore is called, whatever the other flags hold.
 */
package it.zh.gpop.dati.ws;

public class RispostaGenerica {
   /**
    * The String fields start as empty strings rather than null, so a reader gets "" until
    * something else is set.
    */
   private String fileLogCanonicalPath = "";
   private String fileNameDownloaded = "";
   private String messaggio = "";
   private String titolo = "";
   /**
    * Every flag starts false.
    */
   private boolean fileErrati = false;
   private boolean credenzialiErrate = false;
   private boolean erroreAutenticazione = false;
   private boolean erroreComunicazione = false;
   private boolean errore = false;
   /**
    * Starts at -1 until set.
    */
   private int qualeVisuraElenchi = -1;
   /**
    * The arrays start as null, not empty, so readers must check for null before iterating.
    */
   private String[] listaFileCaricati = null;
   private String[] listaFileGiaPresenti = null;
   private String[] listaFileGiaPresentiMaDiversi = null;
   private String[] listaFileConErrori = null;

   public String getFileLogCanonicalPath() {
      return fileLogCanonicalPath;
   }

   public void setFileLogCanonicalPath(String fileLogCanonicalPath) {
      this.fileLogCanonicalPath = fileLogCanonicalPath;
   }

   public boolean isFileErrati() {
      return fileErrati;
   }

   public void setFileErrati(boolean fileErrati) {
      this.fileErrati = fileErrati;
   }

   public String getMessaggio() {
      return messaggio;
   }

   public void setMessaggio(String messaggio) {
      this.messaggio = messaggio;
   }

   public boolean isErroreAutenticazione() {
      return erroreAutenticazione;
   }

   public void setErroreAutenticazione(boolean erroreAutenticazione) {
      this.erroreAutenticazione = erroreAutenticazione;
   }

   public boolean isCredenzialiErrate() {
      return credenzialiErrate;
   }

   public void setCredenzialiErrate(boolean credenzialiErrate) {
      this.credenzialiErrate = credenzialiErrate;
   }

   public boolean isErroreComunicazione() {
      return erroreComunicazione;
   }

   public void setErroreComunicazione(boolean erroreComunicazione) {
      this.erroreComunicazione = erroreComunicazione;
   }

   public boolean isErrore() {
      return errore;
   }

   public void setErrore(boolean errore) {
      this.errore = errore;
   }

   public String getTitolo() {
      return titolo;
   }

   public void setTitolo(String titolo) {
      this.titolo = titolo;
   }

   public String getFileNameDownloaded() {
      return fileNameDownloaded;
   }

   public void setFileNameDownloaded(String fileNameDownloaded) {
      this.fileNameDownloaded = fileNameDownloaded;
   }

   public int getQualeVisuraElenchi() {
     return qualeVisuraElenchi;
   }

   public void setQualeVisuraElenchi(int qualeVisuraElenchi) {
     this.qualeVisuraElenchi = qualeVisuraElenchi;
   }

   /**
    * Returns the stored array itself, so changes the caller makes to its elements show up in this
    * object.
    */
   public String[] getListaFileCaricati() {
      return listaFileCaricati;
   }

   /**
    * Keeps the caller's array reference without copying it, so later changes to that array are
    * seen here.
    */
   public void setListaFileCaricati(String[] listaFileCaricati) {
      this.listaFileCaricati = listaFileCaricati;
   }

   public String[] getListaFileGiaPresenti() {
      return listaFileGiaPresenti;
   }

   public void setListaFileGiaPresenti(String[] listaFileGiaPresenti) {
      this.listaFileGiaPresenti = listaFileGiaPresenti;
   }

   public String[] getListaFileConErrori() {
     return listaFileConErrori;
   }

   public void setListaFileConErrori(String[] listaFileConErrori) {
     this.listaFileConErrori = listaFileConErrori;
   }

   public String[] getListaFileGiaPresentiMaDiversi() {
      return listaFileGiaPresentiMaDiversi;
   }

   public void setListaFileGiaPresentiMaDiversi(String[] listaFileGiaPresentiMaDiversi) {
      this.listaFileGiaPresentiMaDiversi = listaFileGiaPresentiMaDiversi;
   }

}
