package beltarix.hobonodemanager;

import com.quanora.cosmos.persistence.pojos.Alarms;
import com.quanora.cosmos.persistence.pojos.DeploymentDeviceSensors;

/**
 * This class acts as a container for additional alarming action information. Is a POJO.
 * 
 * 
 */
public class AlarmChangeObject {

	/** The alarming actions that observers are told of. */
	public enum ALARM_CHANGE_EVENTS {
		CREATED, EDITED, DELETED
	}

	private ALARM_CHANGE_EVENTS	eventType;
	private DeploymentDeviceSensors deploymentDeviceSensor;
	private Alarms alarm;



	/**
	 * Creates a new instance of AlarmChangeObject
	 * 
	 * @param eType
	 *            the alarming action that was carried out
	 * @param deploymentDeviceSensor
	 *            the affected sensor
	 */
	public AlarmChangeObject(ALARM_CHANGE_EVENTS eType, DeploymentDeviceSensors deploymentDeviceSensor) {
		// Alarm stays null with this constructor; callers that need the alarm must use the
		// three-argument form.
		this.eventType = eType;
		this.deploymentDeviceSensor = deploymentDeviceSensor;
		this.alarm = null;

	}

	/**
	 * Creates a new instance of AlarmChangeObject
	 * 
	 * @param eType
	 *            the alarming action that was carried out
	 * @param deploymentDeviceSensor
	 *            the affected sensor
	 * @param alarm
	 *            the affected alarm (if any)
	 */
	public AlarmChangeObject(ALARM_CHANGE_EVENTS eType, DeploymentDeviceSensors deploymentDeviceSensor, Alarms alarm) {
		this.eventType = eType;
		this.deploymentDeviceSensor = deploymentDeviceSensor;
		this.alarm = alarm;

	}

	/**
	 * Returns the alarming action recorded at construction or set later; both constructors set it.
	 */
	public ALARM_CHANGE_EVENTS getEventType() {
		return eventType;
	}

	public void setEventType(ALARM_CHANGE_EVENTS eventType) {
		this.eventType = eventType;
	}

	public DeploymentDeviceSensors getDeploymentDeviceSensor() {
		return deploymentDeviceSensor;
	}

	public void setDeploymentDeviceSensor(DeploymentDeviceSensors deploymentDeviceSensor) {
		this.deploymentDeviceSensor = deploymentDeviceSensor;
	}

	/**
	 * May be null when the two-argument constructor was used.
	 */
	public Alarms getAlarm() {
		return alarm;
	}

	public void setAlarm(Alarms alarm) {
		this.alarm = alarm;
	}


}
