/*
 * Ties one OTagData and its index to an action: when the action fires, TagEditBase.replaceTag is
 * called with exactly the data and index captured at construction.
 */
package Milebex.techsupport.headertagedit;

import RalreVan.logger.headertags.OTagData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TagEditBaseActionListener implements ActionListener
{
	private OTagData tagData;
	private int tagIndex;
	private TagEditBase editBase;
	
	TagEditBaseActionListener(TagEditBase base, OTagData data, int i)
	{
		editBase = base;
		tagData = data;
		tagIndex = i;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
        editBase.replaceTag(tagData, tagIndex);
    }
}
