/*
 * Filters property change events down to those named "value" and forwards them to the advanced
 * launch dialog's jSpinnerValueChanged, passing 15, 59 and the dialog's lockoutTimeSpinner.
 */
package Milebex.launch;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class SpinnerValueListener implements PropertyChangeListener
{
    private AdvancedLaunchDialog owner;
    
    SpinnerValueListener(final AdvancedLaunchDialog advancedLaunchDialog) {
        super();
        this.owner = advancedLaunchDialog;
    }
    
    @Override
    public final void propertyChange(final PropertyChangeEvent propertyChangeEvent) {
        // Events for any other property name are ignored.
        if (propertyChangeEvent.getPropertyName().equals("value")) {
            this.owner.jSpinnerValueChanged(propertyChangeEvent, 15, 59, this.owner.lockoutTimeSpinner);
        }
    }
}
