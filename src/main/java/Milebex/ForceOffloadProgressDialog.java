/*
 * Shows a progress dialog for a forced offload and runs the offload on a worker thread started
 * from initComponents. The worker first checks that exactly one comm port is enabled. It then
 * calls onsetSystem.forceOffloadOfWeatherStation with the shared OMessenger, asks for a file name,
 * and writes the returned bytes with OIO. The Cancel button raises the messenger's quit flag,
 * which the worker checks once the offload call returns. Each path through the worker that returns
 * ends in thisWindowClosing(), which disposes the dialog if it is visible.
 */
package Milebex;

import RalreVan.OIO;
import RalreVan.OMessenger;
import RalreVan.OnsetSystem;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

public class ForceOffloadProgressDialog extends ODialog {

	/**
	 * Loaded once for the class; the worker also reads its texts for its message boxes.
	 */
	protected static ResourceBundle forceOffloadBundle = ResourceBundle.getBundle("Milebex/ForceOffload");

	private JLabel forceOffloadLabel	  = new JLabel();
	JProgressBar progressBar = new JProgressBar();
	private JLabel statusLabel 			  = new JLabel();

	private JButton cancelButton 		  = new JButton(forceOffloadBundle.getString("cancel"));

	MilebexFrame parentFrame = null;
	/**
	 * Taken from the frame when the dialog is built; the worker uses it for the ports, the offload
	 * and logging.
	 */
	OnsetSystem onsetSystem = null;
	
	OMessenger messenger;		// helper object allows the main and worker threads to communicate
	
	public boolean m_TaskComplete = false;
	public boolean m_bStopThread = false;

	public ForceOffloadProgressDialog(MilebexFrame parentFrame, boolean bModal ) {

		super(parentFrame, forceOffloadBundle.getString("offloading.logger"), bModal);

		this.parentFrame = parentFrame;
		this.onsetSystem = parentFrame.getOnsetSystem();
		
		// helper object that allows the main and worker threads to communicate
		messenger = new OMessenger(statusLabel);

	}

