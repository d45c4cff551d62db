package Milebex;

import Milebex.usage.UsageMonitor;
import Milebex.view.Brand;

import RalreVan.OnsetSystem;
import RalreVan.measurement.OMeasurement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.channels.FileChannel;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import org.wonderly.awt.Packer;

public class SetupAssistant extends AnimatedSheetDialog {

	/*
	 * static fields
	 */	
    protected static ResourceBundle setupAssistantBundle = null;
	
	private static final int ICON_SIZE = 36;
	
	/*
	 * Instance fields
	 */
	private MilebexFrame frame;

	private JPanel buttonPanel = null;
	private JPanel startupPanel = null;
	private JPanel devicePanel = null;

	private JPanel unitSystemPanel = null;

	JPanel processorsPanel = null;
	
	private JPanel analyticsPanel = null;

	private JPanel lastPanel = null;

	// This panel lists all of the registered processors and allows the user to
	// select which ones are enabled
	private JPanel processorListPanel = new JPanel();

	// Controls of the individual screens
	private JScrollPane processorScrollPane;
	private JLabel welcomeLabel = new JLabel(MessageFormat.format(setupAssistantBundle.getString("welcome.to.0.setup.assistant"), Brand.PRODUCT_NAME));
	private JLabel introLabel = new JLabel();
	private JLabel bluetoothWarningLabel = new JLabel();
	private JButton nextButton = new JButton();
	private JButton cancelButton = new JButton(setupAssistantBundle.getString("cancel"));
	private JButton backButton = new JButton(setupAssistantBundle.getString("back"));
	private JLabel deviceQuestionLabel;
	private JRadioButton usbOnlyButton;
	private JRadioButton serialOnlyButton;
	private JRadioButton usbAndSerialButton;
	private JLabel serialPortsLabel;
	ArrayList commPortBoxes;
	private JButton selectAllButton;
	private Packer packer;
	private JComboBox unitComboBox;	
	private JCheckBox analyticsCheckBox;
	private ArrayList processorBoxes;
	
	// These are used for the multi-page aspect of our UI
	public static final int INTRO = 0;
	public static final int DEVICES = 1;
	public static final int PLOTTING = 2;
	public static final int PROCESSORS = 3;
	public static final int ANALYTICS = 4;
	public static final int END = 5;
	
	private int currentScreen = -1;
	
	public static final String START;
	public static final String NEXT;
	public static final String DONE;	

	static {
		// Load the resource bundle and the button labels
		setupAssistantBundle = ResourceBundle.getBundle("Milebex/SetupAssistant");
		START = setupAssistantBundle.getString("start");
		NEXT = setupAssistantBundle.getString("next");
		DONE = setupAssistantBundle.getString("done");
	}

	/*
	 * Creates the setup assistant dialog.
	 */
	public SetupAssistant(MilebexFrame frame, String title, boolean modal) {
		super(frame, title);
		setTitle(title);
		this.frame = frame;
		frame.getPreferences();

		// Placeholder icons; they are not used any further.
		ImageIcon plotProcessors = new ImageIcon();
		ImageIcon plotGroups = new ImageIcon();
		ImageIcon plotSingle = new ImageIcon();

		try {
			startupPanel = createStartupPanel();
			buttonPanel = createButtonPanel();
			devicePanel = createDevicePanel();
			unitSystemPanel = createUnitSystemPanel();

			// Lets the user select which of the installed processors are enabled,
			// or load a new one.
			processorsPanel = createProcessorsPanel();

			// Ensure that we allow anonymous usage tracking to be dis/enabled
			analyticsPanel = createAnalyticsOptOutPanel();
						
			// After you've completed the Setup Assistant, this is what you see.
			lastPanel = createLastPanel();
			// This is what does the heavy lifting in terms of laying everything out.
			packer = new Packer(getContentPane());
			showScreen(null);
			getRootPane().setDefaultButton(nextButton);
			nextButton.addActionListener(new SetupAssistantShowScreenListener(this));
			cancelButton.addActionListener(new SetupAssistantCancelListener(this));
			backButton.addActionListener(new SetupAssistantNavigateListener(this));
			pack();
			OSwingUtilities.centerWindow(this);

		} // try()
		catch (Exception e) {
			OSwingUtilities.printStackTrace(e, frame.getOnsetSystem());
		} // catch
	}

	protected void reLayout() {
		pack();
		OSwingUtilities.centerWindow(this);
		repaint();
	}

