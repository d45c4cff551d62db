/*
 * Stand-in for the outside date component library's JDatePicker, which no registry serves: a text field
 * showing the selected date and a button that drops down a month view to pick another day. The selected
 * date lives in a DateSelectionModel; each change fires the "selectedDate" property.
 */
package com.standbysoft.component.date.swing;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.event.ChangeListener;

import com.standbysoft.component.date.DateSelectionModel;
import com.standbysoft.component.date.DefaultDateSelectionModel;
import com.standbysoft.component.date.swing.plaf.basic.BasicDatePickerUI;

public class JDatePicker extends JComponent {
	/** The drop-down that holds the picker's month view. */
	public static class Popup extends JPopupMenu {
		private final JMonthView monthView;

		public Popup(JMonthView monthView) {
			this.monthView = monthView;
			add(monthView);
		}

		public JMonthView getMonthView() {
			return monthView;
		}
	}

	private final boolean editable;
	private final ChangeListener modelListener = e -> selectionChanged();
	private DateSelectionModel model;
	private Date shownDate;
	private TimeZone timeZone = TimeZone.getDefault();
	private String emptySelectionText = "";
	private int dateFormat = DateFormat.MEDIUM;

	/** @param editable whether a date may also be typed into the text field */
	public JDatePicker(boolean editable) {
		this.editable = editable;
		DefaultDateSelectionModel m = new DefaultDateSelectionModel();
		m.setSelectionMode(DateSelectionModel.SelectionMode.SINGLE);
		model = m;
		model.addChangeListener(modelListener);
		updateUI();
	}

	public void updateUI() {
		setUI(UIManager.get(getUIClassID()) != null ? (BasicDatePickerUI) UIManager.getUI(this) : new BasicDatePickerUI());
	}

	public void setUI(BasicDatePickerUI ui) {
		super.setUI(ui);
	}

	public BasicDatePickerUI getUI() {
		return (BasicDatePickerUI) ui;
	}

	public String getUIClassID() {
		return "DatePickerUI";
	}

	public Popup getPopup() {
		return getUI().getPopup();
	}

	public boolean isEditable() {
		return editable;
	}

	public void setSelectedDate(Date date) {
		model.setSelectedDates(date == null ? new Date[0] : new Date[] { date });
	}

	public DateSelectionModel getDateModel() {
		return model;
	}

	public void setDateSelectionModel(DateSelectionModel newModel) {
		DateSelectionModel old = model;
		old.removeChangeListener(modelListener);
		model = newModel;
		model.setTimeZone(timeZone);
		model.addChangeListener(modelListener);
		firePropertyChange("dateSelectionModel", old, newModel);
		selectionChanged();
	}

	public void setEmptySelectionAllowed(boolean allowed) {
		model.setEmptySelectionAllowed(allowed);
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(TimeZone timeZone) {
		TimeZone old = this.timeZone;
		this.timeZone = timeZone;
		model.setTimeZone(timeZone);
		firePropertyChange("timeZone", old, timeZone);
	}

	public String getEmptySelectionText() {
		return emptySelectionText;
	}

	public void setEmptySelectionText(String text) {
		String old = emptySelectionText;
		emptySelectionText = text;
		firePropertyChange("emptySelectionText", old, text);
	}

	/** The DateFormat style (SHORT, MEDIUM, LONG, FULL) the selected date is shown in. */
	public int getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(int style) {
		int old = dateFormat;
		dateFormat = style;
		firePropertyChange("dateFormat", old, style);
	}

	private void selectionChanged() {
		Date old = shownDate;
		shownDate = model.getDate();
		firePropertyChange("selectedDate", old, shownDate);
	}
}
