package Milebex;

import Milebex.view.Brand;

import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OMessageLibrary;
import RalreVan.OMessenger;
import RalreVan.OnsetSystem;
import RalreVan.logger.usb.wrap.phoenix.OLoggerUSBPhoenix;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.border.LineBorder;

/**
 * This is the second generation Select Device Dialog
 * 
 */
public class SelectDeviceDialog extends ODialog {

    /**
     * Shared by the dialog and the scan workers, which read it through the class to fill in their
     * row labels.
     */
    protected static ResourceBundle selectDeviceBundle = ResourceBundle.getBundle("Milebex/SelectDevice");

	/**
	 * Holds the rows as a grid: the button in column 0, the label from column 1, and a progress
	 * bar in column 2 for rows being scanned.
	 */
	private JPanel devicePanel = new JPanel();
	private JScrollPane deviceScrollPane = new JScrollPane(devicePanel);
    private JLabel attachedDevicesLabel = new JLabel();
    /**
     * Package visible so the scan workers can enable it when they find a usable device.
     */
    JButton okButton = new JButton();
    private JButton cancelButton = new JButton();
    private JButton blinkButton = new JButton();
    private JLabel explanationLabel = new JLabel();
    private JLabel portTypeLabel = new JLabel();

    // parent frame
    MilebexFrame frame = null;

    /**
     * One toggle button per listed row, in the order added: USB devices, then serial ports, then
     * network loggers. A position in this list is used as an index into devices, so the two must
     * stay in the same order.
     */
    ArrayList loggerButtons = new ArrayList();
    private ButtonGroup deviceButtonGroup = new ButtonGroup();
    /**
     * Taken from the frame in every constructor; while it is null, initComponents shows an error
     * and builds nothing.
     */
    OnsetSystem onsetSystem = null;
    /**
     * Set in initComponents and later grown so that serial and network rows have slots the scan
     * workers fill by button index. Those slots stay null until a device is found.
     */
    ODevice[] devices = null;
    /**
     * One messenger is shared by every scan; OK and Cancel call setWorkerQuit on it.
     */
    private OMessenger messenger = new OMessenger(new JLabel());
    /**
     * Starts at the USB device count; each worker that finds a device raises it by one and reports
     * it to the frame.
     */
    int deviceCount = 0;
    /**
     * Stays -1 unless set by the int constructor. initComponents and selectLogger branch on values
     * such as -4, -3, -2, 4, 6 and 10 or above.
     */
    private int dialogType = -1;
    /**
     * Set and read only in selectLogger; initComponents uses a local of the same name instead.
     */
    private int selectedIndex = -1;
    /**
     * Cleared as soon as any listed or scanned device reports supported. The OK handler skips
     * selectLogger while it is still true.
     */
    boolean noSupported = true;
    /**
     * Set true only when OK leads to a selection; Cancel leaves it false.
     */
    boolean okPressed = false;
    // this determines how the devices are shown wrt shuttles.
    int displayMode = ALL_DEVICES;
    /**
     * Values for displayMode. NO_SHUTTLES still lists shuttles but disables their rows.
     */
    public static final int ALL_DEVICES = 0;
    public static final int NO_SHUTTLES = 1;
    // spacing around the dialog contents
    private static int leftInset = 14;
    private static int rightInset = 14;
    private static int topInset = 14;
    private static int bottomInset = 14;
    /**
     * Spacing in pixels between neighbouring cells, also used between OK and Cancel.
     */
    private static int gap = 5;
   
	/**
	 * Leaves dialogType at -1, which turns off the single-device shortcut in initComponents.
	 */
	public SelectDeviceDialog(MilebexFrame frame, String title, boolean modal) {
		super(frame, title, modal);
		this.frame = frame;
		// A null system is not rejected here; it is only reported when initComponents runs.
		this.onsetSystem = frame.getOnsetSystem();
	}

	/**
	 * Leaves dialogType at -1, which turns off the single-device shortcut in initComponents.
	 */
	public SelectDeviceDialog(MilebexFrame frame, JDialog containedDialog, boolean modal) {
		super(frame, containedDialog, modal);
		this.frame = frame;
		this.onsetSystem = frame.getOnsetSystem();
	}


	/**
	 * This constructor is for the select device general case, where the dialog title
	 * says exactly what it should.
	 * @param frame
	 * @param type
	 * @param modal
	 */
	public SelectDeviceDialog(MilebexFrame frame, int type, boolean modal){
		// A type of 10 or above limits the list to USB devices.
		super(frame, selectDeviceBundle.getString("select.device"), modal);
		this.frame = frame;
		dialogType = type;
		onsetSystem = frame.getOnsetSystem();
	}

