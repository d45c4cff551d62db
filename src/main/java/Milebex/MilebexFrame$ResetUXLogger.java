/*
 * Background thread that waits four seconds, obtains the native library instance from
 * OLoggerUSBPhoenix.simpleDLL, issues a device reset through it, and reports the result through
 * the shared OMessenger. Each reporting path sets percent complete to 100 and marks the task
 * complete. The error code is 0 after the reset, or 1020 when the sleep throws or the library
 * cannot be obtained.
 */
package Milebex;

import RalreVan.OMessenger;
import RalreVan.OnsetSystem;
import RalreVan.logger.usb.wrap.phoenix.OLoggerUSBPhoenix;

public class MilebexFrame$ResetUXLogger
  extends Thread
{
  private OMessenger messenger;
  private OnsetSystem system;
  
  public MilebexFrame$ResetUXLogger(MilebexFrame frame, OMessenger messenger, OnsetSystem os)
  {
    this.messenger = messenger;
    this.system = os;
  }
  
  @Override
  public void run()
  {
    try
    {
      this.system.writeLoggingMessage("in firmware reset, before the 4 sec sleep"); sleep(4000L);
    }
    catch (Exception ex)
    {
      this.system.writeLoggingMessage("sleep failed at start of run in firmware reset " + ex.getMessage());
      this.messenger.setErrorCode(1020);
      this.messenger.setPercentComplete(100);
      this.messenger.setTaskComplete();
      return;
    }
    this.system.writeLoggingMessage("before attempt to load the dll");
    OLoggerUSBPhoenix.simpleDLL uxDev = null;
    // Throwable is caught because a native library that fails to load surfaces as an Error, which
    // catch Exception would not catch.
    try
    {
      uxDev = OLoggerUSBPhoenix.simpleDLL.INSTANCE;
    }
    catch (Throwable ex)
    {
      this.system.writeLoggingMessage("load library failed " + ex.getMessage());
      this.messenger.setErrorCode(1020);
      this.messenger.setPercentComplete(100);
      this.messenger.setTaskComplete();
      return;
    }
    this.system.writeLoggingMessage("simpleDll is : " + uxDev);
    this.system.writeLoggingMessage("trying to reset device");
    uxDev.IssueDeviceReset();
    this.system.writeLoggingMessage("Reset is complete");
    
    // Success is reported only after IssueDeviceReset returns.
    this.messenger.setErrorCode(0);
    this.messenger.setPercentComplete(100);
    this.messenger.setTaskComplete();
  }
}
