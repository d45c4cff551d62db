package Milebex.techsupport.headertagedit;

import RalreVan.logger.headertags.OTagData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Appends the clipboard tag after the tag and index fixed at construction time.
 */
final class TagEditBaseTreeAppendListener implements ActionListener {

	private OTagData tagData;
	private int index;
	private TagEditBase base;

	TagEditBaseTreeAppendListener(TagEditBase base,
			OTagData tagData,
			int index) {
		this.base = base;
		this.tagData = tagData;
		this.index = index;
	}

	/**
	 * Makes the same call as TagEditBaseHexAppendListener, with the tag and index captured when
	 * this listener was made.
	 */
	public final void actionPerformed(ActionEvent e) {

	    this.base.appendClipboardTag(this.tagData, this.index);
	}
}