	/**
	 * This is a component initialization that constructs the 
	 * select device dialog structure.
	*/
	public void initComponents() {
		// Everything runs inside one try, so checked exceptions from device listing leave through
		// sneakyThrow unchanged even though the method declares none.
		try {
			// Both start as empty lists, so USB-only mode reaches the shortcut test and the grown
			// array with zero ports.
			ArrayList commPortList = new ArrayList();
			ArrayList enabledPorts = new ArrayList();

			// check the onsetSystem
			if(onsetSystem == null){

				// Without a system nothing is built or packed; the dialog stays empty.
				JOptionPane.showMessageDialog(this, selectDeviceBundle.getString("error.onsetsystem.is.null"),
						selectDeviceBundle.getString("couldnt.find.onsetsystem"), JOptionPane.ERROR_MESSAGE);
				return;
			}

			URL resource = ClassLoader.getSystemResource("Milebex/Images/newschenkcons/Serial2.png");
			if (resource != null) {
				Toolkit toolkit = Toolkit.getDefaultToolkit();
				Image icon = toolkit.getImage(resource);
			}

			Preferences prefs = frame.getPreferences();

			// dialog types of 10 and above only list USB devices
			boolean serialOverride = false;
			// 1 lists USB only, 2 serial only, 3 both, matching the port type label texts below.
			// The preference defaults to 3.
			int deviceTypeSelect= 1;
			if(dialogType >=10){
				serialOverride = true;
			}
			// Serial ports are listed only when the type is below 10 and serial support is
			// switched on; otherwise the mode is forced to USB only.
			if(!serialOverride && MilebexFrame.ENABLE_SERIAL){
				deviceTypeSelect= prefs.getInt("devicetype_sel",3);
			} else {
				deviceTypeSelect = 1; 
			}

			// depending on the device type setting, list usb devices and/or serial comm ports
			if ( deviceTypeSelect != 2) {
				// In USB-only mode a null result is left as is, and the length read below then
				// throws.
				devices = onsetSystem.listDevices(1);
			}

			// check to make sure a NULL array isn't brought in
			if (devices == null && deviceTypeSelect != 1){
				// Serial modes need a real array for the length check and the array copy further
				// down.
				devices = new ODevice[0];
			}

			// get the comm ports
			if(deviceTypeSelect == 2 || deviceTypeSelect == 3){

				// Every port is kept here, including those disabled in preferences, because each
				// one gets a row.
				commPortList = onsetSystem.getAllCommPorts();	

				// leave out the ports disabled in the preferences
				enabledPorts = EnabledCommPortFinder.getEnabledPorts(commPortList, 
						PreferencesDialog.getDisabledCommPorts(onsetSystem, frame.getPreferences()));

				// null array if nothing there
				if( enabledPorts.size() == 0 && devices.length == 0 && !MilebexFrame.ENABLE_TCP){
					// With no enabled ports, no USB devices and no network loggers, devices is set
					// to null so the length read below throws and the dialog is not built.
					devices = null;
				}
			}

			//get the length and notify the app frame
			try{
				// A null array throws here. The catch logs the message and rethrows, which ends
				// initComponents.
				deviceCount = devices.length;
				// The system's frame first gets the count of USB devices; scan workers raise it
				// later.
				onsetSystem.getMilebexFrame().updateDeviceCount(deviceCount);

				// check number of devices
				if(deviceCount == 0 && dialogType == -3){
					// Firmware update type -3 with nothing attached fails the same way as a null
					// array.
					throw new Exception();
				}
			} catch(Exception e){

				onsetSystem.writeLoggingMessage("No devices in collection");
				throw e;
			}

			// Drives the single-device shortcut below; unsupported devices do not count.
			int supportedCount = 0;
			// Counts only the USB devices, because serial and network results are not known yet.
			for (int i = 0; i < devices.length; i++) {
				// flag to enable or disable ok button
				if (devices[i].isSupported()) {
					noSupported = false;
					++supportedCount;
				}
			}

			// tell the user we only want to select a shuttle
			if(dialogType == 6 ){
				// Type 6 needs at least one shuttle, otherwise OException 1014 is raised before
				// anything is shown.
				boolean atLeastOne = false;
				for(int i = 0; i < devices.length; i++){
					if(devices[i].isShuttle())
						atLeastOne = true; 
				}
				if(!atLeastOne)
					throw new OException(3,1014,OMessageLibrary.getMessage(1014));

			}
	        
	        //If there's only 1 device, and no serial ports, and 
	        //we're not trying to perform certain operations where being 
	        //asked which logger we want is required, just go ahead with it.
	        if ((supportedCount == 1) &&
	        	(enabledPorts == null || enabledPorts.size() == 0 || 
	        	dialogType == -2 || dialogType ==-3 || dialogType == 6) &&
	            dialogType != -1) {
	        	
	        	// Picks the device without ever building the dialog. For example, one supported
	        	// USB logger with type 0 in USB-only mode passes the test, because enabledPorts is
	        	// then an empty list. The return skips layout and pack.
	        	selectLogger();
	        	return;
	        }
	            
			// now build the panel and actually execute the construct.
	        devicePanel.setBorder(null);
	        deviceScrollPane.getViewport().setBackground(Color.white);
	        // Also used further down to cap the list height at 70% of the screen.
	        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
	        // Caps the list at 90% of screen width and 80% of height; a 1920x1080 screen gives
	        // 1728x864.
	        deviceScrollPane.setMaximumSize(new Dimension((int)(screenDim.width*0.9), (int)(screenDim.height*0.8)));
			devicePanel.setVisible(true);
			devicePanel.setLayout(new GridBagLayout());
			devicePanel.setBackground(null);

			attachedDevicesLabel.setText(MessageFormat.format(selectDeviceBundle.getString("attached.onset.devices"), Brand.COMPANY_SHORT_NAME));
	        okButton.setToolTipText(selectDeviceBundle.getString("choose.selected.device"));
			okButton.setVisible(true);
	        okButton.setText(selectDeviceBundle.getString("ok"));
	        cancelButton.setToolTipText(selectDeviceBundle.getString("no.device.will.be.selected"));
			cancelButton.setVisible(true);
	        cancelButton.setText(selectDeviceBundle.getString("cancel"));
	        blinkButton.setToolTipText(selectDeviceBundle.getString("device.light.will.blink.once"));
			blinkButton.setVisible(true);
	        blinkButton.setText(selectDeviceBundle.getString("blink.device.light"));

	        String eText = selectDeviceBundle.getString("choose.a.device.frm.the.list");
	        explanationLabel.setText(eText);
	        // The explanation is drawn one point smaller than the label's default font.
	        explanationLabel.setFont(explanationLabel.getFont().deriveFont(
	        		explanationLabel.getFont().getSize()-1.0f));
	        // A fresh label replaces the field's initial one before it is added to the grid.
	        portTypeLabel = new JLabel();
	        switch (deviceTypeSelect){
	        
	        case 1: portTypeLabel.setText(selectDeviceBundle.getString("usb.devices.only"));
	        	break;
	        case 2: portTypeLabel.setText(selectDeviceBundle.getString("serial.devices.only"));
	        	break;
	        case 3: portTypeLabel.setText(selectDeviceBundle.getString("usb.and.serial.devices"));
	        	break;
	        // A preference value other than 1, 2 or 3 leaves the port type label empty.
	        default:
	        	break;
	        }    

			// Rows: 0 holds the preference caption and port type, 1 the attached label, 2 the
			// device list across four columns, 3 the explanation, and 4 Blink on the left with OK
			// and Cancel on the right.
			getContentPane().setLayout(new GridBagLayout());
			getContentPane().add(new JLabel(selectDeviceBundle.getString("device.comm.pref")), makeGridBagConstraints(0,0,2,1,0.0, 0.0, 
					GridBagConstraints.WEST,GridBagConstraints.NONE,
					new Insets(topInset,leftInset,gap,gap),0,0));
			getContentPane().add(portTypeLabel, makeGridBagConstraints(2,0,1,1,0.0, 0.0, 
					GridBagConstraints.WEST,GridBagConstraints.NONE,
					new Insets(topInset,0,gap,rightInset),0,0));
			getContentPane().add(attachedDevicesLabel, makeGridBagConstraints(0,1,2,1,0.0, 0.0, 
					GridBagConstraints.WEST,GridBagConstraints.NONE,
					new Insets(gap,leftInset,gap,rightInset),0,0));
			getContentPane().add(deviceScrollPane, makeGridBagConstraints(0,2,4,1,0.0, 0.0, 
					GridBagConstraints.WEST,GridBagConstraints.BOTH,
					new Insets(gap,leftInset,gap,rightInset),0,0));
			getContentPane().add(explanationLabel, makeGridBagConstraints(0,3,4,1,0.0, 0.0, 
					GridBagConstraints.CENTER,GridBagConstraints.NONE,
					new Insets(gap,leftInset,gap,rightInset),0,0));
			getContentPane().add(okButton, makeGridBagConstraints(3,4,1,1,0.0, 0.0, 
					GridBagConstraints.EAST,GridBagConstraints.NONE,
					new Insets(gap,gap,bottomInset,rightInset),0,0));
			// OK and Cancel share cell (3,4). Cancel's right inset is widened by OK's width plus
			// the gap so it sits just left of OK. With the insets of 14 and 5 and an OK width of
			// 60, that inset is 79. The width is read after OK's text is set, so it matches the
			// label.
			int  okButtonWidth = okButton.getPreferredSize().width;
			getContentPane().add(cancelButton, makeGridBagConstraints(3,4,1,1,0.0, 0.0, 
					GridBagConstraints.EAST,GridBagConstraints.NONE,
					new Insets(gap,gap,bottomInset,rightInset+gap+okButtonWidth),0,0));
			getContentPane().add(blinkButton, makeGridBagConstraints(0,4,1,1,0.0, 0.0, 
					GridBagConstraints.WEST,GridBagConstraints.NONE,
					new Insets(gap,leftInset,bottomInset,rightInset),0,0));

	        // Calling initComponents twice would register each of these listeners twice.
	        okButton.addActionListener(new SelectDeviceOkListener(this));
	        
			cancelButton.addActionListener(new SelectDeviceCancelListener(this));

	        blinkButton.addActionListener(new SelectDeviceBlinkListener(this));
			addWindowListener(new SelectDeviceWindowCloseListener(this));
			// Enter triggers OK while focus is inside the dialog.
			getRootPane().setDefaultButton(okButton);
	        // The device loop below uses this local, not the field, to pick the preselected row.
	        // Row 0 is the default when nothing matches.
	        int selectedIndex = 0;

	        // now go across the devices, and populate the device choice
	        // panel.
	        ODevice myDevice = frame.getODevice();

	        // if the current device info exists, we take the first
	        // full match; a shuttle that isn't shown leaves row 0 the default.
	        if (myDevice != null && !(displayMode == NO_SHUTTLES && myDevice.isShuttle())) {

	        	String currLoggerSerial = myDevice.getSerialNumber();

	            // check to see whether there's already a device
	            // selected by the user and whether the current device 
	            // matches that.  If so we'll select it.
	            for (int i=0; i < devices.length; i++) {
	            	String thisSerial = devices[i].getSerialNumber();
	                
	                // A row matches when its serial number contains the current device's serial
	                // number, and the first match wins.
	                if (thisSerial.indexOf(currLoggerSerial) != -1) {
	                    selectedIndex = i;
	                    break;
	                }
	            }            
	        }
	        // the shuttle jobs (Manage Shuttle, Force Offload Shuttle, shuttle firmware) propose a shuttle
	        if (displayMode == ALL_DEVICES && (dialogType == 6 || dialogType == -2 || dialogType == -3)
	        		&& selectedIndex < devices.length && !devices[selectedIndex].isShuttle()) {
	        	// For the shuttle jobs, a non-shuttle preselection is swapped for the first
	        	// shuttle in the list; with no shuttle it stays as it was.
	        	for (int i = 0; i < devices.length; i++) {
	        		if (devices[i].isShuttle()) {
	        			selectedIndex = i;
	        			break;
	        		}
	        	}
	        }

	        // OK and Blink start disabled. The device loop enables OK when it adds a selected row,
	        // and scan workers set it when they finish.
	        okButton.setEnabled(false);
	        blinkButton.setEnabled(false);
	        
	        onsetSystem.writeLoggingMessage("Adding loggers");

	        try{


	        	// One row per USB device, with the grid row equal to the device index.
	        	for (int i = 0; i < devices.length; i++) {
	        		// An unsupported device still gets a row, disabled, so that rows stay lined up
	        		// with devices.
	        		boolean shouldEnable = devices[i].isSupported();
	        		// if it's selected, we flag it. Just check if any are already 
	        		// selected
	        		boolean isSelected = false;
	        		// If no later device is supported, nothing is preselected and OK stays
	        		// disabled.
	        		if (i == selectedIndex){
	        			isSelected = true;
	        			// an unsupported device is never selected; the next
	        			// device in line gets checked instead.
	        			if (!shouldEnable) {
	        				isSelected = false;
	        				selectedIndex++;
	        			}    			
	        		} else // not selected so set false
	        			isSelected = false;

	        		// build the device string
	        		String deviceString = MessageFormat.format(
	        				selectDeviceBundle.getString("0.s.n.1"),
	        				devices[i].getDescription(),
	        				devices[i].getSerialNumber());

	        		// look for our unsupported devices.
	        		if (!shouldEnable && !devices[i].isBadBattery()) {
	        			
	        			// A device with a bad battery keeps the plain text, though it is still
	        			// disabled as unsupported.
	        			deviceString = MessageFormat.format(selectDeviceBundle.getString("unsupported.device.0"), deviceString);        			
	        		}
	        		// shuttles are disabled and skipped when they shouldn't be shown
	                switch(displayMode){
	                
	                // A shuttle row is disabled and unselected; when it was the preselected row the
	                // preselection moves on by one.
	                case NO_SHUTTLES:
	                	if(devices[i] != null && devices[i].isShuttle()){
	                		shouldEnable = false;
	                		if(isSelected)
	                    		selectedIndex += 1;
	                		isSelected = false;
	                	}
	                	
	                default:
	                	break;
	                
	                }
	        		// The first selected row enables OK.
	        		if(!okButton.isEnabled() && isSelected)
	        			okButton.setEnabled(true);
	        		// add the device
	        		addLogger(devicePanel, i, isSelected, deviceString, devices[i].getPID(),shouldEnable);
	        	}

				// Types 6, -3 and -2 list only the USB devices, with no serial or network rows.
				if (dialogType != 6 && dialogType != -3 && dialogType != -2 ) {

					// add the serial ports and the network loggers below the devices
		   			ArrayList ports = new ArrayList();
		   			// Counts the host:port entries; it stays 0 when network support is off.
		   			int numNet = 0;
		   			
		   			if(MilebexFrame.ENABLE_TCP){ 
						String netList = frame.getPreferences().
						get("network_loggers",PreferencesDialog.strNETWORK_LOGGERS);

						// The preference holds host:port entries separated by '|'. For example,
						// "a:1|b:2" gives two network rows.
						java.util.StringTokenizer tok = new java.util.StringTokenizer(netList,"|");
						// Counted before the entries are read, so numNet equals the number of
						// entries placed in ports.
						numNet = tok.countTokens();
						
						while(tok.hasMoreTokens()){
							ports.add(tok.nextToken());
						}
		   			}

					// Holds USB devices plus every comm port, disabled ones included, plus the
					// network entries. This lets workers store found devices at their button
					// index. With 2 USB devices, 3 ports and 1 network entry there are 6 slots,
					// the last 4 null.
					ODevice[] newDevices = new ODevice[devices.length+commPortList.size()+numNet];
					
					System.arraycopy(devices, 0, newDevices, 0, devices.length);
					// From here devices.length is the grown size, so serial and network grid rows
					// are numbered past it and stay below the USB rows.
					devices = newDevices;
					
					
					// Serial rows start at the grown length. With 2 USB devices, 3 ports and 1
					// network entry, they use grid rows 6 to 8.
					for (int i = 0; i < commPortList.size(); i++) {
						String serialName = (String) commPortList.get(i);

						// The extra bottom inset goes on the last serial row only when no network
						// rows follow.
						boolean isLast = (i==commPortList.size()-1 && numNet == 0);
						// Every port gets a row. Only enabled ones are scanned, and the rest show
						// as disabled in preferences.
						addSerialPort(devicePanel,i+devices.length, serialName,
								enabledPorts.contains(serialName),isLast);
					}


					if(MilebexFrame.ENABLE_TCP) {
						// Network grid rows start two past the last serial row, which is row 10 in
						// the example above. The empty grid row in between takes no space.
						for(int i = 0; i < ports.size(); i++){
							// An entry without ':' makes substring throw, and the catch below
							// prints the exception and rethrows it.
							String portString =  (String) ports.get(i);

							// entries are stored as host:port
							String host = portString.substring(0, portString.indexOf(":"));
							// Kept as 1 when the number after ':' cannot be parsed; the parse
							// error is only printed. Parsing takes leading digits, so "80x" yields
							// 80.
							int portNumber = 1;
						
							// Only the text after the first ':' is parsed, and the pattern does
							// not limit the digit count, so "8080" gives 8080.
							DecimalFormat df = new DecimalFormat("###");
							try {
								portNumber = df.parse(portString.substring(
										portString.indexOf(":")+1,portString.length())).intValue();
							} catch (ParseException e) {
								e.printStackTrace();
							}

							// Every network entry is contacted; the true argument starts a scan
							// for each.
							addTCP(devicePanel, devices.length+commPortList.size()+i+1, 
									host, portNumber,true,i==numNet-1);
						}
					}
				}
	        } catch(NullPointerException n){
	        	// Null pointer errors pass straight through, without the stack trace that other
	        	// exceptions get printed.
	        	throw n;
	      
	        }
	        catch (Exception e) {
	        	OSwingUtilities.printStackTrace(e,onsetSystem);
	        	throw e;
	        }

			deviceScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			Dimension panelDim = deviceScrollPane.getPreferredSize();
			// A list taller than 70% of screen height is clamped to that height; on a 1080-pixel
			// screen that is 756.
			if(panelDim.height > screenDim.height*0.7){
				deviceScrollPane.setPreferredSize(new Dimension(
						panelDim.width,(int)(screenDim.height*0.7)));
			}
			
			// Reached only when the full dialog was built; the null-system and shortcut paths
			// return before this.
			pack();
		} catch (Throwable t) {
			// sneakyThrow always throws, so this throw statement itself is never reached.
			throw sneakyThrow(t);
		}
	}

