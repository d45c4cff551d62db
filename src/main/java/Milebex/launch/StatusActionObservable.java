package Milebex.launch;

import java.util.Observable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Single application-wide channel for status window events, so the launch panels can lock their
 * configuration while the status window is open.
 */
public class StatusActionObservable extends Observable {

	private static StatusActionObservable instance = null;
	private static Logger logger = LogManager.getLogger(StatusActionObservable.class);

	protected StatusActionObservable() {
	}

	public static StatusActionObservable getInstance() {
		if(instance == null) {
			instance = new StatusActionObservable();
		}
		return instance;
	}

	public void statusAction(StatusActionObject actionObject) {
		logger.debug("Firing statusAction with type "+actionObject.getEventType());
		// setChanged is needed on every call: Observable notifies only while the flag is set and
		// clears it once observers are notified.
		setChanged();
		notifyObservers(actionObject);
	}
}
