package Milebex.techsupport.headertagedit;

import RalreVan.logger.headertags.OTagData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Deletes the tag at the index fixed when the menu was built, so later tree changes can make the
 * index stale.
 */
final class TagEditBaseIndexedActionListener implements ActionListener {

	private OTagData tagData;
	private int index;
	private TagEditBase base;

	TagEditBaseIndexedActionListener(TagEditBase base,
			OTagData tagObject,
			int index) {
		this.base = base;
		this.tagData = tagObject;
		this.index = index;
	}

	public final void actionPerformed(ActionEvent e) {

		this.base.deleteTagAndRefresh(this.tagData, this.index);
	}
}
