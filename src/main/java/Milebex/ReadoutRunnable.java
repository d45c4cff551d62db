package Milebex;

/**
 * Offloads the checked banks of the shuttle; runs on its own thread.
 */
final class ReadoutRunnable implements Runnable
{
	private OpShuttleConfigDialog dialog;

	ReadoutRunnable(OpShuttleConfigDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void run()
	{
		// The offload runs on whatever thread calls run(); the caller supplies that thread.
		OpShuttleConfigDialog.readoutCheckedBanks(dialog);
	}
}
