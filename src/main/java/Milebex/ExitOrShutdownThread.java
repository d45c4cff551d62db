package Milebex;

import beltarix.utilities.BeltarixUtilities;

/**
 * A thread that exits the application or shuts down the system once the manager dialog has closed.
 * 
 */
final class ExitOrShutdownThread extends Thread {
	
	/**
	 * The parent frame.
	 */
	private MilebexFrame frame;
	
	/**
	 * Indicates if the application needs to exit.
	 */
	private boolean exitApp;
	
	/**
	 * A message to display.
	 */
	private String message;
	
	/**
	 * Constructs a new instance with the specified parent frame, indicator to exit the application and a message to display.
	 * 
	 * @param frame The parent frame.
	 * @param exitApp Indicates if the application needs to exit.
	 * @param message A message to display.
	 */
	ExitOrShutdownThread(MilebexFrame frame, boolean exitApp, String message) {
		this.frame = frame;
		this.exitApp = exitApp;
		this.message = message;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	final public void run() {
		frame.m_OSystem.writeLoggingMessage("Starting to spin, waiting for dialog to close");
		// Polls every 250 ms until the dialog is gone or hidden; a null dialog ends the wait at
		// once.
		while (frame.beltarixManagerDialog!=null && frame.beltarixManagerDialog.isVisible()) { 
			try {
				// Interruptions are ignored, so only the dialog's state ends the wait.
				Thread.sleep(250);
			} catch (Exception e) {}
		}
		// The frame is hidden and disposed in both branches before exiting or shutting down.
		frame.hideAndDispose();
		if (exitApp) {
			frame.m_OSystem.writeLoggingMessage("Exiting Application.");
			System.exit(0);
		}
		else {
			BeltarixUtilities.displayTrayMessage(message);
			frame.m_OSystem.writeLoggingMessage("The CE will stay running.");
			// In this branch the process is not exited; the tray message is shown and only the
			// system is shut down.
			frame.m_OSystem.shutdownOnsetSystem();
		}
	}

}
