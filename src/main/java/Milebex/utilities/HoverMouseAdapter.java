package Milebex.utilities;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

/**
 * Rollover effect for flat tool buttons: the border and content area are painted only while the
 * mouse is over an enabled button.
 */
public class HoverMouseAdapter extends MouseAdapter {

    @Override
    public void mouseEntered(MouseEvent e) {
        if (e.getSource() instanceof AbstractButton) {
            AbstractButton button = (AbstractButton) e.getSource();
            // A disabled button gets no rollover on entry, but leaving always clears it, so a
            // button disabled while hovered loses the effect on exit.
            setHover(button, button.isEnabled());
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        if (e.getSource() instanceof AbstractButton) {
            setHover((AbstractButton) e.getSource(), false);
        }
    }

    private static void setHover(AbstractButton button, boolean hover) {
        button.setBorderPainted(hover);
        button.setContentAreaFilled(hover);
    }
}
