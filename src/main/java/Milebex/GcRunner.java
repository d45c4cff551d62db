package Milebex;

/**
 * Runnable that causes the system garbage collection routine to run. */
final class GcRunner implements Runnable
{
	/**
	 * Constructs a GcRunner object with the specified OPlotManager. */
	GcRunner(OPlotManager manager)
	{
	}

	/**
	 * Performs the actual work. */
	public final void run()
	{
		// Only a request; the JVM may ignore it.
		System.gc();
	}
}
