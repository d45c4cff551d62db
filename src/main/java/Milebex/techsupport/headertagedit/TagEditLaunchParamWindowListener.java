/*
 * Routes the window-closing event to the static TagEditLaunchParamData.handleWindowClosing,
 * passing the data object captured at construction along with the event; other window events keep
 * the WindowAdapter's empty defaults.
 */
package Milebex.techsupport.headertagedit;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class TagEditLaunchParamWindowListener extends WindowAdapter
{
	private TagEditLaunchParamData data;

    TagEditLaunchParamWindowListener(TagEditLaunchParamData data)
    {
        super();
        this.data = data;
    }

	// Method which attempts to close the currently open dialog
	@Override
	public final void windowClosing(WindowEvent e)
	{
        TagEditLaunchParamData.handleWindowClosing(data, e);
    }
}
