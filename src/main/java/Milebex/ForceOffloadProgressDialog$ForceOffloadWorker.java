package Milebex;

import RalreVan.OIO;

import java.util.ArrayList;

import javax.swing.JOptionPane;

public class ForceOffloadProgressDialog$ForceOffloadWorker implements Runnable {

     private ODialog dialog;
     private ForceOffloadProgressDialog progressDialog;
     
     protected ForceOffloadProgressDialog$ForceOffloadWorker(ForceOffloadProgressDialog pd, ODialog d) {
          this.progressDialog = pd;
          this.dialog = d;
     }

     /**
      * Every exit path closes the progress dialog, whether the readout succeeds, is cancelled,
      * finds no logger, or has no port.
      */
     public void run() {
		String saveFileName; 
		
		byte[] fileData;
		OIO oio;

		/* set up the progress bar */
		progressDialog.progressBar.setMinimum(0);
		progressDialog.progressBar.setMaximum(100);
		progressDialog.progressBar.setValue(progressDialog.progressBar.getMinimum());

		progressDialog.progressBar.setStringPainted( true );
		// The indeterminate mode is used because the offload call gives this method no progress
		// value to show.
		progressDialog.progressBar.setIndeterminate( true );
	
		
		// make sure that exactly one comm port is enabled
		// before giving the appearance of doing anything
		ArrayList enabledPorts = 
			EnabledCommPortFinder.getEnabledPorts(progressDialog.onsetSystem.getAllCommPorts(), 
					PreferencesDialog.getDisabledCommPorts(progressDialog.onsetSystem, progressDialog.onsetSystem.getMilebexFrame().getPreferences()));
		// The force offload needs exactly one enabled port. With none or several enabled ports, it
		// stops before doing any work.
		if (enabledPorts.size() != 1) {
			JOptionPane.showMessageDialog(dialog, 
				ForceOffloadProgressDialog.forceOffloadBundle.getString("select.a.serial.port"),
				ForceOffloadProgressDialog.forceOffloadBundle.getString("all.serial.ports.selected"),
				JOptionPane.ERROR_MESSAGE);
			progressDialog.thisWindowClosing();
			return;
		}

		fileData = progressDialog.onsetSystem.forceOffloadOfWeatherStation( progressDialog.messenger );
		// Cancellation is checked before the null result, so a cancelled readout reports the
		// cancellation rather than "no logger found".
		if (progressDialog.messenger.getWorkerQuit()) {
			JOptionPane.showMessageDialog(dialog, 
					ForceOffloadProgressDialog.forceOffloadBundle.getString("forced.readout.canceled"),
					ForceOffloadProgressDialog.forceOffloadBundle.getString("cancel"),
					JOptionPane.ERROR_MESSAGE);
			progressDialog.thisWindowClosing();
			return;
		}
			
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
		// A null file name means the user cancelled the save, and the data is discarded.
		if (saveFileName != null) {
			oio = new OIO(progressDialog.onsetSystem);
			try {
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
