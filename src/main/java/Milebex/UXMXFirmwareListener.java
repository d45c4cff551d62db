/*
 * Records a usage event, category "HelpMenu" and feature "UXMXFirmwareUpdate", before forwarding
 * the action to the frame's firmware handler, so tracking runs first on every click.
 */
package Milebex;

import Milebex.usage.UsageMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UXMXFirmwareListener
  implements ActionListener
{
  private MilebexFrame frame;
  
  UXMXFirmwareListener(MilebexFrame frame)
  {
    this.frame = frame;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    UsageMonitor.trackCategorizedFeature("HelpMenu", "UXMXFirmwareUpdate");
    this.frame.jMenuLoggerUtilitiesUpdateFirmwareActionPerformed(event);
  }
}
