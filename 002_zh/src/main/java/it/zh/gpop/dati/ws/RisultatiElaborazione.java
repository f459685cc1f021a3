/*
 * Records the results and settings of processing one file: its name, digest, attachment ID and
 * length, update date and year, a municipality ISTAT code and district, seven check flags, the log
 * path and final message, counts of erroneous rows and of candidates, the parser version,
 * execution time and line-ending encoding. Every member is a plain get/set pair except
 * getIstatCom, which passes the stored code through FormataCampi.lpadIstat6 on each read while
 * setIstatCom stores it unchanged. Nothing is computed between fields, so counts and flags hold
 * only what the caller sets.
 */
package it.zh.gpop.dati.ws;

import it.zh.commons.utils.FormataCampi;

public class RisultatiElaborazione {
    private String  fileName = null;                       // Nome del file che è stato elaborato
    /**
     * String fields start as null, so unlike RispostaGenerica their getters can return null until
     * set.
     */
    private String  fileDigest = null;
    private String  fileAttachmentID = null;
    private String  dataAgg = null;
    private String  annoAgg = null;
    private String  istatCom = null;
    private String  distretto = null;
    /**
     * Every check flag starts false except controlloOver65, which starts true, so an object whose
     * flags are never set returns true from isControlloOver65.
     */
    private boolean controlloDataEsatta = false;
    private boolean controlloOver65 = true;
    private boolean controlloProfessione = false;
    private boolean controlloTitoloStudio = false;
    private boolean controlloNomeFileEsatto = false;
    private boolean controllaCodiciFiscaliDoppi = false;
    private boolean controllaTitoloStudioDubbio = false;
    private String  fileLogCanonicalPath = null;               // Percorso completo del file di Log
    private String  messaggioFinale = null;
    /**
     * Numeric fields start at -1 until set, so a reader can tell a value never filled in from a
     * real 0.
     */
    private int     contatoreRigheErrate = -1;
    private String  versioneParser = null;
    /**
     * tempoEsecuzione and lunghezzaFile are long, so values above 2147483647 fit.
     */
    private long    tempoEsecuzione = -1;
    private String  codificaCaporiga = null;
    private long    lunghezzaFile = -1;
    /**
     * The three candidate counts are independent; nothing here checks that candidatiAssise and
     * candidatiAssiseAppello stay within candidatiTotali.
     */
    private int     candidatiTotali = -1;
    private int     candidatiAssise = -1;
    private int     candidatiAssiseAppello = -1;


    public boolean isControlloDataEsatta() {
      return controlloDataEsatta;
    }

    public void setControlloDataEsatta(boolean controlloDataEsatta) {
      this.controlloDataEsatta = controlloDataEsatta;
    }

    public boolean isControlloOver65() {
      return controlloOver65;
    }

    public void setControlloOver65(boolean controlloOver65) {
      this.controlloOver65 = controlloOver65;
    }

    public String getDataAgg() {
        return dataAgg;
    }

    public void setDataAgg(String dataAgg) {
        this.dataAgg = dataAgg;
    }

    public String getAnnoAgg() {
        return annoAgg;
    }

    public void setAnnoAgg(String annoAgg) {
        this.annoAgg = annoAgg;
    }

    /**
     * @return il codice ISTAT del comune riempito a sinistra fino a 6 caratteri
     */
    public String getIstatCom() {
      // The padding is applied on every call and never stored, so istatCom keeps the raw value and
      // this getter can return a different string from the one passed to setIstatCom.
      return FormataCampi.lpadIstat6(istatCom);
    }

    public void setIstatCom(String istatCom) {
        this.istatCom = istatCom;
    }

    /**
     * @return il valore di controlloProfessione
     */
    public boolean isControlloProfessione() {
        return controlloProfessione;
    }

    /**
     * @param controlloProfessione il controlloProfessione da impostare
     */
    public void setControlloProfessione(boolean controlloProfessione) {
        this.controlloProfessione = controlloProfessione;
    }

    /**
     * @return il valore di controlloTitoloStudio
     */
    public boolean isControlloTitoloStudio() {
        return controlloTitoloStudio;
    }

    /**
     * @param controlloTitoloStudio il controlloTitoloStudio da impostare
     */
    public void setControlloTitoloStudio(boolean controlloTitoloStudio) {
        this.controlloTitoloStudio = controlloTitoloStudio;
    }

