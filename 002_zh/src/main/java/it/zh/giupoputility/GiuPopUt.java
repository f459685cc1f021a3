/*
 * Main Swing window of the utility: the constructor applies the cross-platform look and feel,
 * colours and a font size that depends on screen height, then builds a tabbed pane that holds only
 * the "Elabora elenco" tab, plus the menu bar, and sends window closing to the exit routine. The
 * frame also serves as a PropertyChangeListener hub. Events from the parser, the cumulative
 * message writer, the file sender and the user data become progress-bar updates, modal dialogs and
 * tab rebuilds. The state it shares is tabbedPane, panelElabora, the lazily built menuBar, and a
 * list that mirrors every listener registered on the frame. main configures logging and creates
 * the frame on the event thread only when argument parsing reports no errors.
 */
package it.zh.giupoputility;

import it.zh.giupoputility.componenti.condivisi.HyperLinkJEditorPane;
import it.zh.giupoputility.config.LoggerManagement;
import it.zh.giupoputility.config.ParamCoGrafica;
import it.zh.giupoputility.config.ParamConfigLoader;
import it.zh.giupoputility.elaborazione.ScriviMessaggioCumulativo;
import it.zh.giupoputility.elaborazione.SwingFileParser;
import it.zh.giupoputility.estensioni.FileSenderInt;
import it.zh.giupoputility.estensioni.ModuliAggiuntivi;
import it.zh.giupoputility.estensioni.UserDataInt;
import it.zh.gpop.dati.CONSTUfficio;
import it.zh.gpop.dati.LocalData;
import it.zh.gpop.dati.ws.RispostaGenerica;
import it.zh.gpop.dati.ws.RisultatiElaborazione;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.nio.charset.Charset;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.RootPaneContainer;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Overrides the PrincipaleInt methods used by other components: control resets, modifiability,
 * freezing, messages and exit. The constructor hands this instance to ParamCoGrafica, which lets
 * other code reach these methods.
 */
public class GiuPopUt extends JFrame implements PrincipaleInt {

    private static final long serialVersionUID = 8298449520953158813L;

    /**
     * Built on first use by getGPmenuBar, which runs during initComponents, inside
     * addTabElaboraScrollPane. It stays the same object afterwards, even when the tabs are
     * rebuilt.
     */
    private JGPMenuBar menuBar = null;
    private JTabbedPane tabbedPane;

    /**
     * Replaced by a new JGPPanelElabora each time addTabElaboraScrollPane runs, at startup and
     * whenever visualizzaNascondiPannelli rebuilds a view that includes the first tab. Callers
     * should not keep an old reference.
     */
    private JGPPanelElaboraInt panelElabora;
    /**
     * These panels come from the ModuliAggiuntivi factories and are recreated on every
     * profile-driven rebuild. They are only assigned when their tab is added, so for the current
     * view they may be null or stale.
     */
    private JPanel panelVerificaStatoRaccolta;
    private JPanel panelModificaElenchi;
    private JPanel panelAlbiDefinitivi;
    private JPanel panelListeGenerali;
    private JPanel panelEstrazioniTrimestrali;

    
    /**
     * Created lazily by getLogger. Code here reaches it through that method, never through this
     * field directly.
     */
    private Logger logger = null;
    
    /**
     * Used to join the lines of the text-area and log messages built below.
     */
    private static final String ls = System.getProperty("line.separator");
    
    /**
     * Read once in the constructor. Later resolution changes are not picked up, and getScreenSize
     * returns this same value.
     */
    private Dimension screenSize = null;

    /**
     * The scroll panes are kept in fields for the optional tabs. The first tab's scroll pane is a
     * local variable in addTabElaboraScrollPane.
     */
    private JScrollPane verificaStatoRaccoltaScrollPane;
    private JScrollPane modificaElenchiScrollPane;
    private JScrollPane albiDefinitiviScrollPane;
    private JScrollPane listeGeneraliScrollPane;
    private JScrollPane estrazioniTrimestraliScrollPane;

    // Blocca i click del mouse sul glass pane quando la grafica e' congelata
    private static final MouseAdapter mouseAdapter = new MouseAdapter() {
    };

    /**
     * Mirrors every listener added through the overriding addPropertyChangeListener.
     * rimuoviTuttiPannelli walks it to detach JPanel listeners when the tabs are torn down. An
     * ArrayList keeps duplicates, and removal drops only the first matching entry.
     */
    private ArrayList<PropertyChangeListener> listaDeiPropertyChangeListenerRegistrati = new ArrayList<PropertyChangeListener>();
    
