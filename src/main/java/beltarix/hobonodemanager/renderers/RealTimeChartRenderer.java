/*
 * Renders each plot-table cell as the chart panel of its chartRecord, or as an empty label when
 * the cell holds anything else, and orders rows by the key chosen with setSortOption and
 * setAscending. A row may be a record, or a list whose first entry is the record. String keys
 * compare case-insensitively, other keys by their natural order, and the result is negated when
 * descending.
 */
package beltarix.hobonodemanager.renderers;

import com.quanora.cosmos.persistence.pojos.Element;

import beltarix.hobonodemanager.charts.types.chartRecord;
import beltarix.utilities.BeltarixUtilities;

import java.awt.Component;
import java.util.Comparator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Draws the plot of a plot table's row, and orders the rows (or their chart records) by the
 * chosen property of their plot.
 */
public class RealTimeChartRenderer implements TableCellRenderer, Comparator {

	/** What plots are ordered by. */
	public enum SORT_OPTIONS {
		LABEL, MEAS_TYPE, SN, VALUE, TIME, ALARM, SEN_TYPE
	}

	/** The kinds of plot table: one plot per sensor, or one per measurement type. */
	public enum PLOT_TYPES {
		SENSOR, MEASUREMENT
	}

	private final PLOT_TYPES plotType;
	private final JLabel empty = new JLabel();
	private SORT_OPTIONS sortOption = SORT_OPTIONS.LABEL;
	private boolean ascending = true;

	public RealTimeChartRenderer(PLOT_TYPES plotType) {
		this.plotType = plotType;
	}

	public PLOT_TYPES getPlotType() {
		return plotType;
	}

	public void setSortOption(SORT_OPTIONS sortOption) {
		this.sortOption = sortOption;
	}

	public void setAscending(boolean ascending) {
		this.ascending = ascending;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		return value instanceof chartRecord ? ((chartRecord) value).getChartPanel() : empty;
	}

	private static chartRecord recordOf(Object o) {
		// An empty list, like any value that is not a record, yields null.
		if (o instanceof List && !((List) o).isEmpty())
			o = ((List) o).get(0);
		return o instanceof chartRecord ? (chartRecord) o : null;
	}

	/** @return the property of the plot that the rows are ordered by */
	private Comparable key(chartRecord record) {
		Element e = record.getElement();
		switch (sortOption) {
		case VALUE:
			return record.getLastValue();
		case TIME:
			return record.getLastTime();
		case ALARM: {
			// A record without an element ranks -1, and an element with no alarm state ranks 0.
			if (e == null)
				return -1;
			com.quanora.cosmos.persistence.pojos.Alarms.ALARM_STATE state = BeltarixUtilities.getAlarmStateForElement(e);
			return state == null ? 0 : state.getInt();
		}
		case MEAS_TYPE:
			return e == null ? record.getUniqueID() : BeltarixUtilities.getMeasurementTypeForSensor(e.getSensor());
		case SN:
			return record.getUniqueID();
		case SEN_TYPE:
			return e == null || e.getProductId() == null ? "" : e.getProductId().getProduct();
		default:
			// LABEL, and any other option not handled above, sorts by the sensor's label, or by
			// the record's unique ID when the record has no element.
			return e == null ? record.getUniqueID() : BeltarixUtilities.getLabelForSensor(e.getSensor());
		}
	}

	@Override
	public int compare(Object o1, Object o2) {
		chartRecord r1 = recordOf(o1), r2 = recordOf(o2);
		if (r1 == null || r2 == null)
			return r1 == null ? (r2 == null ? 0 : 1) : -1;
		Comparable k1 = key(r1), k2 = key(r2);
		int result = k1 instanceof String ? String.CASE_INSENSITIVE_ORDER.compare((String) k1, (String) k2) : k1.compareTo(k2);
		return ascending ? result : -result;
	}
}
