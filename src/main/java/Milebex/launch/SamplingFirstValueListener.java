package Milebex.launch;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class SamplingFirstValueListener implements PropertyChangeListener {

    SamplingFirstValueListener(SamplingWindow window) {
	this.window = window;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent event) {
	// Only "value" changes signal that a sample rate change has started.
	if (event.getPropertyName().equals("value")) {
	    window.sampleRateChangeStarted();
	}
    }

    private SamplingWindow window;
}
