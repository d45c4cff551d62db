package beltarix.hobonodemanager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards spinner value changes to the dialog for the
 * connection interval panel.
 */

final class SpinnerHourChangeListener implements PropertyChangeListener
{
    /**
     * Constructor.
     */

    SpinnerHourChangeListener(SensorConfigDialog adaptee)
    {
        // Holds the dialog whose connection interval panel receives the spinner changes.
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
            // Only "value" changes pass; the limits 12, 59, 59 apply to the connection interval,
            // against 6 for the log interval.
            adaptee.jSpinnerValueChanged(e, 12, 59, 59, 
                adaptee.connIntervalPanel);
        }
    }

    /**
     * The adapted SensorConfigDialog
     */

    private SensorConfigDialog adaptee;

}
