/*
 * Forwards each action event unchanged to the frame's jButtonTileVertActionPerformed, keeping the
 * button wiring apart from the frame's handler code.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TileVerticalButtonListener implements ActionListener
{
   private MilebexFrame frame;
   
   TileVerticalButtonListener(MilebexFrame f)
   {
       frame=f;
   }

   public final void actionPerformed(ActionEvent e)
   {
      frame.jButtonTileVertActionPerformed(e);
   }
}
