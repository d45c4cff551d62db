/*
 * Forwards each action event unchanged to the frame's jButtonUndoTypeActionPerformed, keeping the
 * button wiring apart from the frame's handler code.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UndoTypeButtonListener implements ActionListener
{
   private MilebexFrame frame;
   
   UndoTypeButtonListener(MilebexFrame f)
   {
       frame=f;
   }

   public final void actionPerformed(ActionEvent e)
   {
      frame.jButtonUndoTypeActionPerformed(e);
   }
}
