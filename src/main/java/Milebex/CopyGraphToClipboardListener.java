package Milebex;

import Milebex.usage.UsageMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
* This class is used to track usage for when the graph is copied to the clipboard.
* 
*/
final class CopyGraphToClipboardListener implements ActionListener
{
   private MilebexFrame frame;
   
   CopyGraphToClipboardListener(MilebexFrame f) 
   {
       frame=f;
   }

   public final void actionPerformed(ActionEvent e)
   {
      UsageMonitor.trackCategorizedFeature("EditMenu", "CopyGraphToClipboard");
      // Usage is counted first; nothing is copied when no plot is open.
      if(frame.m_PlotManager != null && frame.m_PlotManager.getNumberOfPlots() >0)
      {
        frame.m_PlotManager.getTopMostPlot().CopyPlotMenuItem_Click(e.getSource(),e);
      }
   }
}
