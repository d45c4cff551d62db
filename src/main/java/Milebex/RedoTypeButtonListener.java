/*
 * Forwards each action event unchanged to the frame's jButtonRedoTypeActionPerformed, keeping the
 * button wiring apart from the frame's handler code.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RedoTypeButtonListener implements ActionListener
{
   private MilebexFrame frame;
   
   RedoTypeButtonListener(MilebexFrame f)
   {
       frame=f;
   }

   public final void actionPerformed(ActionEvent e)
   {
      frame.jButtonRedoTypeActionPerformed(e);
   }
}
