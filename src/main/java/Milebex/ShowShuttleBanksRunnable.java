package Milebex;

/**
 * Reads the banks of the shuttle and shows them; runs on its own thread.
 */
final class ShowShuttleBanksRunnable implements Runnable
{
	private OpShuttleConfigDialog dialog;

	ShowShuttleBanksRunnable(OpShuttleConfigDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void run()
	{
		dialog.displayShuttleBanks();
	}
}
