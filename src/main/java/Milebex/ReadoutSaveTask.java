/*
 * Runs the forced readout with the dialog's messenger, connection, response buffer and the
 * spinner's block count, then reports the outcome in the dialog log. A nonzero error code takes
 * precedence over cancellation. Only a readout with no error and no cancellation prompts for a
 * .dtf file. Each outcome branch ends by clearing the dialog's messenger.
 */
package Milebex;

import RalreVan.OIO;

import java.io.File;
import java.text.MessageFormat;
import java.util.Calendar;

/**
 * Offload the remote logger in a forced readout operation.
 * Save this data to a local file.
 */
final class ReadoutSaveTask implements Runnable {
	private RemoteConnectionDialog dialog;
	
	ReadoutSaveTask(RemoteConnectionDialog theDialog) {
	dialog = theDialog;
	}
	
	@Override
	public final void run() {
int blocksSaved = ((Number) dialog.numBlocksSpinner.getValue()).intValue();
byte[] readoutData = dialog.onsetSystem.forceOffloadRemoteLogger(dialog.messenger, dialog.remoteConnection,
	dialog.responseData, blocksSaved, dialog.self);
long now = Calendar.getInstance().getTimeInMillis();
// Truncating division turns milliseconds into whole seconds; for example, 125400 ms gives 125.
long readoutOperationDuration = (now - dialog.startTime) / 1000;		// (in seconds)
String outputFile;
if( dialog.messenger.getErrorCode() != 0 )
	dialog.addToLog(RemoteConnectionDialog.remoteBundle.getString("error.during.readout"));
else
	if( dialog.messenger.getWorkerQuit() )						// if readout was canceled
		dialog.addToLog(RemoteConnectionDialog.remoteBundle.getString("readout.aborted"));
	else
		{
		dialog.addToLog(MessageFormat.format(RemoteConnectionDialog.remoteBundle.getString("readout.complete.0.seconds"), new Long(readoutOperationDuration)));
		// The save dialog opens in the stored data_directory preference, with
		// PreferencesDialog.strDATA_DIRECTORY passed as the default.
		String dataDirectoryPath = dialog.m_ParentFrame.getPreferences().get( "data_directory", PreferencesDialog.strDATA_DIRECTORY );
		outputFile = OSwingUtilities.saveFile(dialog.m_ParentFrame, dataDirectoryPath,
			RemoteConnectionDialog.remoteBundle.getString("remote.connection.dtf"), "dtf", false, false);
		// A null path is logged as an aborted save, and the readout bytes are not written.
		if( outputFile != null )
			{
			OIO localFileGetter = new OIO(dialog.onsetSystem);
			File outputFileHandle = new File(outputFile);
			if( OSwingUtilities.replaceExistingFile(outputFileHandle, true) )
				{
				// The folder preference is updated as soon as replacing is allowed, before the
				// write, so it changes even when the write then fails.
				dialog.m_ParentFrame.getPreferences().put("data_directory", outputFileHandle.getParent());
				try
					{
					// The full readout array is written; a failure is reported in the log rather
					// than thrown.
					localFileGetter.write(outputFile, readoutData, readoutData.length);
					dialog.addToLog(MessageFormat.format(RemoteConnectionDialog.remoteBundle.getString("data.saved.to.0"), outputFile));
					}
				catch(Exception e)
					{
					dialog.addToLog(RemoteConnectionDialog.remoteBundle.getString("error.saving.file"));
					}
				}
			else
				dialog.addToLog(RemoteConnectionDialog.remoteBundle.getString("not.replacing.file"));
			}
		else
			dialog.addToLog(RemoteConnectionDialog.remoteBundle.getString("save.aborted"));
		}
dialog.messenger = null;					// quit
}
}
