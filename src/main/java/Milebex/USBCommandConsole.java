/*
 * Provides a dialog for choosing a connected USB device from a combo box and sending it text
 * commands, either one at a time from the editor or all at once from the scratchpad. Each line
 * goes through executeLine, which echoes it to the log and history and parses it with
 * USBScriptProcessor. The stop, delay, exiton and repeat pseudo-commands are handled locally; any
 * other command is evaluated on the processor's device connection, logging a timestamp, the
 * elapsed time and a hex dump of the response. The static lastCmd and lastCommandResponse carry
 * the previous command and its response from one line to the next. The device list is built at
 * construction and updated by systemDevicesChanged, and the window geometry and last-used
 * directory are kept in user preferences.
 */
package Milebex;

import Milebex.view.Brand;

import RalreVan.ODevice;
import RalreVan.OnsetSystem;
import RalreVan.USBCommand;
import RalreVan.USBScriptProcessor;
import RalreVan.connect.OConnectUSB;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.MutableComboBoxModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The dialog is its own WindowListener, so it can intercept close requests, and its own
 * DocumentListener on the scratchpad, so it can track unsaved edits.
 */
public class USBCommandConsole extends ODialog implements WindowListener, DocumentListener
{
	/**
	 * Holds one DeviceKey per listed device. The combo model is built from a copy of this list, so
	 * placeholder entries that selectLabel adds go into the model only, never into this list.
	 */
	private List deviceLabels;
	/**
	 * Holds the selected device and hands out its connection. executeLine evaluates commands
	 * through it, and thisWindowClosing closes it.
	 */
	USBScriptProcessor scriptProcessor;
	private SimpleDateFormat timeFormat;
	OnsetSystem onsetSystem;
	
	/**
	 * Static, so it is shared by every console instance. It is set after each successful
	 * evaluation and read by the exiton checks in executeLine and sendAllActionPerformed. It stays
	 * null until a command completes.
	 */
	public static byte[] lastCommandResponse;
	/**
	 * The last command that reached the send loop in executeLine. A later repeat line substitutes
	 * it for itself.
	 */
	public static USBCommand lastCmd;

	/**
	 * Raw text recorded through setLastCommand, by Send All before each line and by the delay
	 * branch. It starts empty.
	 */
	private String lastCommand = "";
	/**
	 * Set by any insert or remove in the scratchpad. It is cleared by a successful save, by Clear
	 * and by opening a file, and it is checked before closing and before opening a file.
	 */
	boolean scratchpadDirty;

	
	public static USBCommand getLastCmd() 
	{
		return lastCmd;
	}
	
	public static void setLastCmd(USBCommand _lastCmd) 
	{
		lastCmd = _lastCmd;
	}

	public String getLastCommand()
	{
		return lastCommand;
	}