	/**
	 * Takes effect only for rows added after the call and for scans that finish after it.
	 */
	public void setDisplayMode(int displayMode){
		
		this.displayMode = displayMode;
	}

	public int getDisplayMode(){
		
		return displayMode;
	}
	
	/**
	 * initComponents sets this label's text, so call this afterwards for the text to stick.
	 */
	public void setExplanation(String explanation){
		
		explanationLabel.setText(explanation);
	}

    public JButton getActionComponent() {
        return okButton;
    }

    public ButtonGroup getDeviceButtonGroup() {
    	
    	return deviceButtonGroup;
    }

    public JButton getCancelButton() {
    	
    	return cancelButton;
    }

    public JButton getBlinkButton() {
    	
    	return blinkButton;
    }

    /**
     * Returns the live list the scan workers search, not a copy.
     */
    public ArrayList getButtonList() {
    	
    	return loggerButtons;
    }

    /**
     * Returns the live array. After initComponents it can hold null slots for serial or network
     * rows with no device found.
     */
    public ODevice[] getDevices() {

    	return devices;
    }

	/* (non-Javadoc)
	 * @see java.awt.Window#addNotify()
	 */
	public void addNotify() {
		super.addNotify();
	}

	/* (non-Javadoc)
	 * @see Milebex.ODialog#thisWindowClosing(java.awt.event.WindowEvent)
	 */
	public void thisWindowClosing(WindowEvent e) {
		// Also called by the OK and Cancel handlers with a null event.
		setVisible(false);
		dispose();
	}

