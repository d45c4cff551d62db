package beltarix.hobonodemanager.renderers;

import com.quanora.cosmos.persistence.pojos.Element;

import beltarix.utilities.BeltarixUtilities;

/**
 * Shows the serial number of a device, or of a sensor with its channel.
 */
public class SerialNumRenderer extends ElementTextRenderer {

	@Override
	String text(Element element) {
		// Sensors add their channel, as in 10234567-2; devices show the serial number alone.
		return element.isSensor() ? BeltarixUtilities.formatSensorSN(element.getSerialNumber(), element.getSubSerialNumber())
				: element.getSerialNumber();
	}
}
