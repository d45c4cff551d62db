package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Inner listener for forcing a shuttle offload.
 *
 */
final class ForceOffloadShuttleListener implements ActionListener {
	
	/**
	 * The parent frame.
	 */
	private MilebexFrame frame;
	
	/**
	 * Constructs a new instance with the specified parent frame.
	 * 
	 * @param frame The parent frame.
	 */
	ForceOffloadShuttleListener(MilebexFrame frame) {
		this.frame = frame;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	final public void actionPerformed(ActionEvent event) {
		// The event is forwarded unchanged to the frame's shuttle offload handler.
		frame.jMenuLoggerUtilitiesForceOffloadShuttleActionPerformed(event);
	}

}
