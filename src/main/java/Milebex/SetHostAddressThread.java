/*
 * Sends a new host address to the selected logger on its own thread, with the frame's m_bBlockAll
 * set meanwhile, then reports the result, closes the connection and stops the progress panel
 * SetHostAddressListener started.
 */
package Milebex;

import javax.swing.JOptionPane;

final class SetHostAddressThread
  extends Thread
{
  private String address;
  private SetHostAddressListener owner;
  
  SetHostAddressThread(SetHostAddressListener owner, String address) {
    this.owner = owner;
    this.address = address;
  }
  
  @Override
  public final void run()
  {
    try
    {
      this.owner.frame.m_bBlockAll = true;
      // address has the form host:port
      String[] parts = this.address.split(":");
      // Only the first two colon-separated parts are used, e.g. "host:5000" gives host "host" and
      // port "5000"; with no colon parts[1] throws, and the catch clears m_bBlockAll and stops the
      // panel.
      String port = parts[1];
      String host = parts[0];
      boolean success = this.owner.frame.m_OLogger.writeSetIPAddressCommand(host, port);
      if (!success) {
        JOptionPane.showMessageDialog(null, "Error setting the Host Address", "Set Host Failure", 
          0);
      }
      if (this.owner.frame.connectionOpenedByMenu)
      {
        this.owner.frame.m_OLogger.getOConnect().close();
        this.owner.frame.connectionOpenedByMenu = false;
      }
      if (success)
      {
        String message = "U30 Host Address updated to " + host + ":" + port + ".";
        message = OSwingUtilities.reformatUIString(message, 80);
        JOptionPane.showMessageDialog(null, message, "Information", 1);
        this.owner.frame.m_OLogger.getOConnect().close();
        this.owner.frame.connectionOpenedByMenu = false;
      }
      ProgressPanel.getInstance().stop();
      this.owner.frame.m_bBlockAll = false;
    }
    catch (Exception e)
    {
      OSwingUtilities.printStackTrace(e, this.owner.frame.m_OSystem);
      this.owner.frame.m_bBlockAll = false;
      ProgressPanel.getInstance().stop();
    }
  }
}
