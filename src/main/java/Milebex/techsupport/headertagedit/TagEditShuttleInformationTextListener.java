/*
 * Sets the modified flag on a TagEditShuttleInformation for each insert, removal or attribute
 * change in the watched document; the event details are ignored and the flag is never cleared
 * here.
 */
package Milebex.techsupport.headertagedit;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class TagEditShuttleInformationTextListener implements DocumentListener
{
	
	private TagEditShuttleInformation information;
	
	TagEditShuttleInformationTextListener(TagEditShuttleInformation information)
	{
		super();
		this.information = information;
	}
	
	@Override
	public final void insertUpdate(DocumentEvent e)
	{
		information.modified = true;
	}

	@Override
	public final void removeUpdate(DocumentEvent e)
	{
		information.modified = true;

	}

	@Override
	public final void changedUpdate(DocumentEvent e)
	{
		information.modified = true;
	}
}
