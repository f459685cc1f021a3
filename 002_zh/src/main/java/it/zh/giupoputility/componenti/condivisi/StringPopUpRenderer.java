/*
 * Table cell editor that shows the cell text on a flat grey button. A completed click opens a
 * modal message dialog with the text broken near every 60 characters, then cancels editing so the
 * cell value is left unchanged. getTableCellEditorComponent stores the value and raises a
 * read-once flag, stateChanged follows the button model through press and release, and
 * getCellEditorValue returns the stored value.
 */
package it.zh.giupoputility.componenti.condivisi;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellEditor;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class StringPopUpRenderer extends AbstractCellEditor
    implements TableCellEditor, ChangeListener{
  private static final long serialVersionUID = -7004269073481959491L;
private String statoPre, statoNew;
  private JButton button;
  private Dialog frame;
  private Logger logger;
  private boolean waitingChangeState = false;
  
  /**
   * True between a press inside the button and its release; it is cleared if the pointer leaves
   * while still pressed, so dragging off cancels the click.
   */
  private boolean bottoneArmato;

  public StringPopUpRenderer(Dialog frame) {
	  bottoneArmato = false;
	  this.frame = frame;
    //Set up the editor (from the table's point of view),
    //which is a button.
    button = new JButton();
    button.addChangeListener(this);
    button.setBorderPainted(false);
    button.setBackground(new Color(220,220,220));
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
			  // Reached once the model is neither armed nor pressed after an armed press, that is,
			  // on release inside the button.
			  getLogger().debug("Attivazione da JButton premuto...");
			  bottoneArmato = false;
			  apriEditor();
		  }
	  }
  }
  
  private void apriEditor()
  {
	  getLogger().debug("Richiesta Editing...");
	  	  
	  JOptionPane.showMessageDialog(frame,
			  dividiInRighe((String)getCellEditorValue(), 60),
			  "Descrizione", JOptionPane.INFORMATION_MESSAGE);
	  
	   // Cancelling rather than stopping editing means the table does not write getCellEditorValue
	   // back into its model.
	   fireEditingCanceled();
  }
  
	/**
	 * Inserts a newline before the first space at or after each multiple of lunghezzaMax, counting
	 * indices in the buffer as already changed. For example, spaces at 65 and 125 in a
	 * 130-character text get breaks before index 65 and, after the shift, 126. Null stays null.
	 */
	private String dividiInRighe(String testo, int lunghezzaMax){
		String info = testo;
	    
	    if (info != null) {
			StringBuffer sb= new StringBuffer(info);
			int posizione=0, counter=1;
			while (posizione>=0) {
				posizione=sb.indexOf(" ",  lunghezzaMax*counter);
				if (posizione>=0)
					sb.insert(posizione,"\n");
				counter++;
			}
			info=sb.toString();
	    }
	    return  info;
	}  
  
  //Implement the one CellEditor method that AbstractCellEditor doesn't.
  public Object getCellEditorValue() {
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
