/*
 * Passes action events to the frame's more-option redo handler, the same target used by
 * MoreOptionRedoButtonListener.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MoreOptionRedoListener
    implements ActionListener
{
    private MilebexFrame frame = null;
    MoreOptionRedoListener( MilebexFrame frameRef )
    {
        this.frame = frameRef;
    }

    @Override
    public final void actionPerformed( ActionEvent event )
    {
        frame.moreOptionPressedRedo(event);
    }
}
