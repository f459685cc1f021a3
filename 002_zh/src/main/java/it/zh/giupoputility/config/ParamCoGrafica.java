/*
 * Static store of GUI look settings: fonts, colours, icon file names, a border and default sizes,
 * plus the main window reference and screen size set at runtime. The fonts are built once at class
 * load from the type, mode and size fields, so only setTextAreaFont can change a font later.
 * vGapMolt scales vertical sizes. A constant that reads it during class initialization keeps the
 * value it had then, whereas code that calls getvGapMolt later sees any update made through
 * setvGapMolt. createImageIcon loads icons by file name from the classpath folder
 * /it/zh/giupoputility/images/.
 */
package it.zh.giupoputility.config;

import it.zh.giupoputility.PrincipaleInt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.border.Border;

public class ParamCoGrafica {

	private static PrincipaleInt principaleInt = null;
	/**
	 * Default 10. It is read by dimensioneDefault_ButtonFunzioniGrande at class load and by
	 * LoggerManagement's text area height when that is created.
	 */
	private static int vGapMolt = 10; // da regolare in dipendenza alla risouzione monitor
	private static Dimension attualeScreenSize = null;
	
	private static int labelFontSize = 12;
	private static int labelFontMode = Font.BOLD;
	private static String labelFontType = "Arial";
	private static Font labelFont = new Font(labelFontType, labelFontMode, labelFontSize);
	/**
	 * The integer cast truncates: 12 × 1.2 gives size 14.
	 */
	private static Font labelFont2 = new Font(labelFontType, labelFontMode, (int)(labelFontSize * 1.2));
	/**
	 * 12 × 1.4 = 16.8, truncated to size 16.
	 */
	private static Font labelFont3 = new Font(labelFontType, labelFontMode, (int)(labelFontSize * 1.4));
	
	private static String textAreaFontType = "Serif";
	private static int textAreaFontSize = 14;
	private static int textAreaFontMode = Font.ITALIC;
	private static Font textAreaFont = new Font(textAreaFontType, textAreaFontMode, textAreaFontSize);
	
	private static Color coloreSfondo1 = new Color(235, 215, 160);
	private static Color coloreSfondo2 = new Color(255, 0, 0);
	
	private static Color coloreTesto = new Color(41, 41, 41); 
	private static Color coloreTestoErrato = new Color(255, 153, 153);
	private static Color coloreTestoCorretto = new Color(255, 255, 255);
	
	private static Color coloreBarraVuota = new Color(200, 220, 220);
	private static Color coloreBarraPiena = new Color(0, 100, 100);
	
	// icone principali //
	public static final String ICONA_TabElabora = "check.png";
	public static final String ICONA_TabVerifica = "send.png";
	public static final String ICONA_TabRicercaEModifica = "lente.png";
	public static final String ICONA_TabAlbiDefinitivi = "libri.png";
	public static final String ICONA_TabListeGenerali = "copy.png";
	public static final String ICONA_TabEstrazioniTrimestrali = "parcel.png";
	
	public static final String ICONA_TastoApri_Mini = "open.gif";
	public static final String ICONA_TastoSalva_Mini = "save.gif";
	 
	// icone funzioni tab //
	public static final String ICONA_TastoElabora = "system.png";
	public static final String ICONA_TastoRicarica = "reload.png";
	public static final String ICONA_TastoPostElab = "runit.png";
	public static final String ICONA_TastoStampa = "printer.png";
	public static final String ICONA_TastoAggiungi = "matita.png";
	public static final String ICONA_TastoSalva = "save4.png";
	public static final String ICONA_TastoEsci = "agtstop.png";
	public static final String ICONA_TastoUndo = "undo_yellow.png";
	
	public static final String ICONA_TastoOK = "spunta.png";
	public static final String ICONA_TastoDoppi = "copy.png";
	public static final String ICONA_TastoRimuovi = "remove.png";
	public static final String ICONA_TastoModifica = "update.png";
	public static final String ICONA_TastoHelp = "help.png";
	
