/*
 * Flips the developer tools menu between shown and hidden, and between enabled and disabled. It
 * then brings each of its items to the menu's new enabled state and sets four frame menu items to
 * fixed states.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

// Toggles the developer tools menu
final class DevToolsMenuToggleAction implements ActionListener{
    private MilebexFrame frame;
    DevToolsMenuToggleAction(MilebexFrame frame) {
        this.frame = frame;
    }
    @Override
    public final void actionPerformed(ActionEvent ae) {	
        frame.jMenuDevTools.setEnabled(!frame.jMenuDevTools.isEnabled());
        frame.jMenuDevTools.setVisible(!frame.jMenuDevTools.isVisible());
        // The loop runs over every menu component, and getItem returns null for one that is not a
        // menu item, such as a separator. The call on that null is caught and skipped.
        for (int i=0; i<frame.jMenuDevTools.getMenuComponentCount(); i++) {
            JMenuItem mi = frame.jMenuDevTools.getItem(i);
            try {
    mi.setEnabled(frame.jMenuDevTools.isEnabled());
            } catch (NullPointerException npe) {
            }
          }
          // These four items get the same states on every toggle, whatever the menu's new state.
          frame.minimizeMenuItem.setEnabled(true);
    frame.sendDefaultsToEepromMenuItem.setEnabled(false);
    frame.fitMenuItem.setEnabled(false);
    frame.detachMenuItem.setEnabled(false);
    }
}
