/*
 * Hands only its window's closing event on to the new-tag editor's own closing handler; other
 * window events do nothing.
 */
package Milebex.techsupport.headertagedit;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class TagNewSimpleWindowCloseAdapter
extends WindowAdapter
{

	private TagNewSimple simple;

	TagNewSimpleWindowCloseAdapter( TagNewSimple simple )
	{
		this.simple = simple;
	}

	public final void windowClosing( WindowEvent e )
	{
		// The event is passed through unchanged to the stored editor instance.
		simple.onWindowClosing( e );
	}
}
