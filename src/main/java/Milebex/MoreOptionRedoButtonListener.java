/*
 * Forwards a redo button action to the frame's more-option redo handler, which
 * MoreOptionRedoListener also calls with its own events.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MoreOptionRedoButtonListener
    implements ActionListener
{
    private MilebexFrame frame = null;
    MoreOptionRedoButtonListener( MilebexFrame frameRef )
    {
        this.frame = frameRef;
    }

    @Override
    public final void actionPerformed( ActionEvent event )
    {
        frame.moreOptionPressedRedo(event);
    }
}
