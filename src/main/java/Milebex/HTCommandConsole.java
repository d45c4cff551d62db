/*
 * A dialog lets the user type hex command bytes, send them to a USB device and read the reply in a
 * text console. Opening a port picks the first device whose communication class is 2. It creates a
 * connection bound to a fresh OResponseData, and the send path later reads the reply from that
 * buffer. Sending without an open port only logs a prompt. Command text is parsed by
 * formatCommandString and echoed by getStringFromBytes, and all output goes through addEntry.
 * Closing the window or pressing close releases the connection, and dumpToFile writes the console
 * text to a file the user picks.
 */
package Milebex;

import Milebex.view.Brand;

import RalreVan.ODevice;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;
import RalreVan.connect.OConnectUSBHT;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;

/**
 * <p>
 * Title: HT Command Logger Console
 * </p>
 * <p>
 * Description: A console that sends HT commands to a USB device
 * </p>
 * 
 */
public class HTCommandConsole extends ODialog {

	/**
	 * The bundle supplies every label and console message; it is loaded when the class
	 * initializes, so a missing "Milebex/HTCommand" resource makes the class fail to initialize.
	 */
	protected static ResourceBundle htCommandBundle = ResourceBundle
			.getBundle("Milebex/HTCommand");

	private JButton clearButton = new JButton(
			htCommandBundle.getString("clear"));
	private JButton closeButton = new JButton(htCommandBundle
			.getString("close"));
	private JButton dumpButton = new JButton(htCommandBundle.getString("dump.to.file"));
	private JButton examplesButton = new JButton(htCommandBundle
			.getString("examples"));

	/**
	 * The area is editable, so the user can type into it as well; its whole text is what
	 * dumpToFile saves.
	 */
	JTextArea consoleArea = new JTextArea();
	private JScrollPane scrollPane = new JScrollPane(consoleArea);

	private JLabel commandLabel = new JLabel(htCommandBundle.getString("command"));

	/**
	 * The default text shows the expected input: sixteen two-digit hex bytes separated by single
	 * spaces, which is 16 × 2 + 15 = 47 characters.
	 */
	private JTextField commandField = new JTextField(
			"00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00");
	private JButton sendButton = new JButton(htCommandBundle.getString("send"));
	private JButton openPortButton = new JButton(htCommandBundle
			.getString("open.port"));

	/**
	 * This is set from the parent frame in the constructor and used for device lookup and for
	 * reporting setup errors.
	 */
	private OnsetSystem onsetSystem = null;
	/**
	 * This is non-null only while a port is open; every close path sets it back to null, which is
	 * what the send and open handlers test.
	 */
	private OConnectUSBHT usbConnection;
	/**
	 * A new buffer is created each time a port is opened and handed to the connection; the send
	 * path reads the reply bytes and the reply length from it.
	 */
	private OResponseData responseData = null;

	/* Constructors */

	public HTCommandConsole(MilebexFrame parentFrame, boolean modal) {
		// The title is the bundle pattern with the product name filled in as argument 0.
		super(parentFrame, parentFrame, MessageFormat.format(htCommandBundle
				.getString("0.ht.console"), new Object[] { Brand.PRODUCT_NAME }), modal);

		// The cast and call require the parent to be a non-null MilebexFrame; the port and send
		// actions rely on the OnsetSystem taken here.
		this.onsetSystem = parentFrame.getOnsetSystem();

		// Exceptions from building, packing or centering are dropped without any message, so the
		// dialog can still be shown.
		try {
			initComponents();
			pack();

			OSwingUtilities.centerWindow(this);
		} catch (Exception ex) {
		}
	}

	/* Public methods */

	public void showWindow() {
		setVisible(true);
	}

