package Milebex.launch;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class SamplingThirdValueListener implements PropertyChangeListener {

    SamplingThirdValueListener(SamplingWindow window) {
	this.window = window;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent event) {
	// Only "value" changes signal that a trend rate change has started.
	if (event.getPropertyName().equals("value")) {
	    window.trendRateChangeStarted();
	}
    }

    private SamplingWindow window;
}
