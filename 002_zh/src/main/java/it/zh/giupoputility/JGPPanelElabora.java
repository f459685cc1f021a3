/*
 * Provides the main Swing panel of the program: the user picks a service from the configured list,
 * chooses input, output and log files, and checks or edits control parameters (year, province and
 * municipality codes, exact date) that are parsed from the input file name. The constructor builds
 * the components first and then lays them out. The service combo box decides whether the output
 * button is enabled, and that enabled state then serves as the mode flag for file filters, output
 * naming and name parsing. Pressing the service button builds a ParametriElaborazione and starts a
 * SwingFileParser worker, either for one file or for every .sgp file in a folder, and can
 * optionally chain an uploader worker. The fields fileIn, fileOut and fileLog, the last-used
 * directories and the parsed parameter strings are shared by every handler.
 */
package it.zh.giupoputility;

import it.zh.commons.utils.FormataCampi;
import it.zh.commons.utils.FunzioniComuni;
import it.zh.giupoputility.config.LoggerManagement;
import it.zh.giupoputility.config.ParamCoGrafica;
import it.zh.giupoputility.config.ParamConfigLoader;
import it.zh.giupoputility.elaborazione.ScriviMessaggioCumulativo;
import it.zh.giupoputility.elaborazione.SwingFileParser;
import it.zh.giupoputility.estensioni.ModuliAggiuntivi;
import it.zh.gpop.dati.ParametriElaborazione;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.HashSet;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingWorker;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Classe che rappresenta il pannello di default del programma. 
 * Con tutte le successive liste a tendina per la scelta del servizio
 * da eseguire (elaborazione).
 */
public class JGPPanelElabora extends JPanel implements JGPPanelElaboraInt {
	private static final long serialVersionUID = -4931510789314605524L;

	/**
	 * Owner of the panel. It receives the upload checkbox's action events and the workers'
	 * property changes, supplies the menu bar, and locks or unlocks controls; getGPmenuBar
	 * dereferences it, so it must not be null.
	 */
	private PrincipaleInt principaleInt = null;
	/**
	 * Stays null until the first getLogger call creates it.
	 */
	private Logger logger = null;
	
	/**
	 * Platform line separator used inside multi-line log and text-area messages.
	 */
	private static final String			ls					= System.getProperty("line.separator");
	
	private JLabel annoAggiornamentoLabel;
	private JLabel codIstatPrvLabel;
	private JLabel codIstatComLabel;
	private JLabel dataAggiornamentoLabel;
	private JLabel fileInLabel;
	private JLabel fileOutLabel;
	private JLabel fileLogLabel;
	private JLabel servicesLabel;
	
	private JButton serviceButton;
	private JButton openInFileButton;
	private JButton openOutFileButton;
	private JButton openLogFileButton;
	private JProgressBar progressBar;
	
	private JFormattedTextField annoAggiornamentoTextField;
	private JFormattedTextField codIstatPrvTextField;
	private JFormattedTextField codIstatComTextField;
	private JFormattedTextField dataAggiornamentoTextField;
	
	private JTextField fileInTextField;
	private JTextField fileOutTextField;
	private JTextField fileLogTextField;
	private JComboBox servicesComboBox;
	private JPanel  panelParametri;
	
	private JCheckBox uploadAutomaticoSGPValidi;
	
	/**
	 * Current file selection, where null means "not chosen". Each service checks a different
	 * subset of these before it starts. In folder mode fileIn is temporarily replaced by its
	 * directory.
	 */
	private File fileIn = null;
	private File fileOut = null;
	private File fileLog = null;
	
	private JFileChooser fileChooser;
	
	/**
	 * Starting directories for the three choosers. Whichever chooser is used first also seeds the
	 * other two while they are still null.
	 */
	private String lastInDir = null;
	private String lastOutDir = null;
	private String lastLogDir = null;

	/**
	 * Parameter values last parsed from a file name or read back from the fields. They become
	 * empty strings when the name is not standard.
	 */
	private String annoAgg = "";
	private String istatPrv = "";
	private String istatCom = "";
	private String dataAgg = "";
	
	/**
	 * Creates a new instance of JGPPanelElabora
	 * @param principaleInt principaleInt
	 */
	public JGPPanelElabora(PrincipaleInt principaleInt) {
		super();
		
		this.principaleInt = principaleInt;
		
		// initComponents must run before preparaPanel, because the layout adds the labels, fields
		// and buttons it creates.
		initComponents();
		preparaPanel();
	}
	
