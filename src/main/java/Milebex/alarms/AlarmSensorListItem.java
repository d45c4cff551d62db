package Milebex.alarms;

import RalreVan.channel.OChannel;
import RalreVan.sensor.ILaunchSensorView;

import java.util.ResourceBundle;

/***
 * The alarm sensor list user interface is a JList which
 * contains a list of AlarmSensorListItem objects.
 * This is a simple class that is used to store a sensor,
 * its label and its sensor ID.
 */
public class AlarmSensorListItem {
	
        // Instance of a launch sensor view object
	private ILaunchSensorView sensor;
	
	// Instance of the label for a sensor, this becomes the userFacingString in JList
	String label;
	
	// Instance of the sensor ID
        private int sensorId;

	// Loads the resource bundle
	static {
		// The bundle is loaded only to check it exists at class load; the result is not kept.
		ResourceBundle.getBundle("Milebex/UIMessage");
	}

	/***
	 * This is the default constructor for the AlarmSensorListItem
	 * object. The sensor object is stored with a sensor ID, and
	 * a lable will written on the JList as a item to 
	 * distinguish the item in the list.
	 */
	public AlarmSensorListItem(ILaunchSensorView sensor_, String label_, int sensorId_)
	{
	   sensor = sensor_;
	   label = label_;
           sensorId = sensorId_;
	}

	/***
	 * Get the sensor instance.
	 * @return - 	sensor object instance of type {@link RalreVan.sensor.ILaunchSensorView}
	 */
	public ILaunchSensorView getSensor(){
		return sensor;
	}
	/***
	 * Set a new OChannel object instance.
	 * @param sensor_ - Instance of OChannel.
	 */
	public void setSensor(OChannel sensor_){
		sensor = sensor_;
	}

	/***
	 * This method returns the Label of the sensor
	 * which is a simple sensor identity to distinguish the sensor.
	 */
	@Override
	public String toString()
	{
            // JList shows this label as the item's text; a null label shows as "null".
            return label;
	}

        /***
         * Set the sensor ID
         * @param sensorId_ - Value for the sensor ID.
         */
        public void setSensorID(int sensorId_) {
            sensorId = sensorId_;
        }
        
        /***
         * Get the sensor ID
         * @return - Value for the sensor ID.
         */
        public int getSensorID() {
            return sensorId;
        }
        
        public String getSensorLabel() {
            // Always returns null; the label is available through toString().
            return null;
        }
}
