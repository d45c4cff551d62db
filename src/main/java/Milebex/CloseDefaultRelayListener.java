package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Inner listener to set the default relay state to closed
 *
 */
final class CloseDefaultRelayListener implements ActionListener {
	
	/**
	 * The parent frame.
	 */
	private MilebexFrame frame;
	
	/**
	 * Constructs a new instance with the specified parent frame.
	 * 
	 * @param frame The parent frame.
	 */
	CloseDefaultRelayListener(MilebexFrame frame) {
		this.frame = frame;
	}
	
/* (non-Javadoc)
 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
 */
final public void actionPerformed(ActionEvent event) {
	
    // Unlike the open variant, this runs only while the frame is busy.
    if(frame.busy){
        //set the default relay state
        if(!frame.m_OLogger.writeSetDefaultRelayStateCommand(false)){ //this is set to closed

            //setting the default state failed
            JOptionPane.showMessageDialog(null, MilebexFrame.uimessageBundle.getString("relay.state.closed.error"), MilebexFrame.uimessageBundle.getString("relay.error"), JOptionPane.ERROR_MESSAGE);

        }

        //close the connection to the CE if it was opened by the menu
        if(frame.connectionOpenedByMenu) {

            // The connection is closed after the attempt whether or not it succeeded, but only if
            // the menu opened it.
            frame.m_OLogger.getOConnect().close();
            // The flag is cleared so a later action does not close a connection it did not open.
            frame.connectionOpenedByMenu = false;

        }
    }
}

};