	private void initComponents() {
		getLogger().debug("init components...");
		
		annoAggiornamentoLabel		= new JLabel("Anno aggiornamento:");
		annoAggiornamentoLabel.setFont(ParamCoGrafica.getLabelFont());
		
		codIstatPrvLabel	= new JLabel("Istat Provincia:");
		codIstatPrvLabel.setFont(ParamCoGrafica.getLabelFont());
		
		codIstatComLabel	= new JLabel("Istat Comune:");
		codIstatComLabel.setFont(ParamCoGrafica.getLabelFont());
		
		dataAggiornamentoLabel	= new JLabel("Data esatta aggiornamento:");
		dataAggiornamentoLabel.setFont(ParamCoGrafica.getLabelFont());
		
		fileInLabel			= new JLabel("File In:");
		fileInLabel.setFont(ParamCoGrafica.getLabelFont());

		fileOutLabel		= new JLabel("File Out:");
		fileOutLabel.setFont(ParamCoGrafica.getLabelFont());

		fileLogLabel		= new JLabel("File Log:");
		fileLogLabel.setFont(ParamCoGrafica.getLabelFont());

		servicesLabel		= new JLabel("Servizio richiesto:");
		servicesLabel.setFont(ParamCoGrafica.getLabelFont());

		
		// The masks limit input to digits: four for the year, three for each code, and a
		// dd/mm/yyyy shape for the date. COMMIT on focus loss commits the edited text to the
		// field's value.
		annoAggiornamentoTextField		= new JFormattedTextField(FormataCampi.createFormatter("####"));
		annoAggiornamentoTextField.setColumns(4);
		annoAggiornamentoTextField.setFocusLostBehavior(JFormattedTextField.COMMIT);
		
		codIstatPrvTextField	= new JFormattedTextField(FormataCampi.createFormatter("###"));
		codIstatPrvTextField.setColumns(4);
		codIstatPrvTextField.setFocusLostBehavior(JFormattedTextField.COMMIT);
		
		codIstatComTextField	= new JFormattedTextField(FormataCampi.createFormatter("###"));
		codIstatComTextField.setColumns(4);
		codIstatComTextField.setFocusLostBehavior(JFormattedTextField.COMMIT);
		
		dataAggiornamentoTextField	= new JFormattedTextField(FormataCampi.createFormatter("##/##/####"));
		dataAggiornamentoTextField.setColumns(7);
		dataAggiornamentoTextField.setFocusLostBehavior(JFormattedTextField.COMMIT);
		
		// The file fields are read-only and unfocusable. Their text changes only through the
		// choosers, preparaParametriDaFileIn and the reset on service change.
		Dimension fileTextDim = new Dimension(15,25);
		int columns = 38;
		    
		fileInTextField			= new JTextField(columns);
		fileInTextField.setPreferredSize(fileTextDim);
		fileInTextField.setEditable(false);
		fileInTextField.setFocusable(false);
		
		fileOutTextField		= new JTextField(columns);
		fileOutTextField.setEditable(false);
		fileOutTextField.setFocusable(false);
		fileOutTextField.setPreferredSize(fileTextDim);
		
		fileLogTextField		= new JTextField(columns);
		fileLogTextField.setEditable(false);
		fileLogTextField.setFocusable(false);
		fileLogTextField.setPreferredSize(fileTextDim);
		
		// The combo box shows getServicesNames, but its selected index is later used to index
		// getServices(). The two arrays must therefore list the services in the same order.
		servicesComboBox		= new JComboBox(ParamConfigLoader.getInstance().getServicesNames());
		servicesComboBox.setPreferredSize(new Dimension(400, 20));
		servicesComboBox.setFocusable(true);
		servicesComboBox.setToolTipText("Permette di selezionare il servizio desiderato");
		
		serviceButton	= new JButton("ELABORA RICHIESTA", ParamCoGrafica.createImageIcon("system.png", 0));
		serviceButton.setPreferredSize(new Dimension(300, 6*ParamCoGrafica.getvGapMolt()));
		serviceButton.setToolTipText("Procede con l'elaborazione");
		serviceButton.setMnemonic('E');
		
		Dimension buttonDim = new Dimension(100, 25);
		// Integer arithmetic gives 25 * 3 / 4 = 18, the icon side for the file buttons.
		int latoIcona = buttonDim.height * 3/4;
		
		openInFileButton	= new JButton("Apri...", ParamCoGrafica.createImageIcon("open.gif", latoIcona));
		openInFileButton.setPreferredSize(buttonDim);
		openInFileButton.setToolTipText("Seleziona il file sorgente");
		openInFileButton.setMnemonic('A');
		
		openOutFileButton	= new JButton("Salva...", ParamCoGrafica.createImageIcon("save.gif", latoIcona));
		openOutFileButton.setPreferredSize(buttonDim);
		openOutFileButton.setToolTipText("Seleziona o modifica il file destinazione");
		// The button starts disabled and is turned on only for non-verification services in
		// servicesComboActionPerformed. Other methods read its enabled state to tell verification
		// mode from formatting mode.
		openOutFileButton.setEnabled(false);
		
		openLogFileButton	= new JButton("Salva...", ParamCoGrafica.createImageIcon("save.gif", latoIcona));
		openLogFileButton.setPreferredSize(buttonDim);
		openLogFileButton.setToolTipText("Seleziona o modifica il file traccia eventi");
		
		progressBar = new JProgressBar(0, 100);
		progressBar.setPreferredSize(new Dimension(300,4*ParamCoGrafica.getvGapMolt()));
		progressBar.setBackground(ParamCoGrafica.getColoreBarraVuota());
		progressBar.setForeground(ParamCoGrafica.getColoreBarraPiena());
		progressBar.setValue(0);
		progressBar.setStringPainted(true);
		
		// The checkbox forwards its clicks to principaleInt under this action command. It appears
		// on screen only when file upload is active in the configuration.
		this.uploadAutomaticoSGPValidi = new JCheckBox("Upload automatico file SGP validi", false);
		this.uploadAutomaticoSGPValidi.setActionCommand("UPLOAD_FILE_SGP_VALIDI_PANEL");
		this.uploadAutomaticoSGPValidi.addActionListener(principaleInt);
		this.uploadAutomaticoSGPValidi.setEnabled(true);
		
		// Each listener only delegates to a package-level handler, so the handlers can also be
		// called directly.
		servicesComboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				servicesComboActionPerformed(evt);
			}
		});
		
		serviceButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				eseguiStartButtonActionPerformed(evt);
			}
		});
		
		openInFileButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				openInFileActionPerformed(evt);
			}
		});
		
		openOutFileButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				saveOutFileActionPerformed(evt);
			}
		});
		
		openLogFileButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				saveLogFileActionPerformed(evt);
			}
		});
	}	// initComponents()
	
	private void preparaPanel() {
		getLogger().debug("prepara pannel...");
		
		// GridBagLayout collapses empty rows, so only the relative order of the gridy values used
		// (0, 8, 10, 14, 15, 16, 20) matters, not the gaps between them.
		this.setLayout(new GridBagLayout());
	    GridBagConstraints gbc = new GridBagConstraints();
	    
	    JPanel panelServices	= new JPanel();
		panelServices.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 2*ParamCoGrafica.getvGapMolt()));
		panelServices.add(servicesLabel);
		panelServices.add(servicesComboBox);
	    gbc.fill	= GridBagConstraints.BOTH;		// Prima lima/espande gli oggetti gbc
	    gbc.weightx = 0;
	    gbc.gridwidth = 3;
	    gbc.gridx = 0;
	    gbc.gridy = 0;
	    this.add(panelServices, gbc);
	    
	    JPanel panelFiles	= new JPanel();
	    panelFiles.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, ParamCoGrafica.getvGapMolt()));
	    panelFiles.setPreferredSize(new Dimension(600, 140));
	    
	    JPanel panelFileIn		= new JPanel();
	    panelFileIn.setLayout(new FlowLayout(FlowLayout.RIGHT));
	    panelFileIn.add(fileInLabel);
	    panelFileIn.add(fileInTextField);
	    panelFileIn.add(openInFileButton);
	    panelFiles.add(panelFileIn);
	    
	    JPanel panelFileOut		= new JPanel();
	    panelFileOut.setLayout(new FlowLayout(FlowLayout.RIGHT));
	    panelFileOut.add(fileOutLabel);
	    panelFileOut.add(fileOutTextField);
	    panelFileOut.add(openOutFileButton);
	    panelFiles.add(panelFileOut);
	    
	    JPanel panelFileLog		= new JPanel();
	    panelFileLog.setLayout(new FlowLayout(FlowLayout.RIGHT));
	    panelFileLog.add(fileLogLabel);
	    panelFileLog.add(fileLogTextField);
	    panelFileLog.add(openLogFileButton);
	    panelFiles.add(panelFileLog);
	    
	    // A fresh constraints object clears fill, weight and the other fields set for the services
	    // row.
	    gbc = new GridBagConstraints();
	    gbc.fill	= GridBagConstraints.CENTER;
	    gbc.weightx = 0.5;
	    gbc.gridwidth = 3;
	    gbc.gridx = 0;
	    gbc.gridy = 8;
	    this.add(panelFiles, gbc);
	    
	    JPanel panelParametriA		= new JPanel();
	    panelParametriA.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
	    panelParametriA.add(annoAggiornamentoLabel);
	    panelParametriA.add(annoAggiornamentoTextField);
	    
	    JPanel panelParametriC		= new JPanel();
	    panelParametriC.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
	    panelParametriC.add(codIstatComLabel);
	    panelParametriC.add(codIstatComTextField);
	    
	    // Horizontally the group layout has four columns: year panel and date label, province
	    // label and date field, province field, and commune panel. Vertically it has two rows: the
	    // first holds year, province and commune, and the second holds the date label and field.
	    panelParametri = new JPanel();
	    GroupLayout groupLayout = new GroupLayout(panelParametri);
	    panelParametri.setLayout(groupLayout);
	    panelParametri.setPreferredSize(new Dimension(600, 110));
	    groupLayout.setAutoCreateGaps(true);
	    groupLayout.setAutoCreateContainerGaps(true);
	    
	    // create and set group for horizontal layout
	    groupLayout.setHorizontalGroup(groupLayout.createSequentialGroup()
	      .addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	    		  .addComponent(panelParametriA)
	    		  .addComponent(dataAggiornamentoLabel, GroupLayout.Alignment.TRAILING))
	      .addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	    		  .addComponent(codIstatPrvLabel)
	    		  .addComponent(dataAggiornamentoTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
	      .addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	    		  .addComponent(codIstatPrvTextField, 40, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
	    	.addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	    		  .addComponent(panelParametriC)));
	 
	    // create and set group for vertical layout
	    groupLayout.setVerticalGroup(groupLayout.createSequentialGroup()
	      .addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
	    		  .addComponent(panelParametriA)
	    		  .addComponent(codIstatPrvLabel)
	    		  .addComponent(codIstatPrvTextField)
	    		  .addComponent(panelParametriC))
	      .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 15, Short.MAX_VALUE)
	      .addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
	    		  .addComponent(dataAggiornamentoLabel)
	    		  .addComponent(dataAggiornamentoTextField)));
	    
	    TitledBorder bordoParametri;
	    bordoParametri = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.black), "Parametri di controllo");
	    
	    panelParametri.setBorder(bordoParametri);

	    gbc = new GridBagConstraints();
	    gbc.fill	= GridBagConstraints.CENTER;
	    gbc.weightx = 0.0;
	    gbc.gridwidth = 6;
	    gbc.gridx = 0;
	    gbc.gridy = 10;
	    this.add(panelParametri, gbc);
	    
	    // This reuses the gbc set up for panelParametri. Only the fields assigned below change, so
	    // the rest carry over from that row.
	    if(ParamConfigLoader.getInstance().isFileUploadAttivo()) {
		    JPanel panelUploadAutomatico	= new JPanel();
		    panelUploadAutomatico.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
			panelUploadAutomatico.add(this.uploadAutomaticoSGPValidi);
		    gbc.fill	= GridBagConstraints.BOTH;		// Prima lima/espande gli oggetti gbc
		    gbc.weightx = 0.0;
		    gbc.gridwidth = 2;
		    gbc.gridx = 1;
		    gbc.gridy = 14;
		    this.add(panelUploadAutomatico, gbc);
	    }
	    
	    JPanel panelService		= new JPanel();
		panelService.setLayout(new FlowLayout(FlowLayout.CENTER));
		panelService.add(serviceButton);
	    // The same constraints object is reused again. Fill, weightx, gridwidth, gridx and gridy
	    // are overwritten, and the other values stay as set for earlier rows.
	    gbc.fill	= GridBagConstraints.BOTH;		// Prima lima/espande gli oggetti gbc
	    gbc.weightx = 0.0;
	    gbc.gridwidth = 3;
	    gbc.gridx = 0;
	    gbc.gridy = 15;
	    this.add(panelService, gbc);
	    
	    JPanel panelProgressBar		= new JPanel();
		panelProgressBar.setLayout(new FlowLayout(FlowLayout.CENTER));
		panelProgressBar.add(progressBar);
	    gbc.fill	= GridBagConstraints.BOTH;		// Prima lima/espande gli oggetti gbc
	    gbc.weightx = 0.0;
	    gbc.gridwidth = 3;
	    gbc.gridx = 0;
	    gbc.gridy = 16;
	    this.add(panelProgressBar, gbc);
	    
		// The scrolling area at the bottom wraps the text area held by LoggerManagement and always
		// shows its vertical scroll bar.
		JScrollPane areaScrollPane		= new JScrollPane(getSystemTextArea());
		areaScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		areaScrollPane.setPreferredSize(new Dimension(500, 30*ParamCoGrafica.getvGapMolt()));
		
		JPanel panelSysMsg		= new JPanel();
		panelSysMsg.setLayout(new FlowLayout(FlowLayout.CENTER));
		panelSysMsg.add(areaScrollPane);
		
	    gbc = new GridBagConstraints();
	    gbc.fill	= GridBagConstraints.BOTH;		// Prima lima/espande gli oggetti gbc
	    gbc.weightx = 0.5;
	    gbc.ipadx = 10;
	    gbc.ipady = 10;
	    gbc.gridwidth = 3;
	    gbc.gridx = 0;
	    gbc.gridy = 20;
	    this.add(panelSysMsg, gbc);
	}

	/**
	 * Opens the input chooser, calling resetControlli(false) and changeModificability on the owner
	 * before each dialog. In formatting mode the chooser offers a TXT filter but preselects "all
	 * files"; in verification mode it preselects the SGP filter.
	 */
	void openInFileActionPerformed(ActionEvent evt) {  
		getLogger().debug("Open file dialog: in");
		// riapre la finestra finché viene selezionata una directory
		boolean isDirectory = true;
		while(isDirectory) {
			fileChooser = new JFileChooser(lastInDir);
			fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
	
			FileFilter filter = null;
			
			getPrincipaleInt().resetControlli(false);
			getPrincipaleInt().changeModificability();
			
			if(openOutFileButton.isEnabled()) {
				filter = new FileNameExtensionFilter("TXT file", "txt");
				fileChooser.addChoosableFileFilter(filter);
				fileChooser.setFileFilter(fileChooser.getAcceptAllFileFilter());
			}
			else {
				filter = new FileNameExtensionFilter("SGP file", "sgp");
				fileChooser.addChoosableFileFilter(filter);
				fileChooser.setFileFilter(filter);
			}
			
			int returnVal = fileChooser.showOpenDialog(ParamCoGrafica.getFrame());

			if (returnVal == JFileChooser.APPROVE_OPTION) {
				// The loop continues whenever the helper returns true. That happens for a
				// directory, for a path that does not exist, and when an IOException interrupts
				// it, so only a processed file or a cancel ends the loop. Choosing a directory
				// makes the next dialog open inside it.
				isDirectory = preparaParametriDaFileIn(fileChooser.getSelectedFile(), true);
			} else {
				getLogger().debug(new StringBuilder().append("Open command cancelled by user.").append(ls).toString());
				isDirectory = false;
			}
		}
	}
	
	/**
	 * Stores the chosen file as fileIn and, for a regular file, fills the parameters from its name
	 * and derives the output and log files by appending an extension to the canonical path. For
	 * example, /dati/a.txt gives /dati/a.txt.sgp and /dati/a.txt.log. With scriviText false the
	 * text fields are cleared, but the File objects are still set. It returns false only after a
	 * regular file has been handled.
	 */
	private boolean preparaParametriDaFileIn(File fileInSelected, boolean scriviText) {
		fileIn = fileInSelected;
		boolean isDirectory = true;
		String nomeFileIn = "";
		String nomeFileOut = "";
		String nomeFileLog = "";
		
		if (fileIn != null && fileIn.exists()) {
			try {
				if(fileIn.isFile()) {
					lastInDir = fileIn.getParent();
					controlloNomeFileInIsSGP(fileIn.getName());
					getLogger().debug(new StringBuilder().append("Dimensione file da elaborare: ").append(fileIn.length()/1024).append(" kB").toString());
					nomeFileIn = fileIn.getCanonicalPath();
							
					if(scriviText)
						fileInTextField.setText(nomeFileIn);
					else
						fileInTextField.setText("");
					
					// Output naming depends on mode. Formatting services get ".sgp". Verification
					// gets ".csv" only when the save-CSV menu option is selected. Otherwise no
					// output file is set.
					if(openOutFileButton.isEnabled()) {
						nomeFileOut = new StringBuilder().append(nomeFileIn).append(".sgp").toString();
							
						if(scriviText)
							fileOutTextField.setText(nomeFileOut);
						else
							fileOutTextField.setText("");
						
						fileOut	= new File(nomeFileOut);
					}
					else if(getGPmenuBar().getMenuControlli().isSalvaCsvDopoVerificaSgpCheckBoxSelected()) {
						nomeFileOut = new StringBuilder().append(nomeFileIn).append(".csv").toString();
								
						if(scriviText)
							fileOutTextField.setText(nomeFileOut);
						else
							fileOutTextField.setText("");
							
						fileOut	= new File(nomeFileOut);
					}
					else {
						fileOutTextField.setText("");
						fileOut = null;
					}
					nomeFileLog = new StringBuilder().append(nomeFileIn).append(".log").toString();
															
					if(scriviText)
						fileLogTextField.setText(nomeFileLog);
					else
						fileLogTextField.setText("");
						
					fileLog	= new File(nomeFileLog);
					
					isDirectory = false;
				}
				else {
					getLogger()	.debug(new StringBuilder().append("Il percorso selezionato e` una directory:").append(ls).append(fileIn.getCanonicalPath()).toString());
					lastInDir = fileIn.getCanonicalPath();
					
					isDirectory = true;
				}
				
				// A first input selection also seeds the output and log chooser directories.
				if(lastOutDir == null) lastOutDir = lastInDir;
				if(lastLogDir == null) lastLogDir = lastInDir;
			}
			catch (IOException e) {
				getLogger().error(e.toString());
			}

			getLogger().debug(new StringBuilder().append("Selezionato file In: ").append(fileIn.getName()).toString());
		}
		else {
			getLogger().warn(new StringBuilder().append("Il file non esiste: ").append(fileIn != null ? fileIn.getName() : "").toString());
			// A missing path leaves fileIn null, so a later start reports the input as not
			// selected.
			fileIn = null;
		}
		
		return isDirectory;
	}
	
	/**
	 * Parses the file name into date, province and municipality and shows them in the parameter
	 * fields. The odd-year menu flag is passed to the parser. A null result or a caught exception
	 * clears all four values and fields, and a warning is logged only in verification mode.
	 */
	void controlloNomeFileInIsSGP(String nomeFileIn) {
		String[] dataPrvCom = null;
		try {
			// The last argument is true only in verification mode. An IllegalArgumentException
			// from the parser, or the IndexOutOfBoundsException of a name too short to slice, is
			// treated as a non-standard name.
			dataPrvCom = SwingFileParser.controlloNomeFileInIsSGP(nomeFileIn, getGPmenuBar().getMenuControlli().isControlloAnnoDispariCheckBoxSelected(), false, !openOutFileButton.isEnabled());
		} catch (IllegalArgumentException | IndexOutOfBoundsException iae) {
			getLogger().debug(new StringBuilder().append("Il nome file \"").append(nomeFileIn).append("\" NON ha la sintassi corretta: ").append(iae).toString());
			dataPrvCom = null;
		}

		if(dataPrvCom == null) {
			if(!openOutFileButton.isEnabled())
				getLogger().warn(new StringBuilder().append("Attenzione: il nome del fileIN \"").append(nomeFileIn).append("\" non e` standard!").toString());
			annoAgg = "";
			annoAggiornamentoTextField.setText(annoAgg);
			istatPrv = "";
			codIstatPrvTextField.setText(istatPrv);
			istatCom = "";
			codIstatComTextField.setText(istatCom);
			dataAgg = "";
			dataAggiornamentoTextField.setText(dataAgg);
		}
		else {
			getLogger().debug(new StringBuilder().append("Il nome file \"").append(nomeFileIn).append("\" ha la sintassi corretta.").toString());
			// The first element is taken as the full date, and its first four characters become
			// the year. For example, "20230115" yields annoAgg "2023", and the whole string is
			// converted for display.
			annoAgg = dataPrvCom[0].substring(0, 4);
			annoAggiornamentoTextField.setText(annoAgg);
			istatPrv = dataPrvCom[1];
			codIstatPrvTextField.setText(istatPrv);
			istatCom = dataPrvCom[2];
			codIstatComTextField.setText(istatCom);
			dataAgg = dataPrvCom[0];
			dataAggiornamentoTextField.setText(FormataCampi.daAAAAMMGGaGG_MM_AAAA(dataAgg));
		}
	}	// controlloNomeFileInIsSGP

	/**
	 * Chooses the output file with the SGP filter preselected. A name whose canonical path does
	 * not end in ".sgp" (ignoring case) gets that suffix: "out" becomes "out.sgp", while "OUT.SGP"
	 * is kept. This also seeds any input or log directory that is still null.
	 */
	void saveOutFileActionPerformed(ActionEvent evt) {  
		getLogger().debug("Open file dialog: out");
		fileChooser = new JFileChooser(lastOutDir);

		fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

		FileFilter filter = null;
		
		filter = new FileNameExtensionFilter("SGP file", "sgp");
		fileChooser.addChoosableFileFilter(filter);
		fileChooser.setFileFilter(filter);

		int returnVal = fileChooser.showSaveDialog(ParamCoGrafica.getFrame());

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			fileOut = fileChooser.getSelectedFile();
			if (fileOut != null) {
				try {
					lastOutDir = fileOut.getParent();
					if(lastInDir == null) lastInDir = lastOutDir;
					if(lastLogDir == null) lastLogDir = lastOutDir;
					if(!fileOut.getCanonicalPath().toLowerCase().endsWith(".sgp"))
						fileOut = new File(new StringBuilder().append(fileOut.getCanonicalPath()).append(".sgp").toString());
							
					fileOutTextField.setText(fileOut.getCanonicalPath());
					
				} catch (IOException e) {
					getLogger().error(e.toString());
				}
				getLogger().debug(new StringBuilder().append("Selezionato file Out: ").append(fileOut.getName()).toString());
			} else {
				getLogger().warn("File Out non inizializzato.");
			}
		} else {
			getLogger().debug(new StringBuilder().append("Open command cancelled by user.").append(ls).toString());
		}
	}

	/**
	 * Mirrors the output chooser for the log file: the LOG filter, a ".log" suffix added when
	 * missing (ignoring case), and seeding of the other two directories.
	 */
	void saveLogFileActionPerformed(ActionEvent evt) {
		getLogger().debug("Open file dialog: log");
		fileChooser = new JFileChooser(lastLogDir);

		fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

		FileFilter filter = null;
				
		filter = new FileNameExtensionFilter("LOG file", "log");
		fileChooser.addChoosableFileFilter(filter);
		fileChooser.setFileFilter(filter);

		int returnVal = fileChooser.showSaveDialog(ParamCoGrafica.getFrame());

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			fileLog = fileChooser.getSelectedFile();
			if (fileLog != null) {
				try {
					lastLogDir = fileLog.getParent();
					
					if(lastInDir == null) lastInDir = lastLogDir;
					if(lastOutDir == null) lastOutDir = lastLogDir;
					if(!fileLog.getCanonicalPath().toLowerCase().endsWith(".log"))
						fileLog = new File(new StringBuilder().append(fileLog.getCanonicalPath()).append(".log").toString());
					
					fileLogTextField.setText(fileLog.getCanonicalPath());
					
				} catch (IOException e) {
					getLogger().error(e.toString());
				}
				getLogger().debug(new StringBuilder().append("Selezionato file Log: ").append(fileLog.getName()).toString());
			} else {
				getLogger().warn("File Log non inizializzato.");
			}
		} else {
			getLogger().debug(new StringBuilder().append("Open command cancelled by user.").append(ls).toString());
		}
	}

	/**
	 * Synchronized start handler. It first shows a warning when the extra modules are active and
	 * the user is logged in but auto-upload is off; this is only a message and processing
	 * continues. It then runs either folder mode or a single run.
	 */
	synchronized void eseguiStartButtonActionPerformed(ActionEvent evt) {  
		if(ParamConfigLoader.getInstance().isModuliAggiuntivi() && ModuliAggiuntivi.getSingleInstanceOfUserData().isLoggedIn() && !getGPmenuBar().getMenuAvanzato().isFileAutoUploadCheckBoxSelected()) {
			JOptionPane.showMessageDialog(this,
					  new StringBuilder()
					  	.append("IL FILE SGP NON VERRA` CARICATO MA SOLO CONTROLLATO. ").append(ls)
					  	.append("Per caricare il file bisogna selezionare la funzione: ").append(ls)
					  	.append("\"Upload automatico file SGP validi\".").toString(),
				        "ATTENZIONE.",
				        JOptionPane.WARNING_MESSAGE);
		}
		
		// CONTROLLO SE E' RICHIESTO DI ELABORARE TUTTI I FILE SGP NEL FOLDER
		if(getGPmenuBar().getMenuControlli().isControlloTuttiFileSgpNelFolderCheckBoxSelected() && fileIn != null) {
			
			// In folder mode fileIn becomes the directory itself, or the parent of the selected
			// file. After the loop it is left as the last file processed.
			if(!fileIn.isDirectory())
				fileIn = fileIn.getParentFile();
			File[] fileList = fileIn.listFiles();
			HashSet<File> listaSoloSgp = new HashSet<File>();
			
			// prepara il file di log cumulativo dei messaggi nel folder
			ScriviMessaggioCumulativo.getInstance().setFile(new File(fileIn, new StringBuilder().append(FunzioniComuni.getDataEOraAttuali(true)).append(ParamConfigLoader.getInstance().getVerifCumulDsnzNomeFileLog()).toString()));
			ScriviMessaggioCumulativo.getInstance().addPropertyChangeListener(getPrincipaleInt());
			ScriviMessaggioCumulativo.getInstance().resetMessaggio();
			
			// metto solo i file sgp
			int contaFileVerificati = 0;
			for (int i = 0; i < fileList.length; i++) {
				File fileInSelected = fileList[i];
				// Names are matched after trimming and upper-casing, so "a.sgp" and "B.SGP " both
				// count. Files are later processed in the HashSet's iteration order, not in
				// directory order.
				if(fileInSelected.getName().trim().toUpperCase().endsWith(".SGP")) {
					listaSoloSgp.add(fileInSelected);
					++contaFileVerificati;
				}
			}
			fileList = new File[contaFileVerificati];
			listaSoloSgp.toArray(fileList);
			
			// With auto-upload on, a single sender receives the whole list and listens to the
			// cumulative writer rather than to the individual parsers.
			if(getGPmenuBar().getMenuAvanzato().isFileAutoUploadCheckBoxSelected()) {
				SwingWorker uploader = ModuliAggiuntivi.getNewSender(fileList, getGPmenuBar().getMenuControlli().isControlloTuttiFileSgpNelFolderCheckBoxSelected());
				uploader.addPropertyChangeListener(getPrincipaleInt());
				ScriviMessaggioCumulativo.getInstance().addPropertyChangeListener((PropertyChangeListener) uploader);
			}
			
			// Tells the cumulative writer how many per-file messages to expect. The value equals
			// the number of .sgp files collected.
			ScriviMessaggioCumulativo.getInstance().setAspettaNumMsgTot(contaFileVerificati);
			
			for (int i = 0; i < fileList.length; i++) {
				File fileInSelected = fileList[i];
				if(fileInSelected.getName().trim().toUpperCase().endsWith(".SGP")) {
					// Each iteration builds a fresh parameter object inside the called method.
					// Reassigning fileIn, fileOut and fileLog for the next file does not change
					// the references already given to the previous worker.
					preparaParametriDaFileIn(fileInSelected, false);
					
					eseguiStartButtonActionPerformedProgBar(evt);
				}
			}
		}
		else {
			eseguiStartButtonActionPerformedProgBar(evt);
		}
	}
	
	/**
	 * Disables the service button and freezes the owner's graphics, then reads the parameter
	 * fields back so that user edits take effect. The date is converted from the field's
	 * dd/mm/yyyy form to the compact form. The branch is chosen by the first substring match on
	 * the selected service name.
	 */
	private synchronized void eseguiStartButtonActionPerformedProgBar(ActionEvent evt) {
		LoggerManagement.getInstance().writeInTextArea(new StringBuilder()
				.append("ESECUZIONE SERVIZIO \"")
				.append(ParamConfigLoader.getInstance().getServices()[servicesComboBox.getSelectedIndex()].toUpperCase())
				.append("\"").toString());
		getLogger().info(new StringBuilder()
				.append("ESECUZIONE SERVIZIO \"")
				.append(ParamConfigLoader.getInstance().getServices()[servicesComboBox.getSelectedIndex()].toUpperCase())
				.append("\"").toString());
		serviceButton.setEnabled(false);
		getPrincipaleInt().setCongelaGrafica(true);
		
		annoAgg	= FormataCampi.filtraCampoNUMERICO(annoAggiornamentoTextField.getText());
		istatPrv	= FormataCampi.filtraCampoNUMERICO(codIstatPrvTextField.getText());
		istatCom	= FormataCampi.filtraCampoNUMERICO(codIstatComTextField.getText());
		dataAgg	= FormataCampi.daGG_MM_AAAAaAAAAMMGG(dataAggiornamentoTextField.getText());

		SwingFileParser elaboratore = null;
		boolean inEsecuzione = false;
		
		ParametriElaborazione parametriElaborazione = new ParametriElaborazione();
		parametriElaborazione.setFileIn(fileIn);
		parametriElaborazione.setFileOut(fileOut);
		parametriElaborazione.setFileLog(fileLog);
		parametriElaborazione.setAnnoAgg(annoAgg);
		// The municipality key concatenates the two codes. For example, province "015" and commune
		// "146" give "015146", and the same key is used to look up setComuneECorti.
		parametriElaborazione.setIstatCom(new StringBuilder(String.valueOf(istatPrv)).append(istatCom).toString());
		parametriElaborazione.setDataAgg(dataAgg);
		parametriElaborazione.setComuneECorti(ParamConfigLoader.getInstance().getComunePerIstatDaFile(new StringBuilder(String.valueOf(istatPrv)).append(istatCom).toString()));
		parametriElaborazione.setControlloAnnoDispari(getGPmenuBar().getMenuControlli().isControlloAnnoDispariCheckBoxSelected());
		parametriElaborazione.setControlloDataEsatta(getGPmenuBar().getMenuControlli().isControlloDataEsattaCheckBoxSelected());
		parametriElaborazione.setControlloOver65(getGPmenuBar().getMenuControlli().isControlloOver65CheckBoxSelected());
		parametriElaborazione.setControlloProfessione(getGPmenuBar().getMenuControlli().isControlloProfessioneCheckBoxSelected());
		parametriElaborazione.setControlloTitoloStudio(getGPmenuBar().getMenuControlli().isControlloTitoloStudioCheckBoxSelected());
		parametriElaborazione.setSalvaCsvDopoVerificaSgp(getGPmenuBar().getMenuControlli().isSalvaCsvDopoVerificaSgpCheckBoxSelected());
		parametriElaborazione.setControllaCodiciFiscaliDoppi(getGPmenuBar().getMenuControlli().isControlloCodiciFiscaliDoppiCheckBoxSelected());
		parametriElaborazione.setControllaTitoloStudioDubbio(getGPmenuBar().getMenuControlli().isControlloTitoloStudioDubbioCheckBoxSelected());
		// il controllo esatto del nome file è attivo solo fuori dalla modalità rilassata
		parametriElaborazione.setControlloNomeFileEsatto(!ParamConfigLoader.getInstance().isControlliRilassati());

		parametriElaborazione.setIgnoraTuttiControlliValidaTipoCampo(ParamConfigLoader.getInstance().isIgnoraControlliValidaTipoCampo());
		
		if(ParamConfigLoader.getInstance().getServices()[servicesComboBox.getSelectedIndex()].contains("Verifica file .SGP")) {
			parametriElaborazione.setVerificaSGP(true);
			// Verification needs only the input and log files; the output file is optional here.
			if(fileIn != null && fileLog != null) {
				getLogger().debug(new StringBuilder().append("Anno aggiornamento: \"").append(annoAgg).append("\"").append(ls)
						.append("\tIstat Prov.: \"").append(istatPrv).append("\"").append(ls)
						.append("\tIstat Comune: \"").append(istatCom).append("\"").toString());
				elaboratore = new SwingFileParser(parametriElaborazione);
				elaboratore.addPropertyChangeListener(getPrincipaleInt());
				
				// A single-file uploader is chained only outside folder mode. It listens to this
				// parser's property changes, while in folder mode the sender is attached to the
				// cumulative writer instead.
				if(!getGPmenuBar().getMenuControlli().isControlloTuttiFileSgpNelFolderCheckBoxSelected() && getGPmenuBar().getMenuAvanzato().isFileAutoUploadCheckBoxSelected()) {
					SwingWorker uploader = ModuliAggiuntivi.getNewSender(new File[] {fileIn}, false);
					uploader.addPropertyChangeListener(getPrincipaleInt());
					elaboratore.addPropertyChangeListener((PropertyChangeListener) uploader);
				}
				
				elaboratore.execute();
				inEsecuzione = true;
			}
			else {
				// The message names every missing file. For example, with both files null it reads
				// "File Input non selezionato! File di Log non selezionato!".
				LoggerManagement.getInstance().writeInTextArea_Error(new StringBuilder()
						.append("ESECUZIONE FALLITA!").append(ls)
						.append("\t")
						.append(fileIn == null ? "File Input non selezionato!" : "")
						.append(fileLog == null ? " File di Log non selezionato!" : "").toString());
				getLogger().warn(new StringBuilder()
						.append("ESECUZIONE FALLITA!").append(ls)
						.append("\t")
						.append(fileIn == null ? "File Input non selezionato!" : "")
						.append(fileLog == null ? " File di Log non selezionato!" : "").toString());
			}
		}
		// SERVIZIO FORMATTA FILE .TXT
		else if(ParamConfigLoader.getInstance().getServices()[servicesComboBox.getSelectedIndex()].contains("Formatta file (TAB)")) {
			parametriElaborazione.setVerificaSGP(false);
			if(fileIn != null && fileOut != null && fileLog != null) {
				LoggerManagement.getInstance().writeInTextArea(new StringBuilder().append("Anno aggiornamento: \"").append(annoAgg).append("\"").append(ls)
						.append("\tIstat Prov.: \"").append(istatPrv).append("\"").append(ls)
						.append("\tIstat Comune: \"").append(istatCom).append("\"").toString());
				getLogger().debug(new StringBuilder().append("Anno aggiornamento: \"").append(annoAgg).append("\"").append(ls)
						.append("\tIstat Prov.: \"").append(istatPrv).append("\"").append(ls)
						.append("\tIstat Comune: \"").append(istatCom).append("\"").toString());
				// Tab-separated formatting requires all three files and passes "\t" as the
				// separator to the parser.
				parametriElaborazione.setSeparatore("\t");
				elaboratore = new SwingFileParser(parametriElaborazione);
				elaboratore.addPropertyChangeListener(getPrincipaleInt());
				elaboratore.execute();
				inEsecuzione = true;
			}
			else {
				LoggerManagement.getInstance().writeInTextArea_Error(new StringBuilder()
						.append("ESECUZIONE FALLITA!").append(ls)
						.append("\t")
						.append(fileIn == null ? "File Input non selezionato!" : "")
						.append(fileOut == null ? " File Output non selezionato!" : "")
						.append(fileLog == null ? " File di Log non selezionato!" : "").toString());
				getLogger().warn(new StringBuilder()
						.append("ESECUZIONE FALLITA!").append(ls)
						.append("\t")
						.append(fileIn == null ? "File Input non selezionato!" : "")
						.append(fileOut == null ? " File Output non selezionato!" : "")
						.append(fileLog == null ? " File di Log non selezionato!" : "").toString());
			}
		}
		else if(ParamConfigLoader.getInstance().getServices()[servicesComboBox.getSelectedIndex()].contains("Formatta file (;)")) {
			parametriElaborazione.setVerificaSGP(false);
			if(fileIn != null && fileOut != null && fileLog != null) {
				LoggerManagement.getInstance().writeInTextArea(new StringBuilder().append("Anno aggiornamento: \"").append(annoAgg).append("\"").append(ls)
						.append("\tIstat Prov.: \"").append(istatPrv).append("\"").append(ls)
						.append("\tIstat Comune: \"").append(istatCom).append("\"").toString());
				getLogger().debug(new StringBuilder().append("Anno aggiornamento: \"").append(annoAgg).append("\"").append(ls)
						.append("\tIstat Prov.: \"").append(istatPrv).append("\"").append(ls)
						.append("\tIstat Comune: \"").append(istatCom).append("\"").toString());
				
				// Same as the tab branch, but with ";" as the separator.
				parametriElaborazione.setSeparatore(";");
				elaboratore = new SwingFileParser(parametriElaborazione);
				elaboratore.addPropertyChangeListener(getPrincipaleInt());				
				elaboratore.execute();
				inEsecuzione = true;
			}
			else {
				LoggerManagement.getInstance().writeInTextArea_Error(new StringBuilder()
						.append("ESECUZIONE FALLITA!").append(ls)
						.append("\t")
						.append(fileIn == null ? "File Input non selezionato!" : "")
						.append(fileOut == null ? " File Output non selezionato!" : "")
						.append(fileLog == null ? " File di Log non selezionato!" : "").toString());
				getLogger().warn(new StringBuilder()
						.append("ESECUZIONE FALLITA!").append(ls)
						.append("\t")
						.append(fileIn == null ? "File Input non selezionato!" : "")
						.append(fileOut == null ? " File Output non selezionato!" : "")
						.append(fileLog == null ? " File di Log non selezionato!" : "").toString());
			}
		}
		else {
			// An unmatched service name only logs a warning, and no worker is started.
			getLogger().warn(new StringBuilder().append("Esecuzione servizio \"").append(ParamConfigLoader.getInstance().getServices()[servicesComboBox.getSelectedIndex()]).append("\" fallita! Servizio non presente.").toString());
		}
		
		// When no worker was started, the button and graphics are restored here. Otherwise they
		// stay locked until the owner calls setServiceButtonEnabled or setCongelaGrafica.
		if(!inEsecuzione) {
			serviceButton.setEnabled(true);
			getPrincipaleInt().setCongelaGrafica(false);
		}
	}	// eseguiStartButtonActionPerformedProgBar

	void servicesComboActionPerformed(ActionEvent evt) {
		// azzera i file selezionati al cambio del servizio
		fileInTextField.setText("");
		fileOutTextField.setText("");
		fileLogTextField.setText("");
		fileIn = null;
		fileOut = null;
		fileLog = null;
		
		// Verification resets the controls, disables the output button and enables the CSV and
		// whole-folder options. Other services enable the output button and deselect and disable
		// both options, which apply only to verification.
		if(ParamConfigLoader.getInstance().getServices()[servicesComboBox.getSelectedIndex()].contains("Verifica file .SGP")) {
			getPrincipaleInt().resetControlli(true);		
			getLogger().debug("File out non esiste, tasto disabilitato");
			openOutFileButton.setEnabled(false);
			
			getGPmenuBar().getMenuControlli().setSalvaCsvDopoVerificaSgpCheckBoxEnabled(true);
			getGPmenuBar().getMenuControlli().setControlloTuttiFileSgpNelFolderCheckBoxEnabled(true);
		}
		else {
			getLogger().debug("File out necessario, tasto abilitato");
			openOutFileButton.setEnabled(true);
			
			getGPmenuBar().getMenuControlli().setSalvaCsvDopoVerificaSgpCheckBoxSelected(false);
			getGPmenuBar().getMenuControlli().setSalvaCsvDopoVerificaSgpCheckBoxEnabled(false);
			getGPmenuBar().getMenuControlli().setControlloTuttiFileSgpNelFolderCheckBoxSelected(false);
			getGPmenuBar().getMenuControlli().setControlloTuttiFileSgpNelFolderCheckBoxEnabled(false);
		}
		// elimino eventuali in modificabilità al cambio
		getPrincipaleInt().changeModificability();
		resetProgressBar();
	}

	/**
	 * Metodo che azzera la barra di progressione
	 */
	@Override
	public void resetProgressBar() {
		progressBar.setValue(0);
		getLogger().debug("Barra progressione azzerata");
	}

	/**
	 * Metodo che setta la barra di progressione
	 */
	@Override
	public void setProgresBarValue(int valore) {
		// The bar was built with range 0 to 100, and the default model clamps values outside that
		// range.
		progressBar.setValue(valore);
	}

	@Override
	public void setServiceButtonEnabled(boolean enabled) {
		serviceButton.setEnabled(enabled);
	}

	private PrincipaleInt getPrincipaleInt() {
		return principaleInt;
	}

	/**
	 * Reads the owner's menu bar on every call, so menu checkbox states are always read at the
	 * time of use.
	 */
	private JGPMenuBar getGPmenuBar() {
		return principaleInt.getGPmenuBar();
	}

	private Logger getLogger() {
		// Lazy creation lets initComponents log before anything else has touched the logger.
		if(logger == null)
			logger = LogManager.getLogger(this.getClass());
		return logger;
	}

	/**
	 * These setters let the owner lock or unlock each parameter field, both for editing and for
	 * focus, independently.
	 */
	@Override
	public void setAnnoAggiornamentoTextFieldEditable(boolean editable) {
		annoAggiornamentoTextField.setEditable(editable);
	}

	@Override
	public void setAnnoAggiornamentoTextFieldFocusable(boolean focusable) {
		annoAggiornamentoTextField.setFocusable(focusable);
	}

	@Override
	public void setCodIstatPrvTextFieldEditable(boolean editable) {
		codIstatPrvTextField.setEditable(editable);
	}

	@Override
	public void setCodIstatPrvTextFieldFocusable(boolean focusable) {
		codIstatPrvTextField.setFocusable(focusable);
	}

	@Override
	public void setCodIstatComTextFieldEditable(boolean editable) {
		codIstatComTextField.setEditable(editable);
	}

	@Override
	public void setCodIstatComTextFieldFocusable(boolean focusable) {
		codIstatComTextField.setFocusable(focusable);
	}

	@Override
	public void setDataAggiornamentoTextFieldEditable(boolean editable) {
		dataAggiornamentoTextField.setEditable(editable);
	}

	@Override
	public void setDataAggiornamentoTextFieldFocusable(boolean focusable) {
		dataAggiornamentoTextField.setFocusable(focusable);
	}

	@Override
	public String getFileInTextFieldText() {
		// These getters expose the displayed paths, which can be empty in folder mode even when
		// the File fields are set.
		return fileInTextField.getText();
	}

	@Override
	public String getFileOutTextFieldText() {
		return fileOutTextField.getText();
	}

	@Override
	public void setFileOutTextFieldText(String text) {
		fileOutTextField.setText(text);
	}

	@Override
	public int getServicesComboBoxSelectedIndex() {
		return servicesComboBox.getSelectedIndex();
	}

	public JTextArea getSystemTextArea() {
		// Returns the text area held by the LoggerManagement singleton; preparaPanel embeds this
		// same area in its scroll pane.
		return LoggerManagement.getInstance().getSystemTextArea();
	}

	@Override
	public void setFileOut(File fileOut) {
		// Changes only the File field; the displayed text is updated separately through
		// setFileOutTextFieldText.
		this.fileOut = fileOut;
	}

	@Override
	public void setUploadAutomaticoSGPValidiCheckBox(
			boolean uploadAutomaticoSGPValidi) {
		// Sets the checkbox programmatically; setSelected does not fire the checkbox's action
		// listener.
		this.uploadAutomaticoSGPValidi.setSelected(uploadAutomaticoSGPValidi);
	}

	@Override
	public boolean isUploadAutomaticoSGPValidiCheckBox() {
		return this.uploadAutomaticoSGPValidi.isSelected();
	}
	
}
