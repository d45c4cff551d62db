/*
 * Forwards every action event to the frame's jMenuFileOpenQueryActionPerformed method, always
 * passing null as its second argument.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenQueryListener
  implements ActionListener
{
  private MilebexFrame frame;
  
  OpenQueryListener(MilebexFrame frame)
  {
    this.frame = frame;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    this.frame.jMenuFileOpenQueryActionPerformed(event, null);
  }
}
