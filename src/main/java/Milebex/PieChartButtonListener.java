package Milebex;

import Milebex.usage.UsageMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
* This class is used to track usage for the pie chart button on the button bar.
* 
*/
final class PieChartButtonListener implements ActionListener
{
   private MilebexFrame frame;
   
   PieChartButtonListener(MilebexFrame f) 
   {
       frame=f;
   }

   public final void actionPerformed(ActionEvent e)
   {
      // Usage is recorded first, then the pie chart action is passed on to the frame.
      UsageMonitor.trackCategorizedFeature("ButtonBar", "PieChart");
      frame.jButtonPieChartActionPerformed(e);
   }
}
