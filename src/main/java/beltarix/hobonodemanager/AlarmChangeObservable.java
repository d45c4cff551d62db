package beltarix.hobonodemanager;

import java.util.Observable;

/**
 * Tells the node manager's observers of alarms that were created, edited or deleted; each is
 * handed the {@link AlarmChangeObject} that describes the change.
 */
public class AlarmChangeObservable extends Observable {

	private static final AlarmChangeObservable instance = new AlarmChangeObservable();

	public static AlarmChangeObservable getInstance() {
		return instance;
	}

	public void alarmChanged(AlarmChangeObject aco) {
		// Without setChanged first, notifyObservers tells no observer. Observers run on the
		// caller's thread before this returns.
		setChanged();
		notifyObservers(aco);
	}
}