	/**
	 * Drives the wizard: Next advances and Back retreats one screen, and a null event (first call
	 * from the constructor) throws inside the try and lands on INTRO. With serial disabled,
	 * DEVICES is always skipped in both directions, so Back from PLOTTING goes to INTRO and Next
	 * from INTRO goes to PLOTTING.
	 */
	protected void showScreen(ActionEvent e) {
		JButton buttonToMove = null;		
		try {
			// Here's where we figure out which screen we want
			if (e.getSource().equals(nextButton)) {
				currentScreen++;
				buttonToMove = nextButton;
				// If serial isn't used, then we skip the one screen where we
				// pick the
				// comm ports.
				if (!MilebexFrame.ENABLE_SERIAL && currentScreen == DEVICES)
					currentScreen++;
			} else if (e.getSource().equals(backButton)) {
				buttonToMove = backButton;					
				currentScreen--;
				// Can't go back to that port selection panel if we aren't using
				// COM functionality!
				if (!MilebexFrame.ENABLE_SERIAL && currentScreen == DEVICES)
					currentScreen--;
			}
		} catch (NullPointerException npe1) {
			// Without an event the first screen is shown
			currentScreen = 0;
		}
		// The robot only moves the pointer onto the button just pressed so repeated clicks stay on
		// it; where a Robot cannot be created (for example a headless or restricted environment) r
		// stays null and moveMouseToComponent does nothing.
		Robot r = null;
		try {
			r = new Robot();
			r.setAutoDelay(0);
			r.setAutoWaitForIdle(false);
		} catch (Exception ex) {
			// Without a robot the mouse is simply not moved
		}		
		// Every screen case clears the content pane and re-packs its own panel in row 0 with the
		// shared button panel in row 1, so the same buttonPanel instance moves between screens
		// instead of being rebuilt.
		switch (currentScreen) {
		case INTRO:			
			getContentPane().removeAll();
			backButton.setEnabled(false);
			nextButton.setText(START);
			packer.pack(startupPanel).gridy(0);
			packer.pack(buttonPanel).gridy(1).fillx().east();
			reLayout();			
			moveMouseToComponent(r, buttonToMove);
			return;
		case DEVICES:			
			getContentPane().removeAll();
			backButton.setEnabled(true);
			nextButton.setText(NEXT);
			packer.pack(devicePanel).gridx(0).gridy(0);	
			packer.pack(buttonPanel).gridy(1).fillx().east();
			reLayout();			
			moveMouseToComponent(r, buttonToMove);
			return;
		case PLOTTING:			
			getContentPane().removeAll();
			backButton.setEnabled(true);
			nextButton.setText(NEXT);
			packer.pack(unitSystemPanel).gridx(0).gridy(0);
			packer.pack(buttonPanel).gridy(1).fillx().east();
			reLayout();			
			moveMouseToComponent(r, buttonToMove);
			return;
		case PROCESSORS:			
			getContentPane().removeAll();
			backButton.setEnabled(true);
			nextButton.setText(NEXT);
			packer.pack(processorsPanel).gridx(0).gridy(0);
			packer.pack(buttonPanel).gridy(1).fillx().east();
			reLayout();			
			moveMouseToComponent(r, buttonToMove);			
			return;			
		case ANALYTICS:			
			getContentPane().removeAll();
			backButton.setEnabled(true);
			nextButton.setText(NEXT);						
			packer.pack(analyticsPanel).gridx(0).gridy(0);
			packer.pack(buttonPanel).gridy(1).fillx().east();
			reLayout();
			moveMouseToComponent(r, buttonToMove);			
			return;
		case END:			
			getContentPane().removeAll();
			backButton.setEnabled(true);
			nextButton.setText(DONE);
			packer.pack(lastPanel).gridx(0).gridy(0);			
			packer.pack(buttonPanel).gridy(1).fillx().east();
			reLayout();
			moveMouseToComponent(r, buttonToMove);			
			return;
		// One past END is reached only by pressing Next while it reads DONE; preferences are saved
		// before the window is closed and disposed, so Cancel (which skips this case) leaves
		// preferences untouched.
		case 6:
			storePrefs();
			thisWindowClosing(null);
			dispose();
			return;
		} // switch		
	} // showScreen
	
	/**
	 * Points the mouse at the centre of c, e.g. a button at screen (300, 200) sized 90x28 gets the
	 * pointer at (345, 214). getLocationOnScreen throws if the component is not showing yet; that
	 * failure is ignored and the pointer stays put.
	 */
	private static void moveMouseToComponent(Robot r, Component c) {
		if (r != null && c != null) {
			try {
				Point centerOfButton = c.getLocationOnScreen();
				centerOfButton.setLocation(centerOfButton.getX() + (double)(c.getWidth()/2), centerOfButton.getY() + (double)(c.getHeight()/2));
				r.mouseMove((int)centerOfButton.getX(), (int)centerOfButton.getY());
			} catch (Exception te) {
				// ignore...
			}
		}		
	}
				
	protected void cancelClicked(ActionEvent e) {
		thisWindowClosing(null);
		dispose();
	}

	/**
	 * Adds the scaled product icon at cell (0,0) of p; each panel then puts its title at (1,0), so
	 * the icon and title share the top row.
	 */
	protected void addIcon(Packer p) {
		String iconName = "Milebex/Images/HOBOworld_Icons/HOBOwarePro.png";

		Toolkit t = getToolkit();
		Image im = t.getImage(ClassLoader.getSystemResource(iconName));

		// for scaling (could also use image as it is)
		Image scaledImage = im.getScaledInstance(ICON_SIZE, ICON_SIZE, Image.SCALE_SMOOTH);

		// get an icon (scaled)
		ImageIcon icon = new ImageIcon(scaledImage);
		JLabel iconLabel = new JLabel();
		iconLabel.setIcon(icon);
		p.pack(iconLabel).gridx(0).gridy(0).east().weightx(1).inset(TOP, LEFT, PAD, PAD);
	}

	/*
	 * This is the welcome panel that is shown first.
	 * @return the startup panel of the Setup Assistant
	 */
	protected JPanel createStartupPanel() {
		JPanel p = new JPanel();
		Packer pkr = new Packer(p);

		welcomeLabel.setFont(welcomeLabel.getFont().deriveFont(Font.BOLD, welcomeLabel.getFont().getSize() + 2));
		
		introLabel.setText(OSwingUtilities.reformatUIString(MessageFormat.format(
				setupAssistantBundle.getString("this.assistant.will.guide.you"), Brand.PRODUCT_NAME),
				70));

		addIcon(pkr);
		pkr.pack(welcomeLabel).gridx(1).gridy(0).remainx().west().weightx(1).inset(TOP, PAD, PAD,
				RIGHT);

		pkr.pack(new JSeparator(SwingConstants.HORIZONTAL)).gridx(0).gridy(1).fillx().remainx().inset(
				TOP, LEFT, BOTTOM, RIGHT);
		pkr.pack(introLabel).gridx(0).gridy(2).remainx().inset(PAD, LEFT, PAD, RIGHT);

		int width = p.getPreferredSize().width;

		return p;
	}

