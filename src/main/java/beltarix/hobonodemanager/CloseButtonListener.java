/*
 * Action listener that forwards every action event unchanged to the command console's
 * jbCloseActionPerformed method, where the close button's behavior is implemented.
 */
package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseButtonListener implements ActionListener {
    private BeltarixCommandConsole console;
    
    CloseButtonListener(final BeltarixCommandConsole console) {
        this.console = console;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent e) {
        console.jbCloseActionPerformed(e);
    }
}
