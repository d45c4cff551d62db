/*
 * Marks a button selected while the mouse hovers over it and unselected when it leaves, so the
 * look and feel's selected appearance serves as a hover highlight.
 */
package Milebex;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

final class ButtonHoverSelectListener
        extends MouseAdapter {

    public final void mouseEntered(MouseEvent me) {
        Component c = me.getComponent();
        JButton b = (JButton) c;
        b.setSelected(true);
        b.updateUI();
    }

    public final void mouseExited(MouseEvent me) {
        Component c = me.getComponent();
        JButton b = (JButton) c;
        b.setSelected(false);
        b.repaint();
    }
}
