/*
 * Forwards each action event unchanged to the frame's jMenuItemUsbActionPerformed, keeping the
 * menu wiring apart from the frame's handler code.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UsbMenuItemListener implements ActionListener
{
    private MilebexFrame frame;
   
    UsbMenuItemListener( MilebexFrame f )
    {
        frame=f;
    }

    public final void actionPerformed( ActionEvent e )
    {
        frame.jMenuItemUsbActionPerformed( e );
    }
}
