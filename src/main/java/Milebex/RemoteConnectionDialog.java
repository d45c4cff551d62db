/*
 * Lets the user pick a comm port and a connection type (modem or direct), open a remote
 * connection, check that a device answers, and start or stop a readout of a chosen number of
 * blocks on a separate thread. The field remoteConnection is the shared state: it is null whenever
 * no port is open, and the close, readout and test handlers check it before acting. Every message
 * goes to the console text area through addToLog, which queues each append on the Swing event
 * thread, so callers on any thread never write to the text area directly. The chosen port and
 * block count are saved to preferences for the next session, and dumpConsoleToFile writes the
 * console text to a file the user picks.
 */
package Milebex;

import RalreVan.ODevice;
import RalreVan.OMessenger;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;
import RalreVan.connect.OConnectPCRemote;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

//======================================================================
/**
 * The dialog for performing a remote connection to a device over a comm
 * port, either by modem or directly.
 */
public class RemoteConnectionDialog extends ODialog
{
    // Resource bundle for this dialog.
    protected static ResourceBundle remoteBundle = ResourceBundle.getBundle("Milebex/RemoteConnection");
    
    /**
     * Filled from getAllCommPorts; the selected entry is the port that the open handler connects
     * to and saves.
     */
    private JComboBox	portCombo = new JComboBox();
    private JButton 		openPortButton = new JButton( remoteBundle.getString("open.port") );
    private JButton 		closePortButton = new JButton( remoteBundle.getString("close.port") );
    private JButton 		readoutButton = new JButton( remoteBundle.getString("start.readout") );
    private JButton 		stopButton = new JButton( remoteBundle.getString("stop.readout") );
    private JButton 		dumpButton = new JButton( remoteBundle.getString("dump.to.file") );
    
    /**
     * Uses a model bounded to 1..2048 blocks, installed in buildLayout.
     */
    JSpinner			numBlocksSpinner = new JSpinner();
    
    /**
     * Index 0 is modem and index 1 is direct; the open handler passes "index == 0" as a boolean.
     */
    private JComboBox	typeCombo = new JComboBox();
    
    OnsetSystem		onsetSystem;
    
    private String			consoleText = "";
    JTextArea				consoleArea = new JTextArea( consoleText );
    private JScrollPane consoleScroll = new JScrollPane( consoleArea );

    /**
     * Null whenever no port is open or the last open or device lookup failed; the handlers test
     * this before using the port.
     */
    OConnectPCRemote		remoteConnection;
    /**
     * Replaced on each open attempt and shared by the new connection and the device lookup.
     */
    OResponseData			responseData;
    
    /**
     * Created afresh for each readout; the stop handler signals whichever one is current, and does
     * nothing while this is still null.
     */
    OMessenger			messenger;
    
    JLabel infoLabel = new JLabel();
    
    /**
     * Wall-clock milliseconds at the moment the latest readout was started.
     */
    long	startTime;
    
    private String	selectedPort;
    RemoteConnectionDialog self = this;
    
    public int	numRetries;
    
