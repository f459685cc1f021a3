/*
 * Button whose face is rebuilt from its own child components: an icon label on the leading side
 * and a transparent GridBagLayout panel in the centre with up to three stacked text rows.
 * Constructors and setText store new labels. setGrafica runs from the constructors and from every
 * revalidate, clearing the button and laying the labels out again. setEnabled forwards the state
 * to the labels so their text greys out with the button.
 */
package it.zh.giupoputility.componenti.condivisi;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * JButton con pulsante multiriga
 * Istanziare con MultiLineJButton(testoRiga1, testoRiga2, testoRiga3, iconaSinistra)
 */
public class MultiLineJButton extends JButton {

	private static final long serialVersionUID = -960049706010831466L;
	private JLabel riga1 = null;
	private JLabel riga2 = null;
	private JLabel riga3 = null;
	private JLabel icona = null;
	private JPanel panelTesto = null;
	private GridBagConstraints gridBagConstraints = null;
	private static final String SPAZIO = "  ";
	
	public MultiLineJButton(String riga1, ImageIcon icon){
		setRiga1(riga1);
		setIcon(icon);
		setGrafica();
	}
	
	public MultiLineJButton(String riga1, String riga2, ImageIcon icon){
		setRiga1(riga1);
		setRiga2(riga2);
		setIcon(icon);
		setGrafica();
	}
	
	public MultiLineJButton(String riga1, String riga2, String riga3, ImageIcon icon){
		setRiga1(riga1);
		setRiga2(riga2);	
		setRiga3(riga3);	
		setIcon(icon);
		setGrafica();
	}
	
	/**
	 * Grafica del bottone.
	 *
	 */
	private void setGrafica(){	
		setLayout( new BorderLayout() );	
		// removeAll, together with the reused and emptied panelTesto, keeps repeated rebuilds from
		// stacking old labels.
		removeAll();
		if (panelTesto != null && gridBagConstraints != null) {
			panelTesto.removeAll();
		} else {
			panelTesto = new JPanel();
			panelTesto.setOpaque(false);
			panelTesto.setLayout(new GridBagLayout());
			gridBagConstraints = new GridBagConstraints();
		}
		// "Before" is BorderLayout's line-start position. setIcon always creates a label, even for
		// a null icon, so this slot is filled whenever setIcon was called.
		if(getIcona()!=null) add( "Before", getIcona() );
		if(getRiga1()!=null) {
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.weightx = 0.5;
			gridBagConstraints.gridx = 0;
			// Rows 1 to 3 sit in a single column in gridy order; a missing row leaves no gap.
			gridBagConstraints.gridy = 1;
			panelTesto.add(getRiga1(), gridBagConstraints);	
		}
		if(getRiga2()!=null) {
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.weightx = 0.5;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 2;
			panelTesto.add(getRiga2(), gridBagConstraints);	
		}
		if(getRiga3()!=null) {	
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.weightx = 0.5;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 3;
			panelTesto.add(getRiga3(), gridBagConstraints);	
		}
		add( "Center", panelTesto );
	}
	
	/**
	 * Imposta lo stato di abilitazione/disabilitazione del bottone.
	 * @param b true/false
	 */
	public void setEnabled(boolean b){
		// Child labels do not follow the button's enabled state on their own, so each one is set
		// explicitly.
		super.setEnabled(b);
		if (riga1!=null) getRiga1().setEnabled(b);
		if (riga2!=null) getRiga2().setEnabled(b);
		if (riga3!=null) getRiga3().setEnabled(b);
		if (icona!=null) getIcona().setEnabled(b);
	}
	
	public JLabel getRiga1() {
		return riga1;
	}
	private void setRiga1(String riga1) {
		// Every row gets a two-space prefix; a null argument yields the text "  null" through
		// string concatenation.
		this.riga1 = new JLabel(SPAZIO+riga1);
	}
	public JLabel getRiga2() {
		return riga2;
	}
	private void setRiga2(String riga2) {
		this.riga2 = new JLabel(SPAZIO+riga2);
	}
	public JLabel getRiga3() {
		return riga3;
	}
	private void setRiga3(String riga3) {
		this.riga3 = new JLabel(SPAZIO+riga3);
	}
	
	/**
	 * Only row 1 is replaced, and rows 2 and 3 keep their labels: a three-row button given
	 * setText("A") still shows its old second and third rows.
	 */
	public void setText(String riga1) {
		setRiga1(riga1);
		revalidate();
	}
	public void setText(String riga1, String riga2) {
		setRiga1(riga1);
		setRiga2(riga2);
		revalidate();
	}
	public void setText(String riga1, String riga2, String riga3) {
		setRiga1(riga1);
		setRiga2(riga2);
		setRiga3(riga3);
		revalidate();
	}
	
	private JLabel getIcona() {
		return icona;
	}
	public void setIcon(ImageIcon icona) {
		// Does not rebuild the face; the new label appears at the next revalidate or setText.
		this.icona = new JLabel(icona);
	}
	public void setTrasprente(){
		setBorderPainted(false);
	}

	/**
	 * Overridden so that every revalidation, including those Swing triggers itself, rebuilds the
	 * face from the current labels before layout.
	 */
	public void revalidate(){
		setGrafica();
		super.revalidate();
	}
	
}
