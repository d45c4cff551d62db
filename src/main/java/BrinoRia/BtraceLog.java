package BrinoRia;

/**
 * A named logging hook whose tagging methods do nothing.
 */
public class BtraceLog {
	/**
	 * Named logging hook whose tag methods have no effect.
	 */
	private String name;

	/**
	 * Constructs an instance of this class.
	 *
	 * @param name The logger name
	 */
	public BtraceLog(String name) {
		this.name = name;
	}

	/**
	 * Gets the logger name.
	 *
	 * @return The logger name
	 */
	public String getName() {
		return name;
	}

	public void tagRunState(String state, String tag) {
		// nop
	}

	public void tagRunStart() {
		// nop
	}
}
