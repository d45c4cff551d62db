/*
 * On a click of the title check box, stores its new state in the titled panel and enables or
 * disables the panel's contents to match that state.
 */
package Milebex.utilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

final class OTitledPanelCheckBoxListener implements ActionListener {

	private OTitledPanel titledPanel;

	OTitledPanelCheckBoxListener(OTitledPanel titledPanel) {
		this.titledPanel = titledPanel;
	}

	@Override
	public final void actionPerformed(ActionEvent evt) {
		this.titledPanel.checkBoxSelected = ((JCheckBox) evt.getSource()).isSelected();
		// The enabled state is read from the panel's title component, so that component must be a
		// JCheckBox or the cast throws.
		this.titledPanel.setContentsEnabled(((JCheckBox) this.titledPanel.titleComponent).isSelected());
	}
}
