package Milebex;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Slider panel's jSlider listener class.
 * 
 */
final class SliderPanelChangeListener implements ChangeListener {

	/** Private parent class instance variable */
	private OSliderPanel panel;

	/**
	 * Constructor
	 * @param panel the parent class instance variable
	 */
	SliderPanelChangeListener(OSliderPanel panel) {
		this.panel = panel;
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	public final void stateChanged(ChangeEvent event) {
		// Forwards every slider state change, including the ones fired during a drag.
		this.panel.oSliderStateChanged(event);
	}

}
