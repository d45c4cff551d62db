package Milebex.utilities;

import java.text.DateFormatSymbols;
import java.util.Calendar;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A time-of-day spinner whose text is edited one two-character field at a time (hours, minutes,
 * seconds, then the AM/PM marker). The arrows step the selected field.
 */
public class TimePicker extends JSpinner {

    static final Logger log = LogManager.getLogger(TimePicker.class);

    /** Keys that choose a meridiem text, parallel to meridiemTexts (first letters, both cases). */
    static final char[] meridiemKeys;
    static final String[] meridiemTexts;

    static {
        String[] ampm = new DateFormatSymbols().getAmPmStrings();
        meridiemKeys = new char[ampm.length * 2];
        meridiemTexts = new String[ampm.length * 2];
        for (int i = 0; i < ampm.length; i++) {
            // Each marker fills two slots, with its first letter in lower and upper case, so
            // either case of the key picks the same text.
            meridiemKeys[2 * i] = Character.toLowerCase(ampm[i].charAt(0));
            meridiemKeys[2 * i + 1] = Character.toUpperCase(ampm[i].charAt(0));
            meridiemTexts[2 * i] = ampm[i];
            meridiemTexts[2 * i + 1] = ampm[i];
        }
    }

    /** Start of the field that took the last digit, and whether that field waits for its second. */
    int lastSelectionStart = -1;
    boolean awaitingSecondDigit;

    public TimePicker() {
        super(new SpinnerDateModel());
        // The fixed pattern puts hours at 0, minutes at 3, seconds at 6 and the marker at 9;
        // selectTimePart relies on these offsets.
        setEditor(new JSpinner.DateEditor(this, "hh:mm:ss a"));
        JFormattedTextField field = getTextField();
        field.addFocusListener(new TimePickerFocusHandler(this));
        field.addKeyListener(new TimePickerKeyHandler(this));
        field.addMouseListener(new TimePickerMouseHandler(this));
    }

    private JFormattedTextField getTextField() {
        return ((JSpinner.DateEditor) getEditor()).getTextField();
    }

    /**
     * Selects one part of the time ("hours", "minutes", "seconds" or "meridiem") and makes the
     * spinner arrows step that part.
     */
    void selectTimePart(String part) {
        JFormattedTextField field = getTextField();
        int start;
        int calendarField;
        if ("minutes".equals(part)) {
            start = 3;
            calendarField = Calendar.MINUTE;
        } else if ("seconds".equals(part)) {
            start = 6;
            calendarField = Calendar.SECOND;
        } else if ("meridiem".equals(part)) {
            // The marker's start is looked up in the pattern, so a pattern without "a" falls back
            // below.
            start = ((JSpinner.DateEditor) getEditor()).getFormat().toPattern().indexOf('a');
            calendarField = Calendar.AM_PM;
            if (start < 0) {
                // 24-hour pattern: no marker, the seconds stay selected
                start = 6;
                calendarField = Calendar.SECOND;
            }
        } else {
            start = 0;
            // Calendar.HOUR is the 12-hour field, which matches the "hh" of the pattern.
            calendarField = Calendar.HOUR;
        }
        // The marker runs to the end of the text because its length is not fixed; every other part
        // takes two characters.
        int end = Math.min(field.getText().length(), calendarField == Calendar.AM_PM ? field.getText().length() : start + 2);
        ((SpinnerDateModel) getModel()).setCalendarField(calendarField);
        field.setSelectionStart(start);
        field.setSelectionEnd(end);
        // A new selection starts digit entry afresh in the chosen part.
        awaitingSecondDigit = false;
        lastSelectionStart = start;
    }

    /** Moves the selection to the next part on the "left" or the "right" of the current one. */
    void jumpNextTimePart(String direction) {
        String[] parts = {"hours", "minutes", "seconds", "meridiem"};
        // Each part takes three characters with its separator, so start / 3 gives the part: 4 is
        // minutes, 9 is the marker.
        int current = Math.min(getTextField().getSelectionStart() / 3, parts.length - 1);
        // Stops at either end rather than wrapping round.
        int next = "left".equals(direction) ? Math.max(0, current - 1) : Math.min(parts.length - 1, current + 1);
        selectTimePart(parts[next]);
    }
}