    /**
     * @return il valore di controlloNomeFileEsatto
     */
    public boolean isControlloNomeFileEsatto() {
        return controlloNomeFileEsatto;
    }

    /**
     * @param controlloNomeFileEsatto il controlloNomeFileEsatto da impostare
     */
    public void setControlloNomeFileEsatto(boolean controlloNomeFileEsatto) {
        this.controlloNomeFileEsatto = controlloNomeFileEsatto;
    }

    /**
     * @return il valore di controllaCodiciFiscaliDoppi
     */
    public boolean isControllaCodiciFiscaliDoppi() {
        return controllaCodiciFiscaliDoppi;
    }

    /**
     * @param controllaCodiciFiscaliDoppi il controllaCodiciFiscaliDoppi da impostare
     */
    public void setControllaCodiciFiscaliDoppi(boolean controllaCodiciFiscaliDoppi) {
        this.controllaCodiciFiscaliDoppi = controllaCodiciFiscaliDoppi;
    }

    /**
     * @return il valore di controllaTitoloStudioDubbio
     */
    public boolean isControllaTitoloStudioDubbio() {
        return controllaTitoloStudioDubbio;
    }

    /**
     * @param controllaTitoloStudioDubbio il controllaTitoloStudioDubbio da impostare
     */
    public void setControllaTitoloStudioDubbio(boolean controllaTitoloStudioDubbio) {
        this.controllaTitoloStudioDubbio = controllaTitoloStudioDubbio;
    }

    public String getDistretto() {
        return distretto;
    }

    public void setDistretto(String distretto) {
        this.distretto = distretto;
    }

    public String getFileLogCanonicalPath() {
        return fileLogCanonicalPath;
    }

    public void setFileLogCanonicalPath(String fileLogCanonicalPath) {
        this.fileLogCanonicalPath = fileLogCanonicalPath;
    }

    public String getMessaggioFinale() {
      return messaggioFinale;
    }

    public void setMessaggioFinale(String messaggioFinale) {
      this.messaggioFinale = messaggioFinale;
    }

    /**
     * Returns -1, not 0, if no count was ever set.
     */
    public int getContatoreRigheErrate() {
      return contatoreRigheErrate;
    }

    public void setContatoreRigheErrate(int contatoreRigheErrate) {
      this.contatoreRigheErrate = contatoreRigheErrate;
    }

    public String getVersioneParser() {
      return versioneParser;
    }

    public void setVersioneParser(String versioneParser) {
      this.versioneParser = versioneParser;
    }

    public long getTempoEsecuzione() {
      return tempoEsecuzione;
    }

    public void setTempoEsecuzione(long tempoEsecuzione) {
      this.tempoEsecuzione = tempoEsecuzione;
    }

    public String getCodificaCaporiga() {
      return codificaCaporiga;
    }

    public void setCodificaCaporiga(String codificaCaporiga) {
      this.codificaCaporiga = codificaCaporiga;
    }

    public long getLunghezzaFile() {
      return lunghezzaFile;
    }

    public void setLunghezzaFile(long lunghezzaFile) {
      this.lunghezzaFile = lunghezzaFile;
    }

    public int getCandidatiTotali() {
      return candidatiTotali;
    }

    public void setCandidatiTotali(int candidatiTotali) {
      this.candidatiTotali = candidatiTotali;
    }

    public int getCandidatiAssise() {
      return candidatiAssise;
    }

    public void setCandidatiAssise(int candidatiAssise) {
      this.candidatiAssise = candidatiAssise;
    }

    public int getCandidatiAssiseAppello() {
      return candidatiAssiseAppello;
    }

    public void setCandidatiAssiseAppello(int candidatiAssiseAppello) {
      this.candidatiAssiseAppello = candidatiAssiseAppello;
    }

    public String getFileName() {
      return fileName;
    }

    public void setFileName(String fileName) {
      this.fileName = fileName;
    }

    public String getFileDigest() {
      return fileDigest;
    }

    public void setFileDigest(String fileDigest) {
      // Stores the digest string as given; nothing here computes it or checks it against the file.
      this.fileDigest = fileDigest;
    }

    public String getFileAttachmentID() {
      return fileAttachmentID;
    }

    public void setFileAttachmentID(String fileAttachmentID) {
      this.fileAttachmentID = fileAttachmentID;
    }

}
