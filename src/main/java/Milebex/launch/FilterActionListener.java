/*
 * Forwards each action event, together with the dialog it was built for, to the dialog class's
 * static removePressed handler.
 */
package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes Remove presses to the dialog.
 */
final class FilterActionListener implements ActionListener {
    private final FiltersLaunchDialog dialog;

    FilterActionListener(FiltersLaunchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        FiltersLaunchDialog.removePressed(this.dialog, e);
    }
}
