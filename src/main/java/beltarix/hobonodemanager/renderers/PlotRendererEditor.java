package beltarix.hobonodemanager.renderers;

import com.quanora.cosmos.persistence.pojos.Element;

import beltarix.hobonodemanager.BeltarixManagerDialog;

import org.apache.logging.log4j.Logger;

/**
 * The plot column of the device table: a sensor with a sensor type can be plotted or not.
 */
public class PlotRendererEditor extends ToggleRendererEditor {

	public PlotRendererEditor(int column, BeltarixManagerDialog dialog, Logger logger) {
		super(column, dialog, logger);
	}

	@Override
	boolean applies(Element element) {
		// A sensor with no type selected has no measurement to plot, so its row gets no check box.
		return element.isSensor() && element.getProductId() != null && element.getProductId().isSensorTypeSelected();
	}

	@Override
	boolean isOn(Element element) {
		// Read from the sensor record, not from the element. Null, or any value but 1, is off.
		return element.getSensor() != null && element.getSensor().getShowOnPlot() != null
				&& element.getSensor().getShowOnPlot().intValue() == 1;
	}

	@Override
	void toggle(Element element) {
		dialog.showHidePlot(element);
	}
}
