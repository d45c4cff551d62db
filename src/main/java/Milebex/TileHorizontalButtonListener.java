package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
* This class forwards the tile horizontal button on the button bar to the frame.
* 
*/
final class TileHorizontalButtonListener implements ActionListener
{
   private MilebexFrame frame;
   
   TileHorizontalButtonListener(MilebexFrame f) 
   {
       frame=f;
   }

   /**
    * Passes the event to the frame without recording usage.
    */
   public final void actionPerformed(ActionEvent e)
   {
      frame.jButtonTileHorizActionPerformed(e);
   }
}
