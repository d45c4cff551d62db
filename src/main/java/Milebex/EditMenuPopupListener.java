/*
 * Mirrors the popup's visibility on two frame buttons: devTypeButton and saveAsButton are selected
 * while the popup is about to show, and deselected when it is about to hide.
 */
package Milebex;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class EditMenuPopupListener implements PopupMenuListener
{
   private MilebexFrame frame;
   
   EditMenuPopupListener(MilebexFrame f)
   {
       frame=f;
   }

   public final void popupMenuWillBecomeVisible(PopupMenuEvent e)
   {
      frame.devTypeButton.setSelected(true);
      frame.saveAsButton.setSelected(true);
   }

   public final void popupMenuWillBecomeInvisible(PopupMenuEvent e)
   {
      frame.devTypeButton.setSelected(false);
      frame.saveAsButton.setSelected(false);
   }

   public final void popupMenuCanceled(PopupMenuEvent e)
   {
   }

}
