package Milebex.alarms;

import RalreVan.sensor.ILaunchSensorView;

/**
 * Value object passed through AlarmSensorSelectionObservable when the alarm sensor selection
 * changes; the event type tells observers how to read the sensor.
 */
public class AlarmSensorSelectionObject {
    /**
     * SELECTED and DESELECTED are the only kinds; observers use them to tell an added sensor from
     * a removed one.
     */
    public static enum ALARM_SENSOR_SELECTION_EVENTS {SELECTED, DESELECTED}

    private ALARM_SENSOR_SELECTION_EVENTS eventType;
    private ILaunchSensorView sensor;

    /**
     * Both fields are set only here and have no setters.
     */
    public AlarmSensorSelectionObject(ALARM_SENSOR_SELECTION_EVENTS eventType, ILaunchSensorView sensor) {
        this.eventType = eventType;
        this.sensor = sensor;
    }

    public ALARM_SENSOR_SELECTION_EVENTS getEventType() {
        return eventType;
    }

    public ILaunchSensorView getSensor() {
        return sensor;
    }
}
