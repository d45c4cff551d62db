/*
 * Behaves the same as SpinnerValueListener: only "value" property changes reach the dialog's
 * jSpinnerValueChanged, with 15, 59 and lockoutTimeSpinner, whichever component fired them.
 */
package Milebex.launch;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class SpinnerValueListenerAlt implements PropertyChangeListener
{
    private AdvancedLaunchDialog owner;
    
    SpinnerValueListenerAlt(final AdvancedLaunchDialog advancedLaunchDialog) {
        super();
        this.owner = advancedLaunchDialog;
    }
    
    @Override
    public final void propertyChange(final PropertyChangeEvent propertyChangeEvent) {
        // Other property names are ignored.
        if (propertyChangeEvent.getPropertyName().equals("value")) {
            this.owner.jSpinnerValueChanged(propertyChangeEvent, 15, 59, this.owner.lockoutTimeSpinner);
        }
    }
}
