package Milebex;

import Milebex.usage.UsageMonitor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Inner class to handle closing the window.
 *
 */
final class WindowCloseListener extends WindowAdapter {
	
	/**
	 * The parent frame.
	 */
	private MilebexFrame frame;
	
	/**
	 * Constructs a new instance with the specified parent frame.
	 * 
	 * @param frame The parent frame.
	 */
	WindowCloseListener(MilebexFrame frame) {
		this.frame = frame;
	}
	
	/**
	 * Called when the window is closing.  Calls methods to proceed with closing the application.
	 * 
	 * @param windowEvent The window event.
	 */
	final public void windowClosing(WindowEvent windowEvent) {
		
		UsageMonitor.trackCategorizedFeature("WindowEvent", "Close");
		// The monitor is stopped before the window closes, so the close event just tracked is the
		// last one recorded.
		UsageMonitor.stopMonitor();
		System.out.println("window closing...");
		
		// Closing is delegated to the frame, which decides how shutdown proceeds.
		frame.closeWindow();
    }

}
