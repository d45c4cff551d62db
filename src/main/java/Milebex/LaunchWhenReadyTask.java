package Milebex;

final class LaunchWhenReadyTask implements Runnable
{
	private OpShuttleConfigDialog	dialog;
	private MilebexFrame			frame;

	LaunchWhenReadyTask(MilebexFrame frame, OpShuttleConfigDialog dialog)
	{
		this.frame = frame;
		this.dialog = dialog;
	}

	/**
	 * Waits until the dialog is visible and its launch button enabled, then clicks the launch button.
	 */
	@Override
	public final void run()
	{
		// Polls every 500 ms with no time limit until the button becomes enabled or the dialog is
		// closed.
		while (!this.dialog.isVisible() || !this.dialog.launchButton.isEnabled())
		{
			try
			{
				Thread.sleep(500);
			}
			catch (Exception ex)
			{ /* no op */
			}

			// A closed dialog never enables its button, so the wait ends there.
			if (this.dialog.dialogClosed)
			{
				return;
			}

			// Logs once per poll while waiting.
			this.frame.getOnsetSystem().writeLoggingMessage(
					"Waiting to click launch, plotDialog visible = " + this.dialog.isVisible() + " jButtonInit enabled = "
							+ this.dialog.launchButton.isEnabled());
		}

		this.dialog.launchButton.doClick();
	}
}

/* EOF */
