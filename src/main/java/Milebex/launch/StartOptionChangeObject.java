package Milebex.launch;

/**
 * Value object passed through StartOptionChangeObservable when the launch start option changes.
 * The option is the start type: 0 now, 1 at interval, 2 triggered, 3 on date/time, 4 save
 * settings in logger.
 */
public class StartOptionChangeObject {
	public static enum START_CHANGE_EVENTS {CHANGED}

	private START_CHANGE_EVENTS eventType;
	private int startOption;

	/**
	 * Any int is stored; nothing limits the option to 0 through 4.
	 */
	public StartOptionChangeObject(START_CHANGE_EVENTS eventType, int startOption) {
		this.eventType = eventType;
		this.startOption = startOption;
	}

	public START_CHANGE_EVENTS getEventType() {
		return eventType;
	}

	public int getStartOption() {
		return startOption;
	}

	/**
	 * Returns the same field as getStartOption.
	 */
	public int getValue() {
		return startOption;
	}
}
