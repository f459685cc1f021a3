/*
 * Table cell editor that shows the cell text on a flat light-grey button, with the text placed
 * left of its icon. A completed click opens a modal dialog with the text split at semicolons, one
 * trimmed part per line. Editing is then cancelled, so the table value stays as it was. The
 * read-once flag raised in getTableCellEditorComponent is cleared before cancelling.
 */
package it.zh.giupoputility.componenti.condivisi;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellEditor;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class StringSpecialEditor extends AbstractCellEditor
    implements TableCellEditor, ChangeListener{
  private static final long serialVersionUID = -7004269073481959491L;
private String statoPre, statoNew;
  private JButton button;
  private Dialog frame;
  private Logger logger;
  private boolean waitingChangeState = false;
  
  /**
   * Set by an armed press and cleared by dragging off while still pressed; only a release while it
   * is set opens the dialog.
   */
  private boolean bottoneArmato;

  public StringSpecialEditor(Dialog frame) {
	  bottoneArmato = false;
	  this.frame = frame;
    //Set up the editor (from the table's point of view),
    //which is a button.
    button = new JButton();
    button.setHorizontalTextPosition(SwingConstants.LEFT);
    button.addChangeListener(this);
    button.setBorderPainted(false);
    button.setBackground(new Color(240,240,240));
    button.setText("?");
  }

  public void stateChanged(ChangeEvent e)
  {  
	  if (e.getSource() instanceof JButton)
	  {
		  JButton bottone = (JButton)e.getSource();
		  if (bottone.getModel().isArmed()
				  &&
				  bottone.getModel().isPressed())
		  {
			  bottoneArmato = true;
			  // Attesa Rilascio
		  }
		  else if (bottone.getModel().isPressed())
		  {
			  // Uscito dal bottone tenendo premuto: il clic e` annullato
			  bottoneArmato = false;
		  }
		  else if (bottoneArmato
				  &&
				  !bottone.getModel().isArmed()
				  &&
				  !bottone.getModel().isPressed())
		  {
			  getLogger().debug("Attivazione da JButton premuto...");
			  bottoneArmato = false;
			  apriEditor();
		  }
	  }
  }
  
  private void apriEditor()
  {
	  getLogger().debug("Richiesta Visualizzazione estesa...");
	  String testoMessaggio = "";
	  if (statoPre != null)
	  {
		  // Limit -1 keeps trailing empty parts, so "a; b;" gives "a", " b" and "", shown as a, b
		  // and a final empty line. A null value shows an empty message.
		  String[] lista = statoPre.split("\\;",-1);
		  
		  for(int i = 0; i < lista.length; i++){
			  testoMessaggio += lista[i].trim();
			  if (i < lista.length-1){
				  testoMessaggio += "\n";
			  }
		  }
	  }
	  
	  	  
	  JOptionPane.showMessageDialog(frame,
			  testoMessaggio,
			  "Contenuto cella", JOptionPane.INFORMATION_MESSAGE);
	  
	  // Called to clear waitingChangeState; the returned value is not used.
	  getWaitingChangeState();
	  getLogger().debug("Visualizzazione cancellata");
	   // Cancelling means the table does not store getCellEditorValue in its model.
	   fireEditingCanceled();
  }
  
//Implement the one CellEditor method that AbstractCellEditor doesn't.
  public Object getCellEditorValue() {
	  // statoNew is only reset to null or copied from statoPre, so this returns the value given to
	  // the latest getTableCellEditorComponent call.
	  if (statoNew == null){
		  statoNew = statoPre;
	  }
	  return statoNew;
  }

  //Implement the one method defined by TableCellEditor.
    public Component getTableCellEditorComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 int row,
                                                 int column) {
        statoPre = (String)value;
        button.setText(statoPre);
        statoNew = null;
        
        setWaitingChangeState();
        
        return button;
  }

	private Logger getLogger(){
		if(logger==null)
			logger=LogManager.getLogger(this.getClass().getName());
		return logger;
	}

	/**
	 * Returns whether editing started since the last call and clears the flag, so only the first
	 * caller after a start sees true.
	 */
	public boolean getWaitingChangeState()
	{
		getLogger().debug("setWaitingChangeState --> false");
		boolean risposta = waitingChangeState;
		waitingChangeState = false;
		return risposta;
	}

	private void setWaitingChangeState()
	{
		getLogger().debug("setWaitingChangeState --> true");
		waitingChangeState = true;
	}
}
