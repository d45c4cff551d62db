/*
 * Each time gridCheckBox2 fires an action, saves its current selection as a boolean under the
 * "dev_tools_on_startup" key of the frame's preferences.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DevToolsStartupListener
  implements ActionListener
{
  private MilebexFrame frame;
  
  DevToolsStartupListener(MilebexFrame frame)
  {
    this.frame = frame;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    this.frame.getPreferences().putBoolean("dev_tools_on_startup", this.frame.gridCheckBox2.isSelected());
  }
}
