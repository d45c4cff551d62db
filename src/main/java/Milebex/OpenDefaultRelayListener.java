package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Inner listener to set the default relay state to open
 *
 */
final class OpenDefaultRelayListener implements ActionListener {
	
	/**
	 * The parent frame.
	 */
	private MilebexFrame frame;
	
	/**
	 * Constructs a new instance with the specified parent frame.
	 * 
	 * @param frame The parent frame.
	 */
	OpenDefaultRelayListener(MilebexFrame frame) {
		this.frame = frame;
	}
	
/* (non-Javadoc)
 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
 */
final public void actionPerformed(ActionEvent event) {
	
    // Nothing is sent while the frame is busy, including the connection cleanup below.
    if(!frame.busy){
        //set the default relay state
        if(!frame.m_OLogger.writeSetDefaultRelayStateCommand(true)){ //this is set to open

            //setting the default state failed
            JOptionPane.showMessageDialog(null, MilebexFrame.uimessageBundle.getString("relay.state.open.error"), MilebexFrame.uimessageBundle.getString("relay.error"), JOptionPane.ERROR_MESSAGE);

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