	public void setLastCommand(String command)
	{
		lastCommand = command;
	}

	
	
	
	/**
	 * The order of steps matters: any remote logger connection is closed, close handling is
	 * installed, the components are built, the device list is filled and a selection made, and
	 * then the script processor is created for the selected device. The listeners are wired only
	 * after that, so no handler runs before scriptProcessor exists.
	 */
	public USBCommandConsole(MilebexFrame parentFrame, boolean modal) 
	{
		// The bundle pattern receives the product name as its {0} argument.
		super(parentFrame, parentFrame, MessageFormat.format(usbCommandBundle.getString("0.usb.console"), Brand.PRODUCT_NAME), modal );

		USBCommandConsole thisClass = this;
		onsetSystem = parentFrame.getOnsetSystem();
		
		//--- 		Any open Logger remote connection?		-----------
		// LETS GET rid of the connection one way or the other.
	    if (parentFrame.getOLogger() != null)
	    {
	    	// Closes any logger connection the parent frame holds before this console starts
	    	// talking to a device.
	    	parentFrame.getOLogger().closeLoggerConnection();
	    }
	    // --- END Open Logger Remote connection check ----------
		
	    //--- 	disable closing of the console	via X or double click top --------
	    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	    // With DO_NOTHING_ON_CLOSE, the only way to close is windowClosing, which calls
	    // thisWindowClosing, and that method disposes the dialog itself.
	    addWindowListener(this);
	    // Hours, minutes, seconds and milliseconds, used for the timestamp lines in the log.
	    this.timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");

		initComponents();

		deviceLabels = buildLabels();
		DefaultComboBoxModel model = new DefaultComboBoxModel(deviceLabels.toArray());
		// Passing null lets selectLabel decide: with no devices it adds "<no devices found>", with
		// one device it selects that device, and with two or more it inserts "<select device>" at
		// index 0.
		USBCommandConsole.selectLabel(model, null);
		deviceCombo.setModel(model);

		ODevice dev = null;
		// When a placeholder is selected its device is null, so the processor starts with no
		// device until the user picks one.
		DeviceKey item = (DeviceKey)model.getSelectedItem();
		if (item != null) 
			dev = item.device;

		scriptProcessor = new USBScriptProcessor(dev, onsetSystem);
		
		log2.debug("Activated label: " + item);
		

	    //--- add actionListeners
		closeButton.addActionListener(new USBCommandConsoleCloseListener(thisClass));
		// Each listener object is given this console.
		tabs.addChangeListener(new TabChangeListener(thisClass));
		deviceCombo.addActionListener(new DeviceSelectListener(thisClass));
		sendButton.addActionListener(new SendCommandListener(thisClass));
		historyClearButton.addActionListener(new HistoryClearListener(thisClass));
		historySaveButton.addActionListener(new HistorySaveListener(thisClass));
		logClearButton.addActionListener(new USBCommandConsoleAccessListener(thisClass));
		logSaveButton.addActionListener(new USBCommandConsoleRefreshListener(thisClass));
	    scratchpadClearButton.addActionListener(new ClearButtonListener(thisClass));
	    openFileButton.addActionListener(new OpenFileListener(thisClass));
	    scratchpadSaveButton.addActionListener(new SaveAsListener(thisClass));
	    sendAllButton.addActionListener(new SendAllListener(thisClass));
     
		//-- set font and size
		Font font = new Font("Monospaced", Font.PLAIN, 12);
		// A monospaced font keeps the columns of the hex dumps and scripts aligned.
		scratchpadArea.setFont(font);
		historyArea.setFont(font);
		examplesArea.setFont(font);
		editorArea.setFont(font);
		logArea.setFont(font);
	    
		//-- add help text to examples tab and yes, this aint pretty.
	    examplesArea.setText(
	    		"NOTE - COMMANDS ARE NOT CASE SENSITIVE\n" +
	    		"blink 01 02\n-- blink LED 100ms or 200ms depending on firmware\n" +
	    		"delay\n-- a brief delay before executing the next command in a series of commands\n" +
	    		"delay 00 01 ff\n-- delay n# of milliseconds before executing the next command in a series of commands (MSB 00 LSB)\n" +
	    		"stop\n-- stop executing command immediately\n" +
	    		"stoplgr\n-- send the STOPLGR command to the logger\n" +
	    		"exiton 01 08\n--stop processing commands based on a value from the prior command (byte position value to match\n" +
	    		"repeat\n--repeat the last command\n" +
	    		"repeat 00 01 00\n--repeat the last command n# (determined by the 3 bytes, MSB ## LSB\n" +
	    		"status\n--get the logger status\n" +
	    		"status64\n--get the logger status for Phoenix loggers\n" +
	    		"reading\n--get the last reading from the logger\n" +
	    		"newread\n--get the last treading and make a new one from the logger\n" +
	    		"readings64\n--get up to 64 bytes of last measurement data from the logger\n" +
	    		"clrread\n--clear the Readout & Just Powered flag\n" +
	    		"gettype\n--get the logger Type - for Base Station only\n" +
	    		"connect\n--write a HOST CONNECTED event to the logger\n" + 
	    		"reset\n--send RESET command to a Phoenix logger\n" +
	    		"getchan\n--get the channel enabled flags\n" +
	    		"getsens\n--get the channel enabled flags\n" +
	    		"getsecs\n--get the second count since launch\n" +
	    		"getrly\n--get the logger relay configuration\n" +
	    		"getbits\n--get pulse channel bit selections\n" + 
	    		"getbatt\n--get battery percentage\n" +
	    		"getanalog\n--get analog measurement value\n" +  
				"getmbread\n--get Modbus holding register read result\n"
	    );
	    //---  end examples help text 
	    
		//-- set row count, editor is 2 on windows and 3 on mac
		editorArea.setRows( OnsetSystem.isMacintosh() ? 3 : 2 );
		// Preferred log size of 10 rows by 51 columns, which pack uses below. Wrapping keeps long
		// hex dumps inside the view.
		logArea.setRows(10);
		logArea.setColumns(51);
		logArea.setLineWrap(true);
		scratchpadArea.setRows(10);
	    
		//-- initialize dirty flag to newly opened scratchpad state
		scratchpadDirty = false;
		// Registered after the areas are set up. From here on, both typing and programmatic
		// setText or append calls on the scratchpad mark it dirty.
		scratchpadArea.getDocument().addDocumentListener(this);

		//-- restore console width/height if necessary
		splitPane.setBorder(new EmptyBorder(0,0,0,0));
		// A zero minimum size lets the divider move all the way to the top.
		topSplitPanel.setMinimumSize(new Dimension(0,0));
	    Preferences prf = HOBOware.m_UserPrefs.node( PreferencesDialog.GENERAL );
	    // Defaults to 0 when no divider location has been saved yet.
	    int divLoc = prf.getInt("usb_console_divider_location", 0);
	    splitPane.setDividerLocation(divLoc);
	    int width = prf.getInt("usb_console_width", -1);
	    int height = prf.getInt("usb_console_height", -1);
	    // A size is restored only when both saved values exceed 50. The default of -1 means
	    // nothing was saved, and in that case the packed size stays.
	    if ((width > 50) && (height > 50)) 
	    {
	    	// Queued on the event dispatch thread to run later, rather than being applied directly
	    	// here.
	    	javax.swing.SwingUtilities.invokeLater(new WindowSizeRunnable(thisClass, width, height));
	    }
		// Marks the parent frame as having an open console. thisWindowClosing sets it back to
		// FALSE.
		parentFrame.USBConsoleIsActive =  Boolean.TRUE;
		
		// thisWindowClosing uses this reference to reset the flag on the frame.
		this.milebexFrame = parentFrame;
		
		//-- show ourself
		pack();
		OSwingUtilities.centerWindow(this);
	}

