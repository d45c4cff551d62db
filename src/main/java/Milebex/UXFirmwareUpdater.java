/*
 * Modal dialog that shows a connected logger's model, serial number and firmware text and lets the
 * user pick a firmware file for it. checkForUpdates scans a folder for FW_ files whose names
 * contain the logger model. It preselects a file whose version, the number between the first two
 * underscores, is above the logger's current firmware. performActionUpdate opens a file chooser
 * and records the chosen path, name, version and folder; for Phoenix USB loggers it also checks
 * the name's prefix, .hex extension and model. The select, continue, cancel and window-closing
 * handlers each end by disposing the dialog, and the caller then reads canceled, validUpdate and
 * the selected-file fields.
 */
package Milebex;

import Milebex.view.Brand;

import RalreVan.ODevice;
import RalreVan.OIO;
import RalreVan.OnsetSystem;
import RalreVan.logger.OLogger;
import RalreVan.logger.usb.wrap.phoenix.OLoggerUSBPhoenix;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class UXFirmwareUpdater extends JDialog {

	public String chosenFile = "";
	public OLogger logger;
	private MilebexFrame milebexFrame;
    private String selectedFilePath="";
    private String initialInfo="";
	private static Logger log = LogManager.getLogger(UXFirmwareUpdater.class);
	private String loggerInfo="";
	private String firmwareVersionText = "";
	/**
	 * Version decoded from the chosen file's name by extractVersionFromFileName; it stays 0 when
	 * that name does not parse.
	 */
	private int fileVersion=0;
	/**
	 * Set true by the select and continue handlers; the cancel and window-closing handlers leave
	 * it unchanged.
	 */
	private boolean continueButtonSelected=false;
	
    /**
     * Filled by checkForUpdates with a candidate newer than the logger firmware;
     * performActionUpdate passes it to the chooser as the initial selection.
     */
    private File preSelectedFile = null;
    public boolean isContinueButtonSelected() {
		return continueButtonSelected;
	}
	public void setContinueButtonSelected(boolean continueButtonSelected) {
		this.continueButtonSelected = continueButtonSelected;
	}

	/**
	 * Holds a bare file name, not a full path, set by checkForUpdates;
	 * continueButtonActionPerformed copies it into selectedFileName when no name was chosen.
	 */
	protected String preSetFilePath="";
    /**
     * Raw list of File objects whose names start with FW_ and contain the logger model. It is
     * replaced on each loadFilesFromDirectory run and is null until the first run.
     */
    private List fwCandidates=null;
   

	/**
	 * Bundle text explaining a false result from validateUserSelection; some false paths leave it
	 * unchanged.
	 */
	protected String failureReason ="";
	/**
	 * Set true by continue, set false by a cancelled chooser, and set from validateUserSelection
	 * after an approved chooser for Phoenix USB loggers.
	 */
	private boolean validUpdate=false;
    private String selectedDirectory="";
    protected static ResourceBundle upgradeFirmwareBundle = ResourceBundle.getBundle("Milebex/FirmwareUpdater");



	private MilebexFrame parentFrame;
	public File getPreSelectedFile() {
		return preSelectedFile;
	}
	public void setPreSelectedFile(File preSelectedFile) {
		this.preSelectedFile = preSelectedFile;
	}

	
	public String getPreSetFilePath() {
		return preSetFilePath;
	}
	public void setPreSetFilePath(String preSetFilePath) {
		this.preSetFilePath = preSetFilePath;
	}
	public List getFwCandidates() {
		return fwCandidates;
	}
	public void setFwCandidates(List fwCandidates) {
		this.fwCandidates = fwCandidates;
	}
	public String getFailureReason() {
		return failureReason;
	}
	public void setFailureReason(String failureReason) {
		this.failureReason = failureReason;
	}
	public boolean isValidUpdate() {
		return validUpdate;
	}
	public void setValidUpdate(boolean validUpdate) {
		this.validUpdate = validUpdate;
	}
	public String getSelectedDirectory() {
		return selectedDirectory;
	}
	public void setSelectedDirectory(String selectedDirectory) {
		this.selectedDirectory = selectedDirectory;
	}

	/**
	 * Makes continue the root pane's default button so Enter activates it, then requests focus for
	 * it; needs initComponents to have built the button.
	 */
	public void setDefaultButton(){
    	this.getRootPane().setDefaultButton(this.continueButton);
    	this.continueButton.requestFocusInWindow();
    }
    private String selectedFileName="";
	
	
	public String getSelectedFileName() {
		return selectedFileName;
	}
	public void setSelectedFileName(String selectedFileName) {
		this.selectedFileName = selectedFileName;
  
	}
	public String getSelectedFilePath() {
		return selectedFilePath;
	}
	public void setSelectedFilePath(String selectedFilePath) {
		this.selectedFilePath = selectedFilePath;
	}
	
	public int getFileVersion() {
		return fileVersion;
	}
	/**
	 * 
	 * @param selectedFileVersion is set according to the file chosen by the user.
	 */
	public void setSelectedFileVersion(int selectedFileVersion) {
		this.fileVersion = selectedFileVersion;
	}
	
	
	
	/**
	 * True after the cancel or window-closing handlers or a cancelled chooser, false after
	 * continue or an approved selection; read through isM_bCanceled.
	 */
	boolean canceled=false;
	private JPanel contentPanel;
	private JButton helpButton;
	private JLabel firmwareLabel;
	private JButton selectButton;
	private JButton cancelButton;
	private JLabel modelLabel;
	private JLabel deviceImageLabel;
	private JLabel messageLabel;
	private JLabel serialLabel;
	private JButton continueButton;
	private JLabel newFirmwareLabel;
	private JLabel modelNameLabel;
	private JLabel serialValueLabel;
	private JLabel versionValueLabel;
	private JLabel fileNameLabel;


	protected void performActionUpdate(){

    	// Filter description key: hex files for Phoenix USB loggers, bin files for every other
    	// logger.
    	String fileBundleName="bin.files";
		String strWindowTitle = MilebexFrame.uimessageBundle.getString("select") + " " +  MilebexFrame.uimessageBundle.getString("file") + " " + MilebexFrame.uimessageBundle.getString("for") +
				" " + MilebexFrame.uimessageBundle.getString("the") + " "  + this.logger.getDevice().getDescription() + " " + MilebexFrame.uimessageBundle.getString("logger");

		if (logger instanceof OLoggerUSBPhoenix){
	    	fileBundleName="hex.files";
    	}
		
		canceled=false;
		String strShortProductFolder = OnsetSystem.getFWUpdatesFolderString() + System.getProperty("file.separator");
 		String strMasterTypeId = this.initialInfo;
		
		// The chooser filter takes the second space-separated word of initialInfo as its prefix;
		// for example, "Logger UX120-006M" gives "UX120-006M". With no space, the whole string is
		// used.
		String[] loggerInfoParts = this.initialInfo.split(" ");
		if(loggerInfoParts.length > 1){
			strMasterTypeId = loggerInfoParts[1];
		}
		
		String strDefaultDir = strShortProductFolder;
		JFileChooser fileChooser;
		log.info("Before fileChooser, strDefaultDir is: " + strDefaultDir);

		fileChooser = new JFileChooser(strDefaultDir); 

		// A file preselected by checkForUpdates becomes the chooser's initial selection.
		if (getPreSelectedFile() != null){		
			fileChooser.setSelectedFile(getPreSelectedFile());
		}
		
		
		// The all-files filter stays available, but the prefix filter set next becomes the active
		// one.
		fileChooser.setAcceptAllFileFilterUsed(true);
		
		fileChooser.setFileFilter(new HoboFilenamePrefixFilter(strMasterTypeId, MilebexFrame.uimessageBundle.getString(fileBundleName)));
		milebexFrame.m_UserPrefs.get("", PreferencesDialog.strUSB_FWUPDATES_DIRECTORY);
		String previousDir = "";

		log.info("Before fileChooser, previousDir is: " + previousDir);
		
		if(previousDir.length() > 0){

			strDefaultDir = previousDir;

		}
		log.info("Before final set of currentDirectory, strDefaultDir is: " + strDefaultDir);
		// This runs after setSelectedFile, so the chooser opens in strDefaultDir.
		fileChooser.setCurrentDirectory(new File(strDefaultDir));

        fileChooser.setDialogTitle(strWindowTitle);
		fileChooser.setName("");
		// showDialog blocks until the chooser closes; APPROVE_OPTION means a file was picked.
		if(fileChooser.showDialog(this, "Select") == JFileChooser.APPROVE_OPTION){
			
			File f = fileChooser.getSelectedFile();
			String filename = f.getAbsolutePath();
			this.fileNameLabel.setText((f.getName()));
            this.setSelectedFilePath(f.getPath());
            this.setSelectedFileName(f.getName());
            // Version is the text between the first two underscores of the name; see
            // extractVersionFromFileName.
            this.setSelectedFileVersion(this.extractVersionFromFileName(f.getName()));
            canceled=false;
            this.setSelectedDirectory(f.getParent());
            // Only Phoenix USB loggers get name validation here; for other loggers validUpdate
            // keeps its previous value.
            if (this.logger instanceof OLoggerUSBPhoenix){
            	this.setValidUpdate(this.validateUserSelection());
            }
		}else{
            // A cancelled or failed chooser marks the dialog canceled and the update invalid,
            // while the earlier selection fields stay as they were.
            canceled=true;
			this.setValidUpdate(false);
		}
	}

	
protected void updateFWFilename(String newName){
		
		// Resets the caption to its bundle text and shows newName in the bold file-name label
		// beside it.
		this.newFirmwareLabel.setText(upgradeFirmwareBundle.getString("newFirmware.text"));
		this.fileNameLabel.setText(newName);
}

protected String getUpdateFWFilename(){
	
	// Returns the caption label's text, not the file name shown in fileNameLabel.
	return this.newFirmwareLabel.getText();
}

protected int extractVersionFromFileName(String selectedFileName){
	int version=0;
	
	 String strPart="";
	 
	 try {
		 // Takes the text between the first and second underscores and decodes it with
		 // Integer.decode, which accepts 0x hex and leading-zero octal. "FW_12_UX90.hex" gives
		 // indices 2 and 5 and version 12, while "FW_012_UX90.hex" decodes as octal 10.
		 int firstIndex = selectedFileName.indexOf('_');
		 int secondIndex = selectedFileName.indexOf('_', firstIndex + 1);
	     strPart = selectedFileName.substring(firstIndex + 1, secondIndex);		 
		 version = Integer.decode(strPart);
		 
	 } catch (NumberFormatException nfe) {
         log.error("Caught and exception trying to decode the version from: " + selectedFileName);
     } catch (IndexOutOfBoundsException ioobe) {
         log.error("Caught and exception trying to decode the version from: " + selectedFileName);
     }

	return version;
}
	
protected void loadFilesFromDirectory(String strDirectory, String loggerInfo){
	
	String currentLoggerModel = "";
	File f = null;
	// new File throws only for a null path; that case is logged and the candidate list is left as
	// it was.
	try{
	 f = new File(strDirectory);
	 
	} catch (Exception ioex){
         log.error("Caught and exception trying to get a directory of: " + strDirectory);		 
		 return;
	}

	String loggerTypeParts[] = loggerInfo.split(" ");
	
	log.info("loadFilesFromDirectory - loggerInfo is: " + loggerTypeParts);
	
	// The model is the second space-separated word of loggerInfo, cut at its first slash, with one
	// trailing M then dropped. "Logger UX90-001M/2" becomes "UX90-001". Without a second word the
	// model stays empty, and an empty model matches every name below.
	if(loggerTypeParts.length > 1){
		
		currentLoggerModel = loggerTypeParts[1];
		
		int slashIndex = currentLoggerModel.indexOf("/");
		if (slashIndex > 0){
			currentLoggerModel = currentLoggerModel.substring(0,slashIndex);
			
			log.info("loadfilesFromDirectory - currentLoggerModel is: " + currentLoggerModel);
		}
			int currentLoggerModelLen = currentLoggerModel.length();
			if(currentLoggerModel.endsWith("M"))
			{
				currentLoggerModel = currentLoggerModel.substring(0,currentLoggerModelLen - 1);
			}
		
	}

	List validVersions = new  ArrayList();

	// listFiles returns null when the path is not a readable directory, so the loop then throws;
	// checkForUpdates catches and logs that. The listing follows no guaranteed order.
	for (File ff : f.listFiles()) {
		
		String fName = ff.getName();
		log.info("loadFilesFromDirectory - fName is: " + fName);
		
		if(fName.startsWith("FW_") == true)
		{
			String strFWVersion = "";
			// An FW_ name with no second underscore makes this substring throw, which ends the
			// whole scan instead of skipping that file.
			int firstIndex = fName.indexOf('_');
			int secondIndex = fName.indexOf('_', firstIndex + 1);
		    strFWVersion = fName.substring(firstIndex + 1, secondIndex);
		    
		    log.info("loadFilesFromDirectory - strFWVersion is: " + strFWVersion);
				
		    // Matching is a case-sensitive substring test against the whole file name.
		    if(fName.contains(currentLoggerModel) == true){
				try {
				// Decoding is only a parse check: files whose version part does not decode are
				// skipped, and no version comparison happens here.
				int fWVersion = Integer.decode(strFWVersion);

		        } catch (NumberFormatException nfe) {

		     		log.error(" Caught NumberFormatException when processing the firmware update file name " + fName);
		                continue;
		        }
		        
				log.info("loadFilesFromDirectory - will add " + fName + " to the list");
				validVersions.add(ff);
		    }//end of if(fName.contains(currentLoggerModel)
		   	
		}//end of firmware file check

	}//end of "for"
	
	// The new list replaces any earlier candidates even when empty; an empty result also blanks
	// the file-name label.
	this.setFwCandidates(validVersions);
	
	if (validVersions.isEmpty()){
		this.fileNameLabel.setText("");
		this.fileNameLabel.setVisible(true);
	}
}//end of function loadFilesFromDirectory

/*
 * Determine if there is a file in the default location with a version newer than the current firmware
 * on the logger - if so, preselect this file
 * 
 */
protected boolean checkForUpdates( String loggerInfo, ODevice device, String defaultDirectory){
	String fileName ="";
	int existingFirmwareVersion = 0;
	short shortFirmwareVersion= 0;
	boolean retCode = false;
	
	// A null or empty directory falls back to the system firmware-updates folder.
	if (defaultDirectory == null || defaultDirectory.isEmpty()){
		defaultDirectory = OnsetSystem.getFWUpdatesFolderString() + System.getProperty("file.separator");

	}

	log.info("Before fileChooser, defaultDirectoy is: " + defaultDirectory);
	try{
		// Scan failures are logged and swallowed, so candidates may then be null or the list from
		// an earlier scan.
		this.loadFilesFromDirectory(defaultDirectory, loggerInfo);
		
	} catch (Exception ex){
		log.error("Exception in loadFilesFromDirector, message is " + ex.getMessage());
	}
	// The UX100 USB case is detected from the loggerInfo text, separately from
	// device.isUX100Device().
	boolean isUX100Device = loggerInfo.contains("UX100-USB");
	List candidates =this.getFwCandidates();

	// MX devices use the USB PIC version cast to short. Other non-UX100 devices use the version
	// number cast to short, formatted by parseFWVersionForUpdate and parsed back as an int. A
	// failed read leaves the current version at 0, so any candidate with a positive version then
	// counts as newer.
	if (!device.isUX100Device()){
			if (device.isMXDevice()){
				try{
					shortFirmwareVersion = (short)device.getUSBPicVersionNumber();
					existingFirmwareVersion = shortFirmwareVersion;
					
					log.info("the logger is an MX-series, existingFirmwareVersion is: " + existingFirmwareVersion);
					
				} catch (Exception ex){
					log.error("Exception getting version number, message is " + ex.getMessage());
				}
				
			} else {
				
				try{
					short vNumb = (short) device.getVersionNumber();
					
					String parsedFWVers = OSwingUtilities.parseFWVersionForUpdate(vNumb);
					existingFirmwareVersion = Integer.valueOf(parsedFWVers);
					
					log.info("the logger is not a UX100, existingFirmwareVersion is: " + existingFirmwareVersion);
					
				} catch (Exception ex){
				
					log.error("Exception getting version number, message is " + ex.getMessage());
				}
			}
	}else if (isUX100Device == true){
		existingFirmwareVersion = (device).getUSBPicVersionNumber();
		log.info("the logger is a UX100 USB, existingFirmwareVersion is: " + existingFirmwareVersion);		
	} else{
		existingFirmwareVersion = (device).getVersionNumber();
		log.info("the logger is a UX100 sensor, existingFirmwareVersion is: " + existingFirmwareVersion);		
	}

	if (candidates != null && candidates.size() >0){

		// Each candidate's version is re-read from between the first two underscores; one that
		// fails to decode counts as 0.
		for (Iterator i=candidates.iterator();i.hasNext();){

			File file=(File)i.next();

			int fileFWVersion=0;
			String sfileFWVersion = "";
			
			int firstIndex = file.getName().indexOf('_');
	        int secondIndex = file.getName().indexOf('_', firstIndex + 1);
	        
	        sfileFWVersion = file.getName().substring(firstIndex + 1, secondIndex);
	        
	        
	        try {
	        	fileFWVersion = Integer.decode(sfileFWVersion);
	        	
	        } catch (NumberFormatException nfe) {

	     		log.error("Caught NumberFormatException when processing the firmware update, " + " strFWVersion is: "  + sfileFWVersion);
	        }
        	
            
            // Each candidate newer than the current firmware overwrites the previous preselection,
            // so the last newer one in listing order is kept. With current version 12 and
            // candidates listed as 14 then 13, the 13 file ends up preselected.
            if (fileFWVersion > existingFirmwareVersion){
            	fileName = file.getName();
            	this.validateUserSelection();
            	// The bare name goes to preSetFilePath for the continue fallback, while
            	// setSelectedFilePath below gets the full path.
            	this.setPreSetFilePath(fileName);
            	this.setPreSelectedFile(file);
            	this.updateFWFilename(fileName);
            	this.setSelectedFilePath(file.getPath());
            	// Enabling continue lets the user accept the preselected file without opening the
            	// chooser.
            	this.enableContinueButton(true);
            	this.setSelectedDirectory(defaultDirectory);
            	retCode=true;
            }
       
		}
	}
	// True when at least one candidate was newer; false also covers scan or version-read failures.
	return retCode;
}



protected boolean validateUserSelection(){
	
	String filename = this.getSelectedFileName();
	String expectedExtension="";
	String extension="";
	String loggerModel = "";
	String loggerModelVersion = "";

	
	// The checks below apply only to Phoenix USB loggers; every other logger returns true and
	// leaves the failure reason unchanged.
	if(this.logger instanceof OLoggerUSBPhoenix){
		
		expectedExtension="hex";
	}
	if(this.logger instanceof OLoggerUSBPhoenix){

		//check filename starts with FW_	
		if (!filename.startsWith("FW_")){
			this.setFailureReason(MilebexFrame.uimessageBundle.getString("invalid.firmware.filename.format"));
			return false;
		}
		// check the extension
		int lastIndexOfDotInName = filename.lastIndexOf('.');
		
		// The extension is the text after the last dot, lowercased. A name with no dot, only a
		// leading dot, or a trailing dot leaves it empty and fails the hex check.
		if (lastIndexOfDotInName > 0 && lastIndexOfDotInName <  (filename.length() - 1)){
			extension = filename.substring(lastIndexOfDotInName +1);
			extension = extension.toLowerCase();
		}
		if (!extension.equalsIgnoreCase(expectedExtension)){
			this.setFailureReason(MilebexFrame.uimessageBundle.getString("invalid.firmware.filename.extension"));
			return false;
		}
		
		
    int model_part1_end_index  = filename.indexOf("_");
    int model_part2_end_index = filename.indexOf("-");
    
    String sfileFWVersion ="";
    String sCombinedFileVerParts[];
	try{
    	// Splitting "FW_14_UX120-006.hex" on underscores gives FW, 14 and UX120-006.hex, and index
    	// 2 takes the third part. A name with exactly one underscore throws here and returns false
    	// without setting a failure reason.
    	sCombinedFileVerParts = filename.split("_");
    	if (sCombinedFileVerParts.length > 1){
    		sfileFWVersion = sCombinedFileVerParts[2];
    	}
    } catch (Exception ex){
    	log.error("Exception thrown parsing file: " + filename);
    	return false;
    }
 
	String loggerTypeParts[] = null;
	try{
		// Here a trailing M is dropped before cutting at the first slash. "Logger UX120-006M"
		// gives "UX120-006", while "Logger UX90-001M/2" gives "UX90-001M".
		loggerTypeParts = loggerInfo.split(" ");
		if(loggerTypeParts.length > 1)
		{
			
			loggerModel = loggerTypeParts[1];
			if(loggerModel.endsWith("M"))
			{
				loggerModel = loggerModel.substring(0,loggerModel.length() - 1);
				
			}
			
			int slashIndex = loggerModel.indexOf("/");
			if (slashIndex > 0){
				loggerModel = loggerModel.substring(0,slashIndex);
			}

		
	}
		
	} catch (Exception ex){
		log.error("Exception thrown parsing file: " + loggerInfo);
		return false;
	}

    if (model_part1_end_index>0 && sfileFWVersion.length() <= 0 ){
    	sfileFWVersion = filename.substring(0,model_part1_end_index);
    }
    if (sfileFWVersion.length() == 0 && model_part2_end_index >0){
    	sfileFWVersion = filename.substring(0,model_part2_end_index);
    }
    
    int part2_loggerModel;
    if ((part2_loggerModel = sfileFWVersion.indexOf("_")) > 0){
		loggerModelVersion =  filename.substring(0,part2_loggerModel);
    }


  // The selected name must contain the stripped model as a case-sensitive substring; an empty
  // model, as when loggerInfo has no second word, passes any name.
  if (filename == "" || !filename.contains(loggerModel) ){  // filename must match the model of the connected logger
      this.setFailureReason(MilebexFrame.uimessageBundle.getString("firmware.update.logger.mismatch"));
      return false;
  }
  }
  return true;
}


 protected boolean testSelectedFile(String fName) {
	 
	 boolean retCode=false;
	 OIO oio = new OIO(this.milebexFrame.getOnsetSystem());
	 // Success means OIO.read finished without throwing; any exception shows an error dialog with
	 // the company name and returns false.
	 try{
		log.info("trying to read from file: " + fName);
	 	oio.read(fName);
	 	retCode=true;
	 
	 }
	 catch(Exception ex){
		 JOptionPane.showMessageDialog(this, MessageFormat.format(MilebexFrame.uimessageBundle.getString("error.reading.the.file"), new Object[]{Brand.COMPANY_NAME}), MilebexFrame.UPDATE_UX_FIRMWARE_TEXT, JOptionPane.ERROR_MESSAGE);
	     log.error("Error trying to read from file: " + fName);
	 
	 }
	 return retCode;
 }
	

    /**
     * dataToForm runs before milebexFrame and loggerInfo are assigned, so it may only use
     * logger. performActionUpdate and testSelectedFile need milebexFrame, so they work only
     * after construction finishes.
     */
    public UXFirmwareUpdater(MilebexFrame parent, OLogger lg, String strloggerInfo) {
        super(parent);
        logger = lg;
        initComponents();
		this.continueButton.setDefaultCapable(true);
		this.helpButton.setDefaultCapable(false);
		this.getRootPane().setDefaultButton(this.continueButton);
        ResourceBundle  resources = ResourceBundle.getBundle("Milebex.FirmwareUpdater");

        this.continueButton.setText(resources.getString("continueButton.text"));
		// Turns off the always-on-top flag that initComponents sets.
		this.setAlwaysOnTop(false);
		// Branded builds replace the bundle title set in initComponents.
		if (HOBOware.isBranded()) {
            this.setTitle(Brand.UPDATE_UX_FIRMWARE_TEXT);
        }
		this.dataToForm();

		// Both frame fields get parent and both info fields get the same string. initialInfo feeds
		// the chooser filter in performActionUpdate, and loggerInfo feeds validateUserSelection.
		this.milebexFrame = parent;
		this.initialInfo = strloggerInfo;
		this.loggerInfo =strloggerInfo;
		this.parentFrame=parent;

    }
    /**
     * Only sets the owner; initComponents is not called and logger stays null.
     */
    public UXFirmwareUpdater(Dialog parent, OLogger lg) {
        super(parent);
    	
    }

    void helpButtonActionPerformed(ActionEvent e) {
        MilebexFrame.showWebHelp(getHelpWebPage(), getCshIdentifier());
    }

    void cancelButtonActionPerformed(ActionEvent e) {
        canceled = true;
        dispose();
    }

    void thisWindowClosing() {
        canceled = true;
        dispose();
    }

    /**
     * Marks the update valid without re-running validateUserSelection; when no name was chosen, it
     * falls back to the bare name stored by checkForUpdates.
     */
    void continueButtonActionPerformed(ActionEvent e) {
        canceled = false;
        setValidUpdate(true);
        setContinueButtonSelected(true);
        if (getSelectedFileName().equalsIgnoreCase("")) {
            setSelectedFileName(preSetFilePath);
        }
        dispose();
    }

    public boolean isM_bCanceled() {
		return canceled;
	}
    
    /**
     * Disposes whether or not the chooser was approved, so callers check isM_bCanceled and
     * isValidUpdate afterwards.
     */
    void selectButtonActionEventRelay(ActionEvent e) {
      performActionUpdate();
      setContinueButtonSelected(true);
      dispose();
    }

    private void initComponents() {
        ResourceBundle  resources = ResourceBundle.getBundle("Milebex.FirmwareUpdater");

    	contentPanel = new JPanel();
        helpButton = new JButton();
        firmwareLabel = new JLabel();
        selectButton = new JButton();
        cancelButton = new JButton();
        modelLabel = new JLabel();
        deviceImageLabel = new JLabel();
        messageLabel = new JLabel();
        serialLabel = new JLabel();
        continueButton = new JButton();
        newFirmwareLabel = new JLabel();
        modelNameLabel = new JLabel();
        serialValueLabel = new JLabel();
        versionValueLabel = new JLabel();
        fileNameLabel = new JLabel();

        //======== this ========
        setTitle(resources.getString("ux.firmware.updates.title"));
        // Modal, so setVisible blocks the caller until a handler disposes the dialog; the
        // constructor later turns always-on-top off.
        setAlwaysOnTop(true);
		this.setModal(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setResizable(false);
        Container contentPane = getContentPane();
        contentPane.setLayout(new GridLayout());

        //======== contentPanel ========
        {

            contentPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));

            //---- helpButton ----
            helpButton.setText(resources.getString("helpButton.text"));
            helpButton.setToolTipText(resources.getString("helpButton.toolTipText"));
            helpButton.addActionListener(new FirmwareUpdaterDelegateListener(this));
           
            this.continueButton.setDefaultCapable(true);
            this.helpButton.setDefaultCapable(false);
            this.getRootPane().setDefaultButton(this.continueButton);
          

            //---- firmwareLabel ----
            firmwareLabel.setText(resources.getString("label4.text"));
            firmwareLabel.setHorizontalAlignment(SwingConstants.RIGHT);

            //---- selectButton ----
            selectButton.setText(resources.getString("okButton.text"));
            selectButton.addActionListener(new FirmwareUpdaterEventRelay(this));
           

            //---- cancelButton ----
            cancelButton.setText(resources.getString("cancelButton.text"));
            cancelButton.addActionListener(new FirmwareUpdaterEventTrigger(this));
           

            //---- modelLabel ----
            addWindowListener(new FirmwareUpdaterWindowCloseListener(this));
           
            modelLabel.setText(resources.getString("loggerModel.text"));
            modelLabel.setHorizontalAlignment(SwingConstants.RIGHT);

            //---- deviceImageLabel ----
            deviceImageLabel.setHorizontalAlignment(SwingConstants.CENTER);
            deviceImageLabel.setVerticalAlignment(SwingConstants.TOP);

            //---- messageLabel ----
            messageLabel.setText(resources.getString("fw.select.message"));
            messageLabel.setBackground(SystemColor.activeCaptionText);
            messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
            messageLabel.setVerticalAlignment(SwingConstants.TOP);

            //---- serialLabel ----
            serialLabel.setText(resources.getString("loggerSN.text"));
            serialLabel.setHorizontalAlignment(SwingConstants.RIGHT);

            //---- continueButton ----
            continueButton.setText("Continue");
            
            // The hard-coded Continue caption set above is replaced by bundle text in the
            // constructor.
            this.continueButton.addActionListener(new FirmwareUpdaterActionListener(this));
        

            //---- newFirmwareLabel ----
            newFirmwareLabel.setText(resources.getString("newFirmware.text"));
            newFirmwareLabel.setHorizontalAlignment(SwingConstants.TRAILING);

            //---- modelNameLabel ----
            modelNameLabel.setText("text");

            //---- serialValueLabel ----
            serialValueLabel.setText("text");

            //---- versionValueLabel ----
            versionValueLabel.setText("text");

            //---- fileNameLabel ----
            fileNameLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
            // The "text" placeholders here are replaced by dataToForm and updateFWFilename.
            fileNameLabel.setText("text");

            GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
            contentPanel.setLayout(contentPanelLayout);
            // The message spans the full width. The button row runs help, cancel, a 62-pixel gap,
            // select, an 18-pixel gap and a stretching continue. The device image and
            // right-aligned captions sit beside a 251-pixel value column.
            contentPanelLayout.setHorizontalGroup(
                contentPanelLayout.createParallelGroup()
                    .add(contentPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(contentPanelLayout.createParallelGroup()
                            .add(messageLabel, GroupLayout.DEFAULT_SIZE, 459, Short.MAX_VALUE)
                            .add(contentPanelLayout.createSequentialGroup()
                                .add(helpButton)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(cancelButton)
                                .add(62, 62, 62)
                                .add(selectButton)
                                .add(18, 18, 18)
                                .add(continueButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(4, 4, 4))
                            .add(contentPanelLayout.createSequentialGroup()
                                .add(contentPanelLayout.createParallelGroup(GroupLayout.TRAILING, false)
                                    .add(contentPanelLayout.createSequentialGroup()
                                        .add(deviceImageLabel, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.UNRELATED)
                                        .add(contentPanelLayout.createParallelGroup(GroupLayout.TRAILING, false)
                                            .add(modelLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                            .add(firmwareLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                            .add(serialLabel)))
                                    .add(newFirmwareLabel))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(contentPanelLayout.createParallelGroup()
                                    .add(fileNameLabel, GroupLayout.PREFERRED_SIZE, 251, GroupLayout.PREFERRED_SIZE)
                                    .add(serialValueLabel)
                                    .add(versionValueLabel)
                                    .add(modelNameLabel))))
                        .addContainerGap())
            );
            // Top to bottom: a 115-pixel message, the model, serial and firmware rows beside the
            // 67-pixel image, the 23-pixel caption level with the 19-pixel file-name label, 18
            // pixels of space, then the button row.
            contentPanelLayout.setVerticalGroup(
                contentPanelLayout.createParallelGroup()
                    .add(contentPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(messageLabel, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(contentPanelLayout.createParallelGroup(GroupLayout.TRAILING)
                            .add(fileNameLabel, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                            .add(contentPanelLayout.createSequentialGroup()
                                .add(contentPanelLayout.createParallelGroup()
                                    .add(contentPanelLayout.createSequentialGroup()
                                        .add(contentPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                                            .add(modelLabel)
                                            .add(modelNameLabel))
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(contentPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                                            .add(serialLabel)
                                            .add(serialValueLabel))
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(contentPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                                            .add(firmwareLabel)
                                            .add(versionValueLabel)))
                                    .add(deviceImageLabel, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(newFirmwareLabel, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)))
                        .add(18, 18, 18)
                        .add(contentPanelLayout.createParallelGroup()
                            .add(helpButton)
                            .add(cancelButton)
                            .add(selectButton)
                            .add(continueButton))
                        .addContainerGap())
            );
        }
        contentPane.add(contentPanel);
        // Fixed 495 by 325 size, since the dialog is not resizable, centered on its owner.
        setSize(495, 325);
        setLocationRelativeTo(getOwner());
    }




    /**
     * Fills the image, model, serial and firmware labels from logger alone and keeps the
     * firmware-and-hardware text in firmwareVersionText.
     */
    public void dataToForm() {


        Icon pickedImage = MilebexFrame.getDeviceImage(logger.getProductID(), logger.getDevice().getDescription(), true);
        deviceImageLabel.setIcon(pickedImage);
        String S = logger.getSerialNumber();
        String F = LoggerUtilities.displayFirmwareAndHardwareVersion(logger);
        this.firmwareVersionText = F;

        this.firmwareLabel.setText(upgradeFirmwareBundle.getString("label4.text"));
        this.modelLabel.setText(upgradeFirmwareBundle.getString("loggerModel.text"));
        modelNameLabel.setText(logger.getDevice().getDescription());
        serialLabel.setText(upgradeFirmwareBundle.getString("loggerSN.text"));
        serialValueLabel.setText(S);
        versionValueLabel.setText(F);

    }

    public String getHelpWebPage() {
        // Builds PRODUCT_NAME_FOLDER, CSH, csh-firmware.htm joined with the platform file
        // separator.
        String s = System.getProperty("file.separator");
        return Brand.PRODUCT_NAME_FOLDER+s+"CSH"+s+"csh-firmware.htm";
    }

    public String getCshIdentifier() {
        return "UX_firmware";
    }

    protected void enableContinueButton(boolean status){
    
    	this.continueButton.setEnabled(status);
        
    }
    protected void enableSelectButton(boolean status){
        
    	this.selectButton.setEnabled(status);
    }
    protected void enableSelectionButton(boolean status){
        
    	this.selectButton.setEnabled(status);
    }


}
