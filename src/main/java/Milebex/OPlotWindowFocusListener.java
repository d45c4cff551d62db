package Milebex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;

/**
 * Gives the keyboard focus back to the default (Plot) button whenever the plot setup dialog gets
 * the focus again, so Enter plots.
 */
final class OPlotWindowFocusListener extends WindowAdapter {

    private OPlotDialog dialog;

    OPlotWindowFocusListener(OPlotDialog dialog) {
        this.dialog = dialog;
    }

    public final void windowGainedFocus(WindowEvent e) {
        JButton button = dialog.getRootPane().getDefaultButton();
        // With no default button the focus is left wherever Swing puts it.
        if (button != null) {
            button.requestFocusInWindow();
        }
    }

}
