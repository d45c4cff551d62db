/*
 * Forwards every action event, unchanged, to the frame's
 * jMenuDevToolsEnableSettingAPNActionPerformed method; no state is kept besides the frame
 * reference.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnableAPNListener
  implements ActionListener
{
  private MilebexFrame frame;
  
  EnableAPNListener(MilebexFrame frame)
  {
    this.frame = frame;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    this.frame.jMenuDevToolsEnableSettingAPNActionPerformed(event);
  }
}
