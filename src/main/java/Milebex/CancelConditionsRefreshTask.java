/*
 * Asks the page script to cancel its conditions refresh. When the script returns false, disposal
 * of the Manager window is handed to the Swing event thread. A true result is only logged, so this
 * task leaves the window open.
 */
package Milebex;

import javax.swing.SwingUtilities;

final class CancelConditionsRefreshTask implements Runnable {
	final ManagerWindowCloseListener listener;

	CancelConditionsRefreshTask(final ManagerWindowCloseListener theListener) {
		listener = theListener;
	}

	@Override
	public final void run() {
		final Boolean isConditionRunning =
			(Boolean)listener.dialog.webEngine.executeScript("cancelConditionsRefresh();");
		if( !isConditionRunning )
			SwingUtilities.invokeLater(new DisposeManagerTask(CancelConditionsRefreshTask.this));

		else
			Rx3000ManagerDialog.log.debug("Canceling conditions refresh before closing Manager");
	}
}
