/*
 * Forwards every action event, unchanged, to the frame's jMenuWindowTabbedActionPerformed method;
 * the listener keeps no state besides the frame reference.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WindowTabbedListener
  implements ActionListener
{
  private MilebexFrame frame;
  
  WindowTabbedListener(MilebexFrame frame)
  {
    this.frame = frame;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    this.frame.jMenuWindowTabbedActionPerformed(event);
  }
}
