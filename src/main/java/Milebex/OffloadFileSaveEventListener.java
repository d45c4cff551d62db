/*
 * Reacts to a DOM event from the loaded page by handing the offload save work to the Swing thread.
 */
package Milebex;

import javax.swing.SwingUtilities;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

final class OffloadFileSaveEventListener implements EventListener {

   /**
    * Kept so the queued task can reach the page-load listener, its setup task and the dialog.
    */
   final PageLoadListener listener;

   OffloadFileSaveEventListener(PageLoadListener pageloadlistener) {
      listener = pageloadlistener;
   }

   @Override
   public final void handleEvent(Event event) {
      SwingUtilities.invokeLater(new OffloadFileSaveTask(this));
   }
}
