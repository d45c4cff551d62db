/*
 * Forwards each action event unchanged to the frame's jMenuFileExportDetailsActionPerformed
 * handler, keeping menu wiring apart from the frame's code.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportDetailsMenuListener implements ActionListener
{
   private MilebexFrame frame;
   
   ExportDetailsMenuListener(MilebexFrame f)
   {
       frame=f;
   }

   public final void actionPerformed(ActionEvent e)
   {
      frame.jMenuFileExportDetailsActionPerformed(e);
   }
}
