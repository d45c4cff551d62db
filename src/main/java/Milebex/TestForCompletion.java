/*
 * Runs on its own thread, checking the shared messenger again and again until it reports that the
 * task is complete. It then stops the dialog's progress timer if it is running, sets the
 * readout-error flag and logs the library message for any nonzero error code, and sets
 * m_TaskComplete before it returns.
 */
package Milebex;

import RalreVan.OMessageLibrary;
import RalreVan.OMessenger;

public class TestForCompletion implements Runnable
{
	private OMessenger		messenger;
	private ReadoutDialog 	dialog;
	
	
	public TestForCompletion(ReadoutDialog rdi,OMessenger msgObj)
	{
		dialog = rdi;
		messenger = msgObj;
	}
	@Override
	public void run()
	{
		while( true )
		{
			// Each check holds the messenger's lock, the same object that getOMessenger
			// synchronizes on.
			synchronized(messenger)
			{
				if( messenger.getTaskComplete() )
				{
					if (dialog.progressTimer.isRunning())
						dialog.progressTimer.stop();
					dialog.onsetSystem.writeLoggingMessage("TestForCompletion: Task is complete");
					// Record and log the error, if any, reported by the readout
					int errorCode = 0;
					if ( (errorCode = messenger.getErrorCode()) != 0 )
					{
						dialog.m_bReadoutError = true;
						String msg = OMessageLibrary.getMessage( errorCode );
						dialog.onsetSystem.writeLoggingMessage("Readout message 2: " + msg );
					}	
					dialog.m_TaskComplete = true;
					return;
				}
			}	
		}
	}
}
