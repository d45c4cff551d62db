/*
 * Keeps a combo box off disabled ComboBoxEntry items by reverting to the last enabled one chosen.
 */
package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

final class SelectionGuardListener implements ActionListener {
    SelectionGuardListener(LaunchPanelDeployment deployment, JComboBox combo) {

	this.combo = combo;
	// Index 0 seeds the fallback with no enabled check, so the combo must not be empty.
	combo.setSelectedIndex(0);
	lastValid = combo.getSelectedItem();
    }

    @Override
    public final void actionPerformed(ActionEvent event) {

	LaunchPanelDeployment.ComboBoxEntry item;
	if (!(item = (LaunchPanelDeployment.ComboBoxEntry)combo.getSelectedItem()).isEnabled()) {
	    combo.setSelectedItem(lastValid);
	} else {
	    lastValid = item;
	}
    }

    private Object lastValid;
    private JComboBox combo;
}
