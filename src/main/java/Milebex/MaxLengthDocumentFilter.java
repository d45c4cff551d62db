/*
 * Caps a Swing document's total length. Every insert is routed through replace, which computes the
 * length after the edit and rejects the whole edit by throwing instead of truncating it.
 */
package Milebex;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Limits the document to a maximum number of characters.
 */
final class MaxLengthDocumentFilter extends DocumentFilter {

    private int maxLength;

    public MaxLengthDocumentFilter(PreferencesDialog dialog, int maxLength) {
        this.maxLength = maxLength;
    }


    public final void insertString(FilterBypass fb, int offset, String string, AttributeSet attributeset) throws BadLocationException {
        replace(fb, offset, 0, string, attributeset);
    }


    public final void replace(FilterBypass fb, int inOffset, int inLength, String inText, AttributeSet attributeset) throws BadLocationException {
        // Length after the edit is the current length minus the removed characters plus the
        // inserted ones; e.g. 8 characters, replacing 2 with 5, gives 11, which is rejected when
        // the cap is 10.
        int newLength = fb.getDocument().getLength() - inLength + inText.length();

        if (newLength <= maxLength) {
            fb.replace(inOffset, inLength, inText, attributeset);
        }
        else {
            throw new BadLocationException("New characters exceeds max size of document", inOffset);
        }
    }

}
