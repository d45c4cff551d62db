package Milebex.launch;

/**
 * Value object passed through LoggingIntervalChangeObservable; the event type tells observers how
 * to interpret the untyped event data.
 */
public class LoggingIntervalChangeObject {
	//types of logging interval changes
	public static enum LOGGING_INTERVAL_CHANGE_EVENTS {TIME_CHANGED, MODE_CHANGED, DURATION_CHANGED, SAMPLES_CHANGED, REMOVED, LOGGER_MEMORY_CHANGED}

	//type of event
	private LOGGING_INTERVAL_CHANGE_EVENTS eventType;

	//additional contextual info delivered to the observer callback object
	private Object eventData;

	/**
	 * What eventData holds depends on eventType: SAMPLES_CHANGED and REMOVED carry a
	 * MultipleLoggingIntervalPanel, TIME_CHANGED the LoggingIntervalPanel that changed.
	 */
	public LoggingIntervalChangeObject(LOGGING_INTERVAL_CHANGE_EVENTS eventType, Object eventData) {
		this.eventType = eventType;
		this.eventData = eventData;
	}

	public LOGGING_INTERVAL_CHANGE_EVENTS getEventType() {
		return eventType;
	}

	public Object getEventData() {
		return eventData;
	}
}