	/**
	 * Call this after construction: it lays out the dialog, starts the worker thread, and only
	 * then shows the window.
	 */
	public void initComponents() {

		forceOffloadLabel.setVisible(true);
		forceOffloadLabel.setText(forceOffloadBundle.getString("forced.offload"));

		progressBar.setString("");
		progressBar.setVisible(true);
		// Fixes the bar at 300 by 16 pixels.
		progressBar.setPreferredSize(new Dimension(300, 16));
		progressBar.setForeground(MilebexFrame.PROGRESS_COLOR);

		statusLabel.setVisible(true);
		statusLabel.setText(forceOffloadBundle.getString("status"));

		cancelButton.addActionListener( new ForceOffloadCancelListener(this));

		getContentPane().setLayout(new GridBagLayout());
		getContentPane().add(forceOffloadLabel, makeGridBagConstraints( 0, 0, 3, 1, 0D,	0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,10,10), 0, 0));
		getContentPane().add(progressBar,   	makeGridBagConstraints( 0, 1, 4, 1, 0D,	0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,10, 0), 20 , 0 ) );
		getContentPane().add(statusLabel, 	    makeGridBagConstraints( 0, 2, 3, 1, 0D,	0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0, 0), 0, 0 ) );
		// Cancel sits at the right end of the status row.
		getContentPane().add(cancelButton,      makeGridBagConstraints( 3, 2, 1, 1, 0D, 0D, GridBagConstraints.EAST,   GridBagConstraints.NONE, new Insets(PAD, PAD, PAD, PAD), 0, 0));

		addWindowListener( new ForceOffloadWindowCloseListener(this ));

		setResizable( false );

		// The worker runs in the frame's thread group and receives this dialog twice, once as the
		// dialog it updates and once as the parent of its message boxes.
		Thread t = new Thread(parentFrame.getThreadGroup(), new ForceOffloadWorker( this, this ) );
		t.setName("ForceOffloadProgressDialog Thread" );
		t.start();

		showWindow(true);		// displays the progress dialog

	}

	public void jButtonCancelActionPerformed( ActionEvent ae) {
		// Only raises the messenger's quit flag; the offload call receives the same messenger, and
		// the worker checks the flag after that call returns.
		messenger.setWorkerQuit();
	}
	
	public void addNotify() {

		super.addNotify();

	}


	/**
	 *	window closing
	 */
	public void thisWindowClosing(WindowEvent we) {

		// Handles closing from the window itself; unlike the no-argument version below, which the
		// worker calls, it also sets m_bStopThread.
		if ( this.isVisible()) {
			m_bStopThread = true;;
			onsetSystem.writeLoggingMessage("Disposing LaunchProgressDialog" );
			dispose();
			onsetSystem.writeLoggingMessage("Disposed LaunchProgressDialog" );
		}
	}

	public void thisWindowClosing() {
		if ( this.isVisible()) {
			onsetSystem.writeLoggingMessage("Disposing LaunchProgressDialog" );
			dispose();
			onsetSystem.writeLoggingMessage("Disposed LaunchProgressDialog" );
		}
	}

	/**
	 * The file name becomes the title of the error box.
	 */
	public void errorMessage( String errorMessage, String fileName ) {

		JOptionPane.showMessageDialog(parentFrame, errorMessage,
					  fileName,
					  JOptionPane.ERROR_MESSAGE);
	}

	
	public OMessenger getOMessenger() {
		// Locks on the messenger itself only while the reference is returned.
		synchronized (messenger) {
			return messenger;
		}
	}

	
	public static class ForceOffloadWorker implements Runnable {

	     private ODialog dialog;
	     private ForceOffloadProgressDialog progressDialog;
     
	     protected ForceOffloadWorker(ForceOffloadProgressDialog pd, ODialog d) {
	          this.progressDialog = pd;
	          this.dialog = d;
	     }

	     public void run() {
			String saveFileName; 
		
			byte[] fileData;
			OIO oio;

			/* set up the progress bar */
			progressDialog.progressBar.setMinimum(0);
			// The bar runs from 0 to 100 but is set to indeterminate, so it animates without
			// showing a percentage.
			progressDialog.progressBar.setMaximum(100);
			progressDialog.progressBar.setValue(progressDialog.progressBar.getMinimum());

			progressDialog.progressBar.setStringPainted( true );
			progressDialog.progressBar.setIndeterminate( true );
	
		
			// make sure that exactly one comm port is enabled
			// before giving the appearance of doing anything
			ArrayList enabledPorts = 
				EnabledCommPortFinder.getEnabledPorts(progressDialog.onsetSystem.getAllCommPorts(), 
						PreferencesDialog.getDisabledCommPorts(progressDialog.onsetSystem, progressDialog.onsetSystem.getMilebexFrame().getPreferences()));
			// Zero enabled ports and more than one are both refused, and the dialog closes before
			// any offload starts; the enabled ports are all ports minus those the preferences
			// disable.
			if (enabledPorts.size() != 1) {
				JOptionPane.showMessageDialog(dialog, 
					ForceOffloadProgressDialog.forceOffloadBundle.getString("select.a.serial.port"),
					ForceOffloadProgressDialog.forceOffloadBundle.getString("all.serial.ports.selected"),
					JOptionPane.ERROR_MESSAGE);
				progressDialog.thisWindowClosing();
				return;
			}

			// Blocks this worker until the offload ends; the messenger carries the cancel request
			// into the call.
			fileData = progressDialog.onsetSystem.forceOffloadOfWeatherStation( progressDialog.messenger );
			// Cancellation is checked before the data, so a cancelled offload reports cancellation
			// even if no data came back.
			if (progressDialog.messenger.getWorkerQuit()) {
				JOptionPane.showMessageDialog(dialog, 
						ForceOffloadProgressDialog.forceOffloadBundle.getString("forced.readout.canceled"),
						ForceOffloadProgressDialog.forceOffloadBundle.getString("cancel"),
						JOptionPane.ERROR_MESSAGE);
				progressDialog.thisWindowClosing();
				return;
			}
			
			// A null result is reported as no logger found.
			if (fileData == null) {
				JOptionPane.showMessageDialog(dialog, 
						ForceOffloadProgressDialog.forceOffloadBundle.getString("no.logger.found"),
						ForceOffloadProgressDialog.forceOffloadBundle.getString("logger.error"),
						JOptionPane.ERROR_MESSAGE);
				progressDialog.thisWindowClosing();
				return;
			}

			// save to disk
			saveFileName = OSwingUtilities.saveFile(progressDialog.parentFrame,
													"",
													"Force_Readout.dtf",
													"dtf", false, false);
			// A null name from the save dialog skips the write; the data that was read is dropped
			// and the dialog still closes.
			if (saveFileName != null) {
				oio = new OIO(progressDialog.onsetSystem);
				try {
					// Writes the whole array; a failure is logged and shown, but the dialog still
					// closes afterwards.
					oio.write(saveFileName, fileData, fileData.length);
				} catch (Exception e) {
					progressDialog.onsetSystem.writeLoggingMessage("Error sending reconstructed file to disk");
					JOptionPane.showMessageDialog(dialog,
							"Error sending reconstructed file to disk",
							"Error",
							JOptionPane.ERROR_MESSAGE);
				}

			}

			progressDialog.thisWindowClosing();

		} // end run()

	}
}
