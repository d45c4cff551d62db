package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that requests a garbage collection run whenever it is triggered.
 */
final class GcActionListener implements ActionListener {
    GcActionListener(MilebexFrame parent) {
    }

    /**
     * This is the implementation of the ActionPerformed() method necessary to respond
     * to AWT actions.  For this class, any actions will result in a call to the garbage
     * collector.
     */
    public final void actionPerformed(ActionEvent evt) {
        // This is only a request; the JVM may ignore it or defer the collection.
        Runtime.getRuntime().gc();
    }
}
