package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Inner listener class to handle changing the relay state
 *
 */
final class ToggleRelayStateListener implements ActionListener {
	
	/**
	 * The parent frame.
	 */
	private MilebexFrame frame;
	
	/**
	 * Constructs a new instance with the specified parent frame.
	 * 
	 * @param frame The parent frame.
	 */
	ToggleRelayStateListener(MilebexFrame frame) {
		this.frame = frame;
	}
	
/* (non-Javadoc)
 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
 */
final public void actionPerformed(ActionEvent event) {
	
	//toggle the relay state
    if(frame.m_OLogger.writePerformRelayActionCommand(!frame.confirmCloseEnabled))
    {
    	//success
    } else {
    	
    	//toggle failed
        JOptionPane.showMessageDialog(null, MilebexFrame.uimessageBundle.getString("error.setting.relay.state"), MilebexFrame.uimessageBundle.getString("relay.error"), JOptionPane.ERROR_MESSAGE);
    }
    
    //close the connection to the CE if it was opened by the menu
    if(frame.connectionOpenedByMenu) {
  	  
    	// The connection is closed whether or not the relay command succeeded, but only if the
    	// menu opened it.
    	frame.m_OLogger.getOConnect().close();
    	// The flag is cleared so a later action does not close a connection it did not open.
    	frame.connectionOpenedByMenu = false;
    
    }
  
    
}

};
