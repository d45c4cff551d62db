package Milebex.launch;

/**
 * Value object passed through StatusActionObservable when the logger status window opens or
 * closes during a launch.
 */
public class StatusActionObject {
	public static enum STATUS_ACTION_EVENTS {OPENING, CLOSING}

	private STATUS_ACTION_EVENTS eventType;

	/**
	 * The type is stored as given; null is not rejected.
	 */
	public StatusActionObject(STATUS_ACTION_EVENTS eventType) {
		this.eventType = eventType;
	}

	public STATUS_ACTION_EVENTS getEventType() {
		return eventType;
	}
}
