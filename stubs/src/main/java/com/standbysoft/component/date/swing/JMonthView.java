/*
 * Stand-in for the outside date component library's JMonthView, which no registry serves: one month of
 * days under a title with previous/next buttons, with optional week numbers and a status row (today's date
 * and a Today button). Clicking an allowed day selects it in the DateSelectionModel and fires an action.
 */
package com.standbysoft.component.date.swing;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComponentUI;

import com.standbysoft.component.date.DateSelectionModel;
import com.standbysoft.component.date.DefaultDateSelectionModel;
import com.standbysoft.component.date.swing.plaf.basic.DefaultMonthViewUI;

public class JMonthView extends JComponent {
	private final ChangeListener modelListener = e -> repaint();
	private DateSelectionModel model = new DefaultDateSelectionModel();
	private TimeZone timeZone = TimeZone.getDefault();
	private DefaultDateRenderer dateRenderer = new DefaultDateRenderer();
	private Color titleBackground = new Color(0, 0, 128);
	private boolean statusVisible = true;
	private boolean weekNumbersVisible = true;
	private boolean todayButtonVisible;
	private int shownYear;
	private int shownMonth;

	public JMonthView() {
		model.addChangeListener(modelListener);
		showMonthOf(new Date());
		updateUI();
	}

	public void updateUI() {
		setUI(UIManager.get(getUIClassID()) != null ? UIManager.getUI(this) : new DefaultMonthViewUI());
	}

	public void setUI(ComponentUI ui) {
		super.setUI(ui);
	}

	public String getUIClassID() {
		return "MonthViewUI";
	}

	public DateSelectionModel getDateSelectionModel() {
		return model;
	}

	public void setDateSelectionModel(DateSelectionModel newModel) {
		if (newModel == model) {
			return;
		}
		DateSelectionModel old = model;
		old.removeChangeListener(modelListener);
		model = newModel;
		model.addChangeListener(modelListener);
		firePropertyChange("dateSelectionModel", old, newModel);
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(TimeZone timeZone) {
		TimeZone old = this.timeZone;
		this.timeZone = timeZone;
		firePropertyChange("timeZone", old, timeZone);
	}

	public DefaultDateRenderer getDateRenderer() {
		return dateRenderer;
	}

	public void setDateRenderer(DefaultDateRenderer renderer) {
		DefaultDateRenderer old = dateRenderer;
		dateRenderer = renderer;
		firePropertyChange("dateRenderer", old, renderer);
	}

	public Color getTitleBackground() {
		return titleBackground;
	}

	public void setTitleBackground(Color color) {
		Color old = titleBackground;
		titleBackground = color;
		firePropertyChange("titleBackground", old, color);
	}

	public boolean isStatusVisible() {
		return statusVisible;
	}

	public void setStatusVisible(boolean visible) {
		boolean old = statusVisible;
		statusVisible = visible;
		firePropertyChange("statusVisible", old, visible);
	}

	public boolean isWeekNumbersVisible() {
		return weekNumbersVisible;
	}

	public void setWeekNumbersVisible(boolean visible) {
		boolean old = weekNumbersVisible;
		weekNumbersVisible = visible;
		firePropertyChange("weekNumbersVisible", old, visible);
	}

	public boolean isTodayButtonVisible() {
		return todayButtonVisible;
	}

	public void setTodayButtonVisible(boolean visible) {
		boolean old = todayButtonVisible;
		todayButtonVisible = visible;
		firePropertyChange("todayButtonVisible", old, visible);
	}

	/** A calendar in the view's zone and locale set to the first day of the month shown. */
	public Calendar getShownMonth() {
		Calendar c = Calendar.getInstance(timeZone, getLocale());
		c.clear();
		c.set(shownYear, shownMonth, 1);
		return c;
	}

	/** Shows the month that holds date (in the view's zone); null keeps the month shown. */
	public void showMonthOf(Date date) {
		if (date == null) {
			return;
		}
		Calendar c = Calendar.getInstance(timeZone);
		c.setTime(date);
		shownYear = c.get(Calendar.YEAR);
		shownMonth = c.get(Calendar.MONTH);
		firePropertyChange("shownMonth", null, getShownMonth());
	}

	/** Moves the month shown by the given number of months. */
	public void scrollMonths(int months) {
		Calendar c = getShownMonth();
		c.add(Calendar.MONTH, months);
		showMonthOf(c.getTime());
	}

	/** Selects date if it is an allowed day, and tells the action listeners. */
	public void pickDate(Date date) {
		if (!model.isAllowed(date)) {
			return;
		}
		model.setSelectedDates(new Date[] { date });
		ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "datePicked");
		for (ActionListener l : listenerList.getListeners(ActionListener.class)) {
			l.actionPerformed(e);
		}
	}

	public void addActionListener(ActionListener l) {
		listenerList.add(ActionListener.class, l);
	}
}
