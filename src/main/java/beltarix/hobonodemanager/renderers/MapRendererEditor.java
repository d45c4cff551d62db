package beltarix.hobonodemanager.renderers;

import com.quanora.cosmos.persistence.pojos.Element;

import beltarix.hobonodemanager.BeltarixManagerDialog;

import org.apache.logging.log4j.Logger;

/**
 * The map column of the device table: a device can be shown on the map or not.
 */
public class MapRendererEditor extends ToggleRendererEditor {

	public MapRendererEditor(int column, BeltarixManagerDialog dialog, Logger logger) {
		super(column, dialog, logger);
	}

	@Override
	boolean applies(Element element) {
		// Only devices have the check box; sensor rows show an empty cell.
		return !element.isSensor();
	}

	@Override
	boolean isOn(Element element) {
		// Null counts as off; only the value 1 is on.
		return element.getShowOnMap() != null && element.getShowOnMap().intValue() == 1;
	}

	@Override
	void toggle(Element element) {
		dialog.showHideMap(element);
	}
}
