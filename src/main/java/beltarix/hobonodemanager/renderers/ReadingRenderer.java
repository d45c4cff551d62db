/*
 * Renders a sensor's last measurement, parsed as a double, then converted and formatted with units
 * by the shared conversion helper; rows are ordered by the number, not by its text.
 */
package beltarix.hobonodemanager.renderers;

import com.quanora.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.quanora.cosmos.persistence.pojos.Element;

import beltarix.utilities.BeltarixUtilities;

import java.util.prefs.Preferences;

/**
 * Shows the latest reading of a sensor in the units the user chose, and orders the rows by value.
 */
public class ReadingRenderer extends ElementTextRenderer {

	private final Preferences prefs;

	public ReadingRenderer(Preferences prefs) {
		this.prefs = prefs;
		setHorizontalAlignment(RIGHT);
	}

	private static Double value(Object o) {
		if (!(o instanceof Element) || !((Element) o).isSensor() || ((Element) o).getSensor() == null)
			return null;
		try {
			// A null or unparsable stored value yields null, which leaves the cell blank.
			return Double.valueOf(((Element) o).getSensor().getLastMeasurementValue());
		} catch (NumberFormatException | NullPointerException e) {
			return null;
		}
	}

	@Override
	String text(Element element) {
		Double value = value(element);
		if (value == null || value.isNaN())
			return "";
		DeploymentDeviceSensors sensor = element.getSensor();
		// US units are used unless the "us_units" preference is set to false.
		return (String) BeltarixUtilities.convertValueForSensor(value, sensor, null, true, prefs.getBoolean("us_units", true),
				true, true);
	}

	@Override
	public int compare(Object o1, Object o2) {
		Double v1 = value(o1), v2 = value(o2);
		// In ascending order, rows without a reading sort before rows with one, and two rows
		// without a reading compare equal.
		if (v1 == null || v2 == null)
			return v1 == null ? (v2 == null ? 0 : -1) : 1;
		return v1.compareTo(v2);
	}
}
