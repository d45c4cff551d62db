package Milebex;

import Milebex.view.Brand;

import RalreVan.OResponseData;
import RalreVan.OnsetSystem;
import RalreVan.connect.OConnectOSERTCP;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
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
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;

/**
* This dialog is for sending console commands to the logger
 */
@SuppressWarnings("serial")
public class TCPCommandConsole extends ODialog {
	
	// resource bundle
    protected static ResourceBundle tcpCommandBundle = ResourceBundle.getBundle("Milebex/TCPCommand");

    // buttons
    private JButton clearButton = new JButton(tcpCommandBundle.getString("clear"));
    private JButton closeButton = new JButton(tcpCommandBundle.getString("close"));
    private JButton dumpButton = new JButton(tcpCommandBundle.getString("dump.to.file"));
    private JButton examplesButton = new JButton(tcpCommandBundle.getString("examples"));
	
    // area to display command responses
    JTextArea outputArea = new JTextArea();
    private JScrollPane outputScroll = new JScrollPane(outputArea);

    // command bar
    private JLabel commandLabel = new JLabel(tcpCommandBundle.getString("command"));
    private JTextField commandField = new JTextField("00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00"); //$NON-NLS-1$
    private JButton sendButton = new JButton(tcpCommandBundle.getString("send"));
    private JButton openButton = new JButton(tcpCommandBundle.getString("open.connection"));

    // connection settings
    private JTextField ipField = new JTextField();
    private JSpinner portSpinner = new JSpinner();

	private OnsetSystem onsetSystem = null;	        // link back to our system object
	private OConnectOSERTCP connection;
    private OResponseData responseData = null;		// commands return data in this object
    
    /**
     * Creates new TCP command console
     */
    public TCPCommandConsole(MilebexFrame parent, boolean modal) {
    	super(parent, (MilebexFrame) null, MessageFormat.format(tcpCommandBundle.getString("0.oser.console"), Brand.PRODUCT_NAME), modal); //$NON-NLS-1$

    	// save link to the system object
    	onsetSystem = parent.getOnsetSystem();
    	
        // build our main container
		try {
			initComponents();
	        pack();
	        OSwingUtilities.centerWindow(this);
		} catch (Exception e) {
		}

    }

    public void showWindow() {
        this.setVisible(true);
    }

    /**
     *  Initialize all gui objects.
     */
    public void initComponents() {

        try {
            JPanel commandsPanel;
            JPanel commandPanel;

            //
            // build the scrolling text window that is used to display responses
            //
            outputArea.setLineWrap(true);
            outputArea.setEditable(true);
            outputArea.setBackground(Milebex.getApplicationColor());
            outputArea.setForeground(Color.white);
            outputScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
            
            // limit the output height to part of the screen
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            // Output height is capped at 70% of the screen height, e.g. 756 pixels on a 1080 pixel
            // display.
            outputScroll.setMaximumSize(new Dimension(outputScroll.getPreferredSize().width, (int)(screenSize.height*0.7)));
            outputArea.setRows(40);
            outputArea.setColumns(80);
            // use non-proportional font to line up logger outputs
            outputArea.setFont(Font.getFont("Courier New")); //$NON-NLS-1$
            
            //
            // build command panel
            //
            commandField.setColumns(35);
            AbstractDocument doc = (AbstractDocument)commandField.getDocument();
            // 47 characters fit exactly 16 two-digit hex bytes with single spaces between them (16
            // * 2 + 15).
            doc.setDocumentFilter(new DocumentSizeFilter(47));
            
            //
            // connection parameters panel
            //
            ipField.setColumns(15);
            ipField.setText("logger-gateway.example"); //$NON-NLS-1$
            SpinnerNumberModel spinnerModel = new SpinnerNumberModel(54322, 1, 65535, 1);
            portSpinner.setModel(spinnerModel);

            //
            // build panels and add components
            //
            commandsPanel = new JPanel();
            commandsPanel.setBackground(null);
            commandsPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 5));
            commandsPanel.add(dumpButton);
            commandsPanel.add(examplesButton);
            commandsPanel.add(clearButton);
            commandsPanel.add(new JLabel(tcpCommandBundle.getString("ip")));
            commandsPanel.add(ipField);
            commandsPanel.add(new JLabel(tcpCommandBundle.getString("port")));
            commandsPanel.add(portSpinner);

