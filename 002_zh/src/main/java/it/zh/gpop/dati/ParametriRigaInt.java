/*
 * Read-only view of the per-row processing settings: the separator, date, year and code strings,
 * and switches for individual checks and for saving results. It has no setters, so the values are
 * fixed by whoever builds the implementing object.
 */
package it.zh.gpop.dati;

public interface ParametriRigaInt {

	public boolean isControlloDataEsatta();

	public boolean isControlloOver65();

	public String getSeparatore();

	public String getDataAgg();

	public String getAnnoAgg();

	public String getIstatCom();

	public boolean isControlloProfessione();

	public boolean isControlloTitoloStudio();
	
	public boolean isSalvaCsvDopoVerificaSgp();
	
	public boolean isSalvaSetDiArrayDopoVerificaSgp();

	public boolean isControllaCodiciFiscaliDoppi();
	
	public boolean isControllaTitoloStudioDubbio();

	public boolean isIgnoraTuttiControlliValidaTipoCampo();


}
