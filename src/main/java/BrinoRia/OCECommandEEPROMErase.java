package BrinoRia;

/**
 * Erases the data held in a device's EEPROM.
 */
public class OCECommandEEPROMErase extends OCECommandBase {

	public OCECommandEEPROMErase(OCEReceiver receiver, short nodeShortID) {
		// Uses the 3 s default reply wait.
		super(receiver, (byte) 27, nodeShortID, "EEPROMErase", 3000);
	}

	@Override
	public boolean setUpCommand() {
		return true;
	}

	@Override
	protected boolean processAsyncResponse() {
		return true;
	}
}
