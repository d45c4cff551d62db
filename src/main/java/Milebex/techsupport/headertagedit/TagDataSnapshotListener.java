/*
 * On each action, stores a fresh clone of the captured tag data in the static
 * TagEditBase.clipboardTag, overwriting any tag already held there.
 */
package Milebex.techsupport.headertagedit;

import RalreVan.logger.headertags.OTagData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TagDataSnapshotListener implements ActionListener {

	private OTagData tagData;

	TagDataSnapshotListener(TagEditBase base, OTagData tagObject) {

		this.tagData = tagObject;
	}

	public final void actionPerformed(ActionEvent e) {

		TagEditBase.clipboardTag = (OTagData) this.tagData.clone();
	}
}
