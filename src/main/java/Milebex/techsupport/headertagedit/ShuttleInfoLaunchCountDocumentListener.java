/*
 * Marks the shared shuttle-information object as modified as soon as its watched document reports
 * any insertion, removal or attribute change.
 */
package Milebex.techsupport.headertagedit;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class ShuttleInfoLaunchCountDocumentListener
implements DocumentListener
{

	/**
	 * The flag is raised even when the new text is empty or matches the old text exactly.
	 */
	private TagEditShuttleInformation information;

	ShuttleInfoLaunchCountDocumentListener( TagEditShuttleInformation shuttleInfo )
	{
		information = shuttleInfo;
	}

	public final void insertUpdate( DocumentEvent e )
	{
		information.modified = true;
	}

	public final void removeUpdate( DocumentEvent e )
	{
		information.modified = true;
	}

	public final void changedUpdate( DocumentEvent e )
	{
		information.modified = true;
	}
}
