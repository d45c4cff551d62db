package Milebex.launch;

import RalreVan.channel.OChannel;

/**
 * One logged channel as the alarms and burst logging settings see it: the channel that carries
 * the alarm settings, the sensor type chosen for it (its SETSENS identifier), the panel it was
 * configured on, if any, and its label.
 */
public class AlarmAndBurstSensorDetails {

	/**
	 * The SETSENS identifier is kept as a byte.
	 */
	private byte sensorID;
	private OChannel alarmChannel;
	private SensorPanel sensorPanel;
	private String channelLabel;

	/**
	 * Leaves the sensor panel null, for a channel not configured on a panel. channelLabel starts
	 * null in both constructors.
	 */
	public AlarmAndBurstSensorDetails(byte sensorID, OChannel alarmChannel) {
		this(sensorID, alarmChannel, null);
	}

	public AlarmAndBurstSensorDetails(byte sensorID, OChannel alarmChannel, SensorPanel sensorPanel) {
		this.sensorID = sensorID;
		this.alarmChannel = alarmChannel;
		this.sensorPanel = sensorPanel;
	}

	public byte getSensorID() {
		return sensorID;
	}

	public void setSensorID(byte sensorID) {
		this.sensorID = sensorID;
	}

	public OChannel getAlarmChannel() {
		return alarmChannel;
	}

	public SensorPanel getSensorPanel() {
		return sensorPanel;
	}

	public String getChannelLabel() {
		return channelLabel;
	}

	public void setChannelLabel(String channelLabel) {
		this.channelLabel = channelLabel;
	}
}