	/**
	 * Gives Cancel, Back and Next one common size, the largest preferred width and height of the
	 * three plus 4 pixels, so the row does not shift when Next's text changes between START, NEXT
	 * and DONE. The large right inset on Cancel pushes Back and Next toward the right edge.
	 */
	protected JPanel createButtonPanel() {
		int controlHeight = backButton.getFontMetrics(backButton.getFont()).getHeight();
		nextButton.setHorizontalTextPosition(SwingConstants.LEADING);

		Dimension cancelSize = cancelButton.getPreferredSize();
		Dimension backSize = backButton.getPreferredSize();
		Dimension nextSize = nextButton.getPreferredSize();

		int w = Math.max(Math.max(cancelSize.width, backSize.width), nextSize.width);
		int h = Math.max(Math.max(cancelSize.height, backSize.height), nextSize.height);

		Dimension pd = new Dimension(w + 4, h + 4);
		cancelButton.setPreferredSize(pd);
		backButton.setPreferredSize(pd);
		nextButton.setPreferredSize(pd);

		JPanel p = new JPanel();
		Packer pkr = new Packer(p);
		backButton.setEnabled(false);
		pkr.pack(cancelButton).gridx(0).gridy(0).west().inset(PAD, LEFT, BOTTOM, 400);
		pkr.pack(backButton).gridx(1).gridy(0).east().weightx(1).inset(PAD, PAD, BOTTOM, PAD);
		pkr.pack(nextButton).like(cancelButton).gridx(2).weightx(0).inset(PAD, PAD, BOTTOM, RIGHT);
		return p;
	}

	/*
	 * This panel is used to get basic hardware configuration info from the user:
	 * the device type and which comm ports are used.
	 * @return the device panel of the Setup Assistant
	 */
	protected JPanel createDevicePanel() {
		JPanel p = new JPanel();
		Packer pkr = new Packer(p);
		String commPort;

		JLabel title = new JLabel(setupAssistantBundle.getString("device.types"));
		title.setFont(title.getFont().deriveFont(Font.BOLD, title.getFont().getSize() + 2));

		String prompt = MessageFormat.format(setupAssistantBundle.getString("which.device.will.you.use.with.0"),
				Brand.PRODUCT_NAME);
		deviceQuestionLabel = new JLabel(prompt);

		usbOnlyButton = new JRadioButton(setupAssistantBundle.getString("usb.devices.only"));
		usbOnlyButton.setBackground(null);

		serialOnlyButton = new JRadioButton(setupAssistantBundle.getString("serial.devices.only"));
		serialOnlyButton.setBackground(null);

		usbAndSerialButton = new JRadioButton(setupAssistantBundle.getString("usb.and.serial.devices"));
		usbAndSerialButton.setBackground(null);

		ButtonGroup commBG = new ButtonGroup();
		commBG.add(usbOnlyButton);
		commBG.add(serialOnlyButton);
		commBG.add(usbAndSerialButton);
		serialPortsLabel = new JLabel(setupAssistantBundle.getString("serial.port.s.to.use"));

		commPortBoxes = new ArrayList();
		selectAllButton = new JButton(setupAssistantBundle.getString("select.all"));
		selectAllButton.addActionListener(new SetupAssistantSelectAllListener(this));

		bluetoothWarningLabel.setText(setupAssistantBundle.getString("bluetooth.warning"));

		// devicetype_sel uses 1 for USB only, 2 for serial only and anything else (default 3) for
		// both; storePrefs writes the same codes back.
		int devType = this.frame.getPreferences().getInt("devicetype_sel", 3);
		if (devType == 1) {
			usbOnlyButton.setSelected(true);
		} else if (devType == 2) {
			serialOnlyButton.setSelected(true);
		} else {
			usbAndSerialButton.setSelected(true);
		}
		// comm_port holds either the bundle's "all" string or port names joined by ";"; an empty
		// value falls back to the first detected port.
		commPort = this.frame.getPreferences().get("comm_port", "");

		// If the "comm_port" preference is not active, try to pick a reasonable
		// comm port for the user.
		if (commPort.equals("")) {
			ArrayList serialPortList = this.frame.getOnsetSystem().getAllCommPorts();

			// If some serial ports are found, let's select as the default the
			// first one in the list.

			if (serialPortList.size() > 0) {
				commPort = (String) serialPortList.get(0);
			}
		}
		try { // catch
			// Get a list of all supplied comm ports
			ArrayList oCommPortList = this.frame.getOnsetSystem().getAllCommPorts();
			ArrayList activeComPorts = new ArrayList();
			// Get a list of disabled comm ports
			ArrayList disabledCommPortList = PreferencesDialog.getDisabledCommPorts(this.frame.getOnsetSystem(),
					this.frame.getPreferences());
			// If user has specified "all", then just go through all comm ports.
			if (commPort.equals(setupAssistantBundle.getString("all"))) {
				for (int i = 0; i < oCommPortList.size(); i++) {
					activeComPorts.add(oCommPortList.get(i));
				}
			}
			// Otherwise parse out the comm ports separated with ";"
			else {
				StringTokenizer st = new StringTokenizer(commPort, ";");
				while (st.hasMoreTokens()) {
					activeComPorts.add(st.nextToken());
				}
			}
			// Checkbox state comes only from the disabled-port list: each detected port is checked
			// unless it appears there. activeComPorts is filled but not consulted here.
			for (int i = 0; i < oCommPortList.size(); i++) {
				String portName = (String) oCommPortList.get(i);
				JCheckBox cb = new JCheckBox(portName);
				cb.setBackground(null);
				commPortBoxes.add(cb);
				// Checked unless the port is disabled
				if (!disabledCommPortList.contains(portName))
					cb.setSelected(true);
			}
		} catch (Exception commPortException) {
			this.frame.getOnsetSystem().writeLoggingMessage("ERROR: Could not obtain COM ports");			
		}
		
		// Must run after commPortBoxes is filled so the saved device type disables or enables the
		// port boxes right away rather than only after a radio click.
		deviceRadioButtonStateChanged();

		usbOnlyButton.addActionListener(new SetupAssistantDeviceRadioListener(this));
		serialOnlyButton.addActionListener(new SetupAssistantDeviceRadioAltListener(this));
		usbAndSerialButton.addActionListener(new SetupAssistantDeviceRadioOtherListener(this));

		JPanel p1 = new JPanel();
		Packer pkr1 = new Packer(p1);

		pkr1.pack(deviceQuestionLabel).gridx(0).gridy(0).gridh(3).weightx(1).northeast().inset(PAD,
				LEFT, 0, PAD);
		pkr1.pack(usbOnlyButton).gridx(1).gridy(0).remainx().weightx(1).northwest().fillx().inset(
				PAD, PAD, 0, RIGHT);
		pkr1.pack(serialOnlyButton).like(usbOnlyButton).gridy(1);
		pkr1.pack(usbAndSerialButton).like(serialOnlyButton).gridy(2);
		pkr1.pack(serialPortsLabel).gridx(0).gridy(3).northeast().inset(TOP, LEFT, 0, PAD);

		JPanel checklist = new JPanel();
		checklist.setBackground(Color.white);
		Packer checkP = new Packer(checklist);

		// Rows are numbered from 0 upward; when no port boxes exist, the "no ports found" label
		// takes row 0 and Select All is disabled since there is nothing to select.
		int index = -1;
		for (int i = 0; i < commPortBoxes.size(); i++) {
			JCheckBox box = (JCheckBox) commPortBoxes.get(i);
			checkP.pack(box).gridx(0).gridy(++index).west().remainx().fillx().weightx(1).inset(0, PAD,
					0, PAD);
		}

		JLabel noPortsLabel = new JLabel(setupAssistantBundle.getString("no.ports.found"));
		if (commPortBoxes.size() == 0) {
			checkP.pack(noPortsLabel).gridx(0).gridy(++index).west().remainx().fillx().weightx(1).inset(
					0, PAD, 0, PAD);
			selectAllButton.setEnabled(false);
		}

		JScrollPane pane = new JScrollPane(checklist);

		// Make the scroll pane at least as wide as the widest radio button
		if (pane.getPreferredSize().width < usbAndSerialButton.getPreferredSize().width) {
			pane.setPreferredSize(
					new Dimension(usbAndSerialButton.getPreferredSize().width, pane.getPreferredSize().height));
		}

		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension screenSize = tk.getScreenSize();

		Dimension paneSize = pane.getPreferredSize();
		// Caps the port list at four rows: shifting left by 2 multiplies a row height by 4, e.g. a
		// 23-pixel checkbox gives a 92-pixel pane, with scrolling for more ports.
		int offset = 0;
		if (commPortBoxes.size() > 0)
			offset = ((JCheckBox) commPortBoxes.get(0)).getPreferredSize().height << 2;
		else
			offset = noPortsLabel.getPreferredSize().height << 2;

		if (paneSize.height > offset) {
			pane.setPreferredSize(new Dimension(paneSize.width, offset));
			pane.setMaximumSize(new Dimension(paneSize.width, offset));
		}

		paneSize = pane.getPreferredSize();
		pkr1.pack(pane).gridx(1).gridy(3).west().inset(TOP, PAD, 0, 0);
		pkr1.pack(selectAllButton).gridx(2).gridy(3).remainx().weightx(1).northwest().inset(TOP, PAD, 0,
				RIGHT);
		pkr1.pack(new JSeparator(SwingConstants.HORIZONTAL)).gridx(0).gridy(4).fillx().remainx().inset(
				TOP, LEFT, PAD, RIGHT);
		pkr1.pack(bluetoothWarningLabel).gridx(0).gridy(5).gridw(3).inset(PAD, LEFT, BOTTOM, RIGHT);
		addIcon(pkr);
		pkr.pack(title).gridx(1).gridy(0).remainx().west().weightx(1).inset(TOP, PAD, PAD, RIGHT);
		pkr.pack(new JSeparator(SwingConstants.HORIZONTAL)).gridx(0).gridy(1).fillx().remainx().inset(
				TOP, LEFT, BOTTOM, RIGHT);
		pkr.pack(p1).gridx(0).gridy(2).remainx().inset(PAD, PAD, PAD, RIGHT);

		return p;
	}

