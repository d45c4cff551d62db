package Milebex.utilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Keeps the "SEPARATOR" item of a combo box from being chosen: picking it puts the previous
 * choice back.
 */
public class SeparatorComboBoxListener implements ActionListener {

    private final JComboBox combo;
    private Object lastItem;

    public SeparatorComboBoxListener(JComboBox combo) {
        this.combo = combo;
        // A separator picked before any other change reverts to the item selected when this
        // listener was made.
        this.lastItem = combo.getSelectedItem();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object item = combo.getSelectedItem();
        if (SeparatorComboBoxRenderer.SEPARATOR.equals(item)) {
            combo.setSelectedItem(lastItem);
        } else {
            // Only real items are remembered, so the separator can never become the item restored
            // later.
            lastItem = item;
        }
    }
}
