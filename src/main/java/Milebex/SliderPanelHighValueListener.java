package Milebex;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Property change listener class.
 * 
 */
final class SliderPanelHighValueListener implements PropertyChangeListener {

	private OSliderPanel panel;

	/**
	 * Constructor
	 * @param panel the parent class instance variable
	 */
	SliderPanelHighValueListener(OSliderPanel panel) {
		// Forwards to the same panel method as the low-value listener; only the event's source
		// tells the two apart.
		this.panel = panel;
	}

	/* (non-Javadoc)
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public final void propertyChange(PropertyChangeEvent event) {
		// Every property change from the field is forwarded, not only value changes; filtering
		// happens in the panel.
		this.panel.jftfPropertyChange(event);
	}

}
