/*
 * Routes key presses and releases from a plot component to the matching key-down and key-up
 * handlers of one PlotControl.
 */
package Graphing;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PlotKeyListener extends KeyAdapter {
    private PlotControl plotControl;

    PlotKeyListener(PlotControl plotControl) {
        this.plotControl = plotControl;
    }

    public final void keyPressed(KeyEvent e) {
        plotControl.OnKeyDown(e);
    }

    public final void keyReleased(KeyEvent e) {
        plotControl.OnKeyUp(e);
    }
}
