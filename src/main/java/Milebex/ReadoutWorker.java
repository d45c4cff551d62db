package Milebex;

import java.text.MessageFormat;

import javax.swing.Timer;

//======================================================================
/**
 * This thread starts the actual readout of a logger.  When the readout
 * has been started it starts the progress timer; when it could not be
 * started it disposes of the dialog.
 */
public class ReadoutWorker implements Runnable
{
	/**
	 * The worker reads and writes the dialog's package-private fields directly.
	 */
	final ReadoutDialog dialog;

    protected ReadoutWorker(ReadoutDialog parent)
    {
    	dialog = parent;
    }

    @Override
    public void run()
	{
    	boolean bStartedReadout;
    	
    	try
    	{
    		// In force mode the device comes from setODevice; if it is still null, the exception
    		// is caught below and the dialog is left open.
    		dialog.statusLabel.setText(dialog.device.getDescription());
    		dialog.serialNumberLabel.setText(MessageFormat.format(ReadoutDialog.readoutBundle.getString("s.n.0"), dialog.device.getSerialNumber()));
    		
    		// Progress is a percentage from 0 to 100.
    		dialog.progressBar.setMinimum( 0 );
			dialog.progressBar.setMaximum( 100 );
			dialog.progressBar.setValue( dialog.progressBar.getMinimum() );
			dialog.progressBar.setStringPainted( true );
			dialog.progressBar.setString( null );
    		
			// The timer fires every 50 ms, about 20 progress updates a second, but only starts
			// after the readout has begun.
			dialog.progressTimer = new Timer( 50, new ReadoutProgressListener( this ) );
			
			dialog.onsetSystem.writeLoggingMessage("Locking ReadoutDialog object");
			// This locks the worker itself, not the dialog, so it only excludes other code that
			// synchronizes on this worker.
			synchronized( this )
			{
				/*
				 * Start the readout.  This is the main readout work.
				 */
				if( dialog.m_bForceReadoutMode )
				{
					bStartedReadout = dialog.onsetSystem.forceOffloadUSBBLogger( dialog.messenger , dialog.device );
				}
				else
				{
					bStartedReadout = dialog.logger.readoutLogger( dialog.messenger, dialog.m_bStopLogger, dialog.parentFrame.getUnitsPreference() );
				}	
				dialog.onsetSystem.writeLoggingMessage("Started readout thread = " + bStartedReadout );
			}	
			dialog.onsetSystem.writeLoggingMessage("Unlocked ReadoutDialog object");
			
			/*
			 * If the readout could not be started, we close the dialog
			 * right away.
			 */
			if( !bStartedReadout )
            {
				dialog.dispose();
            	return;
            }		
			dialog.progressTimer.start();
    	}
    	catch( Exception exception )
    	{
			dialog.onsetSystem.writeLoggingMessage("ReadoutWorker.run - Caught exception, = " +  exception.getMessage());
			OSwingUtilities.printStackTrace(exception,dialog.onsetSystem);
			return;
    	}
	}  // eof public void run()
}
