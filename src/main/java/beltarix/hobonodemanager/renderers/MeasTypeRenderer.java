/*
 * Renders a sensor's measurement type as text through the shared element renderer, and gives
 * devices an empty cell.
 */
package beltarix.hobonodemanager.renderers;

import com.quanora.cosmos.persistence.pojos.Element;

import beltarix.utilities.BeltarixUtilities;

/**
 * Shows the measurement type of a sensor.
 */
public class MeasTypeRenderer extends ElementTextRenderer {

	@Override
	String text(Element element) {
		return element.isSensor() ? BeltarixUtilities.getMeasurementTypeForSensor(element.getSensor()) : "";
	}
}
