/*
 * Shuts down the service interface on its own thread, logging before and after with timestamps,
 * then stops the progress panel, disposes the frame and exits the VM.
 */
package Milebex;

final class ServiceShutdownThread extends Thread
{
	private MilebexFrame	frame;

	ServiceShutdownThread(MilebexFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public final void run()
	{
		// If any step throws, only its stack trace is printed, and every later step, including the
		// exit, is skipped.
		try
		{
			this.frame.m_OSystem.writeLoggingMessage("Beginning Service Interface shutdown...");
			OSwingUtilities.printTimeStamp(this.frame.m_OSystem);
			Milebex.getServiceInterface().shutdown();
			this.frame.m_OSystem.writeLoggingMessage("Service Interface has completed shut down");
			OSwingUtilities.printTimeStamp(this.frame.m_OSystem);

			// stop the progress panel
			ProgressPanel.getInstance().stop();

			this.frame.hideAndDispose();

			// exit vm completely
			System.exit(0);

		}
		catch (Exception ex)
		{
			OSwingUtilities.printStackTrace(ex, this.frame.m_OSystem);
		}
	}
}

/* EOF */