	public void paint(Graphics g) {
		// Each repaint hands focus to the selected row's button, so the selection keeps keyboard
		// focus.
		super.paint(g);
		if(loggerButtons != null){
			for (int i = 0; i < loggerButtons.size(); i ++){
				JToggleButton deviceButton = (JToggleButton) loggerButtons.get(i);
				if(deviceButton.isSelected()){
					deviceButton.requestFocus();
				}
			}
		}
	}


	/**
	 * Retrieves the selected device
	 */
	protected void selectLogger() {
		// go across the radio buttons and locate the selected device.
		int supportedDevices = 0;
		// Null slots from serial or network rows without a found device are skipped.
		for(int i = 0; i < devices.length; i++){

			if(devices[i] != null && devices[i].isSupported())
				supportedDevices++;
		}
        
        // With more than one supported device, the selected radio button picks the device. If none
        // is selected, selectedIndex keeps its earlier value.
        if (supportedDevices > 1) {
            for (int i = 0; i < loggerButtons.size(); i ++){
            	JToggleButton deviceButton = (JToggleButton) loggerButtons.get(i);
            	if(deviceButton.isSelected()){
            		// Button positions equal device indices, so the loop index can be used
            		// directly as the device index.
            		selectedIndex = i;
            		break;
            	}
            }
        }
        else {
            // With one supported device or none, the first supported device is used whatever the
            // buttons show.
            for (int i = 0; i < devices.length; i++){
                
                if (devices[i] != null && devices[i].isSupported()) {
                    selectedIndex = i;
                    break;
                }
                    
            }
        }

		onsetSystem.writeLoggingMessage("m_DevID = "+selectedIndex);
		// The frame gets the chosen device's text before any type-specific action runs.
		frame.updateDeviceCallback(MessageFormat.format(selectDeviceBundle
		.getString("0.s.n.1"),devices[selectedIndex].getDescription(),
				devices[selectedIndex].getSerialNumber()));

		// Only the final else sets this, so only a plain connect can reach the checks below.
		boolean bReturn = false;
		// Types 4, -2 and -3, and the UX case of -4, hand the device off and return without
		// testVariousConditions or deviceSelectedCallback.
		if(dialogType == 4) {
			// display selection of data to download.
			frame.showEEPROMDialog(devices[selectedIndex]);
			return;
		} else if (dialogType == -2) {
			// force the offload of the USB logger.
			frame.forceOffloadUSBLogger(devices[selectedIndex]);
			return;
		} else if(dialogType == -3) {
			
			// check for the device description to pick the kind of firmware update.
			ODevice devLocal = devices[selectedIndex];
			String description = devLocal.getDescription();
			// Descriptions containing "U-DT-" take the USB firmware path. All others take the UX
			// path without installing the boot loader.
			if(description.contains("U-DT-")){
				
				frame.updateUSBFirmware(devLocal);
			} else {
				
				// false skips the boot loader; type -4 below passes true instead.
				boolean doInstall = false;
				
				frame.updateUSBUXFirmware(devLocal,doInstall,dialogType);
			}
			return;
		}
		else if(dialogType == -4) {
			
			// do a UX firmware update, including the boot loader
			if(devices[selectedIndex].getDescription().contains("UX")){
				// For -4 with a non-UX device or off Windows, bReturn stays false and only
				// deviceSelectedCallback runs.
				if(OnsetSystem.isWindoze()) {
				    // This is the only path that installs the boot loader.
				    frame.updateUSBUXFirmware(devices[selectedIndex],true,dialogType);
				    return;
				}
			}
		} else {
			// select the device and connect to the logger
			bReturn = frame.setDeviceAndLogger(devices[selectedIndex]);
		}
		
		if (bReturn){
			// Runs only after a successful connect. A connection that reports isHobotalkConnection
			// is closed afterwards.
			bReturn = frame.testVariousConditions();
			if (frame.getOLogger().isHobotalkConnection()){
				frame.getOLogger().closeLoggerConnection();
			}
		}
		// Only for a Phoenix USB logger on Windows, with type 0, and only when the checks passed.
		if(bReturn && frame.getOLogger() instanceof OLoggerUSBPhoenix && 
				OnsetSystem.isWindoze() && dialogType == 0){
				frame.getOLogger().setStatic(false);
		}
		// Runs on every path that did not return early, whether or not the connect succeeded.
		frame.deviceSelectedCallback(dialogType);
		        
    }

