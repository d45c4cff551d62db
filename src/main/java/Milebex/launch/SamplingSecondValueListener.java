package Milebex.launch;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class SamplingSecondValueListener implements PropertyChangeListener {

    SamplingSecondValueListener(SamplingWindow window) {
	this.window = window;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent event) {
	// Only "value" changes signal that a summary rate change has started.
	if (event.getPropertyName().equals("value")) {
	    window.summaryRateChangeStarted();
	}
    }

    private SamplingWindow window;
}
