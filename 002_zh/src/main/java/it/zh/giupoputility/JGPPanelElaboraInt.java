package it.zh.giupoputility;

import java.io.File;

/**
 * Operations through which the processing logic drives the panel. They cover editing and focus of
 * the input fields, the progress bar, the service button, the file fields and the automatic-upload
 * checkbox.
 */
public interface JGPPanelElaboraInt
{
	/* BEGIN SETTER E GETTER PER GESTIONE PROPRIETA' DINAMICHE PARTI DEL PANNELLO */
	
	public void setAnnoAggiornamentoTextFieldEditable(boolean abilita);
	public void setAnnoAggiornamentoTextFieldFocusable(boolean abilita);
	
	public void setCodIstatPrvTextFieldEditable(boolean abilita);
	public void setCodIstatPrvTextFieldFocusable(boolean abilita);
	
	public void setCodIstatComTextFieldEditable(boolean abilita);
	public void setCodIstatComTextFieldFocusable(boolean abilita);
	
	public void setDataAggiornamentoTextFieldEditable(boolean abilita);
	public void setDataAggiornamentoTextFieldFocusable(boolean abilita);
	
	public int getServicesComboBoxSelectedIndex();
	
	public void setProgresBarValue(int valore);
	public void resetProgressBar();
	public void setServiceButtonEnabled(boolean abilita);
	
	// utility gestione file
	public String getFileInTextFieldText();
	public String getFileOutTextFieldText();
	public void setFileOutTextFieldText(String text);
	public void setFileOut(File fileOut);
	
	public void setUploadAutomaticoSGPValidiCheckBox(boolean selected);
	public boolean isUploadAutomaticoSGPValidiCheckBox();
	
	/* END SETTER E GETTER PER GESTIONE PROPRIETA' DINAMICHE PARTI DEL PANNELLO */
	
}
