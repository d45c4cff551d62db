package Milebex.alarms;

import java.util.Observable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
  * This serves as an Observable (from java.util) in the Observer/Observable
  * design patter for allowing one or more objects to observe the changing
  * state (in this case a change in the sensor selection).
  */
public class AlarmSensorSelectionObservable extends Observable
{
   /**
    * Created lazily and without synchronization, so it should be first reached from one thread
    * only.
    */
   private static AlarmSensorSelectionObservable instance = null ;
   
   // The logger
   private static Logger logger = LogManager.getLogger(AlarmSensorSelectionObservable.class);
   
   protected AlarmSensorSelectionObservable()
   {
      // Protected constructor of the singleton
   }
 
   
   /**
    * Return the one and only instance of AlarmSensorSelectionObservable.
    * 
    * @return - the one and only instance of AlarmSensorSelectionObservable.
    */
   public static AlarmSensorSelectionObservable getInstance()
   {
      if (instance == null)
      {
    	  System.out.println("Making new instance of LoggingIntervalChangeObservable");
         instance = new AlarmSensorSelectionObservable();
      }
      return instance;
   }


   /**
    * This fires an AlarmSensorSelectionObject.
    * 
    * @param aseo - An object describing the change of the sensor selection.
    */
   public void alarmSensorSelectionChange(AlarmSensorSelectionObject aseo)
   {
      logger.debug("Firing AlarmSensorSelectionObject with type " + aseo.getEventType());

      // setChanged is required before notifyObservers, or java.util.Observable sends nothing.
      setChanged();
      notifyObservers(aseo);
   }
}
