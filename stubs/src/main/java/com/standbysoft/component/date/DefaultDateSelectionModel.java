/*
 * Stand-in for the outside date component library's DefaultDateSelectionModel, which no registry serves:
 * holds the selected dates, keeps them within the minimum and maximum allowed days, refuses an empty
 * selection when that is not allowed, and tells its listeners of each change.
 */
package com.standbysoft.component.date;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

public class DefaultDateSelectionModel implements DateSelectionModel {
	private final List<Date> selected = new ArrayList<>();
	private final EventListenerList listeners = new EventListenerList();
	private SelectionMode mode = SelectionMode.MULTIPLE;
	private boolean emptySelectionAllowed = true;
	private Date minimum;
	private Date maximum;
	private TimeZone timeZone = TimeZone.getDefault();

	public void setSelectionMode(SelectionMode mode) {
		this.mode = mode;
		if (mode == SelectionMode.SINGLE && selected.size() > 1) {
			setSelectedDates(new Date[] { selected.get(selected.size() - 1) });
		}
	}

	public void setSelectedDates(Date[] dates) {
		List<Date> next = new ArrayList<>();
		for (Date d : dates) {
			if (d != null) {
				next.add(clamp(d));
			}
		}
		if (mode == SelectionMode.SINGLE && next.size() > 1) {
			next = new ArrayList<>(next.subList(next.size() - 1, next.size()));
		}
		if ((next.isEmpty() && !emptySelectionAllowed) || next.equals(selected)) {
			return;
		}
		selected.clear();
		selected.addAll(next);
		fireChanged();
	}

	public Date getDate() {
		return selected.isEmpty() ? null : new Date(selected.get(0).getTime());
	}

	public boolean isAllowed(Date date) {
		long day = dayOf(date);
		return (minimum == null || day >= dayOf(minimum)) && (maximum == null || day <= dayOf(maximum));
	}

	public boolean isSelected(Date date) {
		long day = dayOf(date);
		for (Date d : selected) {
			if (dayOf(d) == day) {
				return true;
			}
		}
		return false;
	}

	/** Refusing an empty selection while none is held selects today (within the allowed range). */
	public void setEmptySelectionAllowed(boolean allowed) {
		emptySelectionAllowed = allowed;
		if (!allowed && selected.isEmpty()) {
			setSelectedDates(new Date[] { new Date() });
		}
	}

	public void setMinimumAllowed(Date date) {
		minimum = date == null ? null : new Date(date.getTime());
	}

	public void setMaximumAllowed(Date date) {
		maximum = date == null ? null : new Date(date.getTime());
	}

	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}

	public void addChangeListener(ChangeListener l) {
		listeners.add(ChangeListener.class, l);
	}

	public void removeChangeListener(ChangeListener l) {
		listeners.remove(ChangeListener.class, l);
	}

	private Date clamp(Date d) {
		if (minimum != null && dayOf(d) < dayOf(minimum)) {
			return new Date(minimum.getTime());
		}
		if (maximum != null && dayOf(d) > dayOf(maximum)) {
			return new Date(maximum.getTime());
		}
		return new Date(d.getTime());
	}

	/** The calendar day of d in the model's zone, as yyyymmdd. */
	private long dayOf(Date d) {
		Calendar c = Calendar.getInstance(timeZone);
		c.setTime(d);
		return c.get(Calendar.YEAR) * 10000L + c.get(Calendar.MONTH) * 100 + c.get(Calendar.DAY_OF_MONTH);
	}

	private void fireChanged() {
		ChangeEvent e = new ChangeEvent(this);
		for (ChangeListener l : listeners.getListeners(ChangeListener.class)) {
			l.stateChanged(e);
		}
	}
}