	/**
	 * Adds a device entry to the logger panel.
	 * @param loggerPanel
	 * @param i
	 * @param selected
	 * @param string
	 * @param pid
	 * @param shouldEnable
	 */
	protected void addLogger(JPanel loggerPanel, int i, boolean selected,
			String string, int pid, boolean shouldEnable) {
		// Row i has the button in column 0 and the label spanning the remaining columns. The label
		// border uses the panel colour so the focus border swap does not change its size.
		final ArrayList buttons = loggerButtons;
		
		// createLoggerButton also puts the button into the shared group.
		final JToggleButton deviceButton = createLoggerButton();
		deviceButton.setBackground(loggerPanel.getBackground());
		deviceButton.setSelected(selected);
		JLabel label = new JLabel(string);
        label.setIcon(MilebexFrame.getDeviceImage(pid,string,false));
        label.setBorder(new LineBorder(loggerPanel.getBackground()));
		
        
		if (!shouldEnable) {
			// if it's unsupported, disable the button and the label
			deviceButton.setEnabled(false);
			label.setEnabled(false);
		}

		// The button must be added directly before its label, because the focus and click handlers
		// find a pair by neighbouring positions in the panel.
		loggerPanel.add(deviceButton, 
				makeGridBagConstraints(0,i,1,1,0.0,0.0,
						GridBagConstraints.EAST,GridBagConstraints.NONE,
						new Insets(3,3,0,5),0,0));
				
		loggerPanel.add(label, 
				makeGridBagConstraints(1,i,
						GridBagConstraints.REMAINDER, 1,1.0,0.0,
						GridBagConstraints.WEST,GridBagConstraints.NONE,
						new Insets(3,3,0,10),0,0));
				
		// setLabelFor ties the label to its button for accessibility and mnemonics.
		label.setLabelFor(deviceButton);
		// Appended in devices order, so a button's list position equals its device index.
		buttons.add(deviceButton);
		
		// add the same listener to all of the loggers
		addListeners(deviceButton,label);
	}

