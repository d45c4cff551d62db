/*
 * Flags a TagEditShuttleInformation as modified for any edit to the document it watches. All three
 * callbacks ignore the event and write true to the shared modified field, so a single change is
 * enough to mark it dirty.
 */
package Milebex.techsupport.headertagedit;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class TagEditShuttleInformationValueListener implements DocumentListener
{
	
	private TagEditShuttleInformation information;
	
	TagEditShuttleInformationValueListener(TagEditShuttleInformation information)
	{
		super();
		this.information = information;
	}
	
	// We set the Dialog modified if anything has changed in the
	// field contents
	@Override
	public final void insertUpdate(DocumentEvent d)
	{
		information.modified = true;
		return;
	}

	@Override
	public final void removeUpdate(DocumentEvent d)
	{
		information.modified = true;
		return;
	}

	@Override
	public final void changedUpdate(DocumentEvent d)
	{
		information.modified = true;
		return;
	}
}
