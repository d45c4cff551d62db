/*
 * Fills an empty date picker with the current date whenever it fires an action, so a cleared
 * picker is set back to now; the dialog passed to the constructor is not kept.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import org.jdesktop.swingx.JXDatePicker;

final class DatePickerDefaultDateListener
        implements ActionListener {

    DatePickerDefaultDateListener(PieChartDialog pieChartDialog) {
    }

    public final void actionPerformed(ActionEvent ae) {
        // The picker is taken from the event source, so one instance can serve several pickers.
        JXDatePicker source = (JXDatePicker) ae.getSource();
        Date date = source.getDate();
        if (date == null) {
            date = new Date(System.currentTimeMillis());
            source.setDate(date);
        }
    }
}
