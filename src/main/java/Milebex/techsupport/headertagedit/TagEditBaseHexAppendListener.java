package Milebex.techsupport.headertagedit;

import RalreVan.logger.headertags.OTagData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Appends the clipboard tag after the tag and index captured when this listener was made.
 */
final class TagEditBaseHexAppendListener implements ActionListener {

	private OTagData tagData;
	private int index;
	private TagEditBase base;

	TagEditBaseHexAppendListener(TagEditBase base,
			OTagData tagData,
			int index) {
		this.base = base;
		this.tagData = tagData;
		this.index = index;
	}

	/**
	 * Appends relative to the tag and index captured at construction; a list changed since then is
	 * not rechecked here.
	 */
	public final void actionPerformed(ActionEvent e) {

		this.base.appendClipboardTag(this.tagData, this.index);
	}
}
