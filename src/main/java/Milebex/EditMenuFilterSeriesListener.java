package Milebex;

import Milebex.usage.UsageMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
* This class is used to track usage for the Filter Series menu item in the Edit Menu.
* 
*/
final class EditMenuFilterSeriesListener implements ActionListener
{
   private MilebexFrame frame;
   
   EditMenuFilterSeriesListener(MilebexFrame f)
   {
       frame=f;
   }

   public final void actionPerformed(ActionEvent e)
   {
      UsageMonitor.trackCategorizedFeature("EditMenu", "FilterSeries");
      // Usage is counted first; the filter is applied only when a plot is open.
      if(frame.m_PlotManager != null && frame.m_PlotManager.getNumberOfPlots() >0)
      {

        frame.m_PlotManager.getTopMostPlot().filterSeriesMenuItemClicked(e.getSource(),e);
      }
   }
}
