package BrinoRia;

/**
 * A collection engine operation that could not be carried out, with a message for the user.
 */
public class OCEException extends Exception {

	public OCEException(String message) {
		super(message);
	}

	/**
	 * Gives the same text as getMessage().
	 */
	public String getExceptionMessage() {
		return getMessage();
	}
}
