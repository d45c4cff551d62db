/*
 * Restricts a Swing text document to letters, digits and hyphens, upper-cases accepted text, and
 * caps the document at maxLength characters, which the constructor sets to 3. Both insert and
 * replace work out the document's length after the edit and beep instead of applying a rejected
 * edit.
 */
package Milebex.launch;

import java.awt.Toolkit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class SensorPanel$UppercaseDocumentFilter extends DocumentFilter 
{
    private Pattern pattern = Pattern.compile("[a-zA-Z0-9\\-]+");
    private int maxLength = 0;
    SensorPanel$UppercaseDocumentFilter(SensorPanel panel, int maxLength) 
    {
    	this.maxLength = 3;
    }
    
    @Override
    public void insertString(FilterBypass bypass, int offset, String input,
                             AttributeSet attr) throws BadLocationException 
    {
        Matcher matcher = pattern.matcher(input);
        
        // resulting length of the document after the insert
        int remainingLength = bypass.getDocument().getLength() + input.length();
        // Example: with "AB" in the document, inserting "c" gives 3 and is stored as "C";
        // inserting "cd" gives 4 and beeps.
        if ((remainingLength <= maxLength) && (matcher.matches())) 
        {
	        super.insertString(bypass, offset, input.toUpperCase(), attr);
        }
        else
        {
        	Toolkit.getDefaultToolkit().beep();
        }
    }

    @Override
    public void replace(FilterBypass bypass, int offset, int length, String input,
                        AttributeSet attr) throws BadLocationException 
    {
        Matcher matcher = pattern.matcher(input);
        
        // subtract the length of the existing remove to take into account of replacing text
        int remainingLength = bypass.getDocument().getLength() + input.length() - length;
        // Empty input passes because the pattern needs at least one character, so plain deletions
        // would otherwise be refused; replacing "B" in "ABC" with "x" gives 3+1-1=3.
        if ((remainingLength <= maxLength) && (input.isEmpty() || matcher.matches())) 
        {
        	super.replace(bypass, offset, length, input.toUpperCase(), attr);
        }
        else
        {
        	Toolkit.getDefaultToolkit().beep();
        }
    }
}