	/**
	 * Simple method to create the radio button for the logger panel in the 
	 * second generation version of the dialog.
	 * @return
	 */
	protected JToggleButton createLoggerButton(){
		JRadioButton deviceButton = new JRadioButton();
		// All rows share one group, so at most one row is selected at a time.
		deviceButtonGroup.add(deviceButton);
		
		return deviceButton;
	}
	
	/**
	 * Small method to reduce code one listeners is added to the 
	 * two components
	 * @param deviceButton
	 * @param label
	 */
	protected void addListeners(JToggleButton deviceButton, JLabel label) {
		
		// add the listener to the logger
		deviceButton.addActionListener(
            new SelectDeviceLoggerButtonListener(this));

		// add the listener for the focus
		deviceButton.addFocusListener(
				new SelectDeviceLoggerFocusListener(this));

		// add the mouse listener
		label.addMouseListener(
				new SelectDeviceLoggerLabelListener(this));
	}

	/**
	 * Method to output the serial port labels
	 * @param loggerPanel
	 * @param panelIndex
	 * @param serialName
	 * @param isEnabled
	 * @param last
	 */
	protected void addSerialPort(JPanel loggerPanel, int panelIndex,
			String serialName, boolean isEnabled, boolean last) {

		// add a button to the device panel
		final JToggleButton serialPortButton = createSerialPortButton();
		// A serial row starts disabled, unselected and grey. Its scan worker enables it only when
		// it finds a supported device.
		serialPortButton.setSelected(false);
		serialPortButton.setBackground(loggerPanel.getBackground());
		serialPortButton.setEnabled(false);
		serialPortButton.setForeground(Color.gray);

		// set a label on top of the button
		JLabel label = new JLabel(serialName);
		
		// set up the progress bar
		final JProgressBar progressBar = new JProgressBar();
		
        // Scaled to 24x24; the image is loaded afresh for each row.
        label.setIcon(new ImageIcon(Toolkit.getDefaultToolkit()
        	.getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/Serial2.png"))
                .getScaledInstance(24, 24, Image.SCALE_SMOOTH)));
        label.setBorder(new LineBorder(loggerPanel.getBackground()));
		// The bar is indeterminate because the probe reports no progress until it ends.
		progressBar.setIndeterminate(true);
		progressBar.setForeground(MilebexFrame.PROGRESS_COLOR);
		// Only the bar's height is changed, to 7 pixels.
		progressBar.setPreferredSize(new Dimension(
				progressBar.getPreferredSize().width,7));
		
		// When last is set, 10 pixels are added below the final row so the list does not end flush
		// with the scroll pane.
		loggerPanel.add(serialPortButton, 
				makeGridBagConstraints(0,panelIndex,1,1,0.0,0.0,
						GridBagConstraints.EAST,GridBagConstraints.NONE,
						new Insets(3,3,last ? 10:0,5),0,0));
				
		loggerPanel.add(label, 
				makeGridBagConstraints(1,panelIndex,
						GridBagConstraints.REMAINDER, 1,1.0,0.0,
						GridBagConstraints.WEST,GridBagConstraints.NONE,
						new Insets(3,3,last ? 10:0,10),0,0));

		if(isEnabled){
			// The progress bar goes in column 2 only for ports that get scanned.
			loggerPanel.add(progressBar, 
				makeGridBagConstraints(2,panelIndex,
						1, 1,0.0,0.0,
						GridBagConstraints.CENTER,GridBagConstraints.NONE,
						new Insets(3,3,last ? 10:0,10),0,0));
		}
		
		label.setLabelFor(serialPortButton);
		// Registered before the scan starts, so the worker can find this button's index in the
		// list.
		loggerButtons.add(serialPortButton);
		
		addListeners(serialPortButton,label);
		
		// The scan starts as soon as this row is built, while later rows are still being added.
		if (isEnabled) {
			
			// scan the port for a device
			startPortScan(progressBar, serialPortButton, label, serialName);
			
		} else {
			
			// Disabled ports are not scanned; the label is greyed and the bar hidden.
			label.setText(MessageFormat.format(selectDeviceBundle
			.getString("port.disabled.in.prefs.0"), new Object[]{serialName}));
			label.setEnabled(false);
			progressBar.setVisible(false);
		}
        
	}
	
