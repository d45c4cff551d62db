package Milebex;

import Milebex.usage.UsageMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
* This class is used to track usage for when the copy selected series menu item from the main edit menu is clicked.
*
*/
final class CopySeriesMenuListener implements ActionListener
{
   private MilebexFrame frame;

   CopySeriesMenuListener(MilebexFrame f)
   {
       frame=f;
   }

   public final void actionPerformed(ActionEvent e)
   {
      UsageMonitor.trackCategorizedFeature("EditMenu", "CopySeries");
      // Usage is counted even if no plot is open; the copy goes to the topmost plot only.
      if(frame.m_PlotManager != null && frame.m_PlotManager.getNumberOfPlots() >0)
      {
        System.out.println("Copying selected series: from Main Edit Menu" );
        frame.m_PlotManager.getTopMostPlot().copySeriesMenuItem_Click(e.getSource(),e);
      }
   }
}
