package Milebex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Closes the splash window when it is clicked, if it was shown as dismissable (as from the
 * About menu).
 */
final class SplashMouseListener extends MouseAdapter {

    private SplashWindow window;

    SplashMouseListener(SplashWindow window) {
        this.window = window;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        if (window.dismissable) {
            // Closing goes through the static disposeSplash, not through this listener's window
            // reference.
            SplashWindow.disposeSplash();
        }
    }
}
