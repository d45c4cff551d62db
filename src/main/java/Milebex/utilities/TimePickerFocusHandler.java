/*
 * When a time picker's text field gains focus, queues a task on the Swing event thread that
 * selects the first time part; queuing lets it run after the current focus event is handled.
 */
package Milebex.utilities;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

final class TimePickerFocusHandler extends FocusAdapter {

    final TimePicker picker;

    TimePickerFocusHandler(TimePicker picker) {
        this.picker = picker;
    }

    @Override
    public final void focusGained(FocusEvent evt) {
        JTextField field = (JTextField) evt.getSource();
        SwingUtilities.invokeLater(new TimePickerSelectAllTask(this, field));
    }
}
