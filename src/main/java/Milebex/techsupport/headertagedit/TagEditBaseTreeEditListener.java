package Milebex.techsupport.headertagedit;

import RalreVan.logger.headertags.OTagData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edits the tag using the index captured at construction, which may not match the list after later
 * changes.
 */
final class TagEditBaseTreeEditListener implements ActionListener {

	private OTagData tagData;
	private int index;
	private TagEditBase base;

	TagEditBaseTreeEditListener(TagEditBase base,
			OTagData tagData,
			int index) {
		this.base = base;
		this.tagData = tagData;
		this.index = index;
	}

	public final void actionPerformed(ActionEvent e) {

	    // Replacement targets the stored index; if tags were added or removed since construction,
	    // nothing here adjusts it.
	    this.base.replaceTag(this.tagData, this.index);
	}
}
