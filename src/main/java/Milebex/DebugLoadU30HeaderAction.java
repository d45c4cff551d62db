/*
 * Passes the menu event straight to the frame's handler, so the frame holds all the logic and this
 * listener only keeps a reference to it.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Debug Load U30 Header menu action
final class DebugLoadU30HeaderAction implements ActionListener {
	private MilebexFrame frame;
	DebugLoadU30HeaderAction(MilebexFrame frame) {
		this.frame = frame;
	}
	@Override
	public final void actionPerformed(ActionEvent ae) {
		frame.jMenuDebugLoadU30HeaderActionPerformed(ae);
	}
}
