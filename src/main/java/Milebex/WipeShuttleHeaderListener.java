/*
 * Forwards every action event, unchanged, to the frame's
 * jMenuDevToolsWipeShuttleHeaderActionPerformed method; the listener keeps no state besides the
 * frame reference.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WipeShuttleHeaderListener
  implements ActionListener
{
  private MilebexFrame frame;
  
  WipeShuttleHeaderListener(MilebexFrame frame)
  {
    this.frame = frame;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    this.frame.jMenuDevToolsWipeShuttleHeaderActionPerformed(event);
  }
}
