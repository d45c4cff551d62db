package Milebex;

import Milebex.usage.UsageMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
* This class is used to track usage for the paste series menu item from the main edit menu.
*/
final class PasteSeriesMenuListener implements ActionListener
{
   private MilebexFrame frame;
   
   PasteSeriesMenuListener(MilebexFrame f) 
   {
       frame=f;
   }

   public final void actionPerformed(ActionEvent e)
   {
      UsageMonitor.trackCategorizedFeature("EditMenu", "PasteSeries");
      // The status text is set before the plot check, so it appears even when nothing is pasted.
      frame.jLabelStatus.setText( MilebexFrame.uimessageBundle.getString( "pasting.series" ) );
      if(frame.m_PlotManager != null && frame.m_PlotManager.getNumberOfPlots() >0)
      {
        frame.m_PlotManager.getTopMostPlot().pasteSeriesMenuItem_Click(e.getSource(),e);
      }
   }
}
