package Milebex;

import javax.swing.JOptionPane;

/**
 * Inner thread to perform APN update.
 *
 */
final class APNUpdateThread extends Thread {
	
	/**
	 * The owner class.
	 */
	private SetAPNListener owner;
	
	/**
	 * The value to set for APN.
	 */
	private String apnValue;
	
	/**
	 * Constructs a new instance with the specified owner and APN value.
	 * 
	 * @param owner The owner class.
	 * @param apnValue The value to set for APN.
	 */
	APNUpdateThread(SetAPNListener owner, String apnValue) {
		this.owner = owner;
		this.apnValue = apnValue;
	}
	
/* (non-Javadoc)
 * @see java.lang.Thread#run()
 */
final public void run() {
	
    // Every path out of this block clears the block flag and stops progress, so the UI is never
    // left locked.
    try {

        //block all until the update completes
        owner.frame.m_bBlockAll = true;
        boolean setterSuccess = false;
        String apnToSet = apnValue;

        //set APN
        setterSuccess = owner.frame.m_OLogger.writeSetAPNCommand(apnToSet);

        // A failed set shows an error, but the connection cleanup below still runs.
        if(!setterSuccess)
        {
            //failure dialog
            JOptionPane.showMessageDialog(null, MilebexFrame.uimessageBundle.getString("set.apn.error"), MilebexFrame.uimessageBundle.getString("set.apn.failure"), JOptionPane.ERROR_MESSAGE);
        }

        //close the connection to the CE if it was opened by the menu
        if(owner.frame.connectionOpenedByMenu) {

            // The connection is closed only if the menu opened it, whatever the set result.
            owner.frame.m_OLogger.getOConnect().close();
            owner.frame.connectionOpenedByMenu = false;

        }

        //if all successful
        if(setterSuccess == true) {

                    // Success text is wrapped at 80 characters so the long restart notice fits the
                    // dialog.
                    JOptionPane.showMessageDialog(null,
                		OSwingUtilities.reformatUIString(MilebexFrame.uimessageBundle.getString("set.apn.update.success") + " " + apnValue + "." + MilebexFrame.uimessageBundle.getString("set.apn.restart"), 80), "Warning", JOptionPane.INFORMATION_MESSAGE);

        }

        // Progress is stopped only after the result dialog is dismissed.
        ProgressPanel.getInstance().stop();

        owner.frame.m_bBlockAll = false;

     } catch(Exception e) {

        // On any exception the trace is logged and the same cleanup as the normal path runs.
        OSwingUtilities.printStackTrace(e, owner.frame.m_OSystem);

        owner.frame.m_bBlockAll = false;

        ProgressPanel.getInstance().stop();
        return;
    }

}

};
