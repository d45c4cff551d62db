/*
 * Marks a TagEditLXLiteStream as modified whenever the document this listener watches changes:
 * inserts, removals and attribute changes each set the stream's modified flag to true, and nothing
 * here clears it.
 */
package Milebex.techsupport.headertagedit;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class LXLiteStreamDocumentDirtyListener implements DocumentListener
{
	private TagEditLXLiteStream stream;

    LXLiteStreamDocumentDirtyListener(TagEditLXLiteStream stream)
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