    /**
     * The order matters. UI defaults and the vertical gap factor must be set before
     * initComponents, because component sizes and fonts are read when the components are built.
     * The menu and panel must exist before resetControlli and changeModificability touch them.
     */
    public GiuPopUt() {
    
        // Registered first so that components built later in this constructor can already reach
        // the frame through ParamCoGrafica.
        ParamCoGrafica.setPrincipaleInt(this);
        // Each look-and-feel failure is only printed to stdout. The constructor then goes on with
        // the default look and feel, and the colour overrides below are still applied.
        String lookAndFeel = UIManager.getCrossPlatformLookAndFeelClassName();
        try {
            UIManager.setLookAndFeel(lookAndFeel);
        }
        catch (ClassNotFoundException e) {
            System.out.println("ERROR " + e.toString() + " (" + getClass().getName() + ")");
        }
        catch (InstantiationException e) {
            System.out.println("ERROR " + e.toString() + " (" + getClass().getName() + ")");
        }
        catch (IllegalAccessException e) {
            System.out.println("ERROR " + e.toString() + " (" + getClass().getName() + ")");
        }
        catch (UnsupportedLookAndFeelException e) {
            System.out.println("ERROR " + e.toString() + " (" + getClass().getName() + ")");
        }
        
        // Background colours for the main component kinds, all from one configured value. Wrapping
        // them in ColorUIResource marks them as look-and-feel defaults rather than per-component
        // settings. They must be put before any component is created to take effect on the new
        // components.
        UIManager.put("OptionPane.background", new ColorUIResource(ParamCoGrafica.getColoreSfondo1()));
        UIManager.put("Panel.background", new ColorUIResource(ParamCoGrafica.getColoreSfondo1()));
        UIManager.put("CheckBox.background", new ColorUIResource(ParamCoGrafica.getColoreSfondo1()));
        UIManager.put("RadioButton.background", new ColorUIResource(ParamCoGrafica.getColoreSfondo1()));
        UIManager.put("TabbedPane.background", new ColorUIResource(ParamCoGrafica.getColoreSfondo1()));
        UIManager.put("ScrollPane.background", new ColorUIResource(ParamCoGrafica.getColoreSfondo1()));
        
        // Text colour for the same component kinds, plus labels, from the single configured text
        // colour.
        UIManager.put("OptionPane.foreground", new ColorUIResource(ParamCoGrafica.getColoreTesto()));
        UIManager.put("Panel.foreground", new ColorUIResource(ParamCoGrafica.getColoreTesto()));
        UIManager.put("CheckBox.foreground", new ColorUIResource(ParamCoGrafica.getColoreTesto()));
        UIManager.put("RadioButton.foreground", new ColorUIResource(ParamCoGrafica.getColoreTesto()));
        UIManager.put("Label.foreground", new ColorUIResource(ParamCoGrafica.getColoreTesto()));

        // The screen size is published to ParamCoGrafica so that other components can size
        // themselves on it.
        screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        ParamCoGrafica.setAttualeScreenSize(screenSize);
        
        // Three size bands. A height of 600 or less gives gap factor 5 and smaller fonts, 601 to
        // 768 gives factor 8, and anything taller keeps ParamCoGrafica's own default.
        // initComponents then uses 87 times the factor as the content height: factor 5 gives 435
        // pixels, factor 8 gives 696.
        if (screenSize.height <= 600) {
            ParamCoGrafica.setvGapMolt(5);
            // Shrinks the option-pane, panel and table fonts by 2 points and the label and button
            // fonts by 1; for example, a 12-point panel font becomes 10. All five are in one try
            // block. If a key holds no Font, the cast or the null dereference throws, the stack
            // trace is printed, and the remaining keys keep their size.
            try {
                Font f;
                f = (Font) UIManager.get("OptionPane.font");
                UIManager.put("OptionPane.font", new FontUIResource(f.getName(), f.getStyle(), f.getSize() - 2));
                f = (Font) UIManager.get("Panel.font");
                UIManager.put("Panel.font", new FontUIResource(f.getName(), f.getStyle(), f.getSize() - 2));
                f = (Font) UIManager.get("Table.font");
                UIManager.put("Table.font", new FontUIResource(f.getName(), f.getStyle(), f.getSize() - 2));
                f = (Font) UIManager.get("Label.font");
                UIManager.put("Label.font", new FontUIResource(f.getName(), f.getStyle(), f.getSize() - 1));
                f = (Font) UIManager.get("Button.font");
                UIManager.put("Button.font", new FontUIResource(f.getName(), f.getStyle(), f.getSize() - 1));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            // The text-area font is fixed at 12 points plain in the small-screen band only,
            // whatever the shrink above did.
            ParamCoGrafica.setTextAreaFont(new Font(ParamCoGrafica.getTextAreaFontType(), Font.PLAIN, 12));
        }
        else {
            if (screenSize.height <= 768) {
                ParamCoGrafica.setvGapMolt(8);
            }
        }

        // Runs only after the gap factor is decided, because the preferred content size is derived
        // from it.
        initComponents();

        // Closing the window does nothing by itself. The windowClosing handler routes it to
        // esciEsecuzioneProgramma, which logs out when upload is active and then ends the JVM.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new java.awt.event.WindowListener() {

            @Override
            public void windowOpened(java.awt.event.WindowEvent windowEvent) {
            }

            @Override
            public void windowIconified(java.awt.event.WindowEvent windowEvent) {
            }

            @Override
            public void windowDeiconified(java.awt.event.WindowEvent windowEvent) {
            }

            @Override
            public void windowDeactivated(java.awt.event.WindowEvent windowEvent) {
            }

            @Override
            public void windowClosing(java.awt.event.WindowEvent windowEvent) {
                // This is the only window event handled; all the other callbacks are empty.
                esciEsecuzioneProgramma();
            }

            @Override
            public void windowClosed(java.awt.event.WindowEvent windowEvent) {
            }

            @Override
            public void windowActivated(java.awt.event.WindowEvent windowEvent) {
            }
        });
        
        // The title depends on the district. With a district name N it reads "Giudici Popolari
        // Distretto di N - ver.X". With null it reads "Giudici Popolari - Utility di verifica file
        // formato .sgp - ver.X".
        final String nomeDistretto = ParamConfigLoader.getInstance().infoDistrettoAttivoUpload();
        setTitle("Giudici Popolari "
            + ((nomeDistretto != null)?
                "Distretto di "+nomeDistretto
                : "- Utility di verifica file formato .sgp") + " - ver."
            + VersioneManifest.getVersione()
        );


        // The argument true also sets the optional "professione" check, so it gets its configured
        // default at startup.
        resetControlli( true);

        // Must run after initComponents: it reads the selected index of the service combo box in
        // panelElabora, which exists only after the first tab is built.
        changeModificability();
        // Goes through the overriding addPropertyChangeListener, so the logger manager is also
        // recorded in listaDeiPropertyChangeListenerRegistrati.
        addPropertyChangeListener(LoggerManagement.getInstance());
        // Memory is shown in whole megabytes by integer division. For example, 268435456 bytes
        // gives 256 MB, and 268435455 gives 255 MB.
        LoggerManagement.getInstance().writeInTextArea(
            "\tVersione: " + VersioneManifest.getVersione() + ls 
            + "\tLog level: " + ParamConfigLoader.getInstance().getLogLevel() + ls
            + "\tScreen size: " + screenSize.width + " x " + screenSize.height + "  (" + getWidth() + " x " + getHeight() +")" + ls 
            + "\tMemory: " + Runtime.getRuntime().totalMemory()/(1024*1024) + " MB"
        );
        
