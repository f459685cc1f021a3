/*
 * Settings for one processing run: input, output and log files, a separator, date, year and code
 * strings, and boolean switches that turn individual checks and saves on or off. It implements
 * ParametriRigaInt, so row-level code reads the shared settings through that interface. Each field
 * is a plain value with its own getter and setter, and no setter checks its input.
 */
package it.zh.gpop.dati;

import it.zh.gpop.dati.ws.ComuneECorti;

import java.io.File;

public class ParametriElaborazione implements ParametriRigaInt{

	/**
	 * Every object field starts as null and is returned unchanged, so readers must handle null
	 * until the matching setter has run.
	 */
	private File fileIn = null;
	private File fileOut = null;
	private File fileLog = null;
	private String separatore = null;
	private String dataAgg = null;
	private String annoAgg = null;
	private String istatCom = null;
	private String distretto = null;
	/**
	 * Only three switches start on: verificaSGP, controlloAnnoDispari and controlloOver65. Every
	 * other boolean starts off, including ignoraTuttiControlliValidaTipoCampo.
	 */
	private boolean verificaSGP = true;
	private boolean controlloAnnoDispari = true;
	private boolean controlloDataEsatta = false;
	private boolean controlloOver65=true;
	private boolean controlloProfessione=false;
	private boolean controlloTitoloStudio=false;
	private boolean controlloNomeFileEsatto=false;
	private boolean  salvaCsvDopoVerificaSgp=false;
	private boolean  salvaSetDiArrayDopoVerificaSgp=false;
	private boolean controllaCodiciFiscaliDoppi=false;
	private boolean controllaTitoloStudioDubbio = false;
	private boolean ignoraTuttiControlliValidaTipoCampo = false;
	private ComuneECorti comuneECorti = null; 

	@Override
	public boolean isControlloDataEsatta() {
		return controlloDataEsatta;
	}
	public void setControlloDataEsatta(boolean controlloDataEsatta) {
		this.controlloDataEsatta = controlloDataEsatta;
	}
	@Override
	public boolean isControlloOver65() {
		return controlloOver65;
	}
	public void setControlloOver65(boolean controlloOver65) {
		this.controlloOver65 = controlloOver65;
	}
	public File getFileIn() {
		return fileIn;
	}
	public void setFileIn(File fileIn) {
		this.fileIn = fileIn;
	}
	public File getFileOut() {
		return fileOut;
	}
	public void setFileOut(File fileOut) {
		this.fileOut = fileOut;
	}
	public File getFileLog() {
		return fileLog;
	}
	public void setFileLog(File fileLog) {
		this.fileLog = fileLog;
	}
	@Override
	public String getSeparatore() {
		return separatore;
	}
	public void setSeparatore(String separatore) {
		this.separatore = separatore;
	}
	@Override
	public String getDataAgg() {
		return dataAgg;
	}
	public void setDataAgg(String dataAgg) {
		this.dataAgg = dataAgg;
	}
	@Override
	public String getAnnoAgg() {
		return annoAgg;
	}
	public void setAnnoAgg(String annoAgg) {
		this.annoAgg = annoAgg;
	}
	@Override
	public String getIstatCom() {
		return istatCom;
	}
	public void setIstatCom(String istatCom) {
		this.istatCom = istatCom;
	}
	@Override
	public boolean isControlloProfessione() {
		return controlloProfessione;
	}
	public void setControlloProfessione(boolean controlloProfessione) {
		this.controlloProfessione = controlloProfessione;
	}
	@Override
	public boolean isControlloTitoloStudio() {
		return controlloTitoloStudio;
	}
	public void setControlloTitoloStudio(boolean controlloTitoloStudio) {
		this.controlloTitoloStudio = controlloTitoloStudio;
	}
	/**
	 * This switch is not declared in ParametriRigaInt, so code that receives only the interface
	 * cannot read it.
	 */
	public boolean isControlloNomeFileEsatto() {
		return controlloNomeFileEsatto;
	}
	public void setControlloNomeFileEsatto(boolean controlloNomeFileEsatto) {
		this.controlloNomeFileEsatto = controlloNomeFileEsatto;
	}
	@Override
	public boolean isSalvaCsvDopoVerificaSgp() {
		return salvaCsvDopoVerificaSgp;
	}
	public void setSalvaCsvDopoVerificaSgp(boolean salvaCsvDopoVerificaSgp) {
		this.salvaCsvDopoVerificaSgp = salvaCsvDopoVerificaSgp;
	}
	public boolean isVerificaSGP() {
		return verificaSGP;
	}
	public void setVerificaSGP(boolean verificaSGP) {
		this.verificaSGP = verificaSGP;
	}
	@Override
	public boolean isControllaCodiciFiscaliDoppi() {
		return controllaCodiciFiscaliDoppi;
	}
	public void setControllaCodiciFiscaliDoppi(
			boolean controllaCodiciFiscaliDoppi) {
		this.controllaCodiciFiscaliDoppi = controllaCodiciFiscaliDoppi;
	}
	
	@Override
	public boolean isControllaTitoloStudioDubbio() {
		return controllaTitoloStudioDubbio;
	}
	public void setControllaTitoloStudioDubbio(boolean controllaTitoloStudioDubbio) {
		this.controllaTitoloStudioDubbio = controllaTitoloStudioDubbio;
	}
	public String getDistretto() {
		return distretto;
	}
	public void setDistretto(String distretto) {
		this.distretto = distretto;
	}
	/**
	 * Holds whatever ComuneECorti object was last set, or null if none was set.
	 */
	public ComuneECorti getComuneECorti() {
		return comuneECorti;
	}
	public void setComuneECorti(ComuneECorti comuneECorti) {
		this.comuneECorti = comuneECorti;
	}
	public boolean isControlloAnnoDispari() {
		return controlloAnnoDispari;
	}
	public void setControlloAnnoDispari(boolean controlloAnnoDispari) {
		this.controlloAnnoDispari = controlloAnnoDispari;
	}
	@Override
	public boolean isSalvaSetDiArrayDopoVerificaSgp() {
		return salvaSetDiArrayDopoVerificaSgp;
	}
	public void setSalvaSetDiArrayDopoVerificaSgp(
			boolean salvaSetDiArrayDopoVerificaSgp) {
		this.salvaSetDiArrayDopoVerificaSgp = salvaSetDiArrayDopoVerificaSgp;
	}
	@Override
	public boolean isIgnoraTuttiControlliValidaTipoCampo() {
		return ignoraTuttiControlliValidaTipoCampo;
	}
	public void setIgnoraTuttiControlliValidaTipoCampo(
			boolean ignoraTuttiControlliValidaTipoCampo) {
		this.ignoraTuttiControlliValidaTipoCampo = ignoraTuttiControlliValidaTipoCampo;
	}
	

}
