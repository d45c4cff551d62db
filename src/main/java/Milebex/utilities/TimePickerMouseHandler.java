/*
 * On a click in a time picker field, selects the time part holding the caret: positions 0 to 2
 * give hours, 3 to 5 minutes, 6 to 8 seconds, anything later the meridiem.
 */
package Milebex.utilities;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;
import javax.swing.text.Caret;

final class TimePickerMouseHandler extends MouseAdapter {

    private TimePicker picker;

    TimePickerMouseHandler(TimePicker picker) {
        this.picker = picker;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        JTextField field = (JTextField) e.getSource();
        Caret caret = field.getCaret();
        caret.setMagicCaretPosition(e.getPoint());
        int pos = field.getCaretPosition();
        // A caret at 2, just before the first colon, still counts as hours, and 3 counts as
        // minutes.
        if (pos <= 2) {
            this.picker.selectTimePart("hours");
        } else if ((pos > 2) && (pos <= 5)) {
            this.picker.selectTimePart("minutes");
        } else if ((pos > 5) && (pos <= 8)) {
            this.picker.selectTimePart("seconds");
        } else {
            this.picker.selectTimePart("meridiem");
        }
        e.consume();
    }

}
