/*
 * Pill button listener that overrides only the click callback and hands each click event to the
 * manager dialog's pillButtonChartViewClicked method.
 */
package beltarix.hobonodemanager;

import Milebex.beans.events.PillButtonEvent;
import Milebex.beans.listeners.PillButtonListener;

final class ColorSetButtonListener extends PillButtonListener {
    private BeltarixManagerDialog dialog;
    
    ColorSetButtonListener(final BeltarixManagerDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void pillButtonClicked(final PillButtonEvent evt) {
        dialog.pillButtonChartViewClicked(evt);
    }
}