	/*
	 * This panel lets the user pick the default unit system.
	 * @return the unit system panel of the Setup Assistant
	 */
	protected JPanel createUnitSystemPanel() {
		JPanel p = new JPanel();
		Packer pkr = new Packer(p);
		int selection = 0;

		JLabel title = new JLabel(setupAssistantBundle.getString("unit.system"));
		title.setFont(title.getFont().deriveFont(Font.BOLD, title.getFont().getSize() + 2));

		unitComboBox = new JComboBox(new String[] { setupAssistantBundle.getString("us"), setupAssistantBundle.getString("si") });
		boolean iniUnitSystemDefault = this.frame.getPreferences().getBoolean("us_units", true);
		selection = iniUnitSystemDefault ? 0 : 1;
		unitComboBox.setSelectedIndex(selection);
		// The prototype value and fixed 100x30 size keep the combo box width independent of the
		// localized "us" and "si" strings.
		unitComboBox.setPrototypeDisplayValue("000");
		unitComboBox.setPreferredSize(new Dimension(100, 30));

		JLabel note = new JLabel(setupAssistantBundle.getString("indicates.default.unit.system"));

		JPanel p1 = new JPanel();
		Packer pkr1 = new Packer(p1);

		pkr1.pack(new JLabel(setupAssistantBundle.getString("unit.system."))).gridx(0).gridy(0).anchor(GridBagConstraints.WEST).inset(PAD,
				LEFT, PAD, PAD);
		pkr1.pack(unitComboBox).gridx(1).gridy(0).remainx().anchor(GridBagConstraints.WEST).inset(PAD, PAD, PAD, PAD);

		pkr1.pack(note).gridx(1).gridy(1).remainx().weightx(1).anchor(GridBagConstraints.NORTHWEST).inset(PAD, PAD, PAD, PAD);

		addIcon(pkr);
		pkr.pack(title).gridx(1).gridy(0).remainx().west().weightx(1).inset(TOP, PAD, PAD, RIGHT);
		pkr.pack(new JSeparator(SwingConstants.HORIZONTAL)).gridx(0).gridy(1).fillx().remainx().inset(TOP,
				LEFT, BOTTOM, RIGHT);
		pkr.pack(p1).gridx(0).gridy(2).remainx().inset(PAD, PAD, PAD, RIGHT);

		return p;
	}

