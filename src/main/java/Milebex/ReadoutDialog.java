package Milebex;

import Milebex.view.Brand;

import RalreVan.ODevice;
import RalreVan.OMessenger;
import RalreVan.OnsetSystem;
import RalreVan.logger.OLogger;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 * Progress dialog for reading out a logger; the readout itself runs on a separate worker thread so
 * the dialog can appear first.
 */
public class ReadoutDialog extends ODialog {
	/**
	 * Shared with ReadoutWorker, which reads its status strings from this bundle.
	 */
	protected static ResourceBundle readoutBundle = ResourceBundle.getBundle("Milebex/Readout");

	JLabel statusLabel = new JLabel();
	JProgressBar progressBar = new JProgressBar();
	private JButton cancelButton = new JButton();
	JLabel serialNumberLabel = new JLabel();
	JLabel headerLabel = new JLabel();

	MilebexFrame parentFrame = null;
	ODevice device = null;
	OLogger logger = null;
	OnsetSystem onsetSystem = null;

	private Thread readoutThread = null;

    OMessenger messenger;
    
    Timer progressTimer;
    
    /**
     * These flags are public and are written from other threads, so they are plain fields with no
     * locking.
     */
    public boolean 		m_bCanceled = false;
    public boolean 		m_bOuterCanceled = false;
    public boolean		m_bReadoutError = false;
    public boolean		m_TaskComplete = false;
    public boolean		m_bStopLogger = false;
    public boolean		m_bContinueTimer = true;
    /**
     * When true, logger and device are not taken from the parent frame, so the device must be
     * supplied through setODevice before initComponents starts the worker.
     */
    public boolean		m_bForceReadoutMode = false; // selects forceOffloadUSBBLogger instead of the logger's readoutLogger
    
//  ========================================================================================
	// Constructor
//  ========================================================================================
	public ReadoutDialog(MilebexFrame parentFrame, boolean modal,boolean bStopLogger, boolean bForceReadoutMode)
	{
		super(parentFrame, readoutBundle.getString("readout.logger"), modal);
		m_bForceReadoutMode = bForceReadoutMode;
		this.parentFrame = parentFrame;
		
		// In force mode the logger field stays null; the worker only uses it when force mode is
		// off.
		if(!bForceReadoutMode)
		{
			logger = parentFrame.getOLogger();
			device = parentFrame.getODevice();
		}
		
    	onsetSystem = parentFrame.getOnsetSystem();
    	m_bStopLogger = bStopLogger;
    	
    	// The messenger reports status text into headerLabel and is the channel through which the
    	// worker is told to quit.
    	messenger = new OMessenger(headerLabel);
	} // eof public ReadoutDialog( ....... 
	//  =================================================================================
    public void initComponents() 
    {
    	statusLabel.setVisible(true);
    	statusLabel.setText(readoutBundle.getString("usb.logger"));

    	progressBar.setString("");
    	progressBar.setVisible(true);
    	progressBar.setPreferredSize( new Dimension(300,16) );
    	progressBar.setForeground(MilebexFrame.PROGRESS_COLOR);
    	
    	cancelButton.setVisible(true);
    	cancelButton.setText(readoutBundle.getString("cancel"));

    	serialNumberLabel.setVisible(true);
    	serialNumberLabel.setText(readoutBundle.getString("s.n"));

    	headerLabel.setVisible(true);
    	headerLabel.setText(readoutBundle.getString("reading.header.information"));
    	
		/*
		 * Add child controls to the dialog.
		 */
		getContentPane().setLayout(new GridBagLayout());
		
		getContentPane().add(statusLabel, makeGridBagConstraints(0,0,3,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,10,10),0,0));
		getContentPane().add(progressBar, makeGridBagConstraints(0,1,4,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,10,0),20,0));
		getContentPane().add(cancelButton,     makeGridBagConstraints(4,1,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.BOTH,new Insets(0,10,10,0),0,0));
		getContentPane().add(serialNumberLabel, makeGridBagConstraints(4,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,10,10,0),0,0));
		getContentPane().add(headerLabel, makeGridBagConstraints(0,2,3,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
		
		/*
		 * Register component listeners.
		 */
    	cancelButton.addMouseListener(new ReadoutCancelClickListener(this));
		// Closing the window cancels the readout the same way the cancel button does.
		addWindowListener(new ReadoutWindowCloseListener(this));
		
		setResizable(false);	
		/*
		 * Run a worker thread to perform the actual readout of the logger.  This way
		 * the window will appear on the screen so the user has feedback that something
		 * is happening.
		 */
		parentFrame.setAllBlocked(true);
		// The worker thread is placed in the parent frame's thread group.
		readoutThread = new Thread(parentFrame.getThreadGroup(),new ReadoutWorker(this));
		readoutThread.setName("Main Readout Thread");
		readoutThread.start();
	}
    @Override
    public void addNotify() 
    {
        super.addNotify();
    }
    //  =================================================================================
    /**
     * Close this dialog by pressing the 'X' in the window manager.  Closing
     * the window cancels the readout.
     */
    @Override
    public void thisWindowClosing(WindowEvent e) 
    {
    	cancelReadout();
    }
//    =============================================================================
    public void thisWindowClosing() 
    {
    	// This overload only disposes the dialog if it is still showing, so calling it twice does
    	// no harm.
    	if ( this.isVisible() )
    	{
    		onsetSystem.writeLoggingMessage("Disposing ReadoutDialog");
    		this.dispose();
    		onsetSystem.writeLoggingMessage("Disposed ReadoutDialog");
    	}
    } // eof public void thisWindowClosing( ... ...
    //  =========================================================================
	public void	jButtonCancelMouseClicked(MouseEvent event)
	{
		cancelReadout();
	} // eof jButtonCancelMouseClicked() 
    //  =========================================================================
	/**
	 * Cancels the readout: tells the worker to quit, disposes of this dialog,
	 * stops the progress timer and informs the user that the readout has been
	 * canceled.
	 */
	public void cancelReadout()
	{
		// Both cancel flags are set before the worker is told to quit, so code polling either flag
		// sees the cancel.
		m_bCanceled = true;
		m_bOuterCanceled = true;
		messenger.setWorkerQuit();
		
		onsetSystem.writeLoggingMessage("Readout canceled." );
		
		try 
		{
			// A short pause gives the readout time to notice the quit request before the dialog is
			// disposed.
			Thread.sleep(200);
		} catch (InterruptedException e) {}
		
		dispose();
		// The progress timer is created by the worker, so it is still null if cancel arrives
		// before the worker reaches that step; there is then no timer to stop.
		Timer timer = progressTimer;
		if (timer != null)
			timer.stop();
		
		JOptionPane.showMessageDialog(
				parentFrame,
				readoutBundle.getString("readout.has.been.canceled"),
				MessageFormat.format(readoutBundle.getString("0.notice"), Brand.PRODUCT_NAME),
				JOptionPane.INFORMATION_MESSAGE);

		// The frame is unblocked only after the user dismisses the modal notice.
		parentFrame.setAllBlocked(false);
		if ((parentFrame.getPlotManager() != null))
			parentFrame.getPlotManager().setPlotContainerVisible(true);
	}
	public void setForceReadoutMode(boolean bForceReadoutMode)
	{
		m_bForceReadoutMode = bForceReadoutMode;
	}
	public boolean getForceReadoutMode()
	{
		return(m_bForceReadoutMode);
	}
	public void setODevice( ODevice deviceObj )
	{
		device = deviceObj;
	}
//    =============================================================================
    // Return the OMessenger shared with the readout worker.
    public OMessenger getOMessenger()
    {
    	// The lock is released on return, so callers must take it again themselves to get
    	// consistent state.
    	synchronized( messenger )
    	{
    		return(messenger);
    	}
    }
}
