package Milebex;

final class RecentListAddTask implements Runnable
{
	private String			path;
	private MilebexFrame	frame;

	RecentListAddTask(MilebexFrame frame, String path)
	{
		this.frame = frame;
		this.path = path;
	}

	/**
	 * Waits five seconds, then adds the path to the recent files list if it is not already there.
	 */
	@Override
	public final void run()
	{
		try
		{
			// An interrupt only ends the wait early; the path is still added.
			Thread.sleep(5000);
		}
		catch (InterruptedException ie)
		{
		}

		// The contains check avoids duplicates but is not atomic with add.
		if (!this.frame.recentFilesList.contains(this.path))
		{
			this.frame.recentFilesList.add(this.path);
		}
	}
}

/* EOF */