	/**
	 * Utility to create a radio button object for the serial port label
	 * @return
	 */
	protected JToggleButton createSerialPortButton(){
		
		// Same as createLoggerButton, because every row type shares the one group.
		JRadioButton deviceButton = new JRadioButton();
		deviceButtonGroup.add(deviceButton);
		return deviceButton;
	}
	
	/**
	 * Small method to start port scanning
	 * @param progressBar
	 * @param serialPortButton
	 * @param label
	 * @param serialName
	 */
	protected void startPortScan( JProgressBar progressBar, 
			JToggleButton serialPortButton, JLabel label, String serialName){
		
		// scan the port in the background.
		SelectDeviceDialog$PortScanSwingWorker psc = 
			new SelectDeviceDialog$PortScanSwingWorker(this, progressBar, messenger,serialPortButton,label,serialName);
		// The probe runs in the background, and done() updates the row on the event thread.
		psc.execute();
		
	}
	
	/**
	 * Adds a network logger entry to the device panel.
	 * @param devicePanel
	 * @param panelIndex
	 * @param host
	 * @param port
	 * @param scan
	 * @param last
	 */
	protected void addTCP(JPanel devicePanel, int panelIndex, String host, int port,
			boolean scan, boolean last) {
		
		// add a button to the device panel
		final JToggleButton tcpButton = createTCPButton();
		// A network row starts disabled, unselected and grey until its thread finds a supported
		// logger.
		tcpButton.setSelected(false);
		tcpButton.setBackground(devicePanel.getBackground());
		tcpButton.setEnabled(false);
		tcpButton.setForeground(Color.gray);

		// set a label on top of the button
		JLabel label = new JLabel(host+":"+port);
		
        label.setIcon(new ImageIcon(Toolkit.getDefaultToolkit()
          	.getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/Ethernet.png"))
                  .getScaledInstance(24, 24, Image.SCALE_SMOOTH)));
          
        label.setBorder(new LineBorder(devicePanel.getBackground()));
		
        //the bar
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        bar.setForeground(MilebexFrame.PROGRESS_COLOR);
        bar.setPreferredSize(new Dimension(bar.getPreferredSize().width,7));
        
		devicePanel.add(tcpButton, makeGridBagConstraints(0,panelIndex,1,1,0.0,0.0,
				GridBagConstraints.EAST,GridBagConstraints.NONE,
				new Insets(3,3,last ? 10:0,5),0,0));
		devicePanel.add(label, makeGridBagConstraints(1,panelIndex,
				GridBagConstraints.REMAINDER, 1,1.0,0.0,
				GridBagConstraints.WEST,GridBagConstraints.NONE,
				new Insets(3,3,last ? 10:0,10),0,0));	
		
		// Only entries that are scanned get a progress bar in column 2.
		if(scan)
			devicePanel.add(bar, makeGridBagConstraints(2,panelIndex,1,1,0.0,0.0,
					GridBagConstraints.CENTER,GridBagConstraints.NONE,
					new Insets(3,3,last ? 10:0,10),0,0));
		
		deviceButtonGroup.add(tcpButton);
		// Added to the list before the thread starts, so the thread can find its index.
		loggerButtons.add(tcpButton);
		label.setLabelFor(tcpButton);
		
		addListeners(tcpButton,label);
		
		if(scan){
		// build the thread with a hostName and Port
			SelectDeviceDialog$TCPScanThread tcpScan = new SelectDeviceDialog$TCPScanThread(this, bar,messenger,tcpButton, label, host, port);
			// Contacts the logger on its own thread.
			tcpScan.start();
		} else {
			
			label.setText(MessageFormat.format(selectDeviceBundle
			.getString("ip.disabled.in.prefs.0.1"), host, port));
			label.setEnabled(false);
			bar.setVisible(false);
		}

	}
	
	/**
	 * Creates the radio button for a network logger entry.
	 * @return
	 */
	protected JToggleButton createTCPButton(){
		
		JRadioButton tcpButton = new JRadioButton();
		deviceButtonGroup.add(tcpButton);
		return tcpButton;
	}
	
	/**
	 * Method to ask whether there are multiple supported 
	 * devices in this device list.
	 */
	public boolean doMultipleSupportedDevicesExist() {
		
		// Null devices gives false.
		int supportedDevices = 0;
		if(devices!= null){
			for(int i = 0; i < devices.length; i++){

				// an empty entry counts as multiple devices
				if (devices[i] == null)
					return true;
				// True on any null slot, meaning a serial or network row still without a device,
				// or on more than one supported device.
				if(devices[i] != null && devices[i].isSupported())
					supportedDevices++;
			}
		}
		
		if (supportedDevices > 1)
			return true;
		
		return false;
		
	}
	
	/**
	 * If no devices are supported, return true.
	 * @return
	 */
	public boolean noSupportedDevices() {
		
		// Also turns false when a scan worker finds a supported device after the dialog was built.
		return noSupported;
	}

	// looks up the selected device button
	public void checkLED() {
			
		boolean anyChecked = false;
		int buttonIndex = -1;
		for (int i = 0; i < loggerButtons.size(); i ++){
			JToggleButton deviceButton = (JToggleButton) loggerButtons.get(i);
			if(deviceButton.isSelected()){
				anyChecked = true;
				buttonIndex = i;
				break;
			}
		}
		if(!anyChecked)
			return;
	}

