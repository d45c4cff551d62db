package beltarix.hobonodemanager;

import java.util.Observable;

/**
 * Tells the node manager's observers (tables, charts, map, alarms) of changes to the deployment;
 * each is handed the {@link DeploymentChangeObject} that describes the change.
 */
public class DeploymentChangeObservable extends Observable {

	private static final DeploymentChangeObservable instance = new DeploymentChangeObservable();

	public static DeploymentChangeObservable getInstance() {
		return instance;
	}

	public void deploymentChanged(DeploymentChangeObject dco) {
		// Without setChanged first, notifyObservers tells no observer. Observers run on the
		// caller's thread before this returns.
		setChanged();
		notifyObservers(dco);
	}
}
