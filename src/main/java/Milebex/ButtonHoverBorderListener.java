/*
 * Shows a button's border and opaque background only while the mouse is over it, and turns both
 * off again when the mouse leaves.
 */
package Milebex;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

final class ButtonHoverBorderListener
        extends MouseAdapter {

    public final void mouseEntered(MouseEvent me) {
        Component c = me.getComponent();
        // The listener must be attached only to JButtons; any other component makes this cast
        // throw ClassCastException.
        JButton b = (JButton) c;
        b.setBorderPainted(true);
        b.setOpaque(true);
    }

    public final void mouseExited(MouseEvent me) {
        Component c = me.getComponent();
        JButton b = (JButton) c;
        b.setBorderPainted(false);
        b.setOpaque(false);
    }
}
