package beltarix.hobonodemanager.renderers;

import com.quanora.cosmos.persistence.pojos.Element;
import com.quanora.cosmos.persistence.pojos.Status;

/**
 * Shows the status of a device (active, missing, lost); a sensor shows the status of its device.
 */
public class StatusRenderer extends ElementTextRenderer {

	@Override
	String text(Element element) {
		// A sensor shows its device's status. A sensor without a parent device falls back to its
		// own.
		Element device = element.isSensor() && element.getParentDevice() != null ? element.getParentDevice() : element;
		Status status = device.getStatusId();
		// The key is "status." plus the enum name; a status with no such key in the bundle makes
		// getString throw MissingResourceException.
		return status == null || status.getStatus() == null ? "" : bundle.getString("status." + status.getStatus().name());
	}
}
