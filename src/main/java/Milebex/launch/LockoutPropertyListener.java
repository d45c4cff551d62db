/*
 * Forwards every property change from its source, with no check on the property name, to the
 * advanced launch dialog's lockoutValueChanged.
 */
package Milebex.launch;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class LockoutPropertyListener implements PropertyChangeListener {

    LockoutPropertyListener(AdvancedLaunchDialog dialog) {
	this.dialog = dialog;
    }


    @Override
    public final void propertyChange(PropertyChangeEvent event) {
	dialog.lockoutValueChanged(event);
    }

    private AdvancedLaunchDialog dialog;
}
