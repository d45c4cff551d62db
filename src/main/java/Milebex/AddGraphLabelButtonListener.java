/*
 * Records an AddGraphLabel use under ButtonBar, then, when at least one plot exists, adds a label
 * to the top-most plot.
 */
package Milebex;

import Milebex.usage.UsageMonitor;

import Graphing.LGPane;
import Graphing.LGSeries;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
* This class is used to track usage for the AddGraphLabel button on the main button bar.
*/
final class AddGraphLabelButtonListener implements ActionListener
{
   private MilebexFrame frame;
   
   AddGraphLabelButtonListener(MilebexFrame f) 
   {
       frame=f;
   }

   public final void actionPerformed(ActionEvent e)
   {
      // Tracking runs before the plot check, so clicks made with no plot open are counted too.
      UsageMonitor.trackCategorizedFeature("ButtonBar", "AddGraphLabel");
        if(frame.m_PlotManager != null && frame.m_PlotManager.getNumberOfPlots() >0)
        {
            LGPane pane = frame.m_PlotManager.getTopMostPlot().plotViewState.view.GetSelectedPaneAtIndex(0);
            // series stays null unless the first selected pane is a series, and addLabel then
            // receives null.
            LGSeries series = null;
            if (pane instanceof LGSeries) {
                series = (LGSeries) pane;
            } 
            frame.m_PlotManager.getTopMostPlot().addLabel(series);
        } 
   }
}
