/*
 * Sets the modified flag on a TagEditLXLiteStream for any change to the document it listens to.
 * All three DocumentListener callbacks do the same thing, so this listener only ever sets the flag
 * to true.
 */
package Milebex.techsupport.headertagedit;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class LXLiteStreamFieldDirtyListener implements DocumentListener
{

	private TagEditLXLiteStream stream;

    LXLiteStreamFieldDirtyListener(TagEditLXLiteStream stream)
    {
        super();
        this.stream = stream;
    }

	@Override
	public final void insertUpdate(DocumentEvent e)
	{
		stream.modified = true;
	}

	@Override
	public final void removeUpdate(DocumentEvent e)
	{
		stream.modified = true;
	}

	@Override
	public final void changedUpdate(DocumentEvent e)
	{
		stream.modified = true;
	}
}
