/*
 * Hands each item event, together with the dialog it was built for, to the dialog class's static
 * intervalUnitChanged handler.
 */
package Milebex.launch;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Passes interval unit changes to the dialog.
 */
final class FilterOptionItemListener implements ItemListener {
    private final FiltersLaunchDialog dialog;

    FilterOptionItemListener(FiltersLaunchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        FiltersLaunchDialog.intervalUnitChanged(this.dialog, e);
    }
}
