/*
 * Forwards every action event to filterButtonPressed on the dialog given at construction; the
 * event itself is not passed on.
 */
package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FilterButtonActionListener implements ActionListener {
    private final FiltersLaunchDialog dialog;

    FilterButtonActionListener(FiltersLaunchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        this.dialog.filterButtonPressed();
    }
}
