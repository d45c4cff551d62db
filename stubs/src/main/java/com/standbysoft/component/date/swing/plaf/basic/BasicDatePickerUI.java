/*
 * Stand-in for the outside date component library's BasicDatePickerUI, which no registry serves: lays a
 * JDatePicker out as a text field and a drop-down button whose popup holds the month view made by
 * createMonthView(). A picked day closes the popup; a typed date is taken on Enter or when focus leaves.
 */
package com.standbysoft.component.date.swing.plaf.basic;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.LookAndFeel;
import javax.swing.plaf.ComponentUI;

import com.standbysoft.component.date.swing.JDatePicker;
import com.standbysoft.component.date.swing.JMonthView;

public class BasicDatePickerUI extends ComponentUI {
	protected JDatePicker datePicker;
	private JDatePicker.Popup popup;
	private JTextField field;
	private JButton arrow;
	private final PropertyChangeListener refresher = e -> refresh();

	public static ComponentUI createUI(JComponent c) {
		return new BasicDatePickerUI();
	}

	public void installUI(JComponent c) {
		datePicker = (JDatePicker) c;
		LookAndFeel.installColorsAndFont(c, "TextField.background", "TextField.foreground", "TextField.font");
		JMonthView monthView = createMonthView();
		popup = new JDatePicker.Popup(monthView);
		monthView.addActionListener(e -> popup.setVisible(false));
		field = new JTextField(10);
		field.setEditable(datePicker.isEditable());
		field.addActionListener(e -> commitText());
		field.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				commitText();
			}
		});
		arrow = new JButton("\u25BE");
		arrow.setMargin(new Insets(0, 2, 0, 2));
		arrow.addActionListener(e -> togglePopup());
		datePicker.setLayout(new BorderLayout());
		datePicker.add(field, BorderLayout.CENTER);
		datePicker.add(arrow, BorderLayout.EAST);
		datePicker.addPropertyChangeListener(refresher);
		refresh();
	}

	public void uninstallUI(JComponent c) {
		datePicker.removePropertyChangeListener(refresher);
		popup.setVisible(false);
		datePicker.removeAll();
		datePicker = null;
	}

	/** Makes the month view shown in the popup; subclasses may change it. */
	protected JMonthView createMonthView() {
		return new JMonthView();
	}

	public JDatePicker.Popup getPopup() {
		return popup;
	}

	private void togglePopup() {
		if (popup.isVisible()) {
			popup.setVisible(false);
		} else {
			popup.getMonthView().showMonthOf(datePicker.getDateModel().getDate());
			popup.show(datePicker, 0, datePicker.getHeight());
		}
	}

	private DateFormat format() {
		DateFormat f = DateFormat.getDateInstance(datePicker.getDateFormat(), datePicker.getLocale());
		f.setTimeZone(datePicker.getTimeZone());
		return f;
	}

	private String text() {
		Date d = datePicker.getDateModel().getDate();
		return d == null ? datePicker.getEmptySelectionText() : format().format(d);
	}

	/** Takes a typed date; text that is no date is replaced by the selected date again. */
	private void commitText() {
		String typed = field.getText().trim();
		if (!field.isEditable() || typed.equals(text().trim())) {
			return;
		}
		if (typed.isEmpty()) {
			datePicker.setSelectedDate(null);
		} else {
			try {
				datePicker.setSelectedDate(format().parse(typed));
			} catch (ParseException e) {
				// not a date: the field shows the selection again below
			}
		}
		refresh();
	}

	private void refresh() {
		if (datePicker == null) {
			return;
		}
		JMonthView monthView = popup.getMonthView();
		monthView.setDateSelectionModel(datePicker.getDateModel());
		monthView.setTimeZone(datePicker.getTimeZone());
		monthView.setLocale(datePicker.getLocale());
		field.setText(text());
		field.setEnabled(datePicker.isEnabled());
		arrow.setEnabled(datePicker.isEnabled());
	}
}
