/*
 * Table cell renderer that shows each CellaElenco as its toString value, on a pale green
 * background and with a fixed tooltip. One label instance is reconfigured and returned for every
 * cell, so each property it sets stays until the next cell overwrites it. When bordering is on,
 * selected cells get a black matte border and unselected ones a border in the background colour.
 * Both borders are created on first use and then reused.
 */
package it.zh.giupoputility.wizard;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ElencoRenderer extends JLabel implements TableCellRenderer {
  private static final long serialVersionUID = -6401430490402804421L;
  
  private Logger logger = null;
  
  Border unselectedBorder = null;
  Border selectedBorder = null;
  boolean isBordered = true;
  
  public static final String Msg_Cella = "No Elenchi";
  public static final Color Color_Cella = new Color(220, 255, 220);
  public static final Color Color_Errore = new Color(200, 0, 0);
  public static final Color Color_BordoSelect = new Color(0, 0, 0);
  public static final Color Color_BordoUnSelect = new Color(220, 255, 220);
  public static final String ToolTip_Cella = "Selezionare per modificare o cancellare la riga";

  public ElencoRenderer(boolean isBordered) {
    this.isBordered = isBordered;
    setOpaque(true); //MUST do this for background to show up.
    setHorizontalAlignment(JLabel.LEFT);
    // Keeps the current font's name and size but forces the plain style.
    setFont(new Font(this.getFont().getName(),Font.PLAIN,this.getFont().getSize()));
  }

  public Component getTableCellRendererComponent(JTable table,Object cella,boolean isSelected,boolean hasFocus,int row,int column) {
    Color newColor = null;
    String valore="";
    try{
    // A value that is not a CellaElenco throws here; the error is logged, the text stays empty,
    // the background becomes null so the label takes its parent's colour, and the tooltip keeps
    // whatever the previous cell set.
    valore = ((CellaElenco)cella).toString();
    newColor = ElencoRenderer.Color_Cella;
    this.setToolTipText(ElencoRenderer.ToolTip_Cella);
    }catch(Exception e){
      getLogger().error(e.toString());
    }
    setBackground(newColor);
    setText(valore);

    if (isBordered) {
      if (isSelected) {
        if (selectedBorder == null) {
          // The border is 2 pixels at top and bottom and 5 at left and right.
          selectedBorder = BorderFactory.createMatteBorder(2, 5, 2, 5,ElencoRenderer.Color_BordoSelect);
        }
        setBorder(selectedBorder);
      }
      else
      {
        if (unselectedBorder == null) {
          // Same colour as the cell background, so unselected cells keep the same insets without a
          // visible frame.
          unselectedBorder = BorderFactory.createMatteBorder(2, 5, 2, 5,ElencoRenderer.Color_BordoUnSelect);
        }
        setBorder(unselectedBorder);
      }

    }
    return this;
  }

  private Logger getLogger() {
      if (logger == null) {
          logger = LogManager.getLogger(this.getClass());
      }
      return logger;
  }

}