	protected JPanel createProcessorsPanel() {
		JPanel p = new JPanel();
		Packer pkr = new Packer(p);

		JLabel label = new JLabel(setupAssistantBundle.getString("data.assistants"));
		label.setFont(label.getFont().deriveFont(Font.BOLD, label.getFont().getSize() + 2));
		JButton loadNewProcessorButton = new JButton(setupAssistantBundle.getString("load.new.data.assistant"));
		loadNewProcessorButton.addActionListener(new LoadProcessorListener(this));

		JPanel p1 = new JPanel();
		Packer pkr1 = new Packer(p1);

		processorScrollPane = new JScrollPane();
		populateProcessorList();

		pkr1.pack(processorScrollPane).gridx(0).fillx().remainx().inset(PAD, LEFT, PAD, RIGHT);
		pkr1.pack(loadNewProcessorButton).gridx(0).anchor(GridBagConstraints.CENTER).inset(PAD, LEFT, PAD,
				RIGHT);

		addIcon(pkr);
		pkr.pack(label).gridx(1).gridy(0).remainx().west().weightx(1).inset(TOP, PAD, PAD, RIGHT);
		pkr.pack(new JSeparator(SwingConstants.HORIZONTAL)).gridx(0).gridy(1).fillx().remainx().inset(TOP,
				LEFT, BOTTOM, RIGHT);
		pkr.pack(p1).gridx(0).gridy(2).remainx().inset(PAD, PAD, PAD, RIGHT);

		return p;
	}
	
	/**
	 * Rebuilds the processor checklist from scratch, so it can be called again after a jar is
	 * loaded. blocked_processors holds short descriptions separated by "|", matching the
	 * trailing-"|" string storePrefs writes; matching is by exact description text, so two
	 * processors sharing a description are blocked together.
	 */
	final void populateProcessorList() {	
		processorBoxes = new ArrayList();
		ArrayList oDisabledProcessorList = new ArrayList();
		String sIgnoredProcessors = this.frame.getPreferences().get("blocked_processors", "");
		
		StringTokenizer st = new StringTokenizer(sIgnoredProcessors, "|");
		while (st.hasMoreTokens()) {
			oDisabledProcessorList.add(st.nextToken());
		}
		
		int index = -1;
		
		processorListPanel.removeAll();
		processorListPanel.setBackground(Color.white);
		Packer listP = new Packer(processorListPanel);
			
		listP.pack(new JLabel(setupAssistantBundle.getString("show.the.data.assistants"))).gridx(0).gridy(++index).weightx(1).remainx().anchor(GridBagConstraints.NORTHWEST).inset(PAD, LEFT, PAD,
			PAD);
		
		if (this.frame.m_oProcessorList.size() > 0) {
			
			for (int i = 0; i < this.frame.m_oProcessorList.size(); i++) {
					
				OProcessor op = ((OProcessor) this.frame.m_oProcessorList.get(i));
				// Each processor is initialised before its description and icon are read, because
				// those feed the checkbox label and help button.
				op.initObject(this.frame, false);
								
				String descr = op.getShortDescription();
								
				JPanel p = new JPanel();					
				p.setBackground(null);			
				Packer pkr = new Packer(p);

				JCheckBox box = new JCheckBox(descr);
				box.setBackground(null);
				
				final JButton videoButton = new JButton(setupAssistantBundle.getString("?"));									
				// A processor without an icon leaves the button without one.
				if (op.getIcon() != null) {
					Image im = op.getIcon().getImage();
					videoButton.setIcon(new ImageIcon(im.getScaledInstance(16, 16, Image.SCALE_SMOOTH)));
				}
				videoButton.setBackground(null);
				Dimension d = videoButton.getPreferredSize();
				// Narrows the side margins only when the help button comes out noticeably wider
				// than tall (ratio above 1.45, e.g. 36x22 is about 1.64), keeping it close to
				// square.
				if ((double) d.width / d.height > 1.45) {
					videoButton.setMargin(new Insets(2, 3, 2, 3));
				}
				videoButton.setHorizontalTextPosition(SwingConstants.CENTER);
				videoButton.setVerticalTextPosition(SwingConstants.CENTER);
				videoButton.setVerticalAlignment(SwingConstants.CENTER);
				videoButton.setHorizontalAlignment(SwingConstants.CENTER);
				videoButton.addActionListener(op.getWhatsThisListener(this));

				box.setSelected(true);			
				for (int j=0; j<oDisabledProcessorList.size(); j++) {
					if (((String) oDisabledProcessorList.get(j)).equals(descr))
						box.setSelected(false);
				}
							
				processorBoxes.add(box);
				
				pkr.pack(videoButton).gridx(0).gridy(0).anchor(GridBagConstraints.WEST).inset(PAD, PAD, 0, PAD);
				pkr.pack(box).gridx(1).gridy(0).weightx(1).remainx().anchor(GridBagConstraints.WEST).inset(PAD, PAD, 0,
						PAD);
				
				listP.pack(p).gridx(0).gridy(++index).weightx(1).remainx().anchor(GridBagConstraints.NORTHWEST).inset(0, LEFT, 0, RIGHT);					
			}				
			
		} else {
			listP.pack(new JLabel(setupAssistantBundle.getString("no.data.assistants.found"))).gridx(0).remainx().anchor(GridBagConstraints.CENTER)
					.inset(PAD, LEFT, PAD, PAD);
		}		

		processorScrollPane.getViewport().setView(processorListPanel);
		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension screenSize = tk.getScreenSize();
		Dimension paneSize = processorScrollPane.getPreferredSize();
		
		// Limits the scroll pane to 60% of the screen in each direction, e.g. on a 1080-pixel-high
		// screen a taller list is capped at 648 pixels and scrolls. Height is applied first, then
		// width is checked against the updated preferred size.
		if (paneSize.height > screenSize.height * 0.6) {
			processorScrollPane.setPreferredSize(new Dimension(paneSize.width, (int) (screenSize.height * 0.6)));
			processorScrollPane.setMaximumSize(new Dimension(paneSize.width, (int) (screenSize.height * 0.6)));
		}

		paneSize = processorScrollPane.getPreferredSize();

		if (paneSize.width > screenSize.width * 0.6) {
			processorScrollPane.setPreferredSize(new Dimension((int) (screenSize.width * 0.6), paneSize.height));
			processorScrollPane.setMaximumSize(new Dimension((int) (screenSize.width * 0.6), paneSize.height));
		}			
		
	}

