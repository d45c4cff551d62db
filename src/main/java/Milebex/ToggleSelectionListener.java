/*
 * On each action, copies the check-box menu item's selected state into the frame's
 * eventInformationVisible field.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleSelectionListener implements ActionListener {

    private MilebexFrame frame;

    ToggleSelectionListener(MilebexFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        frame.eventInformationVisible = frame.checkBoxMenuItem.isSelected();
    }
}
