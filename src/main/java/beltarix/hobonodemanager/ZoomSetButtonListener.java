/*
 * Pill button listener that overrides only the click callback and passes each click event to the
 * manager dialog's pillButtonPlotSpanClicked method.
 */
package beltarix.hobonodemanager;

import Milebex.beans.events.PillButtonEvent;
import Milebex.beans.listeners.PillButtonListener;

final class ZoomSetButtonListener extends PillButtonListener {
    private BeltarixManagerDialog dialog;
    
    ZoomSetButtonListener(final BeltarixManagerDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void pillButtonClicked(final PillButtonEvent evt) {
        dialog.pillButtonPlotSpanClicked(evt);
    }
}
