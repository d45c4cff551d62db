package BrinoRia;

/**
 * Runs the collection engine for its frame; the engine starts up in its constructor.
 */
public class BrinoRiaRunner implements Runnable {

	private final BrinoRiaFrame frame;

	public BrinoRiaRunner(BrinoRiaFrame frame) {
		this.frame = frame;
	}

	@Override
	public void run() {
		// frame.ceServer is set only after the engine's constructor returns, so start-up runs on
		// this thread.
		frame.ceServer = new hoboCEServer(frame);
	}
}
