/*
 * When the menu opens, enables the frame's exportMenuItem only if the top-most plot reports a temp
 * file name, and disables it otherwise; closing or cancelling the menu does nothing.
 */
package Milebex;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

final class TempFileMenuListener implements MenuListener
{
   private MilebexFrame frame;
   
   TempFileMenuListener(MilebexFrame f)
   {
       frame=f;
   }

   public final void menuSelected(MenuEvent e)
   {
        String tempFileName;
        try {
            if( (tempFileName=frame.m_PlotManager.getTopMostPlot().getTempFileName())==null )
            {
              frame.exportMenuItem.setEnabled(false);
            } else {
                frame.exportMenuItem.setEnabled(true);
           }
        } catch(NullPointerException npe){
           // A null plot manager or a missing top-most plot arrives here as a
           // NullPointerException, so the item keeps its earlier enabled state and only an error
           // is logged.
           MilebexFrame.logger.error("No plots");
        }
   }

   public final void menuCanceled(MenuEvent e)
   {
   }

   public final void menuDeselected(MenuEvent e)
   {
   }
}
