/*
 * Finishes closing the dialog on its own thread. When a CE shutdown is forced or the application
 * is exiting, and a running service interface is available, the service is shut down. After that,
 * whether or not the shutdown fails, the dialog is hidden and disposed and the progress panel is
 * stopped on the Swing thread.
 */
package beltarix.hobonodemanager;

import Milebex.Milebex;
import Milebex.OSwingUtilities;
import Milebex.ProgressPanel;

import interfaces.ServiceInterface;

import javax.swing.SwingUtilities;

/**
 * Finishes closing the dialog: stops the collection engine when asked to (or when the application
 * exits), then hides and disposes the dialog.
 */
final class ShutdownThread extends Thread {

	private final BeltarixManagerDialog dialog;
	private final boolean forceCeShutdown;
	private final boolean exitApplication;

	ShutdownThread(BeltarixManagerDialog dialog, boolean forceCeShutdown, boolean exitApplication) {
		super("HNMShutdown");
		this.dialog = dialog;
		this.forceCeShutdown = forceCeShutdown;
		this.exitApplication = exitApplication;
	}

	@Override
	public void run() {
		try {
			// The no-wait getter can return null; that case is checked below and skips the
			// shutdown.
			ServiceInterface serviceInterface = Milebex.getServiceInterfaceNoWait();
			if ((forceCeShutdown || exitApplication) && serviceInterface != null && serviceInterface.isRunning()) {
				BeltarixManagerDialog.logger.debug("Shutting down the CE");
				serviceInterface.shutdown();
			}
		} catch (Exception e) {
			OSwingUtilities.printStackTrace(e, BeltarixManagerDialog.logger);
		} finally {
			// This runs in the finally block, so the dialog closes even when the shutdown throws;
			// invokeLater moves the work onto the Swing thread.
			SwingUtilities.invokeLater(() -> {
				dialog.setVisible(false);
				dialog.dispose();
				ProgressPanel.getInstance().stop();
			});
		}
	}
}