	public RemoteConnectionDialog( MilebexFrame owner, boolean modal )
	{
		super( owner, remoteBundle.getString("remote.connection.dialog"), modal );
		
		// Reads the parent frame field only after the superclass constructor has run.
		onsetSystem = m_ParentFrame.getOnsetSystem();
		
		buildLayout();
		
		// Shown only after buildLayout, so every component and listener is in place on first
		// display.
		showWindow( true );
	}
	//  =================================================================================
	/**
	 * Build the layout for the dialog.
	 */
	private void buildLayout()
	{
		selectedPort = m_ParentFrame.getPreferences().get("pref_remote_port", PreferencesDialog.strPREF_REMOTE_PORT);
		int	defaultNumBlocks = m_ParentFrame.getPreferences().getInt("remote_num_blocks", PreferencesDialog.iREMOTE_NUM_BLOCKS);
		ArrayList comPortList = onsetSystem.getAllCommPorts();
		for(int i = 0;i < comPortList.size();i++ )
			portCombo.addItem(comPortList.get(i));
		
		// On a non-editable combo, a saved port that is missing from the list leaves the current
		// selection unchanged.
		portCombo.setSelectedItem(selectedPort);
		
		typeCombo.addItem(remoteBundle.getString("modem"));
		typeCombo.addItem(remoteBundle.getString("direct"));
		
		getContentPane().setLayout( new GridBagLayout() );
		
		// The saved block count must lie within 1..2048, because SpinnerNumberModel rejects an
		// initial value outside its bounds with IllegalArgumentException.
		SpinnerNumberModel numBlocksSpinnerModel = new SpinnerNumberModel( defaultNumBlocks, 1, 2048, 1 );
		numBlocksSpinner.setModel(numBlocksSpinnerModel);
		
		consoleArea.setBackground(Color.white);
		consoleScroll.setVisible(true);
		consoleScroll.setAutoscrolls(true);
		consoleScroll.setBackground(Color.white);
		Dimension maxSize = Toolkit.getDefaultToolkit().getScreenSize();
		maxSize.getHeight();
		consoleScroll.setPreferredSize( new Dimension( 400 , 200 ) );
		
		// Each listener gets this dialog and calls back into the matching handler below.
		openPortButton.addActionListener(new RemoteOpenPortListener(self));
		closePortButton.addActionListener(new RemoteClosePortListener(self));
		readoutButton.addActionListener(new RemoteReadoutListener(self));
		stopButton.addActionListener(new RemoteStopReadoutListener(self));
		dumpButton.addActionListener(new RemoteConnectionSyncListener(self));
		
		getContentPane().add( new JLabel( remoteBundle.getString("port") ), makeGridBagConstraints( 0 , 0 , 1 , 1 , 0.0 , 0.0 , GridBagConstraints.WEST , 
				GridBagConstraints.NONE , new Insets(TOP,LEFT,PAD,PAD), 0 , 0 ) );
		getContentPane().add( portCombo , makeGridBagConstraints( 1 , 0 , 0 , 1 , 0.0 , 0.0 , GridBagConstraints.WEST , 
				GridBagConstraints.NONE , new Insets(TOP,PAD,PAD,RIGHT), 0 , 0 ) );

		getContentPane().add( new JLabel( remoteBundle.getString("num.blocks") ) , makeGridBagConstraints( 3 , 0 , 1 , 1 , 0.0 , 0.0 , GridBagConstraints.EAST , 
				GridBagConstraints.NONE , new Insets(TOP,PAD,PAD,RIGHT), 0 , 0 ) );
		getContentPane().add( numBlocksSpinner , makeGridBagConstraints( 4 , 0 , 1 , 1 , 0.0 , 0.0 , GridBagConstraints.WEST , 
				GridBagConstraints.NONE , new Insets(TOP,PAD,PAD,RIGHT), 0 , 0 ) );
		
		getContentPane().add( new JLabel( remoteBundle.getString("type") ), makeGridBagConstraints( 0 , 1 , 0 , 1 , 0.0 , 0.0 , GridBagConstraints.WEST , 
				GridBagConstraints.NONE , new Insets(PAD,PAD,PAD,PAD), 0 , 0 ) );
		getContentPane().add( typeCombo, makeGridBagConstraints( 1 , 1 , 0 , 1 , 0.0 , 0.0 , GridBagConstraints.WEST , 
				GridBagConstraints.NONE , new Insets(PAD,PAD,PAD,PAD), 0 , 0 ) );
		
		getContentPane().add( openPortButton, makeGridBagConstraints( 0 , 2 , 2 , 1 , 0.0 , 0.0 , GridBagConstraints.WEST , 
				GridBagConstraints.NONE , new Insets(PAD,LEFT,PAD,PAD), 0 , 0 ) );
		getContentPane().add( closePortButton, makeGridBagConstraints( 2 , 2 , 1 , 1 , 0.0 , 0.0 , GridBagConstraints.WEST , 
				GridBagConstraints.NONE , new Insets(PAD,PAD,PAD,PAD), 0 , 0 ) );
		
		getContentPane().add( readoutButton, makeGridBagConstraints( 3 , 2 , 1 , 1 , 0.0 , 0.0 , GridBagConstraints.WEST , 
				GridBagConstraints.NONE , new Insets(PAD,PAD,PAD,PAD), 0 , 0 ) );
		getContentPane().add( stopButton, makeGridBagConstraints( 4 , 2 , 1 , 1 , 0.0 , 0.0 , GridBagConstraints.WEST , 
				GridBagConstraints.NONE , new Insets(PAD,PAD,PAD,PAD), 0 , 0 ) );
		getContentPane().add( dumpButton, makeGridBagConstraints( 5 , 2 , 1 , 1 , 0.0 , 0.0 , GridBagConstraints.WEST , 
				GridBagConstraints.NONE , new Insets(PAD,PAD,PAD,RIGHT), 0 , 0 ) );
		
		// The console takes row 3 below the buttons and stretches horizontally.
		getContentPane().add( consoleScroll , makeGridBagConstraints( 0 , 3 , 0 , 1 , 0.0 , 0.0 , GridBagConstraints.WEST , 
				GridBagConstraints.HORIZONTAL , new Insets(PAD,LEFT,BOTTOM,RIGHT), 0 , 0 ) );
	}
	//  =================================================================================
	/**
	 * Open up communications with the instrument.  If the connection fails we log
	 * an error message.  If it succeeds, we look up the remote device so we can verify
	 * that we can actually communicate with the instrument.
	 */
	public void jButtonOpenPortActionPerformed( ActionEvent evt )
	{
		// Closes any connection that is already open first, so the dialog never holds two at once.
		if( remoteConnection != null )
		{
			remoteConnection.close();
			remoteConnection = null;
		}
		
		responseData = new OResponseData();
		
		String port = (String)portCombo.getSelectedItem();
		
		remoteConnection = new OConnectPCRemote( responseData , onsetSystem, port , typeCombo.getSelectedIndex() == 0 );
		
		// The wait cursor covers the open and the device lookup, and both run inside this call.
		this.setCursor( new Cursor(Cursor.WAIT_CURSOR) );
		
		// The port is saved before the open is tried, so a port that fails is still remembered.
		m_ParentFrame.getPreferences().put("pref_remote_port", port);
	
		// The line speed is fixed at 38400 for both modem and direct connections.
		if( remoteConnection.open( port, 38400 ) )
		{
			addToLog( MessageFormat.format( remoteBundle.getString("connected.to.0"), port ) );
			
			/*
			 * Get the selected device.
			 */
			ODevice	remoteODevice;
			// A successful open only proves the port is usable; finding a device is what confirms
			// the instrument answers.
			if( ( remoteODevice = onsetSystem.getRemoteODevice( remoteConnection,responseData) ) != null )
			{
				addToLog( MessageFormat.format( remoteBundle.getString("device.selected.0"), remoteODevice.getDescription() ) );
				addToLog( MessageFormat.format( remoteBundle.getString("serial.number.0"), remoteODevice.getSerialNumber() ) );
			}
			else
			{
				// No device found: the connection is closed and cleared, so a later readout is
				// refused until an open succeeds.
				remoteConnection.close();
				remoteConnection = null;
				addToLog( remoteBundle.getString("no.devices.found") );
			}
		}
		else
		{
			addToLog( java.text.MessageFormat.format( remoteBundle.getString("failed.to.connect.to.0") , port ) );
			
			// The open failed, so the reference is dropped without calling close.
			remoteConnection = null;
		}
		
		// Reached on every branch that returns normally, so the cursor is reset after both success
		// and failure.
		this.setCursor( new Cursor(Cursor.DEFAULT_CURSOR) );
	}
	//  =========================================================================================
	public void jButtonClosePortActionPerformed( ActionEvent evt )
	{
		if( remoteConnection != null )
		{
			remoteConnection.close();
			remoteConnection = null;
			addToLog( remoteBundle.getString("closed.port") );
		}
		else
			addToLog( remoteBundle.getString("port.not.open") );
	}
	//  =========================================================================================
	public void jButtonReadoutActionPerformed( ActionEvent evt )
	{
		// A readout needs an open connection; otherwise the user is only told to open the port.
		if( remoteConnection != null )
		{
			addToLog( remoteBundle.getString("starting.readout") );
			
			// The spinner value is read as a Number and saved as the default for the next session.
			int numBlocks = ((Number)numBlocksSpinner.getValue()).intValue();
			m_ParentFrame.getPreferences().putInt("remote_num_blocks", numBlocks);

			// Each readout gets a new messenger that shows its progress in infoLabel and lets the
			// stop button ask the worker to quit.
			messenger = new OMessenger( infoLabel );
			startTime = Calendar.getInstance().getTimeInMillis();
			new Timer( 1000 , new RemoteLogListener(self) );
			
			// The readout runs on its own thread, so this event handler returns at once.
			new Thread( new ReadoutSaveTask(self) ).start();
		}
		else
			addToLog( remoteBundle.getString("must.open.port.first") );
	}
	//  =========================================================================================
	public void addToLog( final String s )
	{
		// Each call adds exactly one line to the console.
		final String line = s + "\n";
		// The append runs later on the event thread, so messages from several threads are applied
		// in the order they were queued.
		SwingUtilities.invokeLater( new AppendLogTask( this , line ) );
	}
	//  =========================================================================================
	public void jButtonStopReadoutActionPerformed( ActionEvent evt )
	{
		// Only asks the current readout to quit; the worker decides when it actually stops.
		if( messenger != null )
		{
			messenger.setWorkerQuit();
			addToLog( remoteBundle.getString("stopping.readout") );
		}
	}
	//  =========================================================================================
	public void jButtonTestProtocolActionPerformed( ActionEvent evt )
	{
		// With a port open, this handler does nothing.
		if( remoteConnection == null )
			addToLog( remoteBundle.getString("must.open.port.first") );
	}
	//  =========================================================================================
	/**
	 * Save the console contents to a file chosen by the user.
	 */
	static void dumpConsoleToFile( RemoteConnectionDialog dialog )
	{
		// The text is captured before the chooser opens, so the file holds the console as it was
		// when the save began.
		String text = dialog.consoleArea.getText();
		File file = null;
		// macOS gets the native AWT FileDialog, and every other platform gets a Swing
		// JFileChooser.
		if( OnsetSystem.isMacintosh() )
		{
			FileDialog fileDialog = new FileDialog( dialog.m_ParentFrame, remoteBundle.getString("save.console.contents"), FileDialog.SAVE );
			fileDialog.setVisible( true );
			if( fileDialog.getFile() != null )
				file = new File( fileDialog.getDirectory() + fileDialog.getFile() );
		}
		else
		{
			JFileChooser chooser = new JFileChooser();
			chooser.setDialogType( JFileChooser.SAVE_DIALOG );
			if( chooser.showOpenDialog( dialog ) == JFileChooser.APPROVE_OPTION )
				file = new File( chooser.getSelectedFile().toString() );
		}
		try
		{
			// Stays null when the user cancels either dialog, and then nothing is written.
			if( file != null )
			{
				// FileWriter replaces any existing file and uses the platform's default character
				// encoding.
				FileWriter writer = new FileWriter( file );
				writer.write( text );
				writer.close();
			}
		}
		catch( Exception e )
		{
			// the console contents are simply not saved
		}
	}
}
