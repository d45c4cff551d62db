/*
 * Action listener that passes each event straight to the frame's jMenuDevToolsPathsActionPerformed
 * handler, using the frame given at construction.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DevToolsPathsListener implements ActionListener {

	private MilebexFrame frame;
	
	DevToolsPathsListener(MilebexFrame frame) {
		this.frame = frame;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		frame.jMenuDevToolsPathsActionPerformed(e);
	}
}
