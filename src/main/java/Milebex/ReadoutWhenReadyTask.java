package Milebex;

final class ReadoutWhenReadyTask implements Runnable
{
	private OpShuttleConfigDialog	dialog;
	private MilebexFrame			frame;

	ReadoutWhenReadyTask(MilebexFrame frame, OpShuttleConfigDialog dialog)
	{
		this.frame = frame;
		this.dialog = dialog;
	}

	/**
	 * Waits until the dialog is visible and its readout button enabled, clicks the check-all buttons that exist and
	 * then clicks the readout button.
	 */
	@Override
	public final void run()
	{
		// Polls every 500 ms with no time limit until the button becomes enabled, the dialog is
		// closed or the thread is interrupted.
		while ((!this.dialog.isVisible()) || (!this.dialog.readoutButton.isEnabled()))
		{
			try
			{
				Thread.sleep(500);
			}
			catch (InterruptedException ex)
			{
				Thread.currentThread().interrupt();
				return;
			}

			// A closed dialog never enables its button, so the wait ends there.
			if (this.dialog.dialogClosed)
			{
				return;
			}

			this.frame.getOnsetSystem().writeLoggingMessage(
					"Waiting to click readout, plotDialog visible = " + this.dialog.isVisible() + " jButtonReadout enabled = "
							+ this.dialog.readoutButton.isEnabled());
		}

		// Each check-all button may be null and is clicked only when it exists.
		if (this.dialog.checkAllSaveButton != null)
		{
			this.dialog.checkAllSaveButton.doClick();
		}

		if (this.dialog.checkAllNewButton != null)
		{
			this.dialog.checkAllNewButton.doClick();
		}

		if (this.dialog.checkAllButton != null)
		{
			this.dialog.checkAllButton.doClick();
		}

		// Readout is clicked only after all the present check-all buttons have been clicked.
		this.dialog.readoutButton.doClick();
	}
}

/* EOF */
