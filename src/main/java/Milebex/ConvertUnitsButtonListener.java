package Milebex;

import Milebex.usage.UsageMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
* This class is used to track usage for the Convert Units button on the button bar.
*/
final class ConvertUnitsButtonListener implements ActionListener
{
   private MilebexFrame frame;
   
   ConvertUnitsButtonListener(MilebexFrame f) 
   {
       frame=f;
   }

   public final void actionPerformed(ActionEvent e)
   {
      // Usage is recorded first, then the unit conversion is passed on to the frame.
      UsageMonitor.trackCategorizedFeature("ButtonBar", "ConvertUnits");
      frame.jButtonConvertActionPerformed(e);
   }
}
