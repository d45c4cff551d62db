/*
 * Action listener that hands every action event, unchanged, to the command console's
 * jbBrActionPerformed method, so the button's behavior lives in BeltarixCommandConsole.
 */
package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BrButtonListener implements ActionListener {
    private BeltarixCommandConsole console;
    
    BrButtonListener(final BeltarixCommandConsole console) {
        this.console = console;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent e) {
        console.jbBrActionPerformed(e);
    }
}
