/*
 * Passes every property change event from the component it observes to the advanced launch
 * dialog's maxPulseFreqValueChanged. Unlike the lockout spinner listeners, it applies no filter on
 * the property name.
 */
package Milebex.launch;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class MaxPulseFrequencyListener implements PropertyChangeListener
{
    private AdvancedLaunchDialog owner;
    
    MaxPulseFrequencyListener(final AdvancedLaunchDialog advancedLaunchDialog) {
        super();
        this.owner = advancedLaunchDialog;
    }
    
    @Override
    public final void propertyChange(final PropertyChangeEvent propertyChangeEvent) {
        this.owner.maxPulseFreqValueChanged(propertyChangeEvent);
    }
}
