package Milebex;

import Milebex.usage.UsageMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
* This class is used to track usage for the zoom in button on the button bar.
* 
*/
final class ZoomInButtonListener implements ActionListener
{
   private MilebexFrame frame;
   
   ZoomInButtonListener(MilebexFrame f) 
   {
       frame=f;
   }

   public final void actionPerformed(ActionEvent e)
   {
      // Usage is recorded first, then the zoom action is passed on to the frame.
      UsageMonitor.trackCategorizedFeature("ButtonBar", "ZoomIn");
      frame.jButtonZoomInActionPerformed(e);
   }
}
