package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Inner listener to change radio mode.
 *
 */
final class FrameActionForwarderThree implements ActionListener {
	
	/**
	 * The parent frame.
	 */
	private MilebexFrame frame;
	
	/**
	 * Constructs a new instance with the specified parent frame.
	 * 
	 * @param frame The parent frame.
	 */
	FrameActionForwarderThree(MilebexFrame frame) {
		this.frame = frame;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	final public void actionPerformed(ActionEvent event) {
		// The event is not passed on; the radio mode change needs no event data.
		frame.changeRadioMode();
	}

}
