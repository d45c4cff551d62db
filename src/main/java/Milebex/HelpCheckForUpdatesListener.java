package Milebex;

import Milebex.usage.UsageMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
* This class is used to track usage for Help -> Check For Updates menu item.
* 
*/
final class HelpCheckForUpdatesListener implements ActionListener
{
   /**
    * This listener logs the menu use before passing the event on to the frame.
    */
   private MilebexFrame frame;
   
   HelpCheckForUpdatesListener(MilebexFrame f) 
   {
       frame=f;
   }

   public final void actionPerformed(ActionEvent e)
   {
      // Usage is recorded before the frame handles the update check.
      UsageMonitor.trackCategorizedFeature("HelpMenu", "CheckForUpdates");
      frame.jMenuHelpCheckforUpdatesActionPerformed(e);
   }
}