	/*
	 * Lets the user pick a processor jar file and installs the processors in it
	 */
	protected void browseForProcessors() {
		// Picks a jar with the native FileDialog on Mac and a JFileChooser elsewhere; closing
		// either without a choice returns with nothing changed.
		String sExts[] = { "jar" }; // Processors have to be jar files.
		File selectedFile;
		boolean bProcessorAdded = false;
		String sJarFileName;
		String sFolderPath = MilebexFrame.getAppFolderPath("Processors");

		if (OnsetSystem.isMacintosh()) {
			FileDialog fileDialog = new FileDialog(m_ParentFrame, setupAssistantBundle.getString("select.jar.file"), FileDialog.LOAD);
			HoboFilenameFilter filenameFilter = new HoboFilenameFilter(sExts);
			fileDialog.setFilenameFilter(filenameFilter);
			fileDialog.setVisible(true);
			if (fileDialog.getFile() == null) {
				return;
			}
			selectedFile = new File(fileDialog.getDirectory() + fileDialog.getFile());
			sJarFileName = fileDialog.getFile();
		} else {
			JFileChooser jfc = new JFileChooser();
			jfc.setFileFilter(new HoboFileFilter(sExts, setupAssistantBundle.getString("jar.files")));
			if (jfc.showOpenDialog(SetupAssistant.this) != JFileChooser.APPROVE_OPTION) {
				return;
			}
			selectedFile = jfc.getSelectedFile();
			sJarFileName = selectedFile.getName();
		}

		// Instantiate a class loader and use it to load the class to see if this is
		// a proper OProcessor file
		try {
			URLClassLoader clLoader = null;
			URL[] procJarFile_URLs = new URL[1];
			Class cProcBean;
			String sClassName;
			JarFile procJarFile = new JarFile(selectedFile);
			// search the jar file for the java class file
			Enumeration e = procJarFile.entries();
			// Every top-level class in the jar is loaded and instantiated; nested classes (names
			// containing "$") are skipped. Classes without a usable no-argument constructor are
			// logged and skipped, so one bad class does not stop the scan.
			while (e.hasMoreElements()) {
				// Get the next entry and check if it is the java class.
				JarEntry jarentry = (JarEntry) e.nextElement();
				sClassName = jarentry.getName();
				if (sClassName.indexOf(".class") != -1) {
					// Found a class name. Ignore nested classes as they are not
					// standalone
					if (sClassName.indexOf("$") == -1) {
						// obtain the actual instance of the OProcessor
						// from
						// the classfile of the jar file
						Object objProcBean = null;
						this.frame.getOnsetSystem().writeLoggingMessage("Class Name: " + sClassName);
						// we append the jar! notation for the url here so
						// the class loader can read from the jar file
						String sProcJarFileURL = selectedFile.getAbsoluteFile().toURI().toString();
						// this jar: protocol handler cuts out the base part
						// of the URL and uses the the subsequent jarfile path
						// up to "!/" to get to the file and then uses the rest
						// to index to the internal file
						sProcJarFileURL = sProcJarFileURL + "!/";
						URL urlProcJar = new URL("jar", "", sProcJarFileURL);
						// create the classLoader
						procJarFile_URLs[0] = urlProcJar;
						clLoader = new URLClassLoader(procJarFile_URLs);
						// canonical name is what we should load (
						// <package-name>.<class-name>.class"
						String sClassCanonName = sClassName.replaceAll("/", ".").replaceAll(".class", "");
						this.frame.getOnsetSystem()
								.writeLoggingMessage("Calling loadClass " + sClassCanonName);
						cProcBean = clLoader.loadClass(sClassCanonName);
						this.frame.getOnsetSystem()
								.writeLoggingMessage("Calling newInstance on cProcBean " + cProcBean.toString());
						try { // catch
							objProcBean = cProcBean.newInstance();
						} catch (Exception ie) {
							this.frame.getOnsetSystem()
									.writeLoggingMessage("Class " + cProcBean.toString() + " has no default constructor");
							continue;
						} catch (Error err) { // catch
							this.frame.getOnsetSystem()
									.writeLoggingMessage("Class " + cProcBean.toString() + " newInstance threw an error");
							continue;
						} // catch
						if (objProcBean instanceof OProcessor) {
							this.frame.getOnsetSystem().writeLoggingMessage("objProcBean is an OProcessor");
							// An unsupported processor ends the whole scan with a message, so no
							// later classes in the same jar are tried.
							if (!((OProcessor) objProcBean).isSupported(Milebex.getApplicationVersionAsInt())) {
								this.frame.getOnsetSystem().writeLoggingMessage(
										"OProcessor version issue, " + objProcBean.getClass().toString() + " ignored");
								showOKSheet(
										MessageFormat.format(setupAssistantBundle.getString("data.assistant.incompatible"),
												Brand.PRODUCT_NAME, Brand.PRODUCT_NAME),
										null);
								return;
							}
							
							// Versions are compared part by part as integers, e.g. "2.0" is
							// newer than "1.2.3" and "1.10" newer than "1.9". A version that has no
							// digits, or is too long for an int, throws NumberFormatException,
							// which the outer catch reports as a jar-opening error.
							int installVersion = Integer.parseInt(
									((OProcessor) objProcBean).getVersion().replace('.', 'z').replaceAll("z", ""));
							this.frame.getOnsetSystem().writeLoggingMessage("installVersion = " + installVersion);
							for (int i = 0; i < m_ParentFrame.m_oProcessorList.size(); i++) {
								// Only one earlier processor of the matching class is replaced
								// (break after remove). An equal or older version stops the
								// install with a message before anything is added or copied.
								if (sClassCanonName
										.indexOf(m_ParentFrame.m_oProcessorList.get(i).getClass().getName()) != -1) {
									// Found an already loaded OProcessor of the same class
									int currentVersion = Integer
											.parseInt(((OProcessor) m_ParentFrame.m_oProcessorList.get(i)).getVersion()
													.replace('.', 'z').replaceAll("z", ""));
									this.frame.getOnsetSystem()
											.writeLoggingMessage("currentVersion = " + currentVersion);
									if (OPlotDialog.compareVersions(((OProcessor) objProcBean).getVersion(),
											((OProcessor) m_ParentFrame.m_oProcessorList.get(i)).getVersion()) <= 0) {
										// If the version to be installed is <= the current version, don't install
										// it.
										showOKSheet(
												setupAssistantBundle.getString("data.assistant.will.not.be.installed"),
												null);
										return;
									}
									// Otherwise remove the current oProcessor class from the Processor list
									m_ParentFrame.m_oProcessorList.remove(i);
									break;
								}
							}									
							this.frame.getOnsetSystem()
									.writeLoggingMessage("Adding " + objProcBean.getClass().toString() + " to Processor list");
							m_ParentFrame.m_oProcessorList.add(objProcBean);
							bProcessorAdded = true;
							try {
								// Copy the jar file into the Processors directory
								String sNewJarFileName = sFolderPath + System.getProperty("file.separator") + sJarFileName;
								this.frame.getOnsetSystem().writeLoggingMessage("New jarfile name: " + sNewJarFileName);
								File fo = new File(sNewJarFileName);
								// An existing jar of the same file name is renamed with a "_bak"
								// suffix before the new one is copied in, so the previous copy is
								// kept. Copy failures are only logged; the processor stays in the
								// in-memory list either way.
								if (fo.exists()) {
									// Rename the already existing Processor
									fo.renameTo(
											new File(sFolderPath + System.getProperty("file.separator") + sJarFileName
													+ "_bak"));
									fo = new File(sNewJarFileName);
								}
								FileChannel ic = new FileInputStream(selectedFile).getChannel();
								FileChannel oc = new FileOutputStream(fo).getChannel();
								ic.transferTo(0, ic.size(), oc); // Copy the channel.
								ic.close();
								oc.close();
							} catch (Exception ex) {
								OSwingUtilities.printStackTrace(ex, m_ParentFrame.getOnsetSystem());
							}
							continue;
						}
						// If it is a OMeasurement then add it to the list of OMeasurements
						if (objProcBean instanceof OMeasurement) {
							m_ParentFrame.m_oMeasurementList.add(objProcBean);
							continue;
						}
					}
				}
			}
		} catch (Exception ee) {
			OSwingUtilities.printStackTrace(ee, m_ParentFrame.getOnsetSystem());
			showOKSheet(setupAssistantBundle.getString("error.opening.jar.file"), null);
			return;
		}
		// Measurement classes alone do not count as a success; the user is told no data assistant
		// was found even if some measurements were added.
		if (!bProcessorAdded) {
			showOKSheet(setupAssistantBundle.getString("no.data.assistant.in.this.jar"), null);
			return;
		}
		
	}

