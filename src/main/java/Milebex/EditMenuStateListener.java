/*
 * Refreshes the frame's edit menu through setEditMenuState whenever the menu is selected,
 * deselected or cancelled, so the same recalculation runs on all three events.
 */
package Milebex;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

final class EditMenuStateListener implements MenuListener
{
   private MilebexFrame frame;
   
   EditMenuStateListener(MilebexFrame f)
   {
       frame=f;
   }

   public final void menuSelected(MenuEvent e)
   {
      frame.setEditMenuState();
   }

   public final void menuCanceled(MenuEvent e)
   {
      frame.setEditMenuState();
   }

   public final void menuDeselected(MenuEvent e)
   {
      frame.setEditMenuState();
   }
}
