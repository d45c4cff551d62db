package Milebex.launch;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class SamplingMinutesValueListener implements PropertyChangeListener {

    SamplingMinutesValueListener(SamplingWindow window) {
	this.window = window;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent event) {
	// Only "value" changes of the minutes are passed to the window.
	if (event.getPropertyName().equals("value")) {
	    // No old or new value is passed on; minutesValueChanged takes no arguments.
	    window.minutesValueChanged();
	}
    }

    private SamplingWindow window;
}
