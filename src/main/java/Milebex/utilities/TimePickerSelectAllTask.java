/*
 * Runs after focus arrives: selects the first two characters, hides the caret and resets the
 * picker's digit entry, so the next digit typed counts as a first digit.
 */
package Milebex.utilities;

import javax.swing.JTextField;

final class TimePickerSelectAllTask implements Runnable {

    private JTextField field;

    private TimePickerFocusHandler owner;

    TimePickerSelectAllTask(TimePickerFocusHandler picker, JTextField field) {
        this.owner = picker;
        this.field = field;
    }

    @Override
    public final void run() {
        this.field.setSelectionStart(0);
        this.field.setSelectionEnd(2);
        this.field.getCaret().setVisible(false);
        this.owner.picker.lastSelectionStart = 0;
        this.owner.picker.awaitingSecondDigit = false;
    }

}
