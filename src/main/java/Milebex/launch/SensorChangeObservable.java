/*
 * Lazily creates one shared Observable and broadcasts each SensorChangeObject through it to every
 * registered observer.
 */
package Milebex.launch;

import java.util.Observable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SensorChangeObservable extends Observable{

	//singleton 
	private static SensorChangeObservable instance = null;
	private static Logger logger = LogManager.getLogger(SensorChangeObservable.class);
	protected SensorChangeObservable() {
		// Exists only to defeat instantiation.
	}
	public static SensorChangeObservable getInstance() {
		if(instance == null) {
			System.out.println("Making new instance of SensorChangeObservable");
			instance = new SensorChangeObservable();
		}
		return instance;
	}

	//the process for firing the event
	public void sensorChanged(SensorChangeObject changeObject){
		logger.debug("Firing sensorChanged with type "+changeObject.getEventType());
		// java.util.Observable's notifyObservers does nothing unless the changed flag is set, so
		// this must come first; notifying clears the flag again.
		setChanged();
		notifyObservers(changeObject);
	}
}
