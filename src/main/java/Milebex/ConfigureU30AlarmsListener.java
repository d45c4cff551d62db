package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Inner listener for configuring alarms
 *
 */
final class ConfigureU30AlarmsListener implements ActionListener {
	
	/**
	 * The parent frame.
	 */
	private MilebexFrame frame;
	
	/**
	 * Constructs a new instance with the specified parent frame.
	 * 
	 * @param frame The parent frame.
	 */
	ConfigureU30AlarmsListener(MilebexFrame frame) {
		this.frame = frame;
	}
	
/* (non-Javadoc)
 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
 */
final public void actionPerformed(ActionEvent event) {
	
	// The event is forwarded unchanged to the frame's alarm configuration handler.
	frame.configureU30Alarms(event);
	
}

};
