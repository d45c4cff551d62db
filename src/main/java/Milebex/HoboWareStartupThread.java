package Milebex;

final class HoboWareStartupThread extends Thread
{
	private HOBOware oware;

	HoboWareStartupThread(HOBOware oware)
	{
		this.oware = oware;
	}

	/**
	 * Shutdown hook: releases and deletes the lock files, the new one first, in this fixed order.
	 */
	public final void run()
	{
		oware.releaseLock();
		oware.deleteLockFile();
		oware.releaseOldLock();
		oware.deleteOldLockFile();
	}
}
