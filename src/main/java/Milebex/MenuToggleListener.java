/*
 * Flips the debug menu's enabled and visible flags on each action, then sets every menu item to
 * the menu's new enabled state and always enables the frame's clear-recent item.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * This ActionListener toggles the enabled state and the visibility of the debug menu.
 */
final class MenuToggleListener implements ActionListener
{
   private MilebexFrame frame;
        
   MenuToggleListener( MilebexFrame frame )
   {
      this.frame = frame;
   }
   
   @Override
   public final void actionPerformed( ActionEvent ae )
   {
      frame.debugMenu.setEnabled( !frame.debugMenu.isEnabled() );
      frame.debugMenu.setVisible( !frame.debugMenu.isVisible() );
      
      // JMenu.getItem returns null for components that are not menu items, such as separators; the
      // empty catch skips those entries.
      for( int i = 0; i < frame.debugMenu.getMenuComponentCount(); ++i )
      {
         JMenuItem jmi = frame.debugMenu.getItem(i);
         try 
         {
        	 jmi.setEnabled(frame.debugMenu.isEnabled());
          }catch(NullPointerException npe){
          }
      }
      
      frame.clearRecentMenuItem.setEnabled(true);
   }
}
