/*
 * Lazily created shared Observable that broadcasts device change objects to its registered
 * observers and logs each event type at debug level.
 */
package RalreVan;

import java.util.Observable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DeviceChangeObservable extends Observable {
  private static DeviceChangeObservable instance = null;
  private static Logger logger = LogManager.getLogger(DeviceChangeObservable.class);

  protected DeviceChangeObservable() {
  }

  public static DeviceChangeObservable getInstance() {
    // The first call creates the instance; every later call returns that same one.
    if (instance == null) {
      System.out.println("Making new instance of SensorChangeObservable");
      instance = new DeviceChangeObservable();
    }
    return instance;
  }

  public void deviceChanged(DeviceChangeObject deviceChangeObject) {
    logger.debug("Firing deviceChanged with type " + deviceChangeObject.getEventType());
    // setChanged must come before notifyObservers, or Observable skips the notification; observers
    // get the device change object as the argument.
    setChanged();
    notifyObservers(deviceChangeObject);
  }
}
