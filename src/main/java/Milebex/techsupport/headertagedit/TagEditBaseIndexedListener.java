package Milebex.techsupport.headertagedit;

import RalreVan.logger.headertags.OTagData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cuts the tag at the index fixed when the listener was built; the index can be stale if
 * the list changes.
 */
final class TagEditBaseIndexedListener implements ActionListener {

	private OTagData tagData;
	private int index;
	private TagEditBase base;

	TagEditBaseIndexedListener(TagEditBase base,
			OTagData tagData,
			int index) {
		this.base = base;
		this.tagData = tagData;
		this.index = index;
	}

	public final void actionPerformed(ActionEvent e) {

		this.base.cutTag(this.tagData, this.index);
	}
}
