/*
 * Lazily creates one shared Observable that relays StartOptionChangeObject events;
 * startOptionChanged logs the option, marks the observable changed and notifies its registered
 * observers.
 */
package Milebex.launch;

import java.util.Observable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Single application-wide channel for start option change events.
 */
public class StartOptionChangeObservable extends Observable {

	private static StartOptionChangeObservable instance = null;
	private static Logger logger = LogManager.getLogger(StartOptionChangeObservable.class);

	protected StartOptionChangeObservable() {
	}

	public static StartOptionChangeObservable getInstance() {
		if(instance == null) {
			instance = new StartOptionChangeObservable();
		}
		return instance;
	}

	public void startOptionChanged(StartOptionChangeObject changeObject) {
		logger.debug("Firing startOptionChanged with option "+changeObject.getStartOption());
		// Observable.notifyObservers does nothing unless the changed flag is set first, and it
		// clears the flag after notifying.
		setChanged();
		notifyObservers(changeObject);
	}
}
