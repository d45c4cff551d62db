package Milebex.launch;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Passes item events from a filter option to the dialog.
 */
final class FilterOptionItemListener implements ItemListener {
    private final FiltersLaunchDialog dialog;

    FilterOptionItemListener(FiltersLaunchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        FiltersLaunchDialog.access$100(this.dialog, e);
    }
}
