package Milebex.launch;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * This class configures a document filter for text fields
 * that ensures that they each have only maxLength characters, are only
 * alphanumeric or hyphens, and are upper case
 */
public class LaunchPanelSensors$UppercaseDocumentFilter extends DocumentFilter {
    
    /**
     * Limits a field to three upper-case letters, digits or hyphens, with special handling for the
     * UTS, CTS and UNI codes.
     */
    private int maxLength = 0;
    private LaunchPanelSensors sensors;
    
    /**
     * The sfi argument is not used; the length is always 3.
     */
    LaunchPanelSensors$UppercaseDocumentFilter(LaunchPanelSensors sensors, int sfi) {
        super();
        this.sensors = sensors;
        maxLength = 3;
    }
    
    @Override
    public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr)
    throws BadLocationException {
        // convert to uppercase
        fb.insertString(offset, string.toUpperCase(), attr);
    }
    
    @Override
    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
    throws BadLocationException {
        // Ignore "uni" when there are no scaled series left.
        if( text.equals("uni") && sensors.getNumScaledSeries() == 0 ) {
            return;
        }

        String currentText = fb.getDocument().getText(0, fb.getDocument().getLength());
        Pattern pattern = Pattern.compile("[a-zA-Z0-9\\-]*");
        Matcher matcher = pattern.matcher(text);
        
        // Multi-character text other than the three codes is applied without the length limit.
        if (text.length() > 1 && !text.equals("UTS") && !text.equals("CTS") && !text.equals("UNI") && matcher.matches()) {
            fb.replace(offset, length, text.toUpperCase(), attrs);
        } else if (text.length() == 1 && (currentText.equals("UTS") || currentText.equals("CTS") || currentText.equals("UNI")) && matcher.matches()) {
            fb.replace(0, maxLength, text.toUpperCase(), attrs);
        } else if ((currentText.length() - length + text.length()) <= maxLength && matcher.matches()) {
            fb.replace(offset, length, text.toUpperCase(), attrs);
        }
    }
}
