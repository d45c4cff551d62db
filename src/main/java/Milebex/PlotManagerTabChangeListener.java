package Milebex;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Plot Manager -> Tabbed panel change listener class.
 * 
 */
final class PlotManagerTabChangeListener implements ChangeListener {

	/** Private parent class instance variable */
	private OPlotManager manager;

	/**
	 * Constructor
	 * @param manager the parent class instance variable
	 */
	PlotManagerTabChangeListener(OPlotManager manager) {
		this.manager = manager;
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	public final void stateChanged(ChangeEvent event) {
		// Forwards every tab change on the plots pane to the manager.
		this.manager.jTabbedPanePlotsStateChanged(event);
	}

}
