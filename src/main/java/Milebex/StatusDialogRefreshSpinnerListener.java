package Milebex;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Passes refresh interval spinner changes to the status dialog.
 */
final class StatusDialogRefreshSpinnerListener implements ChangeListener
{
	private StatusDialog dialog;

	StatusDialogRefreshSpinnerListener(StatusDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void stateChanged(ChangeEvent e)
	{
		// Fires on each change of the spinner's value, so the handler must accept repeated calls.
		this.dialog.jSpinnerRefreshIntvlStateChanged(e);
	}
}
