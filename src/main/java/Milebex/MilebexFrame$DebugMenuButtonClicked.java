/*
 * Toggles the frame's debug menu on each action by flipping its enabled and visible flags, syncing
 * each item to the menu's new enabled state, then enabling the clear-recent item.
 */
package Milebex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JMenuItem;

public class MilebexFrame$DebugMenuButtonClicked extends
		AbstractAction {
	private MilebexFrame frame;
	public MilebexFrame$DebugMenuButtonClicked(MilebexFrame f, JButton b) {
		super();
		this.frame = f;
	}
	@Override
	public void actionPerformed (ActionEvent e){
		frame.debugMenu.setEnabled(!frame.debugMenu.isEnabled());
		frame.debugMenu.setVisible(!frame.debugMenu.isVisible());
		for(int i=0; i<frame.debugMenu.getMenuComponentCount(); i++) {
			JMenuItem mi = frame.debugMenu.getItem(i);
			try {
				// JMenu.getItem returns null for components that are not menu items, such as
				// separators, so the NullPointerException just skips them.
				mi.setEnabled(frame.debugMenu.isEnabled());
			} catch (NullPointerException npe) { continue; }
		}
		frame.clearRecentMenuItem.setEnabled(true);
	}
}
