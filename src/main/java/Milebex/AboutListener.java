/*
 * Forwards every action event, unchanged, to the frame's jMenuHelpAboutActionPerformed method, so
 * the frame does all the handling.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AboutListener
  implements ActionListener
{
  private MilebexFrame frame;
  
  AboutListener(MilebexFrame frame)
  {
    this.frame = frame;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    this.frame.jMenuHelpAboutActionPerformed(event);
  }
}
