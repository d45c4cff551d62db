/*
 * Calls the frame's jMenuLoggerActionSelected with the menu event each time its menu is selected;
 * deselecting or cancelling the menu does nothing at all.
 */
package Milebex;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

final class LoggerMenuListener
  implements MenuListener
{
  private MilebexFrame frame;
  
  @Override
  public final void menuCanceled(MenuEvent event) {}
  
  @Override
  public final void menuDeselected(MenuEvent event) {}
  
  @Override
  public final void menuSelected(MenuEvent event)
  {
    this.frame.jMenuLoggerActionSelected(event);
  }
  
  LoggerMenuListener(MilebexFrame frame) {
    this.frame = frame;
  }
}
