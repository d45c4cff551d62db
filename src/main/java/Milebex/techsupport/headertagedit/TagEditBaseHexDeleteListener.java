package Milebex.techsupport.headertagedit;

import RalreVan.logger.headertags.OTagData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Deletes the tag at the index captured at construction, not at the current selection.
 */
final class TagEditBaseHexDeleteListener implements ActionListener {

	private OTagData tagData;
	private int index;
	private TagEditBase base;

	TagEditBaseHexDeleteListener(TagEditBase base,
			OTagData tagData,
			int index) {
		this.base = base;
		this.tagData = tagData;
		this.index = index;
	}

	/**
	 * The stored index is passed unchanged on every click; this listener does not track later
	 * changes to the list.
	 */
	public final void actionPerformed(ActionEvent e) {
		this.base.deleteTagAndRefresh(this.tagData, this.index);
	}
}
