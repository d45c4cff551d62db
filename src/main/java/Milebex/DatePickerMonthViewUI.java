/*
 * Customizes a date picker's look so its month view is built by the base class as usual but with
 * the status area hidden.
 */
package Milebex;

import com.standbysoft.component.date.swing.JMonthView;
import com.standbysoft.component.date.swing.plaf.basic.BasicDatePickerUI;

final class DatePickerMonthViewUI extends BasicDatePickerUI
{
	DatePickerMonthViewUI(Object component)
	{
	}

	protected final JMonthView createMonthView()
	{
		// Only the status visibility is changed on the view the base class returns.
		JMonthView monthView = super.createMonthView();
		monthView.setStatusVisible(false);
		return monthView;
	}
}
