package Milebex;

/**
 * Gives the USB console its stored size once it has been packed, and centers it again.
 */
final class WindowSizeRunnable implements Runnable {

	private USBCommandConsole console;
	private int width;
	private int height;

	WindowSizeRunnable(final USBCommandConsole console, final int width, final int height) {
		this.console = console;
		this.width = width;
		this.height = height;
	}

	@Override
	public final void run() {
		// Resizing comes first, so the centering is done for the final size rather than the packed
		// one.
		console.setSize(width, height);
		OSwingUtilities.centerWindow(console);
	}

}
