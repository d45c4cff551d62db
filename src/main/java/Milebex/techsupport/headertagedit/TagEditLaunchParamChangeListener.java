/*
 * Flags the launch-parameter data as modified on any document edit. Insertions, removals and
 * attribute-only changes all set TagEditLaunchParamData.modified to true, and this listener never
 * resets it, so one keystroke keeps the data marked as changed.
 */
package Milebex.techsupport.headertagedit;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class TagEditLaunchParamChangeListener implements DocumentListener
{

	private TagEditLaunchParamData data;

    TagEditLaunchParamChangeListener(TagEditLaunchParamData data)
    {
        super();
        this.data = data;
    }

	// We set the Dialog modified if anything has changed in the
	// field contents
	@Override
	public final void insertUpdate(DocumentEvent d)
	{
		data.modified = true;
		return;
	}

	@Override
	public final void removeUpdate(DocumentEvent d)
	{
		data.modified = true;
		return;
	}

	@Override
	public final void changedUpdate(DocumentEvent d)
	{
		data.modified = true;
		return;
	}
}
