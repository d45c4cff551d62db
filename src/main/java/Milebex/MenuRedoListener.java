/*
 * Forwards a redo menu action to the frame's redo handler, the same method that RedoActionListener
 * calls with its events.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MenuRedoListener
    implements ActionListener
{
    private MilebexFrame frame = null;
    MenuRedoListener( MilebexFrame frameRef )
    {
        this.frame = frameRef;
    }

    @Override
    public final void actionPerformed( ActionEvent event )
    {
        frame.jMenuItemRedoActionPerformed(event);
    }
}
