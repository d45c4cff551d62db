/*
 * Routes the closing event of its window to a static handler on the simple-tag editor class, along
 * with the editor instance.
 */
package Milebex.techsupport.headertagedit;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class TagEditSimpleWindowCloseAdapter
extends WindowAdapter
{

	private TagEditSimple simple;

	TagEditSimpleWindowCloseAdapter( TagEditSimple simple )
	{
		this.simple = simple;
	}

	public final void windowClosing( WindowEvent e )
	{
		// The stored editor is passed in explicitly because the handler is static.
		TagEditSimple.handleWindowClosing( simple, e );
	}
}