	protected JPanel createAnalyticsOptOutPanel() {
		JPanel p = new JPanel();
		Packer pkr = new Packer(p);

		JLabel label = new JLabel(
				MessageFormat.format(setupAssistantBundle.getString("help.improve.0.question"), Brand.PRODUCT_NAME));
		label.setFont(label.getFont().deriveFont(Font.BOLD, label.getFont().getSize() + 2));

		analyticsCheckBox = new JCheckBox(
				MessageFormat.format(setupAssistantBundle.getString("yes.i.want.to.help.improve.0"), Brand.PRODUCT_NAME));
		// The opt-in box starts checked only in release-candidate builds and unchecked otherwise.
		if (HOBOware.RELEASE_CANDIDATE) {
			analyticsCheckBox.setSelected(true);
		} else {
			analyticsCheckBox.setSelected(false);
		}

		JLabel info = new JLabel(MessageFormat.format(setupAssistantBundle.getString("if.selected.0.sends.usage.metrics"), Brand.PRODUCT_NAME));

		JPanel p1 = new JPanel();
		Packer pkr1 = new Packer(p1);

		pkr1.pack(new JLabel(setupAssistantBundle.getString("send.metrics"))).gridx(0).gridy(0).anchor(GridBagConstraints.WEST)
				.inset(PAD, LEFT, PAD, PAD);
		pkr1.pack(analyticsCheckBox).gridx(1).gridy(0).remainx().anchor(GridBagConstraints.WEST).inset(PAD, PAD, PAD,
				PAD);

		pkr1.pack(info).gridx(1).gridy(1).remainx().weightx(1).anchor(GridBagConstraints.NORTHWEST).inset(PAD, PAD, PAD,
				PAD);

		addIcon(pkr);
		pkr.pack(label).gridx(1).gridy(0).remainx().west().weightx(1).inset(TOP, PAD, PAD, RIGHT);
		pkr.pack(new JSeparator(SwingConstants.HORIZONTAL)).gridx(0).gridy(1).fillx().remainx().inset(TOP,
				LEFT, BOTTOM, RIGHT);
		pkr.pack(p1).gridx(0).gridy(2).remainx().inset(PAD, PAD, PAD, RIGHT);

		return p;
	}

