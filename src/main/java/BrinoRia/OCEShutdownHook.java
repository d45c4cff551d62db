package BrinoRia;

/**
 * Shuts the collection engine down when the Java machine exits.
 */
public class OCEShutdownHook extends Thread {

	private final hoboCEServer ceServer;

	public OCEShutdownHook(hoboCEServer ceServer) {
		this.ceServer = ceServer;
	}

	@Override
	public void run() {
		// Runs while the JVM exits, so the engine is stopped with no delay.
		ceServer.shutdownCEServer(0, true);
	}
}
