package Milebex.techsupport.headertagedit;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/*
 ** If we get here, we need to indicate that the data field is
 ** modified.
 */
final class LXLiteStreamTextDirtyListener implements DocumentListener
{

	private TagEditLXLiteStream stream;

    LXLiteStreamTextDirtyListener(TagEditLXLiteStream stream)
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