	/**
	 * Builds the layout: a device row and a label at the top, then a vertical split. The split's
	 * top half holds the tabs beside a button card, and its bottom half holds the editor with Send
	 * and the log with its buttons. Only the Status button is wired here.
	 */
	private void initComponents()
	{
		topPanel = new JPanel();
		devicePanel = new JPanel();
		deviceLabel = new JLabel();
		deviceCombo = new JComboBox();
		commandListsLabel = new JLabel();
		splitPane = new JSplitPane();
		topSplitPanel = new JPanel();
		tabs = new JTabbedPane();
		scratchpadScroll = new JScrollPane();
		scratchpadArea = new JTextArea();
		historyScroll = new JScrollPane();
		historyArea = new JTextArea();
		examplesScroll = new JScrollPane();
		examplesArea = new JTextArea();
		cardPanel = new JPanel();
		scratchpadButtons = new JPanel();
		openFileButton = new JButton();
		sendAllButton = new JButton();
		scratchpadClearButton = new JButton();
		scratchpadSaveButton = new JButton();
		historyButtons = new JPanel();
		historyClearButton = new JButton();
		historySaveButton = new JButton();
		examplesPanel = new JPanel();
		bottomPanel = new JPanel();
		editorLabel = new JLabel();
		editorScroll = new JScrollPane();
		editorArea = new JTextArea();
		sendButton = new JButton();
		logLabel = new JLabel();
		logScroll = new JScrollPane();
		logArea = new JTextArea();
		logButtonWrapper = new JPanel();
		logButtons = new JPanel();
		logClearButton = new JButton();
		logSaveButton = new JButton();
		statusButton = new JButton();
		closeButton = new JButton();

		setTitle("USB Console");
		Container contentPane = getContentPane();
		// Weight 1.0 in the first column and row makes the top panel fill the content pane. The
		// trailing 0.0001 entries pad the extra cell.
		contentPane.setLayout(new GridBagLayout());
		((GridBagLayout)contentPane.getLayout()).columnWidths = new int[] {0, 0};
		((GridBagLayout)contentPane.getLayout()).rowHeights = new int[] {0, 0};
		((GridBagLayout)contentPane.getLayout()).columnWeights = new double[] {1.0, 0.0001};
		((GridBagLayout)contentPane.getLayout()).rowWeights = new double[] {1.0, 0.0001};

		//-- top panel
		topPanel.setBorder(new EmptyBorder(4, 4, 4, 4));
		topPanel.setLayout(new GridBagLayout());
		((GridBagLayout)topPanel.getLayout()).columnWidths = new int[] {0, 0};
		((GridBagLayout)topPanel.getLayout()).rowHeights = new int[] {0, 0, 0, 0};
		((GridBagLayout)topPanel.getLayout()).columnWeights = new double[] {1.0, 0.0001};
		((GridBagLayout)topPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 1.0, 0.0001};

		//-- device selection
		devicePanel.setLayout(new GridBagLayout());
		((GridBagLayout)devicePanel.getLayout()).columnWidths = new int[] {0, 0, 0};
		((GridBagLayout)devicePanel.getLayout()).rowHeights = new int[] {0, 0};
		((GridBagLayout)devicePanel.getLayout()).columnWeights = new double[] {0.0, 1.0, 0.0001};
		((GridBagLayout)devicePanel.getLayout()).rowWeights = new double[] {0.0, 0.0001};

		deviceLabel.setText("Device");
		devicePanel.add(deviceLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0, 0, 0, 5), 0, 0));
		devicePanel.add(deviceCombo, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0, 0, 0, 0), 0, 0));
		topPanel.add(devicePanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.NONE,
			new Insets(0, 0, 5, 0), 0, 0));

		commandListsLabel.setText("Command Lists");
		commandListsLabel.setIcon(null);
		topPanel.add(commandListsLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
			new Insets(0, 0, 5, 0), 0, 0));

		//-- split between command lists and editor/log
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		splitPane.setContinuousLayout(true);
		splitPane.setOneTouchExpandable(true);

		topSplitPanel.setLayout(new GridBagLayout());
		((GridBagLayout)topSplitPanel.getLayout()).columnWidths = new int[] {0, 0, 0};
		((GridBagLayout)topSplitPanel.getLayout()).rowHeights = new int[] {0, 0};
		((GridBagLayout)topSplitPanel.getLayout()).columnWeights = new double[] {1.0, 0.0, 0.0001};
		((GridBagLayout)topSplitPanel.getLayout()).rowWeights = new double[] {1.0, 0.0001};

		scratchpadScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scratchpadScroll.setViewportView(scratchpadArea);
		tabs.addTab("Scratchpad", scratchpadScroll);

		historyScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		historyArea.setEditable(false);
		historyScroll.setViewportView(historyArea);
		tabs.addTab("History", historyScroll);

		examplesScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		examplesArea.setEditable(false);
		examplesScroll.setViewportView(examplesArea);
		tabs.addTab("Examples", examplesScroll);

		topSplitPanel.add(tabs, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0, 0, 0, 5), 0, 0));

		//-- one button card per tab
		cardPanel.setLayout(new CardLayout());

		scratchpadButtons.setLayout(new GridBagLayout());
		((GridBagLayout)scratchpadButtons.getLayout()).rowHeights = new int[] {0, 0, 0, 0, 0, 0};
		((GridBagLayout)scratchpadButtons.getLayout()).columnWeights = new double[] {1.0};
		((GridBagLayout)scratchpadButtons.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0001};

		openFileButton.setText("Open File...");
		scratchpadButtons.add(openFileButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0, 0, 4, 0), 0, 0));

		sendAllButton.setText("Send All");
		scratchpadButtons.add(sendAllButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0, 0, 4, 0), 0, 0));

		scratchpadClearButton.setText("Clear");
		scratchpadButtons.add(scratchpadClearButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0, 0, 4, 0), 0, 0));

		scratchpadSaveButton.setText("Save As...");
		scratchpadButtons.add(scratchpadSaveButton, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0, 0, 4, 0), 0, 0));
		// The card names are only keys; the cards are never looked up by name in the code shown.
		cardPanel.add(scratchpadButtons, "card3");

		historyButtons.setLayout(new GridBagLayout());
		((GridBagLayout)historyButtons.getLayout()).rowHeights = new int[] {0, 0, 0, 0, 0, 0};
		((GridBagLayout)historyButtons.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0001};

		historyClearButton.setText("Clear");
		// The history buttons start at row 1, leaving row 0 empty above them.
		historyButtons.add(historyClearButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0, 0, 4, 0), 0, 0));

		historySaveButton.setText("Save As...");
		historyButtons.add(historySaveButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0, 0, 4, 0), 0, 0));
		cardPanel.add(historyButtons, "card4");

		examplesPanel.setLayout(new GridBagLayout());
		((GridBagLayout)examplesPanel.getLayout()).rowHeights = new int[] {0, 0, 0, 0};
		((GridBagLayout)examplesPanel.getLayout()).columnWeights = new double[] {1.0};
		((GridBagLayout)examplesPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 0.0001};
		cardPanel.add(examplesPanel, "card2");

		topSplitPanel.add(cardPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0, 0));
		splitPane.setTopComponent(topSplitPanel);

		//-- editor and log
		bottomPanel.setLayout(new GridBagLayout());
		((GridBagLayout)bottomPanel.getLayout()).columnWeights = new double[] {1.0, 0.0};
		((GridBagLayout)bottomPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 1.0, 0.0};

		editorLabel.setText("Command Editor");
		bottomPanel.add(editorLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(4, 0, 5, 5), 0, 0));

		editorArea.setRows(2);
		editorArea.setLineWrap(true);
		editorScroll.setViewportView(editorArea);
		bottomPanel.add(editorScroll, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0, 0, 5, 5), 0, 0));

		sendButton.setText("Send");
		bottomPanel.add(sendButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 5, 0), 0, 0));

		logLabel.setText("Log");
		bottomPanel.add(logLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0, 0, 5, 5), 0, 0));

		logScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		logArea.setEditable(false);
		logScroll.setViewportView(logArea);
		// Weighty of 1000 makes the log row take nearly all of the bottom panel's extra height.
		bottomPanel.add(logScroll, new GridBagConstraints(0, 3, 1, 1, 0.0, 1000.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0, 0, 5, 5), 0, 0));

		logButtonWrapper.setLayout(new BorderLayout(0, 5));

		logButtons.setLayout(new GridBagLayout());
		((GridBagLayout)logButtons.getLayout()).rowHeights = new int[] {0, 0, 0, 0, 0};
		((GridBagLayout)logButtons.getLayout()).columnWeights = new double[] {1.0};
		((GridBagLayout)logButtons.getLayout()).rowWeights = new double[] {0.0, 0.0, 1.0, 0.0, 0.0001};

		logClearButton.setText("Clear");
		logButtons.add(logClearButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0, 0, 4, 0), 0, 0));

		logSaveButton.setText("Save As...");
		logButtons.add(logSaveButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0, 0, 4, 0), 0, 0));

		statusButton.setText("Status");
		// The Status button is wired here with a lambda, unlike the other buttons, which are wired
		// in the constructor.
		statusButton.addActionListener(e -> statusButtonActionPerformed(this, e));
		logButtons.add(statusButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
			GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 4, 0), 0, 0));

		closeButton.setText("Close");
		logButtons.add(closeButton, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
			GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0, 0));
		logButtonWrapper.add(logButtons, BorderLayout.CENTER);

		bottomPanel.add(logButtonWrapper, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0, 0, 5, 0), 0, 0));
		splitPane.setBottomComponent(bottomPanel);

		topPanel.add(splitPane, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0, 0, 0, 0), 0, 0));
		contentPane.add(topPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(4, 4, 4, 4), 0, 0));
		// The constructor packs again and centers the dialog after filling in text and row counts.
		pack();
		setLocationRelativeTo(getOwner());
	}

	/**
	 * Chooses the selected entry and adds a placeholder where needed. With a single entry, the
	 * passed item is ignored and that entry is chosen. With two or more entries and a passed item
	 * that has no device, a new "<select device>" entry is inserted at index 0 and selected. For
	 * example, two devices and a null item give three entries with the placeholder selected.
	 */
	private static void selectLabel(MutableComboBoxModel model, DeviceKey item)
	{
		int cnt = model.getSize();
		if (cnt == 0) 
		{
			item = new DeviceKey(null, "<no devices found>");

			model.addElement(item);
		}
		else if (cnt == 1) 
		{
			item = (DeviceKey) model.getElementAt(0);
		}
		else if (item == null || !item.hasDevice()) 
		{
			item = new DeviceKey(null, "<select device>");

			model.insertElementAt(item, 0);
		}
		model.setSelectedItem(item);
	}

	/**
	 * Fires only for attribute changes, which do not change the text.
	 */
	@Override
	public void changedUpdate(DocumentEvent e) 
	{
		// changing formatting does not set the dirty flag, so do nothing
	}
	

	/**
	 * Builds the label from the bundle pattern, using the description and serial number. The
	 * device must be non-null because both are read from it.
	 */
	private static DeviceKey createLabel(ODevice device)
	{
		String strDeviceAndSerial = 
			MessageFormat.format(MilebexFrame.uimessageBundle.getString("0.s.n.1"), device.getDescription(), device.getSerialNumber());

		return new DeviceKey(device, strDeviceAndSerial);
	}
	

	/**
	 * A null device array gives an empty list, which later makes selectLabel add the "<no devices
	 * found>" entry.
	 */
	private List buildLabels()
	{
		ODevice[] devices = onsetSystem.listDevices(1);
		int n = devices == null ? 0 : devices.length;
		ArrayList labels = new ArrayList(n);
		for (int i = 0; i < n; i++)
		{
			labels.add( createLabel( devices[i] ) );
		}
		return labels;
	}

	
	/**
	 * Formats the first aDataLength bytes as two-digit uppercase hex. Bytes are separated by one
	 * space, with an extra space before every eighth index. For example, ten bytes 0 to 9 give "00
	 * 01 02 03 04 05 06 07  08 09". aDataLength must not exceed the array length.
	 */
	public  String createLogTextForResponse(byte[] aResponse, int aDataLength)
	{
    	StringBuffer str = new StringBuffer();
    	for (int i = 0; i < aDataLength; i++) 
    	{
    		if (i > 0) 
    		{
    			str.append(' ');
    			if ((i & 7) == 0)
    				str.append(' ');
    		}
    		// The 0xff mask turns a negative byte such as -1 into 255, so the text is "ff" rather
    		// than "ffffffff".
    		String s = Integer.toHexString(aResponse[i] & 0xff);
    		if (s.length() < 2)
    			str.append('0');
    		str.append(s.toUpperCase());
    	}
    	return str.toString();
	}

	
	/**
	 * Empty, because the layout is built by initComponents, which the constructor calls.
	 */
	@Override
	public void initComp() 
	{
	}
	
	@Override
	public void insertUpdate(DocumentEvent e) 
	{
		// Programmatic inserts count too, such as the appends made while opening a file.
		scratchpadDirty = true;
	}

	@Override
	public void removeUpdate(DocumentEvent e) 
	{
		scratchpadDirty = true;
	}	

	
	/**
	 * Repeats the save prompt until a write succeeds or the user cancels, which returns a null
	 * file name. Each failure shows an error and prompts again. It returns true only when the text
	 * was written.
	 */
	private boolean saveToFile(String content) 
	{
	    Preferences prf = HOBOware.m_UserPrefs.node( PreferencesDialog.GENERAL );
		String initialDir = prf.get(
				"usb_console_directory", PreferencesDialog.strUSB_CONSOLE_DIRECTORY );
		boolean success = false;
		while (!success) 
		{
			String fileName = 
				OSwingUtilities.saveFile(m_ParentFrame, initialDir, "", "txt", false, true);
			if (fileName == null) 
				break;
			
			try 
			{
				FileWriter w = new FileWriter(fileName);
				w.write(content);
				w.close();
				success = true;
				log2.debug("Saved command/log file to " + fileName);
			} 
			catch (Exception e) 
			{
				JOptionPane.showMessageDialog(this, e.getMessage(), "File Not Saved", JOptionPane.ERROR_MESSAGE);
				log2.error("Unable to save command/log file to " + fileName + "\n" + e);
			}
			if (success) 
			{
				// remember the folder we used last
				initialDir = new File(fileName).getParent();
				prf.put("usb_console_directory", initialDir);
			}
		}
		return success;
	}

	
	
	/**
	 * Handles one script line. It echoes the line, parses it, and then either handles a
	 * pseudo-command (stop, delay or exiton end the line early, and repeat swaps in the previous
	 * command) or sends the command repeatCount times, logging the time, the duration and a hex
	 * dump after each send.
	 */
	@SuppressWarnings("deprecation")
	final void executeLine(String line) 
	{
	    long exceptionTime = 0;
	    long commandTime = 0;
	    long repeatCount = 1;
		try 
		{
			// Puts a blank line between entries, but not before the first one.
			if (logArea.getDocument().getLength() > 0) 
				logArea.append("\n");
			
			logArea.append("> ");
			logArea.append(line);
			logArea.append("\n");
			// Every line is added to the history, including lines that fail to parse.
			historyArea.append(line);
			historyArea.append("\n");

			//-- ABOUT TO PARSE THE LINE......
			USBCommand cmd = null;
			try 
			{
				// If parsing fails, cmd stays null, the pseudo-command checks below are skipped,
				// and nothing is sent.
				cmd = USBScriptProcessor.parseLine(line);
			} 
			catch (IllegalArgumentException ex) 
			{
				logArea.append("Command not understood\n");
			}
			
			
			//-- this is the stop command, log and notify user and 
			//...and IMMEDIATELY exit the scripts execution.
			if (cmd != null && cmd.getCommandId() != null && cmd.getCommandId().getIdentifier().equalsIgnoreCase("stop"))
			{
				// stop only ends this line. sendAllActionPerformed ends the rest of the script
				// separately, when a line reads exactly "stop".
				logArea.append(": " + timeFormat.format(exceptionTime) + "\n");
				logArea.append("Stopping script execution\n");
				return;
			}
			
			//-- this is the delay command, log and notify user and 
			// ...and delay then exit the scripts execution.
			if (cmd != null && cmd.getCommandId() != null && cmd.getCommandId().getIdentifier().equalsIgnoreCase("delay") )
			{
				// Reads a three-byte big-endian count. For example, "delay 00 01 ff" gives
				// 0x0001FF, which is 511 ms, and the sleep runs on the calling thread.
				long ms = parseThreeByteValue(cmd.getRequestData()); 
				try { Thread.sleep(ms); } catch (Exception e){ }
				logArea.append(": " + timeFormat.format(exceptionTime) + "\n");
				logArea.append("Delay command - wait\n");
				this.setLastCommand(line);
				return;
			}
			
			
			//-- this is the exiton command, log and notify user if the 
			// specified condition has been met, then exit.
			if (cmd != null && cmd.getCommandId() != null && cmd.getCommandId().getIdentifier().equalsIgnoreCase("exiton" ))
			{
				//-- the command value to check for (byte pattern to match is in 
				//the data)
				byte[] data = cmd.getRequestData();
				// Byte 0 is an index into the previous response and byte 1 is the value to match.
				// For example, "exiton 01 08" compares lastCommandResponse[1] with 0x08. This
				// branch only logs the result; sendAllActionPerformed decides whether to stop.
				byte idxCurrentRespCmd = data[0];
				byte valuePatternToMatch = data[1];
				logArea.append(": " + timeFormat.format(exceptionTime) + "\n");
				logArea.append("exiton command \n");
				if((lastCommandResponse[idxCurrentRespCmd] == valuePatternToMatch) )
				{
					logArea.append("exiton command condition satisfied\n");
				}
				
				return;
			}
			
			//--- 	command should be the last command played, or the cmd string that follows.
			if (cmd != null && cmd.getCommandId() != null && cmd.getCommandId().getIdentifier().equalsIgnoreCase("repeat"))
			{
				// For example, "repeat 00 01 00" gives 0x000100, so the previous command runs 256
				// times. Lines other than repeat keep the count of 1.
				repeatCount = parseThreeByteValue(cmd.getRequestData());
				commandTime = System.currentTimeMillis();
				logArea.append(": " + timeFormat.format(commandTime) + "\n");
				
				// If no earlier command exists, cmd becomes null and the null check below ends the
				// line without sending anything.
				cmd = USBCommandConsole.getLastCmd();
				if (cmd != null && cmd.getCommandId() != null ) 
				{
					logArea.append("repeat command, substituting " + cmd.getCommandId().getIdentifier() + "\n");
				}
				else 
				{
					//-- just repeat the last command hex value
					logArea.append("repeating the last hex command string\n");
				}
			}
			
			if (cmd == null)
				return;
			// Recorded before sending, so a later repeat reuses this command even if this send
			// fails.
			USBCommandConsole.setLastCmd(cmd);
			
			// The loop runs repeatCount times, so a count of 0 sends nothing.
			for (long i = repeatCount; i > 0; i--)
			{
				OConnectUSB conn = null;
				
				// The connection is checked on each pass. With no device, the line ends after
				// logging.
				if ((conn = this.scriptProcessor.getDeviceConnection()) == null)
				{	
					logArea.append("No selected device\n");
					return;
				}
				
				try 
				{
					commandTime = System.currentTimeMillis();
					if (cmd != null && cmd.getCommandId() != null )
						logArea.append("executing " + cmd.getCommandId().getIdentifier() + "\n");
					scriptProcessor.eval(cmd);
					// The elapsed milliseconds of eval, logged below next to the start time.
					exceptionTime = System.currentTimeMillis() - commandTime;

				} 
				catch (IllegalArgumentException ex) 
				{
					logArea.append("Command not understood\n");
				}
				
				// A failed result ends the line, including any repeats still pending.
				if (cmd.getResultStatus() == false)
				{
					logArea.append("Command failed\n");
					return;
				}
				
				logArea.append(": " + timeFormat.format(commandTime) + "\n");
				logArea.append(": " + exceptionTime + " ms\n");
				// The connection reports how many bytes were read, and only that many bytes of the
				// response are dumped.
				int dataLength = conn.getReadDataLength();
				logArea.append(createLogTextForResponse(cmd.getResponse(), dataLength));
				logArea.append("\n");
				
				//-- set this for exiton command
				USBCommandConsole.lastCommandResponse = cmd.getResponse();
			}
		} 
		catch (IllegalArgumentException e) 
		{
			// Argument errors raised outside the inner catches are inserted at the top of the log.
			// All other exceptions go to the logger.
			logArea.insert(e.getMessage(), 0);
		} 
		catch (Exception e) 
		{
			OSwingUtilities.printStackTrace(e, log2);
		} 
	}

	
	public void showWindow() 
	{
				this.setVisible( true);
	}
	
	

	/**
	 * Updates the device list when a device is added or removed. An add expects the new device to
	 * be the last one in the system's USB collection, and a remove expects the serial number to be
	 * listed. When either expectation fails, the whole list is rebuilt. The combo model is then
	 * rebuilt, and the processor switches devices only if the selection changed.
	 */
	public void systemDevicesChanged(String snDeviceEvent, boolean isAddEvent) 
	{
		DeviceKey activeLabel = (DeviceKey)deviceCombo.getSelectedItem();
		String activeSerial = 	(USBScriptProcessor.getDevice() == null) ? null : USBScriptProcessor.getDevice().getSerialNumber();
		// The active selection is dropped only when a remove event names the active device. For
		// example, with active serial 123, removing 123 clears it, while adding 456 keeps it.
		if ((activeSerial == null) || !isAddEvent) 
		{
			if (activeSerial != null && activeSerial.equals(snDeviceEvent)) 
			{
				activeLabel = null;
			}
		}
		
		int index = -1;
		boolean needsRebuild = false;
		
		// Every entry comes from createLabel, which dereferences its device, so label.device is
		// non-null here. If a serial number appeared twice, the last index found would win.
		for (int i = 0; i < deviceLabels.size(); ++i) 
		{
			DeviceKey label = (DeviceKey)deviceLabels.get(i);
			if (label.device.getSerialNumber().equals(snDeviceEvent)) 
			{
				index = i;
			}
		}

		if (isAddEvent) 
		{
			// should not already exist in label list
			if (index >= 0) 
			{
				needsRebuild = true;
				log2.warn("S/N " + snDeviceEvent + " found unexpectedly");
			} 
			else 
			{
				// get last device
				short deviceIndex = (short) (onsetSystem.getUSBDeviceCount() - 1);
				ODevice device = onsetSystem.addUSBDeviceToCollection(deviceIndex);
				if ((device != null) && device.getSerialNumber().equals(snDeviceEvent)) 
				{
					deviceLabels.add( createLabel(device) );
					log2.debug("Added label for device: " + device);
				} 
				else 
				{
					needsRebuild = true;
					log2.warn("Cannot find expected S/N " + snDeviceEvent);
					log2.debug("Found S/N " + (device == null ? "null" : device.getSerialNumber()));
				}
			}
		} 
		else // remove event
		{
			// should exist in label list
			if (index == -1) 
			{
				needsRebuild = true;
				log2.warn("Cannot find expected S/N " + snDeviceEvent);
			} 
			else 
			{
				DeviceKey label = (DeviceKey)deviceLabels.remove(index);
				log2.debug("Removed label for device: " + label);
			}
		}
		
		// A rebuild reads the full device list again, so any mismatch found above is corrected.
		if (needsRebuild) 
		{
			deviceLabels = buildLabels();
		}
		
		DefaultComboBoxModel model = new DefaultComboBoxModel(deviceLabels.toArray());
		// With activeLabel null, selectLabel falls back to the single entry or to a placeholder.
		USBCommandConsole.selectLabel(model, activeLabel);
		deviceCombo.setModel(model);
		
		DeviceKey label = (DeviceKey)model.getSelectedItem();
		ODevice device = label == null ? null : label.device;
		// The device is switched when the selection is a placeholder (null) or has a different
		// serial number. Keeping the same device keeps its connection.
		if (device == null || !device.getSerialNumber().equals(activeSerial)) 
		{
			scriptProcessor.setDevice(device);
		}
		
		log2.debug("Activated label: " + label);
	}

	
	/**
	 * Parses a 3 byte array value as a single number
	 * @param data 3 bytes in big endian
	 * @return unsigned integer value
	 */
	private static final long parseThreeByteValue(byte[] data) 
	{
		// Each byte is masked with 0xFF so that values of 0x80 and above do not sign-extend. For
		// example, {0x00, 0x01, 0xFF} gives 511, and the largest value is 0xFFFFFF, which is
		// 16777215. data must hold at least three bytes.
		long br = 0;
		br = (br | (data[0] & 0xFF)) << 8;
		br = (br | (data[1] & 0xFF)) << 8;
		br = (br | (data[2] & 0xFF));
		return br;
	}

	
	/////////////////////////////////////////////////////////
	//-- WINDOW LISTENERS ********************************************
	/////////////////////////////////////////////////////////
	@Override
	public void thisWindowClosing(WindowEvent e) 
	{
		// With unsaved scratchpad edits, Yes closes only if the save succeeds, No discards the
		// edits, and Cancel or dismissing the prompt keeps the console open.
		if (scratchpadDirty ) 
		{
			int option = JOptionPane.showConfirmDialog(
				m_ParentFrame, "Save changes to Scratchpad?");
				
			switch (option) {
			case JOptionPane.YES_OPTION:
				// The break sits inside the if, so a failed or cancelled save falls through to
				// return and the console stays open.
				if (saveToFile(scratchpadArea.getText())) {
					scratchpadDirty = false;
					break;
				}
				return;
			case JOptionPane.NO_OPTION:
				break;
			default:
				return;
			}
		}
		log2.debug("Closing USB Console dialog.");
	    // These values are read back by the constructor the next time the console opens.
	    Preferences prf = HOBOware.m_UserPrefs.node( PreferencesDialog.GENERAL );
	    prf.putInt("usb_console_width", getWidth());
	    prf.putInt("usb_console_height", getHeight());
	    prf.putInt("usb_console_divider_location", splitPane.getDividerLocation());
	    log2.debug("Dialog final width: " + getWidth());
	    log2.debug("Dialog final height: " + getHeight());
	    // Closes the processor before the dialog is hidden and disposed.
	    scriptProcessor.close();
		this.setVisible(false);
		// Clears the flag that the constructor set on the frame.
		milebexFrame.USBConsoleIsActive =  Boolean.FALSE;
		this.dispose();
	}
	
    @Override
    public void windowActivated(WindowEvent e) 
    {
    }

    @Override
    public void windowClosed(WindowEvent e) 
    {
    }

    @Override
    public void windowClosing(WindowEvent e) 
    {
    	// Every close request goes through the unsaved-changes check.
    	thisWindowClosing(e);
    }

    @Override
    public void windowDeactivated(WindowEvent e) 
    {
    }

    @Override
    public void windowDeiconified(WindowEvent e) 
    {
    }

    @Override
    public void windowIconified(WindowEvent e) 
    {
    }

    @Override
    public void windowOpened(WindowEvent e) 
    {
    	// Logged once, when the dialog is first shown.
    	log2.debug("Opening USB Console dialog.");
    	log2.debug("Dialog initial size: " + getSize());
    }

	
	//-- BUTTON AND TAB ACTIONS
	static void statusButtonActionPerformed(USBCommandConsole console, ActionEvent e)
	{
		"true".equals(System.getProperty("DevToolsMenu"));
		// Runs the frame's logger status action with a synthetic event.
		console.onsetSystem.getMilebexFrame().jMenuLoggerStatusActionPerformed(new ActionEvent(new Object(), 1, "xx"));
	}

	// shows the button card that belongs to the selected tab
	static void tabsStateChanged(USBCommandConsole console)
	{
		// The cases follow the order in which the tabs were added: 0 is Scratchpad, 1 is History
		// and 2 is Examples. The examples card is an empty panel, so no buttons appear for that
		// tab.
		switch (console.tabs.getSelectedIndex())
		{
		case 0:
			console.scratchpadButtons.setVisible(true);
			console.historyButtons.setVisible(false);
			console.examplesPanel.setVisible(false);
			return;
		case 1:
			console.scratchpadButtons.setVisible(false);
			console.historyButtons.setVisible(true);
			console.examplesPanel.setVisible(false);
			return;
		case 2:
			console.scratchpadButtons.setVisible(false);
			console.historyButtons.setVisible(false);
			console.examplesPanel.setVisible(true);
			break;
		default:
			break;
		}
	}

	static void deviceComboActionPerformed(USBCommandConsole console)
	{
		// When no device is active and a real device is chosen, the first placeholder entry is
		// removed from the model, so the placeholder can no longer be selected.
		ODevice activeDevice = USBScriptProcessor.getDevice();
		DeviceKey label = (DeviceKey)console.deviceCombo.getSelectedItem();
		ODevice selectedDevice = (label != null && label.hasDevice()) ? label.device : null;
		if (activeDevice == null && selectedDevice != null)
		{
			// a real device was chosen, so drop the placeholder entry
			MutableComboBoxModel model = (MutableComboBoxModel)console.deviceCombo.getModel();
			for (int i = 0; i < model.getSize(); i++)
			{
				DeviceKey element = (DeviceKey)model.getElementAt(i);
				if (!element.hasDevice())
				{
					model.removeElementAt(i);
					break;
				}
			}
		}
		String activeSerial = activeDevice == null ? null : activeDevice.getSerialNumber();
		// Choosing a placeholder clears the device, and choosing a different serial number
		// switches devices. Reselecting the active device leaves its connection as it is.
		if (selectedDevice == null || !selectedDevice.getSerialNumber().equals(activeSerial))
		{
			console.scriptProcessor.setDevice(selectedDevice);
		}
		log2.debug("Activated label: " + label);
	}

	static void sendButtonActionPerformed(USBCommandConsole console)
	{
		// An empty editor still calls executeLine with an empty line, which is echoed to the log
		// and history.
		Document doc = console.editorArea.getDocument();
		if (doc != null && doc.getLength() != 0)
		{
			console.executeLine(console.editorArea.getText());
			return;
		}
		console.executeLine("");
	}

	static void historyClearActionPerformed(USBCommandConsole console)
	{
		console.historyArea.setText("");
	}

	static void saveAreaActionPerformed(USBCommandConsole console, JTextArea area)
	{
		// Only a successful save of the scratchpad clears the dirty flag. Saving the history or
		// the log leaves it unchanged.
		boolean saved = console.saveToFile(area.getText());
		if (saved && area == console.scratchpadArea)
		{
			console.scratchpadDirty = false;
		}
	}

	static void logClearActionPerformed(USBCommandConsole console)
	{
		console.logArea.setText("");
	}

	static void scratchpadClearActionPerformed(USBCommandConsole console)
	{
		console.scratchpadArea.setText("");
		// The flag is cleared after setText, because setText fires a remove event that sets it
		// again.
		console.scratchpadDirty = false;
	}

	static void openFileActionPerformed(USBCommandConsole console)
	{
		// Uses the same save prompt as closing: a failed save or Cancel abandons the open.
		if (console.scratchpadDirty)
		{
			int option = JOptionPane.showConfirmDialog(
				console.m_ParentFrame, "Save changes to Scratchpad?");

			switch (option) {
			case JOptionPane.YES_OPTION:
				if (console.saveToFile(console.scratchpadArea.getText())) {
					console.scratchpadDirty = false;
					break;
				}
				return;
			case JOptionPane.NO_OPTION:
				break;
			default:
				return;
			}
		}
	    Preferences prf = HOBOware.m_UserPrefs.node( PreferencesDialog.GENERAL );
		// The chooser starts in the last folder used, or in the default folder from the
		// preferences dialog.
		String initialDir = prf.get(
				"usb_console_directory", PreferencesDialog.strUSB_CONSOLE_DIRECTORY );
		JFileChooser chooser = new JFileChooser(initialDir);
		chooser.setDialogTitle("Open Command File");
		chooser.setVisible(true);
		chooser.setCurrentDirectory(new File(initialDir));
		chooser.setFileFilter(new HoboFileFilter(new String[] {"txt"}, "Text files"));
		if (chooser.showOpenDialog(console.m_ParentFrame) == JFileChooser.APPROVE_OPTION)
		{
			String fileName = chooser.getSelectedFile().toString();
			log2.debug("Loading file: " + fileName);
			try
			{
				FileReader fr = new FileReader(fileName);
				BufferedReader br = new BufferedReader(fr);
				boolean done = false;
				// Each line is read and appended with a "\n", so the file's line endings become
				// "\n" in the scratchpad.
				console.scratchpadArea.setText("");
				while (!done)
				{
					String line = br.readLine();
					if (line == null)
					{
						done = true;
						continue;
					}
					console.scratchpadArea.append(line);
					console.scratchpadArea.append("\n");
				}
				// The folder is remembered only after the whole file has been read.
				prf.put("usb_console_directory", new File(fileName).getParent());
			}
			catch (Exception e)
			{
				JOptionPane.showMessageDialog(console, e.getMessage(), "Unable to open file", JOptionPane.ERROR_MESSAGE);
				log2.error("Unable to open/read file " + fileName + "\n" + e);
				return;
			}
			finally
			{
				// Runs on failure too, because the setText and append calls above have marked the
				// scratchpad dirty.
				console.scratchpadDirty = false;
			}
			return;
		}
	}

	static void sendAllActionPerformed(USBCommandConsole console)
	{
		Document doc = console.scratchpadArea.getDocument();
		if (doc != null && doc.getLength() != 0)
		{
			// Runs each non-empty line in order. After each line, an exiton line can end the run
			// early, and so can a line that reads exactly "stop".
			String[] lines = console.scratchpadArea.getText().split("\\n");
			for (int i = 0; i < lines.length; i++)
			{
				String line = lines[i];
				lines[i].split("\\s");
				if (line.length() > 0)
				{
					console.setLastCommand(line);
					console.executeLine(line);
				}
				// Read after the line runs. An exiton line itself does not update this value, so
				// the check sees the response of the command before it.
				byte[] lastResponse = USBCommandConsole.lastCommandResponse;
				if (i + 1 <= lines.length)
				{
					String[] tokens = line.split("\\s+");
					// An empty line has nothing to check, so the run goes on with the next line.
					if (tokens.length == 0 || tokens[0].length() == 0)
					{
						continue;
					}
					// stop the whole script once the exiton condition is met
					if (tokens[0].equalsIgnoreCase("exiton") && tokens.length == 3)
					{
						// The index is read as decimal and the value as hex. For example, "exiton
						// 1 08" compares lastResponse[1] with 8. The check applies only when the
						// line has exactly three tokens.
						int index = Integer.parseInt(tokens[1]);
						int value = Integer.parseInt(tokens[2], 16);
						if (lastResponse[index] == value)
						{
							return;
						}
					}
				}
				// The whole line must be "stop", ignoring case. The loop ends after executeLine
				// has logged the stop.
				if (lines[i].equalsIgnoreCase("stop"))
				{
					break;
				}
			}
			return;
		}
		// An empty scratchpad still sends one empty line through executeLine.
		console.executeLine("");
	}

	
	//-- MILEBEX FRAME & HOBOWARE SETTINGS
	private MilebexFrame milebexFrame = null;

	
	//--////////////////////////// generated stuff
	protected static ResourceBundle usbCommandBundle = 
		ResourceBundle.getBundle("Milebex/USBCommand");  // NOI18N
	
    /**
     * Static, so the static action handlers can log through it as well.
     */
    static org.apache.logging.log4j.Logger log2 = LogManager.getLogger(USBCommandConsole.class);

    private javax.swing.JPanel topPanel;
    private javax.swing.JPanel devicePanel;
    private javax.swing.JLabel deviceLabel;

    /**
     * Package-private, like the other fields below without a modifier, so the static handlers and
     * the listener classes can reach them through the console.
     */
    JComboBox deviceCombo;
    private javax.swing.JLabel commandListsLabel;
    private javax.swing.JSplitPane splitPane;
    private javax.swing.JPanel topSplitPanel;

    JTabbedPane tabs;
    
    private javax.swing.JScrollPane scratchpadScroll;
    
    JTextArea scratchpadArea;
    
    private javax.swing.JScrollPane historyScroll;
    
    JTextArea historyArea;
    
    private javax.swing.JScrollPane examplesScroll;
    private javax.swing.JTextArea examplesArea;
    
    private javax.swing.JPanel cardPanel;
    
    JPanel scratchpadButtons;
    
    private javax.swing.JButton openFileButton;
    private javax.swing.JButton sendAllButton;
    private javax.swing.JButton scratchpadClearButton;
    private javax.swing.JButton scratchpadSaveButton;
    
    JPanel historyButtons;
    
    private javax.swing.JButton historyClearButton;
    private javax.swing.JButton historySaveButton;
    
    JPanel examplesPanel;
    
    private javax.swing.JPanel bottomPanel;
    private javax.swing.JLabel editorLabel;
    private javax.swing.JScrollPane editorScroll;
    
    JTextArea editorArea;
    
    private javax.swing.JButton sendButton;
    private javax.swing.JLabel logLabel;
    private javax.swing.JScrollPane logScroll;
    
    JTextArea logArea;
    
    private javax.swing.JPanel logButtonWrapper;
    private javax.swing.JPanel logButtons;
    private javax.swing.JButton logClearButton;
    private javax.swing.JButton logSaveButton;
    private javax.swing.JButton statusButton;
    private javax.swing.JButton closeButton;

}