	public void initComponents() {
		try {
			consoleArea.setLineWrap(true);
			consoleArea.setEditable(true);
			consoleArea.setBackground(Milebex.getApplicationColor());
			consoleArea.setForeground(Color.white);

			scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

			// The scroll pane's maximum height is capped at 70% of the screen height, for example
			// 756 pixels on a 1080-pixel-high screen.
			int maxY = (int) (Toolkit.getDefaultToolkit().getScreenSize().height * .70);
			scrollPane.setMaximumSize(new Dimension(scrollPane
					.getPreferredSize().width, maxY));

			// 40 rows by 80 columns give the preferred size that pack() uses for the console.
			consoleArea.setRows(40);
			consoleArea.setColumns(80);

			commandField.setColumns(35);

			AbstractDocument fDoc = (AbstractDocument) commandField
					.getDocument();
			// The limit of 47 matches the length of a full sixteen-byte command written as in the
			// default text.
			fDoc.setDocumentFilter(new DocumentSizeFilter(47));

			JPanel northPane = new JPanel();
			// With a null background, each panel takes the background of its container.
			northPane.setBackground(null);
			northPane.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 5));
			northPane.add(dumpButton);
			northPane.add(examplesButton);
			northPane.add(clearButton);

			JPanel centerPane = new JPanel();
			centerPane.setBackground(null);
			centerPane.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 5));
			centerPane.add(commandLabel);
			centerPane.add(commandField);
			centerPane.add(sendButton);
			centerPane.add(openPortButton);

			JPanel southPane = new JPanel();
			southPane.setBackground(null);
			southPane.setLayout(new GridBagLayout());
			southPane.add(scrollPane, makeGridBagConstraints(0, 0, 2, 1, 1, 0,
							GridBagConstraints.WEST,
							GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0,
									0), 0, 0));
			southPane.add(closeButton, makeGridBagConstraints(1, 1, 0, 1, 1, 0,
							GridBagConstraints.EAST,
							GridBagConstraints.NONE, new Insets(PAD, 0, PAD,
									PAD), 0, 0));

			// Set panels to main pane

			this.getContentPane().setLayout(new BorderLayout(0, 0));
			this.getContentPane().add(northPane, BorderLayout.NORTH);
			this.getContentPane().add(centerPane, BorderLayout.CENTER);
			this.getContentPane().add(southPane, BorderLayout.SOUTH);

		} catch (Exception e) {
			OSwingUtilities.printStackTrace(e, onsetSystem);
		}

		// Listeners are attached after the try block, so they are registered even if the layout
		// steps throw.
		clearButton.addActionListener(new ConsoleClearListener(this));
		closeButton.addActionListener(new ConsoleCloseListener(this));
		dumpButton.addActionListener(new ConsoleResetListener(this));
		examplesButton.addActionListener(new ConsoleExampleCommandsListener(
				this));
		openPortButton.addActionListener(new ConsoleOpenListener(this));
		sendButton.addActionListener(new ConsoleSendListener(this));
		commandField.addKeyListener(new ConsoleEnterKeyListener(this));
	}

	@Override
	public void thisWindowClosing(WindowEvent e) {
		// The USB connection is released here as well as on the close button, so closing from the
		// window frame does not leave the port open.
		if (usbConnection != null) {
			usbConnection.close();
			usbConnection = null;
		}

		setVisible(false);
		dispose();
	}

	public void addEntry(String entry) {
		addEntry(entry, true);
	}

	/**
	 * The append is queued on the Swing event thread with invokeLater. Entries therefore appear in
	 * the order of the calls, but only after the current event finishes.
	 */
	public void addEntry(String s, boolean newLine) {
		if (newLine) {
			s = s + "\n";
		}

		SwingUtilities.invokeLater(new ConsoleAppendRunnable(this, s));
	}

	public void jButtonClearActionPerformed(ActionEvent e) {
		consoleArea.setText("");
	}

	public void jButtonCloseActionPerformed(ActionEvent e) {
		if (usbConnection != null) {
			usbConnection.close();
			usbConnection = null;
		}

		/*
		 * Close the window
		 */
		this.setVisible(false);
		this.dispose();
	}

	/**
	 * Reopening first closes and clears any existing connection, so at most one connection is held
	 * at a time.
	 */
	public void jButtonOpenActionPerformed(ActionEvent e) {
		if (usbConnection != null) {
			addEntry(htCommandBundle.getString("closing.usb.port"));
			usbConnection.close();
			usbConnection = null;
		}

		int usbDeviceCount = onsetSystem.getUSBDeviceCount();
		ODevice device = null;

		if (usbDeviceCount > 0) {
			// Use the first device whose communication class is 2
			for (short driverIndex = 1; driverIndex < onsetSystem
					.getDeviceCount() + 1; driverIndex++) {
				if (onsetSystem.getDeviceFromDriverInterface(driverIndex) != null) {
					if (onsetSystem.getDeviceFromDriverInterface(driverIndex)
							.getCommClass() == 2) {
						device = onsetSystem
								.getDeviceFromDriverInterface(driverIndex);
						break;
					}
				}
			}

			if (device != null) {
				// The response buffer is replaced together with the connection, so replies are
				// always read from the buffer the current connection writes into.
				usbConnection = new OConnectUSBHT(responseData = new OResponseData(), onsetSystem, device);
				addEntry(MessageFormat.format(htCommandBundle
						.getString("pid.0.desc.1.s.n.2"), new Object[] {
						device.getPIDHexString().toUpperCase(),
						device.getDescription(), device.getSerialNumber() }));
			} else {
				addEntry(htCommandBundle.getString("error.finding.usb.device"));
			}
		} else {
			addEntry(htCommandBundle.getString("no.usb.devices.found"));
		}
	}

	public void jButtonSendActionPerformed() {
		if (usbConnection == null) {
			addEntry(htCommandBundle.getString("open.a.port.first"));
			return;
		}

		// formatCommandString returns null on a non-hex token, so command.length throws below and
		// the catch logs "invalid.command". An empty field gives a zero-length array, and
		// command[0] then throws, which is caught the same way.
		byte[] command = formatCommandString(commandField.getText());

		try {
			String s = getStringFromBytes(command, command.length);
			addEntry(MessageFormat.format(htCommandBundle.getString("sending.0"),
					new Object[] { s }));

			// Get current time so we know how long certain functions take
			Calendar calendar = Calendar.getInstance();
			// The start time is taken before transmitting, so the reported total covers the whole
			// exchange.
			long totalCommandTime = calendar.getTimeInMillis();

			// When the first byte is 0x5C, only the no.multi.block.command message is logged and
			// nothing is transmitted.
			if (command[0] == 0x5C) {
				addEntry(htCommandBundle.getString("no.multi.block.command"));

				// IMPLEMENT.... transmit and receive multiple response
				// packets

			} else {
				// A true result prints the reply and the elapsed time; a false result logs
				// "command.failed".
				if (usbConnection
						.transmitCommand(
								command,
								5000,
								500,
								1)) {
					// The response is read from responseData, the buffer the connection answers into.
					addEntry(MessageFormat.format(htCommandBundle
							.getString("received.0"), new Object[] { 
								getStringFromBytes(responseData.m_byLoggerData,
									responseData.getResponseLength())}));

					// The elapsed time is the current time in milliseconds minus the start time
					// taken before transmitting.
					addEntry(MessageFormat.format(htCommandBundle
							.getString("total.command.time.0.ms"),
							new Object[] { new Long(Calendar.getInstance()
									.getTimeInMillis()
									- totalCommandTime) }));
				} else
					addEntry("  " + htCommandBundle.getString("command.failed"));
			}
		} catch (Exception ex) {
			addEntry(htCommandBundle.getString("invalid.command"));
		}
	}

	/**
	 * Tokens are split on whitespace and only the first 16 are parsed. Each token is read as base
	 * 16 and cast to byte, keeping the low 8 bits, so "1FF" (511) becomes 0xFF. A single bad
	 * token, such as "41 zz", makes the whole result null.
	 */
	public byte[] formatCommandString(String stringToConvert) {
		byte[] command;
		StringTokenizer parser = new StringTokenizer(stringToConvert);

		// At most 16 command bytes
		int nCount = Math.min(parser.countTokens(), 16);
		command = new byte[nCount];

		int nItem = 0;
		String token;

		while (nItem < command.length && parser.hasMoreTokens()) {
			token = parser.nextToken();
			try {
				command[nItem] = (byte) Integer.parseInt(token, 16);
				nItem++;
			}
			catch (Exception ex) {
				/*
				 * Catching instead of letting the exception propagate (which
				 * would mean the user is using wrong/illegal entry(characters,
				 * etc.) in his command
				 */

				return null;
			}
		}
		return command;
	}

	/**
	 * Masking with 0xff makes negative bytes print as two digits, and single digits are
	 * zero-padded; {0x05, (byte) 0xAB} gives "05 AB " with a trailing space. The length must not
	 * exceed the array's size.
	 */
	public String getStringFromBytes(byte command[], int length) {
		String s = "";
		String x;

		for (int i = 0; i < length; i++) {
			x = Integer.toHexString((command[i] & 0xff));
			if (x.length() < 2)
				x = "0" + x;
			x = x.toUpperCase();
			s += x + " ";
		}

		return s;
	}

	/**
	 * The placeholders in the examples, such as DR, SL or TI, are not hex, so a line sent
	 * unchanged would be rejected as an invalid command.
	 */
	public void printExampleCommands() {
		addEntry("--------------------------------------------------");
		addEntry("            " + htCommandBundle.getString("logger.command.examples"));
		addEntry("");
		addEntry("('A') CMD_GET_INFO:\t\t41");
		addEntry("('B') CMD_WRITE_AT_ADDR:\t42 AD DR AD DR DA TA DA TA DA TA DA TA DA TA");
		addEntry("('C') CMD_GET_CONVERSION:\t43 SL");
		addEntry("('D') CMD_STOP_LOGGING:\t\t44");
		addEntry("('E') CMD_READ_AT_ADDR:\t\t45 AD DR AD LN");
		addEntry("('F') CMD_LAUNCH:\t\t46");
		addEntry("('G') CMD_BATTERY:\t\t47");
		addEntry("('H') CMD_LOW_POWER:\t\t48");
		addEntry("('I') CMD_TERMINATE_COMM:\t49");
		addEntry("('J') CMD_WRITE_PROTECT_OFF:\t4A");
		addEntry("('K') CMD_GET_RTC:\t\t4B");
		addEntry("('L') CMD_SET_RTC:\t\t4C TI ME TI ME");
		addEntry("('M') CMD_GET_DATAFILE_PTR:\t4D");
		addEntry("('O') CMD_GET_LOGGER_STATUS:\t4F");
		addEntry("('P') CMD_GET_SENSOR_HEADER:\t50 SL");
		addEntry("('Q') CMD_ATTACHED_SENSORS:\t51");
		addEntry("('R') CMD_ASSIGN_SENSORS:\t52");
		addEntry("('T') CMD_LED_TEST:\t\t54");
		addEntry("('[') CMD_TEST_READINGS:\t5B");
		addEntry("('^') CMD_CONFIG:\t\t5E SL LN SC ??");
		addEntry("('_') CMD_SET_EXCITATION:\t5F");
		addEntry("('\\') CMD_MBR:\t\t\t5C AD DR AD BL");
		addEntry("");
		addEntry("--------------------------------------------------");
	}

	/**
	 * This releases the port like the close paths do, but it leaves the window open.
	 */
	public void closeConnection() {
		if (usbConnection != null) {
			usbConnection.close();
			usbConnection = null;
		}
	}

	/**
	 * Asks the user for a file and writes the console text to it.
	 */
	static void dumpToFile(HTCommandConsole console) {
		// The text is captured before the file dialog opens.
		String text = console.consoleArea.getText();
		File file = null;

		// On Macintosh an AWT FileDialog is used. getFile() is null when the user cancels, and
		// otherwise the path is the directory concatenated with the file name.
		if (OnsetSystem.isMacintosh()) {
			String title = htCommandBundle.getString("save.contents.of.console");
			FileDialog dialog = new FileDialog(console.m_ParentFrame, title,
					FileDialog.SAVE);
			dialog.setVisible(true);
			if (dialog.getFile() != null) {
				file = new File(dialog.getDirectory() + dialog.getFile());
			}
		} else {
			JFileChooser chooser = new JFileChooser();
			chooser.setDialogType(JFileChooser.SAVE_DIALOG);
			// Only an approved choice sets the file; cancelling leaves it null, so nothing is
			// written.
			if (chooser.showOpenDialog(console) == JFileChooser.APPROVE_OPTION) {
				String path = chooser.getSelectedFile().toString();
				file = new File(path);
			}
		}

		// Exceptions while writing are dropped without any message to the user.
		try {
			if (file != null) {
				FileWriter writer = new FileWriter(file);
				writer.write(text);
				writer.close();
			}
		} catch (Exception ex) {
		}
	}
}
