package Milebex;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Keeps a text document at or below a maximum number of characters, like the preferences dialog's
 * MaxLengthDocumentFilter: an edit that would make the text too long is refused as a whole, and the
 * text component gives its error feedback.
 */
public class DocumentSizeFilter extends DocumentFilter
{
    private int maxCharacters;

    public DocumentSizeFilter(int maxChars)
    {
        // A limit of zero allows only an empty document, and a negative limit refuses every edit,
        // deletions included.
        maxCharacters = maxChars;
    }

    @Override
    public void insertString(FilterBypass fb, int offset, String str, AttributeSet attr) throws BadLocationException
    {
        // An insert is a replace of zero characters, so both paths share one length check.
        replace(fb, offset, 0, str, attr);
    }

    @Override
    public void replace(FilterBypass fb, int offset, int length, String str, AttributeSet attrs) throws BadLocationException
    {
        // The length after the edit; for example 38 characters, replacing 1 with 3, gives 40.
        int newLength = fb.getDocument().getLength() - length + (str == null ? 0 : str.length());
        if (newLength > maxCharacters)
            throw new BadLocationException("The text would exceed " + maxCharacters + " characters", offset);
        fb.replace(offset, length, str, attrs);
    }
}
