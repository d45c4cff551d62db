package Milebex.techsupport.headertagedit;

import RalreVan.logger.headertags.OTagData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cuts the tag at the index captured at construction; the index is not refreshed if the
 * list changes.
 */
final class TagEditBaseHexCutListener implements ActionListener {

	private OTagData tagData;
	private int index;
	private TagEditBase base;

	TagEditBaseHexCutListener(TagEditBase base,
			OTagData tagData,
			int index) {
		this.base = base;
		this.tagData = tagData;
		this.index = index;
	}

	/**
	 * Passes both the tag and its stored index, so the base receives the position as it was when
	 * this listener was made.
	 */
	public final void actionPerformed(ActionEvent e) {

	    this.base.cutTag(this.tagData, this.index);
	}
}
