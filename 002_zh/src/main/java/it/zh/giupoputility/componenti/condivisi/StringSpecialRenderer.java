/*
 * Renders a table cell as an opaque, left-aligned label on a white background. Strings accepted by
 * FormataCampi.isDataValidaAAAAMMGG are shown as the result of daAAAAMMGGaGG_MM_AAAA, and long
 * strings also get their full text as a tooltip. Boolean true shows "Si", and anything else shows
 * nothing. An exception while building the text turns the cell red, with an error text and
 * tooltip. Optional matte borders mark selection.
 */
package it.zh.giupoputility.componenti.condivisi;

import it.zh.commons.utils.FormataCampi;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class StringSpecialRenderer 
	extends JLabel
	implements TableCellRenderer{
	
	private static final long serialVersionUID = -6401430490402804421L;
	private Logger logger=null;
	/**
	 * Each border is created on first use from the colours of the table then being drawn, and
	 * reused afterwards.
	 */
	Border unselectedBorder = null;
    Border selectedBorder = null;
    boolean isBordered = true;
    
    public static final Color Color_Cella = new Color(255,255,255);
    
    /**
     * Text longer than this many characters (30 unless given) gets a tooltip; the label text
     * itself is not shortened here.
     */
    private int dimensioneVisualizzazione = 30;
    
    public StringSpecialRenderer(boolean isBordered) {
        this.isBordered = isBordered;
        setOpaque(true); //MUST do this for background to show up.
        setHorizontalAlignment(SwingConstants.LEFT);
        setFont(new Font(getFont().getName(), Font.PLAIN, getFont().getSize()));
    }
    
    public StringSpecialRenderer(boolean isBordered, int dimensioneVisualizzazione)
    {
    	this(isBordered);
    	this.dimensioneVisualizzazione = dimensioneVisualizzazione;
    }
    
    public Component getTableCellRendererComponent(JTable table, Object stato, boolean isSelected, boolean hasFocus, 
    		int row, int column) {
        Color newColor = null;
        String valore = "";
        try{
            newColor = Color_Cella;
            // One label draws every cell, so the tooltip left by a previous cell is cleared first.
            setToolTipText(null);
            if (stato != null && stato instanceof String)
            {
            	valore = (String)stato;
                if (FormataCampi.isDataValidaAAAAMMGG(valore))
                {
                	valore = FormataCampi.daAAAAMMGGaGG_MM_AAAA(valore);
                }
            	if (valore.length() > dimensioneVisualizzazione)
            	{
            		setToolTipText(valore);
            	}
            }
            else
            if (stato != null && stato instanceof Boolean)
            {
            	// False leaves the text empty.
            	if ((Boolean)stato == true){
            		valore = "Si";
            	}
            }
        }
        catch (Exception e)
        {
        	getLogger().error(e.toString());
 			newColor=new Color(200,0,0);
 			valore="ERRORE";
 			setToolTipText("Errore grave di visualizzazione, contattare amministratori sistema.");
         }
 		setBackground(newColor);
 		
        setText(valore);
        if (isBordered) {
            if (isSelected) {
                if (selectedBorder == null) {
                    // Border insets are 2 pixels top and bottom and 5 left and right, in the
                    // selection colour, so the selected cell is framed while its own background
                    // stays white.
                    selectedBorder = BorderFactory.createMatteBorder(2,5,2,5,
                                              table.getSelectionBackground());
                }
                setBorder(selectedBorder);
            } else {
                if (unselectedBorder == null) {
                    unselectedBorder = BorderFactory.createMatteBorder(2,5,2,5, 
                                              table.getBackground());
                }
                setBorder(unselectedBorder);
            }
        }
        
        return this;
    }
	
	private Logger getLogger(){
		if(logger==null) {
			logger=LogManager.getLogger(this.getClass());
		}
		return logger;
	}
}
