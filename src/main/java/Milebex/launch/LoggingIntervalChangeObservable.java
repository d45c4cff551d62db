/*
 * Keeps one lazily created shared observable and forwards each logging-interval change object to
 * the observers registered on it.
 */
package Milebex.launch;

import java.util.Observable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LoggingIntervalChangeObservable extends Observable {

  /**
   * Stays null until the first getInstance call creates the instance, which later calls then
   * reuse.
   */
  private static LoggingIntervalChangeObservable instance = null;
  
  private static Logger logWriter = LogManager.getLogger(LoggingIntervalChangeObservable.class);

  /**
   * Protected constructor for the singleton.
   */
  protected LoggingIntervalChangeObservable() {
  }

  public static LoggingIntervalChangeObservable getInstance() {
    if(instance == null) {
      System.out.println("Making new instance of LoggingIntervalChangeObservable");
      instance = new LoggingIntervalChangeObservable();
    }
    return instance;
  }
  
  public void loggingIntervalChanged(LoggingIntervalChangeObject object) {
    logWriter.debug("Firing loggingIntervalChanged with type " + object.getEventType());
    // Without setChanged first, Observable's notifyObservers does nothing, so observers would
    // never see the change.
    setChanged();
    notifyObservers(object);
  }
  
}
