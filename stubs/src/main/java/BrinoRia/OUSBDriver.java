package BrinoRia;

/**
 * Stand-in for the native USB driver of the wireless Receiver (a device that can't be had here).
 * It never finds a Receiver: open reports none attached and writes fail, so the collection engine
 * runs with "Receiver not connected". The run loop blocks until it is killed, like the driver's.
 */
public class OUSBDriver {

	private boolean initialPassComplete = false;
	private final Object runLoopLock = new Object();
	private boolean runLoopKilled = false;

	public void init(int logLevel, byte[] logFolderName) {
		hoboCEServer.logger.info("OUSBDriver stand-in: initialized, log level " + logLevel);
	}

	public void setInitialPassComplete(boolean complete) {
		this.initialPassComplete = complete;
	}

	public boolean isInitialPassComplete() {
		return initialPassComplete;
	}

	/**
	 * @return the location of the attached Receiver, or -1: none is ever attached
	 */
	public int open() {
		return -1;
	}

	/**
	 * @return false: there is no Receiver to write to
	 */
	public boolean write(int locationID, byte[] data) {
		return false;
	}

	public void terminateRead(int locationID) {
		hoboCEServer.logger.info("OUSBDriver stand-in: no read pending at location " + locationID);
	}

	public void runLoop() {
		synchronized (runLoopLock) {
			runLoopKilled = false;
			while (!runLoopKilled) {
				try {
					runLoopLock.wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	public void killRunLoop() {
		synchronized (runLoopLock) {
			runLoopKilled = true;
			runLoopLock.notifyAll();
		}
	}

	public void release() {
		killRunLoop();
	}
}