        // Environment summary for the debug log. The add-on version line appears only when add-on
        // modules are on. The "Moduli attivi: UPLOAD" line appears only when upload is active,
        // with "[session]" appended while the common web-service session is active. Free memory is
        // shown next to allocated memory, both in MB.
        getLogger().debug("Versione: " + ls
            +VersioneManifest.getDescrizione()+": "+VersioneManifest.getVersione()
            +" - "+VersioneManifest.getUltimoAggiornamento() + ls
            + (ParamConfigLoader.getInstance().isModuliAggiuntivi() ? ModuliAggiuntivi.getSystemVersionMsg() + ls: "")
            + (ParamConfigLoader.getInstance().isFileUploadAttivo() ? "Moduli attivi: "
                    + ( (ParamConfigLoader.getInstance().isFileUploadAttivo()) ? 
                            "UPLOAD "
                            + ( ModuliAggiuntivi.getSingleInstanceOfWSCommonServices().isSessioneAttiva() ? "[session]" : "")
                        : "")
                    + ls : "")
            + "Log level: " + ParamConfigLoader.getInstance().getLogLevel() + ls
            + "Risoluzione schermo: " + this.getScreenSize().getWidth() + " x " + this.getScreenSize().getHeight() + "  (" + getWidth() + " x " + getHeight() + ")" + ls
            + "Memoria allocata: " + Runtime.getRuntime().totalMemory()/(1024*1024) + " MB  (" + Runtime.getRuntime().freeMemory()/(1024*1024) + " MB)" + ls
            + "Versione JVM: " + System.getProperty("java.version") + ls
            + "Charset: " + Charset.defaultCharset()
        );
        // With add-on modules, both this frame and LocalData subscribe to user-data changes.
        // propertyChange relies on this to forward those events to its own listeners and to react
        // to LOGIN_HARD_CHANGE.
        if (ParamConfigLoader.getInstance().isModuliAggiuntivi()) {
            ModuliAggiuntivi.getSingleInstanceOfUserData().addPropertyChangeListener(this);
            ModuliAggiuntivi.getSingleInstanceOfUserData().addPropertyChangeListener(LocalData.getInstance());
        }
        
