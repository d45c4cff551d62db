/*
 * Forwards each action event unchanged to the frame's jButtonDevTypeActionPerformed, so the button
 * wiring stays apart from the frame's handler code.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DevTypeButtonListener implements ActionListener
{
   private MilebexFrame frame;
   
   DevTypeButtonListener(MilebexFrame f)
   {
       frame=f;
   }

   public final void actionPerformed(ActionEvent e)
   {
      frame.jButtonDevTypeActionPerformed(e);
   }
}