	/*
	 * This is what the user sees when he's finished with the Setup assistant. It
	 * has a link to the company web site.
	 * @return the last panel of the Setup Assistant
	 */
	protected JPanel createLastPanel() {
		JPanel p = new JPanel();
		Packer pkr = new Packer(p);

		JLabel title = new JLabel(setupAssistantBundle.getString("congratulations"));
		title.setFont(title.getFont().deriveFont(Font.BOLD, title.getFont().getSize() + 2));
		String info = OSwingUtilities.reformatUIString(
				MessageFormat.format(setupAssistantBundle.getString("thank.you.for.completing.0.setup.assistant"),
						Brand.PRODUCT_NAME, Brand.PRODUCT_NAME, Brand.PRODUCT_NAME, Brand.COMPANY_NAME),
				70);
		JLabel infoLabel = new JLabel(info);
		OHyperLabel companyLink = new OHyperLabel(Brand.COMPANY_URL_TEXT, Brand.COMPANY_URL);
		companyLink.setVerticalAlignment(SwingConstants.BOTTOM);
		companyLink.setVerticalTextPosition(SwingConstants.BOTTOM);

		addIcon(pkr);
		pkr.pack(title).gridx(1).gridy(0).remainx().west().weightx(1).inset(TOP, PAD, PAD, RIGHT);
		pkr.pack(new JSeparator(SwingConstants.HORIZONTAL)).gridx(0).gridy(1).fillx().remainx().inset(TOP,
				LEFT, BOTTOM, RIGHT);
		pkr.pack(infoLabel).gridx(0).gridy(2).gridw(2).inset(PAD, LEFT, 0, 0);
		pkr.pack(companyLink).gridx(0).gridy(3).remainx().inset(0, LEFT, PAD, RIGHT);

		return p;
	}

	/*
	 * When device radio buttons get pressed, we have to make appropriate
	 * adjustments to the UI.
	 */
	protected void deviceRadioButtonStateChanged() {
		// Port checkboxes are usable unless USB only is selected; both the serial-only and the
		// USB-and-serial branches enable them.
		int i;
		if (usbOnlyButton.isSelected()) {
			for (i = 0; i < commPortBoxes.size(); i++)
				((JCheckBox) commPortBoxes.get(i)).setEnabled(false);
		} else if (serialOnlyButton.isSelected()) {
			for (i = 0; i < commPortBoxes.size(); i++)
				((JCheckBox) commPortBoxes.get(i)).setEnabled(true);
		} else {
			for (i = 0; i < commPortBoxes.size(); i++)
				((JCheckBox) commPortBoxes.get(i)).setEnabled(true);
		}
	}

	/*
	 * **********************************************************************
	 * storePrefs
	 * **********************************************************************
	 */
	protected void storePrefs() {
		int devType;
		if (usbOnlyButton.isSelected()) {
			devType = 1;
		} else if (serialOnlyButton.isSelected()) {
			devType = 2;
		} else {
			devType = 3;
		}
		frame.getPreferences().putInt("devicetype_sel", devType);

		// Splits the port boxes into ";"-joined enabled and disabled lists with no trailing
		// separator, e.g. COM1 and COM3 checked with COM2 unchecked gives "COM1;COM3" and "COM2".
		String enabledComm = "";
		String disabledComm = "";
		for (int i = 0; i < commPortBoxes.size(); i++) {
			JCheckBox box = (JCheckBox) commPortBoxes.get(i);
			if (box.isSelected()) {
				if (enabledComm.length() == 0)
					enabledComm += box.getText();
				else
					enabledComm += ";" + box.getText();
			} else {
				if (disabledComm.length() == 0)
					disabledComm += box.getText();
				else
					disabledComm += ";" + box.getText();
			}
		}
		frame.getPreferences().put("comm_port", enabledComm);
		frame.getPreferences().put("comm_port_disable", disabledComm);

		// Get rid of old disabled comm port tag so next time the changes will
		// be stored in "comm_port_disable"
		frame.getPreferences().remove("comm_port_disabled");

		int iSel = unitComboBox.getSelectedIndex();
		boolean usUnits = iSel == 0;
		frame.getPreferences().putBoolean("us_units", usUnits);		
		frame.setUnitIconExternally(usUnits);

		// Unlike the port lists, each blocked processor gets a trailing "|", e.g. "A|B|"; the
		// tokenizer in populateProcessorList ignores the empty last token.
		String disabledProcessors = "";
		for (int i = 0; i < processorBoxes.size(); i++) {
			JCheckBox box = (JCheckBox) processorBoxes.get(i);
			if (!box.isSelected()) {
				disabledProcessors += box.getText() + "|";
			}
		}
		frame.getPreferences().put("blocked_processors", disabledProcessors);

		// The stored tracking choice and the running UsageMonitor are updated together, so the
		// timer always matches the saved setting once the wizard finishes.
		if (analyticsCheckBox.isSelected()) {
			frame.getPreferences().putInt("usage_tracking_enable_new", PreferencesDialog.iUsageTrackingEnabled);
			// If we get here, we should turn on the timer and make sure data is sent as
			// necessary
			UsageMonitor.startMonitor();
		} else {
			frame.getPreferences().putInt("usage_tracking_enable_new", PreferencesDialog.iUsageTrackingDisabled);
			// If we get here we should turn off the timer
			UsageMonitor.stopMonitor();
		}
	}
}
