package Milebex;

final class HoboWareStartupThread extends Thread
{
	private HOBOware oware;

	HoboWareStartupThread(HOBOware oware)
	{
		this.oware = oware;
	}

	/**
	 * Runs these four startup steps in this fixed order.
	 */
	public final void run()
	{
		oware.releaseLock();
		oware.killOtherInstances();
		oware.releaseOldLock();
		oware.checkForSpecialFileOnStartup();
	}
}
