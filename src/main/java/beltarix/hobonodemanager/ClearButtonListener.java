/*
 * Action listener that passes each action event as it is to the command console's
 * jbClearActionPerformed method, which holds the clear button's behavior.
 */
package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearButtonListener implements ActionListener {
    private BeltarixCommandConsole console;
    
    ClearButtonListener(final BeltarixCommandConsole console) {
        this.console = console;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent e) {
        console.jbClearActionPerformed(e);
    }
}
