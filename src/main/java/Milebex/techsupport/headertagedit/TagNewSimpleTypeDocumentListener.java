/*
 * Sets the new-tag editor's modified flag on any insertion, removal or attribute change in the
 * watched document.
 */
package Milebex.techsupport.headertagedit;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class TagNewSimpleTypeDocumentListener
implements DocumentListener
{

	/**
	 * The event is ignored, so an edit that restores the old text still sets the flag.
	 */
	private TagNewSimple simple;

	TagNewSimpleTypeDocumentListener( TagNewSimple simple )
	{
		this.simple = simple;
	}

	public final void insertUpdate( DocumentEvent e )
	{
		simple.modified = true;
	}

	public final void removeUpdate( DocumentEvent e )
	{
		simple.modified = true;
	}

	public final void changedUpdate( DocumentEvent e )
	{
		simple.modified = true;
	}
}
