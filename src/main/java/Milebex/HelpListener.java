/*
 * Forwards every action event, unchanged, to the frame's jMenuHelpHelpActionPerformed method, so
 * the frame does all the handling.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HelpListener
  implements ActionListener
{
  private MilebexFrame frame;
  
  HelpListener(MilebexFrame frame)
  {
    this.frame = frame;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    this.frame.jMenuHelpHelpActionPerformed(event);
  }
}
