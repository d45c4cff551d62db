/*
 * Flags the shared simple-tag editor as modified whenever the watched document gains text, loses
 * text or changes attributes.
 */
package Milebex.techsupport.headertagedit;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class TagEditSimpleLengthDocumentListener
implements DocumentListener
{

	/**
	 * Only true is ever written here; no callback reads the text or resets the flag.
	 */
	private TagEditSimple simple;

	TagEditSimpleLengthDocumentListener( TagEditSimple simple )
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
