/*
 * Hands each item event, together with the dialog it was built for, to the dialog class's static
 * statisticChanged handler on that dialog.
 */
package Milebex.launch;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Passes statistic selection changes to the dialog.
 */
final class FilterSelectionItemListener implements ItemListener {
    private final FiltersLaunchDialog dialog;

    FilterSelectionItemListener(FiltersLaunchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        FiltersLaunchDialog.statisticChanged(this.dialog, e);
    }
}
