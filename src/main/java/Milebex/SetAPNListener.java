package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Inner listener for reading and setting the APN.
 */
final class SetAPNListener implements ActionListener {
	
	/**
	 * The parent frame.
	 */
	final MilebexFrame frame;
	
	/**
	 * Constructs a new instance with the specified parent frame.
	 * 
	 * @param frame The parent frame.
	 */
	SetAPNListener(MilebexFrame frame) {
		this.frame = frame;
	}
	
/* (non-Javadoc)
 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
 */
final public void actionPerformed(ActionEvent event) {

	//get the current APN from logger
    String apnValue = frame.m_OLogger.writeGetAPNCommand();
    // Empty means "no change", so the update below is skipped when reading fails or no new value
    // is given.
    String newApnValue = "";
    boolean retrievedAPN = false;

    //if failure
    if(apnValue == null) {
        //failure dialog
        JOptionPane.showMessageDialog(null, MilebexFrame.uimessageBundle.getString("get.apn.error"), MilebexFrame.uimessageBundle.getString("set.apn.failure"), JOptionPane.ERROR_MESSAGE);
    } else {
        //success
        retrievedAPN = true;
        // The dialog is shown with the current value; setVisible returns only when it closes if
        // the dialog is modal.
        APNDialog apnd = new APNDialog(apnValue, frame.m_OLogger);
        apnd.setVisible(true);
        newApnValue = apnd.getNewAPN();
    }
    
    // A final copy is taken so the value handed to the thread cannot change.
    final String apnToSet = newApnValue;

    // The update runs only when the current APN was read and the new value is non-null and
    // non-empty.
    if (newApnValue != null && !newApnValue.equalsIgnoreCase("") && retrievedAPN == true) {

    	// Progress is started here on the caller's thread and stopped by the update thread when it
    	// finishes or fails.
    	ProgressPanel.getInstance().start(frame.m_OSystem.getMilebexFrame(), MilebexFrame.uimessageBundle.getString("setting.the.apn"));

        //perform the action asynchronously
    	APNUpdateThread apnUpdate = new APNUpdateThread(this, apnToSet);
    	// The logger write runs off the calling thread so the UI stays responsive while the APN is
    	// set.
    	apnUpdate.start();
        
        
    }
}

};
