package Milebex.launch;

import RalreVan.sensor.OExternalSensor;

/**
 * Value object passed through SensorChangeObservable; the event type tells observers how to
 * interpret the untyped change data.
 */
public class SensorChangeObject {
	//types of sensor changes
	public static enum SENSOR_CHANGE_EVENTS {ENABLE_CHANGED, MODE_CHANGED, TYPE_CHANGED, LABEL_CHANGED, BEFORE_CHANGING_ITEMS, AFTER_CHANGING_ITEMS, HAS_SYNCHRONOUS, HAS_NONBATTERY, LOGGED_STATISTICS_CONFIG, GENERIC_PULSE_CONFIG,BEFORE_REFRESH, AFTER_REFRESH, FATAL, OTHER}
	
	//additional contextual info delivered to the observer callback object
	private Object changeData;
	
	//type of event
	private SENSOR_CHANGE_EVENTS eventType;
	
	//construct an object with an event type and its change data
	public SensorChangeObject(SENSOR_CHANGE_EVENTS eventType, Object changeData) {
		// Change data may be null; observers must check the event type before casting it.
		this.eventType = eventType;
		this.changeData = changeData;
	}
	
	//getter for the event type
	public SENSOR_CHANGE_EVENTS getEventType() {
		return eventType;
	}
	
	//setter for the event type
	public void setEventType(SENSOR_CHANGE_EVENTS eventType) {
		this.eventType = eventType;
	}
	
	//getter for the changeData
	public Object getChangeData() {
		return changeData;
	}

	//setter for the change data
	public void setChangeData(Object changeData) {
		this.changeData = changeData;
	}

	/**
	 * Plain public-field holder with no copying or validation, so any holder of a reference can
	 * change the shared state.
	 */
	public static class SensorState {

		//whether the sensor is enabled
		public boolean isEnabled;
		
		//sensor type (see OExternalSensor.SENSOR_TYPE)
		public OExternalSensor.SENSOR_TYPE sensorType;
		
		//the sensor instance being configured
		public OExternalSensor sensor;

		//most sensors will have additional panels that specify additional parameters
		public AdvancedSensorDetails sensorDetails;

		//reference to the SensorPanel configuring this sensor instance
		public SensorPanel sensorPanel;

		
	}

	
}