        // Called last, once the window and its listeners are in place.
        ParamConfigLoader.getInstance().calcolaTempoDiLatenzaServer();

    }

    /**
     * Builds the initial window with only the first tab. The other tabs are added by
     * visualizzaNascondiPannelli when the user data reports a profile. The preferred width is
     * fixed at 700 pixels.
     */
    private void initComponents() {

        Container jFrameContentPane = getContentPane();
        Dimension dimensioni = new Dimension(700, 87 * (ParamCoGrafica.getvGapMolt()));
        jFrameContentPane.setPreferredSize(dimensioni);

        ParamConfigLoader.getInstance().isFileUploadAttivo();
        tabbedPane = new JTabbedPane();
        addTabElaboraScrollPane();
        jFrameContentPane.add(tabbedPane);

        // The menu bar already exists by this point, because addTabElaboraScrollPane called
        // getGPmenuBar. pack comes after setJMenuBar so that the frame size includes the menu
        // height.
        this.setJMenuBar(getGPmenuBar());
        
        this.pack();

    }

    /**
     * Builds a fresh processing panel and copies the menu's auto-upload state into it. The panel
     * is added as tab index 0 with mnemonic Alt+1. Index 0 holds because every caller either
     * starts with an empty pane or calls rimuoviTuttiPannelli first.
     */
    private void addTabElaboraScrollPane() {

        panelElabora = new JGPPanelElabora( this);

        try {
            // getGPmenuBar creates the menu when it is missing, so it returns an object here. Any
            // exception raised while reading the auto-upload item is only logged at debug level,
            // and the panel keeps its own initial state.
            if (getGPmenuBar() != null) {
                getGPpanelElabora().setUploadAutomaticoSGPValidiCheckBox( getGPmenuBar().getMenuAvanzato().isFileAutoUploadCheckBoxSelected());
            }
        } catch (Exception e) {
            getLogger().debug("Hai tentato di leggere isFileAutoUploadCheckBoxSelected dal menu` che ancora non esiste: "+e.toString());
        }

        ((JGPPanelElabora) panelElabora).setBorder(ParamCoGrafica.paddingTabPane);
        // The field is typed as the interface, but this method always stores a JGPPanelElabora, so
        // the cast for border and scroll pane succeeds for panels created here.
        JScrollPane elaboraScrollPane = new JScrollPane((JGPPanelElabora) panelElabora);
        elaboraScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        elaboraScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // createScaledImageIcon returns null when the image cannot be loaded. JTabbedPane accepts
        // a null icon, so the tab is then shown without one.
        ImageIcon icon = createScaledImageIcon("check.png", ParamCoGrafica.sizeTabPaneImage, ParamCoGrafica.sizeTabPaneImage);
        tabbedPane.addTab("Elabora elenco", icon, elaboraScrollPane, "Verifica e upload del file SGP");
        tabbedPane.setMnemonicAt(0, KeyEvent.VK_1);

    }
    
    /**
     * The optional tabs all follow the same pattern: build the panel from the factory, pad it,
     * wrap it in an as-needed scroll pane, and append it with an icon and tooltip. pos is the
     * index of the tab just appended, so the third tab (pos 2) gets VK_1 + 2, which is VK_3,
     * because the digit key codes are consecutive.
     */
    private void addTabVerificaStatoRaccoltaScrollPane() {

        panelVerificaStatoRaccolta = ModuliAggiuntivi.getNewStatoRaccolta(this);
        panelVerificaStatoRaccolta.setBorder(ParamCoGrafica.paddingTabPane);
        verificaStatoRaccoltaScrollPane = new JScrollPane(panelVerificaStatoRaccolta);
        verificaStatoRaccoltaScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        verificaStatoRaccoltaScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        ImageIcon icon = createScaledImageIcon("send.png", ParamCoGrafica.sizeTabPaneImage, ParamCoGrafica.sizeTabPaneImage);
        tabbedPane.addTab("Elenchi stato raccolta", icon, verificaStatoRaccoltaScrollPane, "Verifica stato raccolta elenchi");
        int pos = tabbedPane.getTabCount() - 1;
        tabbedPane.setMnemonicAt(pos, KeyEvent.VK_1 + pos);
        
    }
    
    /**
     * Same pattern as the previous tab: the mnemonic follows the position, so in the
     * PROFILO_AGGIORNAMENTO view this tab becomes Alt+3.
     */
    private void addTabModificaElenchiScrollPane() {

        panelModificaElenchi = ModuliAggiuntivi.getNewModificaElenchi(this);
        panelModificaElenchi.setBorder(ParamCoGrafica.paddingTabPane);
        modificaElenchiScrollPane = new JScrollPane(panelModificaElenchi);
        modificaElenchiScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        modificaElenchiScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        ImageIcon icon = createScaledImageIcon("lente.png", ParamCoGrafica.sizeTabPaneImage, ParamCoGrafica.sizeTabPaneImage);
        tabbedPane.addTab("Elenchi ricerca e modifica", icon, modificaElenchiScrollPane, "Ricerca e modifica contenuto elenchi");
        int pos = tabbedPane.getTabCount() - 1;
        tabbedPane.setMnemonicAt(pos, KeyEvent.VK_1 + pos);
        
    }
    
    /**
     * Unlike the other tabs, this one is appended without a mnemonic. It can be reached with
     * Alt+digit only by its position in other views' numbering, and it is not bound here.
     */
    private void addTabAlbiDefinitiviScrollPane() {

        panelAlbiDefinitivi = ModuliAggiuntivi.getNewAlbiDefinitivi(this);
        panelAlbiDefinitivi.setBorder(ParamCoGrafica.paddingTabPane);
        albiDefinitiviScrollPane = new JScrollPane(panelAlbiDefinitivi);
        albiDefinitiviScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        albiDefinitiviScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        ImageIcon icon = createScaledImageIcon("libri.png", ParamCoGrafica.sizeTabPaneImage, ParamCoGrafica.sizeTabPaneImage);
        tabbedPane.addTab("Albi definitivi", icon, albiDefinitiviScrollPane, "Ricerca e modifica contenuto Albi definitivi");
        
    }
    
    /**
     * In the PROFILO_ESTRAZIONE view this tab follows Albi definitivi at index 1, so it gets VK_2.
     */
    private void addTabListeGeneraliScrollPane() {

        panelListeGenerali = ModuliAggiuntivi.getNewListeGenerali(this);
        panelListeGenerali.setBorder(ParamCoGrafica.paddingTabPane);
        listeGeneraliScrollPane = new JScrollPane(panelListeGenerali);
        listeGeneraliScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        listeGeneraliScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        ImageIcon icon = createScaledImageIcon("copy.png", ParamCoGrafica.sizeTabPaneImage, ParamCoGrafica.sizeTabPaneImage);
        tabbedPane.addTab("Liste Generali", icon, listeGeneraliScrollPane, "Ricerca e modifica Liste Generali");
        int pos = tabbedPane.getTabCount() - 1;
        tabbedPane.setMnemonicAt(pos, KeyEvent.VK_1 + pos);
        
    }
    
    /**
     * In the PROFILO_ESTRAZIONE view this tab is index 2 and gets VK_3.
     */
    private void addTabEstrazioniTrimestraliScrollPane() {

        panelEstrazioniTrimestrali = ModuliAggiuntivi.getNewEstrazioniTrimestrali(this);
        panelEstrazioniTrimestrali.setBorder(ParamCoGrafica.paddingTabPane);
        estrazioniTrimestraliScrollPane = new JScrollPane(panelEstrazioniTrimestrali);
        estrazioniTrimestraliScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        estrazioniTrimestraliScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        ImageIcon icon = createScaledImageIcon("parcel.png", ParamCoGrafica.sizeTabPaneImage, ParamCoGrafica.sizeTabPaneImage);
        tabbedPane.addTab("Estrazioni Trimestrali", icon, estrazioniTrimestraliScrollPane, "Ricerca e modifica Estrazioni Trimestrali");
        int pos = tabbedPane.getTabCount() - 1;
        tabbedPane.setMnemonicAt(pos, KeyEvent.VK_1 + pos);
        
    }
    
    /**
     * Sets the control checkboxes to their defaults. The over-65, duplicate tax code and
     * doubtful-title checks are always turned on. The odd-year, exact-date and study-title checks
     * are off under relaxed controls and on otherwise. The profession check follows the same rule
     * but is only touched when resetAncheOpzionali is true, so a call with false keeps the user's
     * choice.
     */
    @Override
    public void resetControlli(final boolean resetAncheOpzionali) {

        this.getGPmenuBar().getMenuControlli().setControlloOver65CheckBoxSelected(true);
        this.getGPmenuBar().getMenuControlli().setControlloCodiciFiscaliDoppiCheckBoxSelected(true);
        this.getGPmenuBar().getMenuControlli().setControlloTitoloStudioDubbioCheckBoxSelected(true);
        if (ParamConfigLoader.getInstance().isControlliRilassati()) {
            this.getGPmenuBar().getMenuControlli().setControlloAnnoDispariCheckBoxSelected(false);
            this.getGPmenuBar().getMenuControlli().setControlloDataEsattaCheckBoxSelected(false);
            if (resetAncheOpzionali) {
                this.getGPmenuBar().getMenuControlli().setControlloProfessioneCheckBoxSelected(false);
            }
            this.getGPmenuBar().getMenuControlli().setControlloTitoloStudioCheckBoxSelected(false);
        } else {
            this.getGPmenuBar().getMenuControlli().setControlloAnnoDispariCheckBoxSelected(true);
            this.getGPmenuBar().getMenuControlli().setControlloDataEsattaCheckBoxSelected(true);
            if (resetAncheOpzionali) {
                this.getGPmenuBar().getMenuControlli().setControlloProfessioneCheckBoxSelected(true);
            }
            this.getGPmenuBar().getMenuControlli().setControlloTitoloStudioCheckBoxSelected(true);
        }
        
    }
    
    /**
     * Controls and panel fields are editable when the configuration allows option changes, or when
     * the selected service's name does not contain "Verifica file .SGP". The combo box index is
     * used directly as an index into the configured services array. The disabling branch does not
     * touch the profession checkbox, so that one keeps whatever enabled state it had before.
     */
    @Override
    public void changeModificability() {

        if (ParamConfigLoader.getInstance().isOpzioniModificabili() ||
            !ParamConfigLoader.getInstance().getServices()[this.getGPpanelElabora().getServicesComboBoxSelectedIndex()].contains("Verifica file .SGP")) {
            
            this.getGPmenuBar().getMenuControlli().setControlloOver65CheckBoxEnabled(true);
            this.getGPmenuBar().getMenuControlli().setControlloAnnoDispariCheckBoxEnabled(true);
            this.getGPmenuBar().getMenuControlli().setControlloDataEsattaCheckBoxEnabled(true);
            this.getGPmenuBar().getMenuControlli().setControlloProfessioneCheckBoxEnabled(true);
            this.getGPmenuBar().getMenuControlli().setControlloTitoloStudioCheckBoxEnabled(true);
            this.getGPmenuBar().getMenuControlli().setControlloCodiciFiscaliDoppiCheckBoxEnabled(true);
            this.getGPmenuBar().getMenuControlli().setControlloTitoloStudioDubbioCheckBoxEnabled(true);
            this.getGPpanelElabora().setAnnoAggiornamentoTextFieldEditable(true);
            this.getGPpanelElabora().setAnnoAggiornamentoTextFieldFocusable(true);
            this.getGPpanelElabora().setCodIstatPrvTextFieldEditable(true);
            this.getGPpanelElabora().setCodIstatPrvTextFieldFocusable(true);
            this.getGPpanelElabora().setCodIstatComTextFieldEditable(true);
            this.getGPpanelElabora().setCodIstatComTextFieldFocusable(true);
            this.getGPpanelElabora().setDataAggiornamentoTextFieldEditable(true);
            this.getGPpanelElabora().setDataAggiornamentoTextFieldFocusable(true);
            
        } else {
            
            this.getGPmenuBar().getMenuControlli().setControlloOver65CheckBoxEnabled(false);
            this.getGPmenuBar().getMenuControlli().setControlloAnnoDispariCheckBoxEnabled(false);
            this.getGPmenuBar().getMenuControlli().setControlloDataEsattaCheckBoxEnabled(false);
            this.getGPmenuBar().getMenuControlli().setControlloTitoloStudioCheckBoxEnabled(false);
            this.getGPmenuBar().getMenuControlli().setControlloCodiciFiscaliDoppiCheckBoxEnabled(false);
            this.getGPmenuBar().getMenuControlli().setControlloTitoloStudioDubbioCheckBoxEnabled(false);
            this.getGPpanelElabora().setAnnoAggiornamentoTextFieldEditable(false);
            this.getGPpanelElabora().setAnnoAggiornamentoTextFieldFocusable(false);
            this.getGPpanelElabora().setCodIstatPrvTextFieldEditable(false);
            this.getGPpanelElabora().setCodIstatPrvTextFieldFocusable(false);
            this.getGPpanelElabora().setCodIstatComTextFieldEditable(false);
            this.getGPpanelElabora().setCodIstatComTextFieldFocusable(false);
            this.getGPpanelElabora().setDataAggiornamentoTextFieldEditable(false);
            this.getGPpanelElabora().setDataAggiornamentoTextFieldFocusable(false);

        }
        
    }
    
    /**
     * Rebuilds the tabs for the current login state. Logged out means only the processing tab.
     * PROFILO_AGGIORNAMENTO gets processing, status, edit and possibly Albi. PROFILO_ESTRAZIONE
     * gets Albi, Liste and Estrazioni. The three admin profiles get an empty pane. When add-on
     * modules are off or the profile matches none of these, the tabs are left as they are. Every
     * path ends with a repaint and a REFRESH_DATI event, so the panels reload their data.
     */
    @Override
    public void visualizzaNascondiPannelli() {

        getLogger().debug("Modifica visualizzazione pannelli...");

        if (ParamConfigLoader.getInstance().isModuliAggiuntivi() && (ModuliAggiuntivi.getSingleInstanceOfUserData().getUsrEpwd() == null)) {

            getLogger().debug("... visualizzazione base, logged out.");
            rimuoviTuttiPannelli();
            addTabElaboraScrollPane();

        } else if (ParamConfigLoader.getInstance().isModuliAggiuntivi() && "PROFILO_AGGIORNAMENTO".equals(ModuliAggiuntivi.getSingleInstanceOfUserData().getProfiloAttivo()) ) {

            getLogger().debug("... visualizzazione PROFILO_AGGIORNAMENTO.");
            
            rimuoviTuttiPannelli();
            addTabElaboraScrollPane();
            addTabVerificaStatoRaccoltaScrollPane();
            addTabModificaElenchiScrollPane();
            // The add-on flag is already true inside this branch. The Albi tab is therefore added
            // exactly when the active office type is TIPO_UFFICIO_CORTE_PRIMO or
            // TIPO_UFFICIO_CORTE_SECONDO.
            if (ParamConfigLoader.getInstance().isModuliAggiuntivi() && (ModuliAggiuntivi.getSingleInstanceOfUserData().getUfficioAttivo().getTipoUfficio() == CONSTUfficio.TIPO_UFFICIO_CORTE_PRIMO) || (ModuliAggiuntivi.getSingleInstanceOfUserData().getUfficioAttivo().getTipoUfficio() == CONSTUfficio.TIPO_UFFICIO_CORTE_SECONDO) ) {
                addTabAlbiDefinitiviScrollPane();
            }
            
        } else if (ParamConfigLoader.getInstance().isModuliAggiuntivi() && "PROFILO_ESTRAZIONE".equals(ModuliAggiuntivi.getSingleInstanceOfUserData().getProfiloAttivo()) ) {

            getLogger().debug("... visualizzazione PROFILO_ESTRAZIONE.");
            rimuoviTuttiPannelli();
            addTabAlbiDefinitiviScrollPane();
            addTabListeGeneraliScrollPane();
            addTabEstrazioniTrimestraliScrollPane();
            
        } else if (ParamConfigLoader.getInstance().isModuliAggiuntivi() && "PROFILO_ADMIN_USERS".equals(ModuliAggiuntivi.getSingleInstanceOfUserData().getProfiloAttivo()) ) {

            getLogger().debug("... visualizzazione PROFILO_ADMIN_USERS.");
            rimuoviTuttiPannelli();

        } else if (ParamConfigLoader.getInstance().isModuliAggiuntivi() && "PROFILO_ADMIN_SYSTEM".equals(ModuliAggiuntivi.getSingleInstanceOfUserData().getProfiloAttivo()) ) {

            getLogger().debug("... visualizzazione PROFILO_ADMIN_SYSTEM.");
            rimuoviTuttiPannelli();

        } else if (ParamConfigLoader.getInstance().isModuliAggiuntivi() && "PROFILO_ADMIN_ADMIN".equals(ModuliAggiuntivi.getSingleInstanceOfUserData().getProfiloAttivo()) ) {

            getLogger().debug("... visualizzazione PROFILO_ADMIN_ADMIN.");
            rimuoviTuttiPannelli();

        }
        
        this.repaint();
        this.fireRefreshDati();
    }

    /**
     * Freezing disables the tab strip and shows the glass pane with a wait cursor and the empty
     * mouse adapter. The visible glass pane receives the clicks, so the components beneath do not.
     * Unfreezing restores the default cursor, removes the adapter and hides the glass pane. The
     * adapter is a single static instance, so the same object is added and removed.
     */
    @Override
    public void setCongelaGrafica(boolean congela) {

        getLogger().debug((congela ? "Congela" : "Decongela") + " la grafica...");
        if (congela) {
            getLogger().debug("congela...");
            if (this.tabbedPane != null) {
                this.tabbedPane.setEnabled(false);
            }
            // The root pane's top-level ancestor is this frame, which is a RootPaneContainer, so
            // the cast reaches the frame's own glass pane.
            RootPaneContainer root = ((RootPaneContainer) this.getRootPane().getTopLevelAncestor());
            root.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            root.getGlassPane().addMouseListener(mouseAdapter);
            root.getGlassPane().setVisible(true);
            
        } else {
            getLogger().debug("de-congela...");
            if (this.tabbedPane != null) {
                tabbedPane.setEnabled(true);
            }
            RootPaneContainer root = ((RootPaneContainer) this.getRootPane().getTopLevelAncestor());
            root.getGlassPane().setCursor(Cursor.getDefaultCursor());
            root.getGlassPane().removeMouseListener(mouseAdapter);
            root.getGlassPane().setVisible(false);
            
        }
        
    }
    
    /**
     * Lazily creates the menu bar with this frame as its owner. With add-on modules, the menu bar
     * is subscribed to user-data changes once, at creation; it is not added through this class's
     * own listener list.
     */
    @Override
    public JGPMenuBar getGPmenuBar() {
        if (menuBar == null) {
            menuBar = new JGPMenuBar( this);
            if (ParamConfigLoader.getInstance().isModuliAggiuntivi()) {
                ModuliAggiuntivi.getSingleInstanceOfUserData().addPropertyChangeListener(menuBar);
            }
        }
        return menuBar;
    }
    
    public JGPPanelElaboraInt getGPpanelElabora() {
        return panelElabora;
    }

    /**
     * Clears every tab, then detaches the listeners that are JPanels. A snapshot array is iterated
     * because removePropertyChangeListener edits listaDeiPropertyChangeListenerRegistrati during
     * the loop. Listeners that are not JPanels stay registered across rebuilds.
     */
    private void rimuoviTuttiPannelli() {

        getLogger().debug("Rimuovi tutti i Tab/pannelli...");
        tabbedPane.removeAll();

        PropertyChangeListener[] lista = listaDeiPropertyChangeListenerRegistrati.toArray(new PropertyChangeListener[0]);
        for (int i = 0; i < lista.length; i++) {
            if (lista[i] instanceof JPanel) {
                removePropertyChangeListener(lista[i]);
                super.removePropertyChangeListener(lista[i]);
            }
        }
        
    }
    
    /**
     * Registers with Component's own support and also records the listener in the list, so
     * rimuoviTuttiPannelli can find it later. Adding the same listener twice creates two entries
     * in both places.
     */
    @Override
    public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
        super.addPropertyChangeListener(propertyChangeListener);
        listaDeiPropertyChangeListenerRegistrati.add(propertyChangeListener);
        getLogger().debug("Aggiunto PropertyChangeListener:" + propertyChangeListener);
    }
    
    /**
     * Besides unregistering from this frame, it also unsubscribes the listener from the user data
     * when add-on modules are on. This stops removed panels from still receiving login or profile
     * events.
     */
    @Override
    public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener) {
        super.removePropertyChangeListener(propertyChangeListener);
        if (ParamConfigLoader.getInstance().isModuliAggiuntivi()) {
            ModuliAggiuntivi.getSingleInstanceOfUserData().removePropertyChangeListener(propertyChangeListener);
        }
        listaDeiPropertyChangeListenerRegistrati.remove(propertyChangeListener);
        getLogger().debug("Rimosso PropertyChangeListener:" + propertyChangeListener);
    }
    
    /**
     * First, every event from the user data is re-fired to this frame's own listeners, so the tab
     * panels see it too. Component.firePropertyChange skips this when the old and new values are
     * equal and not null. The event is then handled by property name and source: progress, parser
     * or cumulative completion, sender outcome, or a profile change.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        
        if (evt.getSource() instanceof UserDataInt) {
            super.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
        }
        
        // In single-file mode progress from any source moves the bar. In folder mode only the
        // cumulative writer and the sender may move it, so per-file parser progress is ignored.
        // The new value must be an Integer, or the unboxing cast throws.
        if ("progress" == evt.getPropertyName()) {
            if ((!this.getGPmenuBar().getMenuControlli().isControlloTuttiFileSgpNelFolderCheckBoxSelected())
                || (evt.getSource() instanceof ScriviMessaggioCumulativo)
                || (evt.getSource() instanceof FileSenderInt)
                ) {
                int progress = (Integer) evt.getNewValue();
                this.getGPpanelElabora().setProgresBarValue(progress);
            }
        } else if ((evt.getSource() instanceof SwingFileParser) && ("ParserCompletato" == evt.getPropertyName())) {
                
            getLogger().debug("ParserCompletato");
                
            if (!this.getGPmenuBar().getMenuControlli().isControlloTuttiFileSgpNelFolderCheckBoxSelected()) {
                abilitaPulsantiECursoreMouse( true);
            }

            RisultatiElaborazione re = (RisultatiElaborazione) evt.getNewValue();
            String nomeFileLog = null;
       
            nomeFileLog = re.getFileLogCanonicalPath();

            getLogger().debug("nomeFileLog: \"" + nomeFileLog + "\"");
            // Must run before the dialog: in folder mode it hands this result to the cumulative
            // writer, and the dialog call blocks until the user closes it.
            printTaskMessage(re);
            if (re.getContatoreRigheErrate() != 0) {
                alertMessageWithLogFile(true, nomeFileLog);
            } else {
                alertMessageWithLogFile(false, nomeFileLog);
            }
            
        } else if ((evt.getSource() instanceof ScriviMessaggioCumulativo) && ("ParserCompletato" == evt.getPropertyName())) {
                
            getLogger().debug("ParserCompletato");
                
            if (this.getGPmenuBar().getMenuControlli().isControlloTuttiFileSgpNelFolderCheckBoxSelected()) {
                abilitaPulsantiECursoreMouse( true);
            }

            RispostaGenerica rmc = (RispostaGenerica) evt.getNewValue();
            String nomeFileLog = null;
       
            nomeFileLog = rmc.getFileLogCanonicalPath();

            getLogger().debug("nomeFileLog: \"" + nomeFileLog + "\"");
            warnMsgCumulativo(false, nomeFileLog, "Validazione massiva completata "+(rmc.isFileErrati() ? "con errori." : "senza errori."));
            
        } else if ((evt.getSource() instanceof FileSenderInt ) && ("SenderCompletato" == evt.getPropertyName() )) {
            
            getLogger().debug("SenderCompletato");

            abilitaPulsantiECursoreMouse( true);

            RispostaGenerica messaggioFinale = (RispostaGenerica) evt.getNewValue();

            getLogger().debug("nomeFileLog: \"" + messaggioFinale.getFileLogCanonicalPath() + "\"");
            warnMsgCumulativo(messaggioFinale.isErrore(), messaggioFinale.getFileLogCanonicalPath(), messaggioFinale.getTitolo());

        } else if ((evt.getSource() instanceof FileSenderInt ) && ("Sender Errore Credenziali" == evt.getPropertyName() )) {

            getLogger().debug("Sender Errore Credenziali");

            abilitaPulsantiECursoreMouse( true);

            ModuliAggiuntivi.getSingleInstanceOfAutenticazioneAbilitazione().setLoggedOut(true);

            RispostaGenerica messaggioFinale = (RispostaGenerica) evt.getNewValue();

            getLogger().debug("nomeFileLog: \"" + messaggioFinale.getFileLogCanonicalPath() + "\"");
            warnMsgCumulativo(true, messaggioFinale.getFileLogCanonicalPath(), messaggioFinale.getTitolo());

        } else if ((evt.getSource() instanceof FileSenderInt ) && ("Sender Errore Comunicazione" == evt.getPropertyName() )) {

            getLogger().debug("Sender Errore Comunicazione");

            abilitaPulsantiECursoreMouse( true);

            RispostaGenerica messaggioFinale = (RispostaGenerica) evt.getNewValue();

            getLogger().debug("nomeFileLog: \"" + messaggioFinale.getFileLogCanonicalPath() + "\"");
            warnMsgCumulativo(true, messaggioFinale.getFileLogCanonicalPath(), messaggioFinale.getTitolo());

        } else if ((evt.getSource() instanceof FileSenderInt) && ("SenderIniziato" == evt.getPropertyName())) {
            getLogger().debug("SenderIniziato");
            abilitaPulsantiECursoreMouse( false);
        } else if (evt.getSource() instanceof UserDataInt && "LOGIN_HARD_CHANGE".equals(evt.getPropertyName())) {

            getLogger().debug("Aggiorna Visualizzazione a seguito del cambio di profilo [" + evt.getOldValue() + "|" + evt.getNewValue() + "]");
            visualizzaNascondiPannelli();
            
        }
        
    }
    
    /**
     * Ties the service button and the glass-pane freeze together, so the user cannot start a new
     * task or click elsewhere while one runs.
     */
    @Override
    public void abilitaPulsantiECursoreMouse(boolean abilita) {
        
        getLogger().debug((abilita ? "Abilita" : "Disabilita") + " pulsanti e mouse.");
        
        if (abilita) {
            this.getGPpanelElabora().setServiceButtonEnabled(true);
            this.setCongelaGrafica(false);
        } else {
            this.getGPpanelElabora().setServiceButtonEnabled(false);
            this.setCongelaGrafica(true);
        }
        
    }
    
    /**
     * The old value false and new value true always differ, so the event always reaches the
     * listeners, even on repeated refreshes.
     */
    private void fireRefreshDati() {
        getLogger().info("-- REFRESH DATI (Pannelli) --");
        this.firePropertyChange("REFRESH_DATI", false, true);
    }

    /**
     * Turns any property name into a false-to-true change, so the notification is never suppressed
     * as "no change".
     */
    @Override
    public void firePropertyChange(String property) {
        getLogger().debug("firePropertyChange: " + property);
        this.firePropertyChange(property, false, true);
    }

    /**
     * The type starts as ERROR_MESSAGE but is always overwritten: errors show an error icon,
     * anything else an information icon.
     */
    @Override
    public void alertMessage(boolean errori, String titolo, String testo) {
        
        int tipo = JOptionPane.ERROR_MESSAGE;
        if (errori) {
            tipo = JOptionPane.ERROR_MESSAGE;
        } else {
            tipo = JOptionPane.INFORMATION_MESSAGE;
        }
        JOptionPane.showMessageDialog(this, testo, titolo, tipo);
        
    }
    
    /**
     * Errors always get a modal error dialog. A clean result gets a dialog only in single-file
     * mode, so a folder run does not stop at every valid file. The progress bar is also reset only
     * in single-file mode, which leaves it for the cumulative run.
     */
    void alertMessageWithLogFile(boolean errori, final String nomeFileLog) {
                
        if (errori) {
            JOptionPane.showMessageDialog(this,
                HyperLinkJEditorPane.getFormatedMessage("ERRORI: controllare gli errori nel file di log:",
                    nomeFileLog, true, this.getGPmenuBar().getMenuControlli().isMostraFileDiLogComeLinkCheckBoxSelected()),
                "Validazione con errori!",
                JOptionPane.ERROR_MESSAGE);
        } else {
            if (!this.getGPmenuBar().getMenuControlli().isControlloTuttiFileSgpNelFolderCheckBoxSelected()) {
                JOptionPane.showMessageDialog(this,
                    HyperLinkJEditorPane.getFormatedMessage("POSITIVO: controllare il dettaglio nel file di log:", 
                        nomeFileLog, true, this.getGPmenuBar().getMenuControlli().isMostraFileDiLogComeLinkCheckBoxSelected()),
                    "Validazione positiva.",
                    JOptionPane.INFORMATION_MESSAGE);
            }
        }
        
        if (!this.getGPmenuBar().getMenuControlli().isControlloTuttiFileSgpNelFolderCheckBoxSelected()) {
            getGPpanelElabora().resetProgressBar();
        }
        
    }
    
    /**
     * The dialog is modal, so the text-area and log writes happen only after the user closes it.
     * Errors go to the error text area and the log at error level, everything else at info level.
     * The progress bar is always reset.
     */
    void warnMsgCumulativo(boolean errori, final String nomeFileLog, final String titolo) {
                
        String msg = "";
        if (errori) {
            msg = "ERRORI UPLOAD: controllare gli errori nel file di log:" + ls + nomeFileLog;
            JOptionPane.showMessageDialog(this,
                HyperLinkJEditorPane.getFormatedMessage("ERRORI: controllare gli errori nel file di log:",
                    nomeFileLog, true, this.getGPmenuBar().getMenuControlli().isMostraFileDiLogComeLinkCheckBoxSelected()),
                titolo,
                JOptionPane.ERROR_MESSAGE);
            LoggerManagement.getInstance().writeInTextArea_Error(msg);
            getLogger().error(msg);
        } else {
            msg = "Controllare il file di log cumulativo:" + ls + nomeFileLog;
            JOptionPane.showMessageDialog(this,
                HyperLinkJEditorPane.getFormatedMessage("Controllare il file di log cumulativo:", 
                    nomeFileLog, true, this.getGPmenuBar().getMenuControlli().isMostraFileDiLogComeLinkCheckBoxSelected()),
                titolo,
                JOptionPane.WARNING_MESSAGE);
            LoggerManagement.getInstance().writeInTextArea(msg);
            getLogger().info(msg);
        }
        getGPpanelElabora().resetProgressBar();
        
    }
    
    /**
     * In folder mode each file's result is added to the cumulative message before its own message
     * is written. This is why it must be called once per parsed file, and before the cumulative
     * run completes.
     */
    public void printTaskMessage(RisultatiElaborazione re) {
        
        String messaggio = re.getMessaggioFinale();

        if (this.getGPmenuBar().getMenuControlli().isControlloTuttiFileSgpNelFolderCheckBoxSelected()) {
            getLogger().debug("preparaMessaggioLogFileComplessivo");
            ScriviMessaggioCumulativo.getInstance().caricaParteDelMessaggio(re);
        }

        LoggerManagement.getInstance().writeInTextArea(messaggio);
        getLogger().info(messaggio);

    }
    
    /**
     * Returns null when the source image cannot be loaded, instead of throwing. The caller passes
     * the same size for width and height, so the icons come out square.
     */
    private ImageIcon createScaledImageIcon(String nomeFile, int larghezza, int altezza) {
        
        ImageIcon original = ParamCoGrafica.createImageIcon(nomeFile, 0);
        ImageIcon rescaledImageIcon = null;
        
        
        if (original != null) {
            rescaledImageIcon = new ImageIcon(original.getImage().getScaledInstance(larghezza, altezza, 0));
        }
        
        return rescaledImageIcon;
        
    }
    
    /**
     * Argument parsing runs first, because it may change the configuration used by logging.
     * Logging is configured and the environment printed even when arguments are wrong. The window
     * is built only when the error count is zero or less, and invokeLater creates it on the event
     * dispatch thread.
     */
    public static void main(String args[]) {

        int parametriErrati = ParamConfigLoader.getInstance().cambiaModoActionPerformed(args);

        LoggerManagement.getInstance().configuraLog4j();
        LoggerManagement.getInstance().stampaConfigurazioneLog();
        LoggerManagement.getInstance().stampaLogParametriCharset();
        LoggerManagement.getInstance().stampaNetworkInterfaceInfo();
        LoggerManagement.getInstance().stampaLogParametriJVM();

        if (parametriErrati <= 0) {
            EventQueue.invokeLater(new Runnable() {

                @Override
                public void run() {
                    new GiuPopUt().setVisible(true);
                }
            });
        }

    }
    
    /**
     * Returns the size read once in the constructor; it may be null only if called before the
     * constructor reached that point.
     */
    public Dimension getScreenSize() {
        return screenSize;
    }
    
    /**
     * Keeps the auto-upload menu item and the panel checkbox in step, in both directions. The
     * other control is written only when its state differs, so an event whose states already agree
     * does nothing. Unknown commands, and sources of the wrong type, are ignored.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        
        String actionCommand = event.getActionCommand();
        getLogger().debug("Command: " + actionCommand + " | Source: " + event.getSource());

        if ("UPLOAD_FILE_SGP_VALIDI_MENU".equals(actionCommand)) {
            if (event.getSource() instanceof JCheckBoxMenuItem) {
                JCheckBoxMenuItem jcbmi = (JCheckBoxMenuItem) event.getSource();
                if (jcbmi.isSelected() != this.getGPpanelElabora().isUploadAutomaticoSGPValidiCheckBox()) {
                    this.getGPpanelElabora().setUploadAutomaticoSGPValidiCheckBox(jcbmi.isSelected());
                }
            }
        } else if ("UPLOAD_FILE_SGP_VALIDI_PANEL".equals(actionCommand)) {
            if (event.getSource() instanceof JCheckBox) {
                JCheckBox jcb = (JCheckBox) event.getSource();
                if (jcb.isSelected() != this.getGPmenuBar().getMenuAvanzato().isFileAutoUploadCheckBoxSelected()) {
                    this.getGPmenuBar().getMenuAvanzato().setFileAutoUploadCheckBoxSelected(jcb.isSelected());
                }
            }
        }

    }
    
    /**
     * The logout call is made only when upload is active, and its reply is used only for the debug
     * log. The window is then hidden and disposed, and System.exit(0) ends the JVM, so nothing
     * after this call runs.
     */
    @Override
    public void esciEsecuzioneProgramma() {
        
        getLogger().debug("Program Closing...");
        if (ParamConfigLoader.getInstance().isFileUploadAttivo()) {
            RispostaGenerica rispostaGenerica = ModuliAggiuntivi.getSingleInstanceOfAutenticazioneAbilitazione().logout();
            getLogger().debug("Risposta Logout: " + rispostaGenerica.getMessaggio());
        } else {
            getLogger().debug("Servizi non attivi, logout non effettuato.");
        }
        
        this.setVisible(false);
        this.dispose();
        
        getLogger().info("Exit");
        System.out.println("Exit");
        System.exit(0);
        
    }

    /**
     * The logger is named after the runtime class, so a subclass would log under its own name.
     */
    private Logger getLogger() {
        if (logger == null) {
            logger = LogManager.getLogger(this.getClass().getName());
        }
        return logger;
    }

}