	// icone generali //
	public static final String ICONA_Lente = "search.png";
	public static final String ICONA_Attenzione = "attenzione.png";
	public static final String ICONA_Stop = "stop.png";
	
	public static final int sizeTabPaneImage = 30;
	
	// parametri interfaccia grafica utente //
	public static final Border paddingTabPane = BorderFactory.createEmptyBorder(5,20,5,20);
	public static final Dimension dimensioneDefault_PanelRisultatiRicerca = new Dimension(1100,600);
	/**
	 * Width 1600/10 = 160. Height 6 × vGapMolt = 60 with the default, fixed when the class
	 * initializes.
	 */
	public static final Dimension dimensioneDefault_ButtonFunzioniGrande = new Dimension(1600/10,6*getvGapMolt());
	
	public static Font getLabelFont() {
		return labelFont;
	}
	
	public static Font getLabelFont2() {
		return labelFont2;
	}
	
	public static Font getLabelFont3() {
		return labelFont3;
	}

	public static int getvGapMolt() {
		return vGapMolt;
	}

	public static void setvGapMolt(int vGapMolt) {
		ParamCoGrafica.vGapMolt = vGapMolt;
	}

	public static Color getColoreSfondo1() {
		return coloreSfondo1;
	}

	public static Color getColoreSfondo2() {
		return coloreSfondo2;
	}

	public static Color getColoreTestoErrato() {
		return coloreTestoErrato;
	}

	public static Color getColoreTestoCorretto() {
		return coloreTestoCorretto;
	}
	
	public static Color getColoreBarraVuota() {
		return coloreBarraVuota;
	}

	public static Color getColoreBarraPiena() {
		return coloreBarraPiena;
	}

	public static Font getTextAreaFont() {
		return textAreaFont;
	}

	/**
	 * Replaces the font returned to later callers only. getTextAreaFontType still returns the
	 * original "Serif".
	 */
	public static void setTextAreaFont(Font textAreaFont) {
		ParamCoGrafica.textAreaFont = textAreaFont;
	}
	
	public static String getTextAreaFontType() {
		return textAreaFontType;
	}

	public static Color getColoreTesto() {
		return coloreTesto;
	}
	
	/** Returns an ImageIcon, or null if the path was invalid. */
	public static ImageIcon createImageIcon(String nomeFile, int sizeImage) {
		// The leading slash makes the path absolute on the classpath, so it does not depend on
		// this class's package.
		URL imgURL = ParamCoGrafica.class.getResource("/it/zh/giupoputility/images/"+nomeFile);
		if (imgURL != null) {
			ImageIcon immagine = new ImageIcon(imgURL);
			// A size of 0 or less keeps the image's own size. Otherwise the image is scaled to a
			// square of that side, and hint 0, no Image.SCALE_ value, acts as the default.
			if(sizeImage > 0) {
				immagine = new ImageIcon(immagine.getImage().getScaledInstance(sizeImage, sizeImage,
	                     0));
			}
			return immagine;
		} else {
			// A missing file is reported on standard output and gives null, so callers must handle
			// a null icon.
			System.out.println("Couldn't find file: " + nomeFile);
			return null;
		}
	}

	public static Dimension getAttualeScreenSize() {
		return attualeScreenSize;
	}

	/**
	 * Stays null until a caller sets it.
	 */
	public static void setAttualeScreenSize(Dimension attualeScreenSize) {
		ParamCoGrafica.attualeScreenSize = attualeScreenSize;
	}

	public static PrincipaleInt getPrincipaleInt() {
		return principaleInt;
	}

	public static void setPrincipaleInt(PrincipaleInt principaleInt) {
		ParamCoGrafica.principaleInt = principaleInt;
	}
	
	/**
	 * Returns null while principaleInt is unset, and throws ClassCastException if the stored
	 * object is not a Frame.
	 */
	public static Frame getFrame() {
		return (Frame) principaleInt;
	}
	
}
