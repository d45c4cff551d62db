/*
 * Action listener that passes each event straight to the frame's
 * jMenuDevToolsToggleVisibilityActionPerformed handler, using the frame given at construction.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DevToolsToggleListener implements ActionListener {

	private MilebexFrame frame;
	
	DevToolsToggleListener(MilebexFrame frame) {
		this.frame = frame;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		frame.jMenuDevToolsToggleVisibilityActionPerformed(e);
	}
}
