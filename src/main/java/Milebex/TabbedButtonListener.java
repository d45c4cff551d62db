package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
* This class forwards the tabbed button on the button bar to the frame.
*/
final class TabbedButtonListener implements ActionListener
{
   private MilebexFrame frame;
   
   TabbedButtonListener(MilebexFrame f) 
   {
       frame=f;
   }

   /**
    * Passes the event to the frame without recording usage.
    */
   public final void actionPerformed(ActionEvent e)
   {
      frame.jButtonTabbedActionPerformed(e);
   }
}
