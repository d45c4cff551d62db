/*
 * Forwards each action event unchanged to the frame's jMenuItemSerActionPerformed, keeping the
 * menu wiring apart from the frame's handler code.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SerMenuItemListener implements ActionListener
{
   private MilebexFrame frame;
   
   SerMenuItemListener(MilebexFrame f)
   {
       frame=f;
   }

   public final void actionPerformed(ActionEvent e)
   {
      frame.jMenuItemSerActionPerformed(e);
   }
}
