/*
 * Copies the grid check box's selected state into the frame's blockEventHeaderVisible flag each
 * time the box fires an action.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles clicks on
 * gridCheckBox.
 */
final class GridCheckBoxListener implements ActionListener {

    private MilebexFrame frame;

    GridCheckBoxListener(MilebexFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        frame.blockEventHeaderVisible =
            frame.gridCheckBox.isSelected();
    }
}
