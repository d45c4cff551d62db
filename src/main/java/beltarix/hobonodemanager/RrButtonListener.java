/*
 * Action listener that passes each action event as it is to the command console's
 * jbRrActionPerformed method, so the button's behavior stays in BeltarixCommandConsole.
 */
package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RrButtonListener implements ActionListener {
    private BeltarixCommandConsole console;
    
    RrButtonListener(final BeltarixCommandConsole console) {
        this.console = console;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent e) {
        console.jbRrActionPerformed(e);
    }
}
