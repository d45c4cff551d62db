/*
 * On an action, clones the tag data captured at construction and stores the copy in the static
 * TagEditBase.clipboardTag, replacing whatever it held before.
 */
package Milebex.techsupport.headertagedit;

import RalreVan.logger.headertags.OTagData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TagDataCloneListener implements ActionListener {

	private OTagData tagData;

	TagDataCloneListener(TagEditBase base, OTagData tagObject) {

		this.tagData = tagObject;
	}

	public final void actionPerformed(ActionEvent e) {

		TagEditBase.clipboardTag = (OTagData) this.tagData.clone();
	}
}
