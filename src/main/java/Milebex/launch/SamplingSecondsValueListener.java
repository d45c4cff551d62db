package Milebex.launch;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class SamplingSecondsValueListener implements PropertyChangeListener {

    SamplingSecondsValueListener(SamplingWindow window) {
	this.window = window;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent event) {
	// Only "value" changes of the seconds are passed to the window.
	if (event.getPropertyName().equals("value")) {
	    // No old or new value is passed on; secondsValueChanged takes no arguments.
	    window.secondsValueChanged();
	}
    }

    private SamplingWindow window;
}
