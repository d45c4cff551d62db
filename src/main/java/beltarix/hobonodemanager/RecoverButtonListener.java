/*
 * Action listener that forwards each action event without change to the command console's
 * jbRecoverActionPerformed method, which carries the recover button's behavior.
 */
package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RecoverButtonListener implements ActionListener {
    private BeltarixCommandConsole console;
    
    RecoverButtonListener(final BeltarixCommandConsole console) {
        this.console = console;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent e) {
        console.jbRecoverActionPerformed(e);
    }
}