            commandPanel = new JPanel();
            commandPanel.setBackground(null);
            commandPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 5));
            commandPanel.add(commandLabel);
            commandPanel.add(commandField);
            commandPanel.add(sendButton);
            commandPanel.add(openButton);

            JPanel outputPanel;
            outputPanel = new JPanel();
            outputPanel.setBackground(null);
            outputPanel.setLayout(new GridBagLayout());

            outputPanel.add(   outputScroll,
                    makeGridBagConstraints(0, 0, 2, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            outputPanel.add(   closeButton,
                    makeGridBagConstraints(1, 1, 0, 1, 1.0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(PAD, 0, PAD, PAD), 0, 0));

            getContentPane().setLayout(new BorderLayout(0, 0));
            getContentPane().add(commandsPanel, BorderLayout.NORTH);
            getContentPane().add(commandPanel, BorderLayout.CENTER);
            getContentPane().add(outputPanel, BorderLayout.SOUTH);
        } catch (Exception e) {
            OSwingUtilities.printStackTrace(e, onsetSystem);
        }
   
        // initialize our ActionListener members
        clearButton.addActionListener(new ClearListener(this));
        closeButton.addActionListener(new CloseListener(this));
        dumpButton.addActionListener(new DumpListener(this));
        examplesButton.addActionListener(new ExamplesListener(this));
        openButton.addActionListener(new OpenListener(this));
        sendButton.addActionListener(new SendListener(this));
        commandField.addKeyListener(new CommandKeyListener(this));
        
    }

   /**
     * When closing this window we need to release the communications port
     *
     * @param evt
     */
    @Override
	public void thisWindowClosing(WindowEvent evt) {
    	// close the communications port
    	if (connection != null) {
    		// Closing and nulling here releases the port when the window is closed from the title
    		// bar as well as from the Close button.
    		connection.close();
    		connection = null;
    	}
    	// close the dialog window
    	setVisible(false);
    	dispose();
    }

    public void addEntry(String str)
    {
    	addEntry(str, true);
    }
    
    public void addEntry(String str, boolean crLf)
    {
    	// see if we need to add a carrage return line feed at the end
        if (crLf) {
        	str += "\n"; //$NON-NLS-1$
        }
        // Appending is queued on the event thread, so entries may be added from any thread and
        // still appear in call order.
        SwingUtilities.invokeLater(new AppendEntryTask(this, str));
    }

    /**
     * Clear the display.
     *
     * @param evt action event
     */
    public void jButtonClearActionPerformed(ActionEvent evt) {
        outputArea.setText(""); //$NON-NLS-1$
        return;
    }

    /**
     * Close the current connection (if any) and clean up and close the dialog window.
     *
     * @param evt action event
     */
    public void jButtonCloseActionPerformed(ActionEvent evt) {

    	// close the communications port
    	if (connection != null) {
    		connection.close();
    		connection = null;
    	}
    	// close the dialog window
    	setVisible(false);
    	dispose();
    }

    /**
     * Close any open connections and open a new connection
     *
     * @param evt action event
     */
    public void jButtonOpenActionPerformed(ActionEvent evt) {

    	// we are not allowed to have any open connections
        if (connection != null) {

        	addEntry(MessageFormat.format(tcpCommandBundle.getString("closing.0"), connection.getCommPortName()));
            connection.close();
            connection = null;
        }
        
        // create and open the new connection
        String ipAddress = ipField.getText();
        // The spinner model holds an Integer between 1 and 65535, so reading it as Number is
        // always valid.
        int portNumber = ((Number) portSpinner.getValue()).intValue();
        // The connection writes replies into this object, and the single-command path reads them
        // back from it after transmitCommand.
        responseData = new OResponseData();
        connection = new OConnectOSERTCP(responseData, onsetSystem, ipAddress, portNumber);
        // The port name and baud rate are passed as an empty string and 38400 because the TCP
        // connection uses the address and port given to its constructor.
        if (connection.open("", 38400)) { //$NON-NLS-1$
        	addEntry(MessageFormat.format(tcpCommandBundle.getString("connection.to.0.1.opened"), ipAddress, portNumber));
        }
        else {
        	addEntry(MessageFormat.format(tcpCommandBundle.getString("error.connecting.to.0.1"), ipAddress, portNumber));
            // Clearing the field on failure makes Send report that a port must be opened first.
            connection = null;            
        }        
    }

    /**
     * Send the current command in the command bar.
     */
    public void jButtonSendActionPerformed() {
        String dataToSend;
        String dataReceived;
        long startTime;
        long endTime;

        // make sure we have a connection
        if (connection == null) {
        	addEntry(tcpCommandBundle.getString("open.a.port.first")); //$NON-NLS-1$
        	return;
        }

        // convert the current command bar text into a byte array
        byte [] byCommand = formatCommandString(commandField.getText());

        // display the formatted command
		try {
			// A null result from formatCommandString lands here as a NullPointerException, so
			// unparsable hex is reported through the invalid command message rather than sent.
			dataToSend = getStringFromBytes(byCommand, byCommand.length);
	    	addEntry(MessageFormat.format(tcpCommandBundle.getString("sending.0"), dataToSend)); //$NON-NLS-1$
        
            startTime = Calendar.getInstance().getTimeInMillis();

            // is this a CMD_MBR?
            if (byCommand[0] == 0x5C) {
        	
        	    // read the number of blocks from byte offset 4
        	    int commandLength = 4;
        	    byte numberMemBlocks = byCommand[commandLength];
        	
        	    // allocate a buffer to hold the results
        	    byte [] byResponse = new byte[(numberMemBlocks & 0xFF) << 8];
        	
        	    // allocate an array to hold the blockSentOK sttaus
        	    boolean [] blockSentOK = new boolean[numberMemBlocks & 0xFF];
        	
        	    // allocate an array for number memory read errors
        	    int [] numReadErrors = new int[1];
        	    numReadErrors[0] = 0;
        	
        	    // send the command
        	    boolean bOk = connection.transmitCommandMultiBlock(byCommand, byResponse, 15000, 50, 10, numReadErrors, numberMemBlocks, blockSentOK); 
        	
        	    if (bOk) {
            	    // send the data to the display
            	    addEntry(tcpCommandBundle.getString("received")); //$NON-NLS-1$
            	    dataReceived = OSwingUtilities.byteArrayToString(byResponse, byResponse.length, 16);
        		    addEntry(dataReceived);
        		
        		    endTime = Calendar.getInstance().getTimeInMillis();
            	    addEntry(MessageFormat.format(tcpCommandBundle.getString("total.command.time.0.ms"), endTime-startTime));
        	    }
        	    else {
        		    addEntry(tcpCommandBundle.getString("command.failed"));
        	    }
            }
            else {        
                // send the command to the sensor
                if (connection.transmitCommand(byCommand, 300, 25, 5))
                {
            	    // output the data received back
            	     dataReceived = getStringFromBytes(responseData.m_byLoggerData, responseData.getResponseLength());
            	    addEntry(MessageFormat.format(tcpCommandBundle.getString("received.0"), dataReceived)); //$NON-NLS-1$

            	    // calculate time for command
            	    endTime = Calendar.getInstance().getTimeInMillis();
            	    addEntry(MessageFormat.format(tcpCommandBundle.getString("total.command.time.0.ms"), endTime-startTime));
                }
                else
                {
            	    addEntry(tcpCommandBundle.getString("command.failed")); //$NON-NLS-1$
                } 
            }
		} catch (Exception e1) {
        	addEntry(tcpCommandBundle.getString("invalid.command")); //$NON-NLS-1$
		}
        	
        return;  // jButtonSendActionPerformed
    }

    /**
     *  Create a byte[] command from the string contained in the command bar.  Stops keeping tokens
     *  when string is parsed, too many tokens exist, or an invalid token is found.
     *
     * @param strCommand command string from command bar
     * @return byte[] containing decoded command or null for invalid
     */
    public byte[] formatCommandString(String strCommand) {
        String strToken;
        byte [] byCommand = null;
        int iTokens;
        int i;
        StringTokenizer tokenizer;

        // parse the hex command string
        tokenizer = new StringTokenizer(strCommand);
        iTokens = tokenizer.countTokens();

        // truncate if too many tokens
        iTokens = Math.min(iTokens, 16);
        // At most 16 tokens are kept, matching the 16 byte fields of the default command text;
        // extra tokens are dropped silently. Empty input yields a zero-length array, which makes
        // byCommand[0] in the send path throw.
        byCommand = new byte[iTokens];
        for (i=0; i < byCommand.length && tokenizer.hasMoreTokens(); i++) {
           strToken = tokenizer.nextToken();
           // convert tokens to bytes
           try {
                // Parsing goes through int and then truncates to a byte, so "1FF" becomes 0xFF and
                // "-1" also becomes 0xFF; a token that is not hex returns null for the whole
                // command.
                byCommand[i] = (byte)Integer.parseInt(strToken, 16);
           }
           catch (Exception e) {
               return null;
           }
        }
        return byCommand;
    }

    /**
     *  This method, given a byte[] and a length, will return
     *  an ascii-hex formatted String for the responses.
     *  Given: [F7,02,83,FB,FF,CC,00,00], 5 return [ F7 02 83 FB FF ]
     *
     * @param byData input byte[]
     * @param iLength length of converted string
     * @return String in ASIC-hex format.
     */
    public String getStringFromBytes(byte[] byData, int iLength) {
        // Shift response bytes
        int i;
        String strToken;
        String strOutput = ""; //$NON-NLS-1$
        // iLength must not exceed byData.length; each byte adds three characters, so 5 bytes give
        // 15.
        for (i=0; i < iLength; i++) {
            // Masking with 0xFF keeps negative bytes from printing as ffffffxx; for example byte
            // -9 prints as F7.
            strToken = Integer.toHexString(byData[i] & 0xFF);
            if (strToken.length() < 2) {
                strToken = "0"+strToken; //$NON-NLS-1$
            }
            strToken = strToken.toUpperCase();
            strOutput += strToken+" "; //$NON-NLS-1$
        }
        return strOutput;
    }

    /**
     *  Print command examples, parsing is case insensitive.
     *    To print a formatted tab, use "\t"
     */
    public void printExampleCommands()
    {
    	addEntry("--------------------------------------------------"); //$NON-NLS-1$

    	addEntry(tcpCommandBundle.getString("logger.command.examples")); //$NON-NLS-1$
    	addEntry(""); //$NON-NLS-1$
    	// Each line shows the command letter, its name and the hex bytes to type, with
    	// placeholders such as AD DR for fields to fill in.
    	addEntry("('A') CMD_GET_INFO:\t\t41"); //$NON-NLS-1$
    	addEntry("('B') CMD_WRITE_AT_ADDR:\t42 AD DR AD DR DA TA DA TA DA TA DA TA DA TA"); //$NON-NLS-1$
    	addEntry("('C') CMD_GET_CONVERSION:\t43 SL"); //$NON-NLS-1$
    	addEntry("('D') CMD_STOP_LOGGING:\t\t44"); //$NON-NLS-1$
    	addEntry("('E') CMD_READ_AT_ADDR:\t\t45 AD DR AD LN"); //$NON-NLS-1$
    	addEntry("('F') CMD_LAUNCH:\t\t46"); //$NON-NLS-1$
    	addEntry("('G') CMD_BATTERY:\t\t47"); //$NON-NLS-1$
    	addEntry("('H') CMD_LOW_POWER:\t\t48"); //$NON-NLS-1$
    	addEntry("('I') CMD_TERMINATE_COMM:\t49"); //$NON-NLS-1$
    	addEntry("('J') CMD_WRITE_PROTECT_OFF:\t4A"); //$NON-NLS-1$
    	addEntry("('K') CMD_GET_RTC:\t\t4B"); //$NON-NLS-1$
    	addEntry("('L') CMD_SET_RTC:\t\t4C TI ME TI ME"); //$NON-NLS-1$
    	addEntry("('M') CMD_GET_DATAFILE_PTR:\t4D"); //$NON-NLS-1$
    	addEntry("('O') CMD_GET_LOGGER_STATUS:\t4F"); //$NON-NLS-1$
    	addEntry("('P') CMD_GET_SENSOR_HEADER:\t50 SL"); //$NON-NLS-1$
    	addEntry("('Q') CMD_ATTACHED_SENSORS:\t51"); //$NON-NLS-1$
    	addEntry("('R') CMD_ASSIGN_SENSORS:\t52"); //$NON-NLS-1$
    	addEntry("('T') CMD_LED_TEST:\t\t54"); //$NON-NLS-1$
    	addEntry("('[') CMD_TEST_READINGS:\t5B"); //$NON-NLS-1$
    	addEntry("('^') CMD_CONFIG:\t\t5E SL LN SC ??"); //$NON-NLS-1$
    	addEntry("('_') CMD_SET_EXCITATION:\t5F"); //$NON-NLS-1$
    	// The backslash is escaped so that the example shows the 5C command character.
    	addEntry("('\\') CMD_MBR:\t\t\t5C AD DR AD BL"); //$NON-NLS-1$
    	addEntry(""); //$NON-NLS-1$

    	addEntry("--------------------------------------------------"); //$NON-NLS-1$
    }
   
    // close an existing connection if any
    public void closeConnection() {
    	if (connection != null) {
    		connection.close();
    		connection = null;
    	}
    }

    // ask the user for a file and write the console contents to it
    static void dumpConsoleToFile(TCPCommandConsole console) {
        String text = console.outputArea.getText();
        File file = null;
        if (OnsetSystem.isMacintosh()) {
            String title = tcpCommandBundle.getString("save.console.contents");
            // Macintosh uses the native AWT save dialog; a cancel leaves file null and nothing is
            // written.
            FileDialog dialog = new FileDialog(console.m_ParentFrame, title, FileDialog.SAVE);
            dialog.setVisible(true);
            if (dialog.getFile() != null) {
                file = new File(dialog.getDirectory() + dialog.getFile());
            }
        } else {
            JFileChooser chooser = new JFileChooser();
            chooser.setDialogType(JFileChooser.SAVE_DIALOG);
            // The chooser is shown through showOpenDialog but with its type set to SAVE_DIALOG.
            if (chooser.showOpenDialog(console) == JFileChooser.APPROVE_OPTION) {
                String path = chooser.getSelectedFile().toString();
                file = new File(path);
            }
        }
        try {
            if (file != null) {
                // An existing file is overwritten; write errors are swallowed without telling the
                // user.
                FileWriter writer = new FileWriter(file);
                writer.write(text);
                writer.close();
            }
        } catch (Exception e) {
        }
    }

}
