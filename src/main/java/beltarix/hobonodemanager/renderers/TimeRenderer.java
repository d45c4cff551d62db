package beltarix.hobonodemanager.renderers;

import com.quanora.cosmos.persistence.pojos.Element;

import beltarix.utilities.TimeInWords;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JTable;

/**
 * Shows how long ago a sensor was last read, or a device last connected; the tooltip shows the
 * time itself. Rows are ordered by that time.
 */
public class TimeRenderer extends ElementTextRenderer {

	private static Long time(Object o) {
		if (!(o instanceof Element))
			return null;
		Element e = (Element) o;
		if (e.isSensor())
			return e.getSensor() == null ? null : e.getSensor().getLastMeasurementTime();
		// Devices use their last connection time, sensors their last measurement time.
		return e.getLastConnectionTime();
	}

	@Override
	String text(Element element) {
		Long time = time(element);
		// The text is relative to the current time, so it only changes when the cell is painted
		// again.
		return time == null ? "" : TimeInWords.distanceOfTimeInWords(time, System.currentTimeMillis(), true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		Long time = time(value);
		// The tooltip gives the exact time in the default locale's date and time format.
		setToolTipText(time == null ? null : DateFormat.getDateTimeInstance().format(new Date(time)));
		return this;
	}

	@Override
	public int compare(Object o1, Object o2) {
		Long t1 = time(o1), t2 = time(o2);
		// A missing time counts as 0, which puts it before every real time. Rows are ordered by
		// the stored time, not by the words.
		return Long.compare(t1 == null ? 0 : t1, t2 == null ? 0 : t2);
	}
}
