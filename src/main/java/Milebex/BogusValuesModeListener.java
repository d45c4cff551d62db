/*
 * Menu action listener that copies the frame's bogus-values menu item selection into the static
 * MilebexFrame flag, then clears the frame's current logger.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BogusValuesModeListener implements ActionListener {

	private MilebexFrame frame;
	
	BogusValuesModeListener(MilebexFrame frame) {
		this.frame = frame;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		MilebexFrame.ENABLE_BOGUS_VALUES_MODE = frame.bogusValuesModeItem.isSelected();
		
		/*
		 * Clear the current logger
		 */
		frame.m_OLogger = null;
	}
}
