package Milebex;

import Milebex.usage.UsageMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
* This class is used to track usage for the Filter Series button on the button bar.
*
*/
final class EditFilterSeriesListener implements ActionListener
{
   private MilebexFrame frame;

   EditFilterSeriesListener(MilebexFrame f)
   {
       frame=f;
   }

   public final void actionPerformed(ActionEvent e)
   {
      UsageMonitor.trackCategorizedFeature("ButtonBar", "FilterSeries");
      // Usage is counted even when no plot is open, but the filter is only applied to the topmost
      // plot.
      if(frame.m_PlotManager != null && frame.m_PlotManager.getNumberOfPlots() >0)
      {
        frame.m_PlotManager.getTopMostPlot().filterSeriesMenuItemClicked(e.getSource(),e);
      }
   }
}
