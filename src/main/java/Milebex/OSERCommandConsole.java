/*
 * A dialog for sending raw command bytes to a logger over a serial port and showing the replies.
 * The user picks one of the ports the OnsetSystem reports and opens it. Opening builds a
 * platform-specific OConnectOSER around a fresh OResponseData. Send parses the hex text field into
 * bytes, transmits them through that connection and appends the reply and the elapsed time to the
 * console area. The connection field is the shared state: null means no port is open, and Send,
 * Open, Close, closeConnection and window closing all check it. Console output goes through
 * addEntry, which defers each append to the Swing event thread.
 */
package Milebex;

import Milebex.view.Brand;

import RalreVan.OResponseData;
import RalreVan.OnsetSystem;
import RalreVan.connect.OConnectMacOSER;
import RalreVan.connect.OConnectOSER;
import RalreVan.connect.OConnectPCOSER;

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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;

public class OSERCommandConsole extends ODialog
{
    /**
     * Static, so every console instance shares one bundle for all labels and messages.
     */
    protected static ResourceBundle oserCommandBundle =
	ResourceBundle.getBundle("Milebex/OSERCommand");

    private JButton clearButton = new JButton(oserCommandBundle.getString("clear"));
    private JButton closeButton = new JButton(oserCommandBundle.getString("close"));
    private JButton dumpButton = new JButton(oserCommandBundle.getString("dump.to.file"));
    private JButton examplesButton = new JButton(oserCommandBundle.getString("examples"));

	/**
	 * Left package-private so the static dumpToFile can read its text through a console reference.
	 */
	JTextArea consoleArea = new JTextArea();
	private JScrollPane consoleScrollPane = new JScrollPane(consoleArea);

	private JLabel commandLabel = new JLabel(oserCommandBundle.getString("command"));
	/**
	 * The default text is 16 two-digit hex bytes separated by single spaces, which is the form
	 * formatCommandString parses.
	 */
	private JTextField commandField =
	    new JTextField("00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00");

	private JButton sendButton = new JButton(oserCommandBundle.getString("send"));
	private JButton openPortButton = new JButton(oserCommandBundle.getString("open.port"));
	private JComboBox portComboBox = new JComboBox();

	private OnsetSystem onsetSystem = null;
	/**
	 * Null whenever no port is open; a failed open also resets it to null, so Send reports that a
	 * port must be opened first.
	 */
	private OConnectOSER connection;	// Use this to send commands
	/**
	 * Replaced on each Open and handed to the new connection; the single-block Send path reads its
	 * reply from this same object.
	 */
	private OResponseData responseData = null;


	public OSERCommandConsole(MilebexFrame rootFrame, boolean bModal)
	{
	    super(rootFrame, rootFrame,
	        MessageFormat.format(oserCommandBundle.getString("0.oser.console"), new Object[] {Brand.PRODUCT_NAME}),
		    bModal);

	    // Taken before initComponents, which needs it to list the comm ports.
	    onsetSystem = rootFrame.getOnsetSystem();

		try
		{
			// Any exception here is swallowed, so the dialog may still be created if layout fails;
			// initComponents also catches and reports its own errors.
			initComponents();
			pack();
			OSwingUtilities.centerWindow(this);
		}
		catch (Exception e)
		{
		}
	}

    public void showWindow()
    {
        setVisible(true);
    }

