package Milebex.launch;

import java.util.ArrayList;

/**
 * Holds the settings of a burst logging set-up: whether burst logging is on, the faster interval
 * used while a channel is beyond its limits, and the channels whose limits trigger it. The
 * sensor list has one slot per displayed sensor (by display index - 1); a slot is null while its
 * sensor is not logged.
 */
public class BurstLoggingWindowModel {

	/** Indicates whether burst logging is enabled */
	private boolean burstLoggingEnabled;
	/** Burst logging interval, in seconds */
	private double burstLoggingIntervalSeconds;
	/** Maximum burst logging interval, in seconds */
	private double maximumBurstIntervalSeconds;
	/** Logging interval, in seconds */
	private double loggingIntervalSeconds;
	/** The sensors that can trigger burst logging */
	private ArrayList<AlarmAndBurstSensorDetails> burstLoggingSensors = new ArrayList<AlarmAndBurstSensorDetails>();

	/**
	 * The setters store values as given, with no checks of the intervals against each other.
	 */
	public boolean isBurstLoggingEnabled() {
		return burstLoggingEnabled;
	}

	public void setBurstLoggingEnabled(boolean burstLoggingEnabled) {
		this.burstLoggingEnabled = burstLoggingEnabled;
	}

	public double getBurstLoggingIntervalSeconds() {
		return burstLoggingIntervalSeconds;
	}

	public void setBurstLoggingIntervalSeconds(double burstLoggingIntervalSeconds) {
		this.burstLoggingIntervalSeconds = burstLoggingIntervalSeconds;
	}

	public double getMaximumBurstIntervalSeconds() {
		return maximumBurstIntervalSeconds;
	}

	public void setMaximumBurstIntervalSeconds(double maximumBurstIntervalSeconds) {
		this.maximumBurstIntervalSeconds = maximumBurstIntervalSeconds;
	}

	public double getLoggingIntervalSeconds() {
		return loggingIntervalSeconds;
	}

	public void setLoggingIntervalSeconds(double loggingIntervalSeconds) {
		this.loggingIntervalSeconds = loggingIntervalSeconds;
	}

	/**
	 * Returns the model's own list, not a copy, so callers change it in place; slot i belongs to
	 * the sensor with display index i + 1.
	 */
	public ArrayList<AlarmAndBurstSensorDetails> getBurstLoggingSensors() {
		return burstLoggingSensors;
	}
}
