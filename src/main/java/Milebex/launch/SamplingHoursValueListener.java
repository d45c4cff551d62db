package Milebex.launch;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class SamplingHoursValueListener implements PropertyChangeListener {

    SamplingHoursValueListener(SamplingWindow window) {
	this.window = window;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent event) {
	// Only "value" changes of the hours are passed to the window.
	if (event.getPropertyName().equals("value")) {
	    // No old or new value is passed on; hoursValueChanged takes no arguments.
	    window.hoursValueChanged();
	}
    }

    private SamplingWindow window;
}
