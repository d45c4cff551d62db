package Milebex;

import java.util.ArrayList;

/**
 * Picks the serial ports the user has not disabled in the preferences.
 */
public final class EnabledCommPortFinder {

	private EnabledCommPortFinder() {
	}

	/**
	 * Returns the ports of allPorts, in their order, that are not in disabledPorts.
	 */
	public static ArrayList getEnabledPorts(ArrayList allPorts, ArrayList disabledPorts) {
		ArrayList enabled = new ArrayList();
		for (Object port : allPorts) {
			// Matching uses contains, so by equals; for example COM1, COM2, COM3 with COM2
			// disabled gives COM1, COM3.
			if (!disabledPorts.contains(port))
				enabled.add(port);
		}
		return enabled;
	}
}
