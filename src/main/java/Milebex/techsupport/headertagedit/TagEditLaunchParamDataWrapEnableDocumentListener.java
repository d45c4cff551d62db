/*
 * Sets the shared launch-parameter data's modified flag as soon as the watched document reports
 * any kind of change.
 */
package Milebex.techsupport.headertagedit;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class TagEditLaunchParamDataWrapEnableDocumentListener
implements DocumentListener
{

	/**
	 * The event details are ignored, so empty or unchanged text still leaves the flag set to true.
	 */
	private TagEditLaunchParamData data;

	TagEditLaunchParamDataWrapEnableDocumentListener( TagEditLaunchParamData data )
	{
		this.data = data;
	}

	public final void insertUpdate( DocumentEvent e )
	{
		data.modified = true;
	}

	public final void removeUpdate( DocumentEvent e )
	{
		data.modified = true;
	}

	public final void changedUpdate( DocumentEvent e )
	{
		data.modified = true;
	}
}
