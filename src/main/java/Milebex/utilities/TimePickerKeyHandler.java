/*
 * Handles keys in the time picker's formatted field. keyPressed swallows deletion and turns the
 * arrow keys into jumps between time parts. keyTyped snaps the selection to one two-character
 * field, then enters digits in two steps using the picker's lastSelectionStart and
 * awaitingSecondDigit, moves between fields or components on Tab, and sets the meridiem text on
 * matching keys. Every typed key is consumed, so the field's default editing never applies.
 */
package Milebex.utilities;

import java.awt.KeyboardFocusManager;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;

final class TimePickerKeyHandler extends KeyAdapter {

    private TimePicker picker;

    TimePickerKeyHandler(TimePicker picker) {
        this.picker = picker;
    }

    @Override
    public final void keyPressed(KeyEvent e) {
        int k = e.getKeyCode();
        // Delete and Backspace are consumed here, so these keys never remove text.
        if ((k == KeyEvent.VK_DELETE) || (k == KeyEvent.VK_BACK_SPACE)) {
            e.consume();
        } else if (k == KeyEvent.VK_LEFT) {
            this.picker.jumpNextTimePart("left");
            e.consume();
        } else if (k == KeyEvent.VK_RIGHT) {
            this.picker.jumpNextTimePart("right");
            e.consume();
        }
    }

    @Override
    public final void keyTyped(KeyEvent evt) {
        JFormattedTextField field = (JFormattedTextField) evt.getComponent();
        int start = field.getSelectionStart();
        int end = field.getSelectionEnd();
        String text = field.getText();
        if (start < end) {
            boolean snap_it = false;
            // Fields start at multiples of 3 (e.g. "12:34:56"); a selection starting mid-field
            // snaps to the next field start, or to the last field if none follows, e.g. 4 becomes 6..8.
            if (start % 3 != 0) {
                for (int i = 0; i <= 9; i += 3) {
                    if (i > start) {
                        start = i;
                        break;
                    }
                }
                // If the next field start lies past the text, fall back to the last full field,
                // e.g. for "12:34" a selection at 4 snaps to 6, then to 3..5.
                if (start + 2 > text.length()) {
                    start = (text.length() - 2) / 3 * 3;
                }
                end = start + 2;
                snap_it = true;
            } else if (end - start > 2) {
                end = start + 2;
                snap_it = true;
            }
            if (snap_it) {
                TimePicker.log.debug("Adjusting selection to: " + start + ", " + end);
                field.setSelectionStart(start);
                field.setSelectionEnd(end);
            }
        }
        String fmt = ((JSpinner.DateEditor)this.picker.getEditor()).getFormat().toPattern();
        // The position of 'a' in the pattern is used as the text column of the meridiem, e.g. 9
        // for "hh:mm:ss a"; it is -1 when the pattern has none.
        int ampm_col = fmt.indexOf('a');
        if ((Character.isDigit(evt.getKeyChar())) && (start != ampm_col)) {
            // First digit: the field becomes '0' plus the typed digit, e.g. typing 7 over "12"
            // gives "07".
            String a = text.substring(0, start) + '0' + evt.getKeyChar() + text.substring(end, text.length());
            TimePicker.log.debug("Current selection is: " + start + " Last selection was: " + this.picker.lastSelectionStart);
            if ((start == this.picker.lastSelectionStart) && (this.picker.awaitingSecondDigit)) {
                TimePicker.log.debug("Second digit for this field ------");
                this.picker.awaitingSecondDigit = false;
                // Second digit in the same field: the earlier digit moves left and the new one
                // follows, e.g. "07" then 5 gives "75".
                a = text.substring(0, start) + text.charAt(start + 1) + evt.getKeyChar() + text.substring(end, text.length());
            } else {
                TimePicker.log.debug("First digit for this field ------");
                this.picker.awaitingSecondDigit = true;
            }
            // Remembering the start lets the next digit here count as a second digit, while a
            // digit in another field starts over.
            this.picker.lastSelectionStart = start;
            field.setText(a);
            field.setSelectionStart(start);
            field.setSelectionEnd(end);
        } else if (evt.getKeyChar() == '\t') {
            KeyboardFocusManager m = KeyboardFocusManager.getCurrentKeyboardFocusManager();
            // Shift-Tab on the first field and Tab with the selection reaching the last field
            // leave the component; otherwise the selection moves by three characters, one field.
            if ((start == 0) && (evt.isShiftDown())) {
                m.focusPreviousComponent();
            } else if ((end >= field.getText().length() - 1) && (!evt.isShiftDown())) {
                m.focusNextComponent();
            } else {
                field.setSelectionStart(start + (evt.isShiftDown() ? -3 : 3));
                field.setSelectionEnd(end + (evt.isShiftDown() ? -3 : 3));
            }
        } else if (ampm_col >= 0) {
            // j keeps meridiemTexts aligned with meridiemKeys; a matching key typed at or after
            // the meridiem column replaces all text from that column on.
            int j = 0;
            for (char c : TimePicker.meridiemKeys) {
                if ((c == evt.getKeyChar()) && (start >= ampm_col)) {
                    String str = text.substring(0, ampm_col);
                    field.setText(str + TimePicker.meridiemTexts[j]);
                    field.setSelectionStart(start);
                    field.setSelectionEnd(end);
                }
                j++;
            }
        }
        evt.consume();
    }
}