	/**
	 * Launches when the ok button is pushed
     * @param e
     */
    public void jButtonOKActionPerformed(ActionEvent e) {

    	// signal the threads to quit and then select the logger
    	setVisible(false);
        // Hidden before selection runs, so the dialog is gone while selectLogger connects.
        messenger.setWorkerQuit();
        if (!noSupported){
            // okPressed is set only when a selection is actually made.
            okPressed = true;
            selectLogger();
        }
        
        // run the close dialog
        thisWindowClosing(null);
        
    }
    
    /**
     * Launches when the cancel button is pushed
     * @param e
     */
	public void jButtonCancelActionPerformed(ActionEvent e) {
		
		// Scan workers are signalled first. The device text is reset only when the frame has no
		// device yet.
		messenger.setWorkerQuit();
		if(frame.getODevice() == null){
			frame.updateDeviceCallback(selectDeviceBundle.getString("no.device.selected"));
		}

		// Cancel stops the frame's progress and unblocks it; the OK handler does neither of these
		// here.
		frame.killProgress(true);
		// unblock everything
		frame.setAllBlocked(false);
		thisWindowClosing(null);
	}

	public void loggerButtonActionPerformed(ActionEvent e) {
        
		
        int devIndexSel = 0;
        
        for (int i = 0; i < loggerButtons.size(); i ++){
        	JToggleButton deviceButton = (JToggleButton) loggerButtons.get(i);
        	if(deviceButton.isSelected()){
        		devIndexSel = i;
        		break;
        	}
        }
        
        // Blink follows the selected row's device. With nothing selected it falls back to row 0.
        getBlinkButton().setEnabled(devices[devIndexSel].isBlinkable());
	}

	public void loggerButtonFocusLost(FocusEvent e) {
		
		//go through the parent to get the device.
		JToggleButton button = (JToggleButton) e.getSource();
		// The label is the component right after the button. Giving it back the panel-coloured
		// border hides the focus outline.
		JPanel panel = (JPanel)button.getParent();
		
		Component[] comps = panel.getComponents();
		
		for (int i = 0; i < comps.length; i++){
			
			try{
				
				// Labels and progress bars fail this cast and are skipped.
				JToggleButton candButton = (JToggleButton)comps[i];
				
				if(candButton.equals(button)){
					((JLabel)comps[i+1]).setBorder(new LineBorder(panel.getBackground()));
					break;
				}
			} catch(ClassCastException c){
				
			}
		}
	}

	/**
	 * Gives the button's label a light grey border, then enables Blink according to the selected
	 * row's device. Scan workers also call this.
	 */
	protected void doButtonFocus(JToggleButton button) {
		//get the label for this radiobutton/serial port label
		//and set the border until focus is lost
		JPanel panel = (JPanel)button.getParent();
		
		Component[] comps = panel.getComponents();
		
		// Components do not override equals, so only this exact button matches.
		for (int i = 0; i < comps.length; i++){
			
			try{
				
				JToggleButton candButton = (JToggleButton)comps[i];
				
				if(candButton.equals(button)){
					((JLabel)comps[i+1]).setBorder(new LineBorder(Color.LIGHT_GRAY));
					break;
				}
			} catch(ClassCastException c){
				
			}
		}
		
        int devIndexSel = 0;
        
        for (int i = 0; i < loggerButtons.size(); i ++){
        	JToggleButton deviceButton = (JToggleButton) loggerButtons.get(i);
        	if(deviceButton.isSelected()){
        		devIndexSel = i;
        		break;
        	}
        }
        
        blinkButton.setEnabled(devices[devIndexSel].isBlinkable());		
	}
	
	public void loggerButtonFocusGained(FocusEvent e) {
		doButtonFocus((JToggleButton)e.getSource());
	}

	public void loggerLabelMouseClicked(MouseEvent e) {
		
		//get the button associated with this label
		
		JLabel label = (JLabel) e.getSource();
		JPanel panel = (JPanel)label.getParent();
		
		Component[] comps = panel.getComponents();
		
		// Only labels pass the cast; buttons and progress bars are skipped by the catch.
		for (int i = 0; i < comps.length; i++){
			
			try{
				
				JLabel candLabel = (JLabel)comps[i];
				JToggleButton button;
				if(candLabel.equals(label)){

					// The button is the component directly before its label.
					button = (JToggleButton) comps[i-1];
					
					if(!button.isEnabled())
						break;

					// flip the state
					button.setSelected(!button.isSelected());
                    
					// Focus moves to the button, so its focus handler then draws the label border.
					button.requestFocus();
                    
                    int devIndexSel = 0;
                    
                    for (int j = 0; j < loggerButtons.size(); j ++){
                    	JToggleButton deviceButton = (JToggleButton) loggerButtons.get(j);
                    	if(deviceButton.isSelected()){
                    		devIndexSel = j;
                    		break;
                    	}
                    }
                    blinkButton.setEnabled(devices[devIndexSel].isBlinkable());
                    
                    // double click does an ok here
                    if(e.getClickCount() == 2) {
                    	
                    	// A double click on a label acts as OK.
                    	jButtonOKActionPerformed(null);
                    }
					break;
				}
			} catch(ClassCastException c){
				
			}
		}
        
	}
	
	

	public void jButtonBlinkActionPerformed(ActionEvent e) {

		int devIndexSel = -1;
		
		for (int i = 0; i < loggerButtons.size(); i ++){
			JToggleButton deviceButton = (JToggleButton) loggerButtons.get(i);
			if(deviceButton.isSelected()){
				devIndexSel = i;
				// Blinks every selected row's device; the button group keeps that to one.
				devices[devIndexSel].blinkLogger(onsetSystem);
			}
            
		}
		if (devIndexSel == -1)
			return;
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so any Throwable, checked or not, leaves unchanged.
		throw (T) thrown;
	}

}
