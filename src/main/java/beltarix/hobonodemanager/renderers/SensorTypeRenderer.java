package beltarix.hobonodemanager.renderers;

import com.quanora.cosmos.persistence.pojos.Element;

/**
 * Shows the product of a device, or the sensor type of a sensor.
 */
public class SensorTypeRenderer extends ElementTextRenderer {

	@Override
	String text(Element element) {
		if (element.getProductId() == null)
			return "";
		// Only sensors show "no sensor attached"; a device shows its product name whatever its
		// type.
		if (element.isSensor() && !element.getProductId().isSensorTypeSelected())
			return bundle.getString("no.sensor.attached");
		return element.getProductId().getProduct();
	}
}