	public void initComponents()
	{
		try
		{
			consoleArea.setLineWrap(true);
			consoleArea.setEditable(true);
			consoleArea.setBackground(Milebex.getApplicationColor());
			consoleArea.setForeground(Color.white);
			consoleScrollPane.setVerticalScrollBarPolicy(
					JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			// Caps the console height at 70% of the screen, for example 756 pixels on a
			// 1080-pixel-high screen.
			consoleScrollPane.setMaximumSize(
			    new Dimension(consoleScrollPane.getPreferredSize().width,
			        (int)(screenSize.height * .70)));

			consoleArea.setRows(40);
			consoleArea.setColumns(80);
			commandField.setColumns(35);

			AbstractDocument doc = (AbstractDocument)commandField.getDocument();
			// The limit 47 equals 16 × 2 + 15: sixteen two-digit bytes plus the fifteen single
			// spaces between them, the length of the default text.
			doc.setDocumentFilter(new DocumentSizeFilter(47));

			ArrayList commPorts = onsetSystem.getAllCommPorts();
			for (int i = 0; i < commPorts.size(); i++)
				portComboBox.addItem(commPorts.get(i));

			//Build command button panel
			JPanel panel6 = new JPanel();

			panel6.setBackground(null);
			panel6.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 5));

			panel6.add(dumpButton);
			panel6.add(examplesButton);
			panel6.add(clearButton);

			//Build command field panel
			JPanel panel1 = new JPanel();
			panel1.setBackground(null);
			panel1.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 5));

			panel1.add(commandLabel);
			panel1.add(commandField);
			panel1.add(sendButton);
			panel1.add(portComboBox);
			panel1.add(openPortButton);

			//Build main console panel
			JPanel panel2 = new JPanel();
			panel2.setBackground(null);
			panel2.setLayout(new GridBagLayout());

			//Add console area
			panel2.add(consoleScrollPane,
				makeGridBagConstraints(0,0,2,1,
				1.0,0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0,0,0,0),0,0));

			// The close button sits in column 1 of the row below the console.
			panel2.add(closeButton,
				makeGridBagConstraints(1,1,0,1,
				1.0,0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(PAD,0,PAD,PAD),0,0));

			//Add main panels to frame
			getContentPane().setLayout(new BorderLayout(0,0));
			// The button row goes on top, the command row in the middle and the console with its
			// close button at the bottom.
			getContentPane().add(panel6,"North");
			getContentPane().add(panel1,"Center");
			getContentPane().add(panel2,"South");
		}
		catch (Exception e)
		{
			OSwingUtilities.printStackTrace(e, onsetSystem);
		}

		/** Listeners */
		clearButton.addActionListener(new SerConsoleClearListener(this));
		// The listeners are attached after the try block, so buttons are wired even if building
		// the layout threw.
		closeButton.addActionListener(new SerConsoleCloseListener(this));
		dumpButton.addActionListener(new SerConsoleSupportListener(this));
		examplesButton.addActionListener(new SerConsoleExampleListener(this));
		openPortButton.addActionListener(new SerConsoleOpenListener(this));
		sendButton.addActionListener(new SerConsoleSendListener(this));
		commandField.addKeyListener(new SerConsoleEnterKeyListener(this));
	}


    @Override
    public void thisWindowClosing(WindowEvent e)
    {
        //Close the connection before we get exited
        if (connection != null)
        {
            // The port is closed before the dialog is disposed, so it is released even when the
            // window is closed directly rather than with the close button.
            connection.close();
            connection = null;
        }

        setVisible(false);
        dispose();
    }

	public void addEntry(String entry) { addEntry(entry, true); }

	public void addEntry(String entry, boolean newline)
	{
	    if (newline)
	        entry = entry + "\n";

		// The append runs through invokeLater, so addEntry may be called from any thread, and
		// queued entries appear in the order they were added.
		SwingUtilities.invokeLater(new SerConsoleAppendTextTask(this, entry));
	}

    public void jButtonClearActionPerformed(ActionEvent e)
    {
        consoleArea.setText("");
    }

    public void jButtonCloseActionPerformed(ActionEvent e)
    {
        //Close the connection before we get exited
        if (connection != null)
        {
            connection.close();
            connection = null;
        }

        setVisible(false);
        dispose();
    }

    public void jButtonOpenActionPerformed(ActionEvent e)
    {
        //If there's an open connection then close it
        if (connection != null)
        {
            addEntry(
                MessageFormat.format(
                    oserCommandBundle.getString("closing.0"),
                    new Object[] { connection.getCommPortName() }));

            connection.close();
            connection = null;
        }

        // The selected entry comes from onsetSystem.getAllCommPorts() and is cast to String.
        String port = (String)portComboBox.getSelectedItem();

        //Create the response for the datastream
        responseData = new OResponseData();

        //Create the connection depending upon the platform
        if (OnsetSystem.getPlatform() == 3)
            connection = new OConnectPCOSER(responseData, onsetSystem, port);
        else
            connection = new OConnectMacOSER(responseData, onsetSystem, port);

        // On failure the connection is dropped again, leaving the dialog in its no-port state.
        if (connection.open(port, 38400)) //always use 38,400 baud
            addEntry(
                MessageFormat.format(oserCommandBundle.getString("port.0.opened"), new Object[] { port }));
        else
        {
            addEntry(MessageFormat.format(oserCommandBundle.getString("error.opening.port.0"), new Object[] { port }));
            connection = null;
        }
    }

	public void jButtonSendActionPerformed()
	{
	    if (connection == null)
	    {
			addEntry(oserCommandBundle.getString("open.a.port.first"));
			return;
	    }

		// A non-hex token makes this null, and empty input gives an empty array. Either way a
		// later access throws, and the catch below reports an invalid command.
		byte bytes[] = formatCommandString(commandField.getText());

		try {
		    String s = getStringFromBytes(bytes, bytes.length);
		    addEntry(MessageFormat.format(oserCommandBundle.getString("sending.0"), new Object[] { s } ));
	        Calendar rightNow = Calendar.getInstance();
	        // Timing starts after the outgoing bytes are echoed, so the reported milliseconds
	        // cover the transmit and the reply, not building the echo text.
	        long start = rightNow.getTimeInMillis();

			// 0x5C is the multi-block read command
			if (bytes[0] == 0x5C)
			{
                // Reading the fifth byte requires at least five tokens; shorter commands throw and
                // end in the invalid-command message.
                byte blocks = bytes[4];
                // The block count byte is read unsigned, so 80 gives 128 blocks; 04 gives
                // 4 << 8 = 1024 bytes, that is 256 bytes per block.
                byte data[] = new byte[(blocks & 0xFF) << 8];  // blocks * 256
                boolean response[] = new boolean[blocks & 0xFF];
                // A one-element array starting at 0, which the callee can write into because
                // arrays are passed by reference.
                int length[] = new int[1];
                length[0] = 0;
                if (connection.transmitCommandMultiBlock(bytes, data, 1000, 25, 5,
                    length, blocks, response))
                {
                    // The whole data buffer is shown at its allocated size. For example, "5C 00 00
                    // 00 04" prints 1024 bytes.
                    addEntry(
                        MessageFormat.format(oserCommandBundle.getString("received.0"),
                            new Object[] { getStringFromBytes(data, data.length) }));
        	        addEntry(
        	            MessageFormat.format(oserCommandBundle.getString("total.command.time.0.ms"),
        	                new Object[] { new Long(Calendar.getInstance().getTimeInMillis() - start) }));
                }
                else
					addEntry(oserCommandBundle.getString("command.failed"));

			}
			else
			{
				// On success, only getResponseLength() bytes of the shared response buffer are
				// shown, not the whole array.
				if (connection.transmitCommand(bytes, 300, 25, 5))
				{
				    addEntry(
				        MessageFormat.format(oserCommandBundle.getString("received.0"),
				            new Object[] { getStringFromBytes(
				                responseData.m_byLoggerData,
				                responseData.getResponseLength()) }));
				    addEntry(
				        MessageFormat.format(oserCommandBundle.getString("total.command.time.0.ms"),
				            new Object[] { new Long(Calendar.getInstance().getTimeInMillis() - start) }));
				}
				else
				{
					addEntry(oserCommandBundle.getString("command.failed"));
				}
			}
		}
		catch (Exception e)
		{
			addEntry(oserCommandBundle.getString("invalid.command"));
		}
	}

	public byte[] formatCommandString(String s)
	{
		StringTokenizer st = new StringTokenizer(s);
		// At most 16 bytes are produced; tokens after the sixteenth are ignored.
		int count = Math.min(st.countTokens(), 16);
		byte ret[] = new byte[count];
		int i = 0;
		while((i < ret.length) && st.hasMoreTokens())
		{
			String num = st.nextToken();
			try
			{
				// Each token is read as base 16 and cast to byte, keeping only its low eight bits.
				// "41" gives 0x41, and "1FF" (511) gives 0xFF.
				int val = Integer.parseInt(num,16);
				ret[i++] = (byte)val;
			}
			catch(Exception e)
			{
				return null;
			}
		}
		return ret;
    }


	public String getStringFromBytes(byte[] bytes, int length)
	{
		String ret = "";
		for(int i = 0; i < length; i++)
		{
			// The mask turns negative bytes into 0x80–0xFF before conversion; for example, -1
			// becomes "ff", then "FF" after upper-casing.
			String number = Integer.toHexString(bytes[i] & 0xff);
			if (number.length() < 2)
				number = "0" + number;

			number = number.toUpperCase();
			// Every byte, including the last, is followed by a space, so non-empty results end in
			// a trailing space. The length must not exceed the array size.
			ret = ret + number + " ";
		}
		return ret;
	}

	public void printExampleCommands()
	{
		// Each line is queued through addEntry, so the block appears in order after any earlier
		// pending entries.
		addEntry("--------------------------------------------------");
		addEntry(oserCommandBundle.getString("logger.command.examples"));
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

	public void closeConnection()
	{
		// Safe to call repeatedly: after the first close the field is null and later calls do
		// nothing.
		if (connection != null)
		{
			connection.close();
			connection = null;
		}
	}

	// Saves the console contents to a file chosen by the user
	static void dumpToFile(OSERCommandConsole console)
	{
		String text = console.consoleArea.getText();
		File file = null;

		if (OnsetSystem.isMacintosh())
		{
			String title = oserCommandBundle.getString("save.contents.of.console");
			// On a Mac the AWT dialog is parented to the frame. A cancel leaves getFile() null, so
			// no file is chosen.
			FileDialog dialog = new FileDialog(console.m_ParentFrame, title, FileDialog.SAVE);
			dialog.setVisible(true);
			if (dialog.getFile() != null)
				file = new File(dialog.getDirectory() + dialog.getFile());
		}
		else
		{
			JFileChooser chooser = new JFileChooser();
			chooser.setDialogType(JFileChooser.SAVE_DIALOG);
			// A cancelled chooser leaves file null, so nothing is written.
			if (chooser.showOpenDialog(console) == JFileChooser.APPROVE_OPTION)
				file = new File(chooser.getSelectedFile().toString());
		}

		try
		{
			if (file != null)
			{
				// FileWriter replaces any existing content of the file, and write errors are
				// silently ignored.
				FileWriter writer = new FileWriter(file);
				writer.write(text);
				writer.close();
			}
		}
		catch (Exception e)
		{
		}
	}
}
