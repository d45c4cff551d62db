package Milebex.piecharts;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import org.jdesktop.swingx.JXDatePicker;

/**
 * Resets a date picker to today when its text could not be parsed; the dialog argument is not
 * kept.
 */
final class PieChartDatePickerListener implements ActionListener {

    PieChartDatePickerListener(PieChartDialog dialog) {
    }

    /**
     *  getDate() returns null when the picker's text can't be parsed into a date;
     *  in that case the picker is set to the current date.
     */
    public final void actionPerformed(ActionEvent e) {
        JXDatePicker comp = (JXDatePicker) e.getSource();
        Date date = comp.getDate();
        if (date == null) {
            // Leaving a valid date in the picker lets later reads of it assume a non-null value.
            comp.setDate(new Date(System.currentTimeMillis()));
        }
    }

}
