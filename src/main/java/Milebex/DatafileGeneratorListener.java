/*
 * Action listener that hands each event unchanged to the frame's
 * jMenuDevToolsDatafileGeneratorActionPerformed handler, using the frame given at construction.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DatafileGeneratorListener implements ActionListener {

	private MilebexFrame frame;
	
	DatafileGeneratorListener(MilebexFrame frame) {
		this.frame = frame;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		frame.jMenuDevToolsDatafileGeneratorActionPerformed(e);
	}
}
