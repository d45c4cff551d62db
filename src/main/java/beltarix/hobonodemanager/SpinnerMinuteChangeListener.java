package beltarix.hobonodemanager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards spinner value changes to the dialog for the
 * log interval panel.
 */

final class SpinnerMinuteChangeListener implements PropertyChangeListener
{
    /**
     * Constructor.
     */

    SpinnerMinuteChangeListener(SensorConfigDialog adaptee)
    {
        // Holds the dialog whose log interval panel receives the spinner changes.
        this.adaptee = adaptee;
    }

    /**
     * Invoked when a bound property changes.
     */

    @Override
    public final void propertyChange(PropertyChangeEvent e)
    {
        if (e.getPropertyName().equals("value"))
        {
            // Same handler as the connection interval, but with a first limit of 6 instead of 12.
            adaptee.jSpinnerValueChanged(e, 6, 59, 59, 
                adaptee.logIntervalPanel);
        }
    }

    /**
     * The adapted SensorConfigDialog
     */

    private SensorConfigDialog adaptee;

}
