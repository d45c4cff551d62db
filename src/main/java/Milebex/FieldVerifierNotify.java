package Milebex;

/**
 * Implemented by dialogs whose fields carry a FieldVerifier; told why a field's value was refused.
 */
public interface FieldVerifierNotify {

	/**
	 * Called once for each refused value, before verify returns false.
	 */
	void warningMessage(FieldVerifierMessage message);
}
