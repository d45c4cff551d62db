/*
 * Records a usage event, category "HelpMenu" and feature "ShuttleFirmwareUpdate", before
 * forwarding the action to the frame's handler, so tracking runs first on every click.
 */
package Milebex;

import Milebex.usage.UsageMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShuttleFirmwareListener
  implements ActionListener
{
  private MilebexFrame frame;
  
  ShuttleFirmwareListener(MilebexFrame frame)
  {
    this.frame = frame;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    UsageMonitor.trackCategorizedFeature("HelpMenu", "ShuttleFirmwareUpdate");
    this.frame.jMenuHelpShuttleFirmwareActionPerformed(event);
  }
}
