/*
 * Checks that a logger is selected, opens its connection if needed, reads the current address,
 * shows SetU30Address, and hands a non-empty new address to SetHostAddressThread behind the
 * progress panel.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class SetHostAddressListener
  implements ActionListener
{
  final MilebexFrame frame;
  
  SetHostAddressListener(MilebexFrame frame)
  {
    this.frame = frame;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    // Reset on every action; SetHostAddressThread closes the connection afterwards when this flag
    // is true.
    this.frame.connectionOpenedByMenu = false;
    if (this.frame.m_OLogger == null)
    {
      JOptionPane.showMessageDialog(null, "You must Select a U30 before setting the Host Address", 
        "Set Host Failure", 
        0);
      return;
    }
    if (!this.frame.m_OLogger.getOConnect().getODevice().isOpen())
    {
      // If opening fails, the action ends with no message and the flag still false.
      if (!this.frame.m_OLogger.getOConnect().open()) {
        return;
      }
    }
    else {
      this.frame.connectionOpenedByMenu = true;
    }
    String currentAddress = this.frame.m_OLogger.writeGetIPAddressCommand();
    SetU30Address addressDialog = new SetU30Address(this.frame.m_OSystem.getMilebexFrame(), 
      currentAddress, 
      "");
    addressDialog.showWindow(1.0D, 1.0D);
    addressDialog.getCmdStatus();
    
    String newIPAddress = addressDialog.getNewIPAddress();
    // A null or empty result starts nothing; otherwise the thread must stop the progress panel
    // started here.
    if ((newIPAddress != null) && (!newIPAddress.equalsIgnoreCase("")))
    {
      ProgressPanel.getInstance().start(this.frame.m_OSystem.getMilebexFrame(), "Please wait, updating the U30 Host Address");
      SetHostAddressThread thread = new SetHostAddressThread(this, newIPAddress);
      thread.start();
    }
  }
}
