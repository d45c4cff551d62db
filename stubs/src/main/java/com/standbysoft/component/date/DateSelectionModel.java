/*
 * Stand-in for the outside date component library's selection model type (com.standbysoft.component.date),
 * which no registry serves: the dates selected in a month view or date picker, within an allowed range.
 * Only the members the program and the stand-in widgets use are here.
 */
package com.standbysoft.component.date;

import java.util.Date;
import java.util.TimeZone;

import javax.swing.event.ChangeListener;

public interface DateSelectionModel {
	/** SINGLE keeps one date (the last one given); MULTIPLE keeps all given dates. */
	enum SelectionMode { SINGLE, MULTIPLE }

	void setSelectionMode(SelectionMode mode);

	/** Selects the given dates (in SINGLE mode only the last), each moved into the allowed range. */
	void setSelectedDates(Date[] dates);

	/** The first selected date, or null when nothing is selected. */
	Date getDate();

	/** Whether a date lies, by day in the model's time zone, within the allowed range. */
	boolean isAllowed(Date date);

	boolean isSelected(Date date);

	void setEmptySelectionAllowed(boolean allowed);

	void setMinimumAllowed(Date date);

	void setMaximumAllowed(Date date);

	/** The zone in which dates are compared by day. */
	void setTimeZone(TimeZone timeZone);

	void addChangeListener(ChangeListener l);

	void removeChangeListener(ChangeListener l);
}
