package Milebex;

import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OMessenger;

import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JToggleButton;

/**
 * Thread that contacts a network logger and updates the select device dialog.
 */
public class SelectDeviceDialog$TCPScanThread extends Thread {

	private String host= "";
	/**
	 * Used to contact the logger and to fill the labels. A preference entry whose port failed to
	 * parse arrives here as 1.
	 */
	private int port;
	private JToggleButton button;
	private JLabel label;
	private JProgressBar progressBar;
	private OMessenger messenger;
	private SelectDeviceDialog dialog;
	
/**
 * The button must be in the dialog's button list before start, so that a found logger is stored at
 * its index.
 */
public SelectDeviceDialog$TCPScanThread(SelectDeviceDialog dialog, JProgressBar progressBar, OMessenger messenger,
		JToggleButton button, JLabel label, String host, int port) {
	super();
	this.dialog = dialog;
	this.button = button;
	this.label = label;
	this.progressBar = progressBar;
	this.host = host;
	this.port = port;
	this.messenger = messenger;
}
	@Override
	public void run() {
		
		
		ODevice device = null;
		// An OException ends the run with its message and host:port on the label; the row stays
		// disabled as it was created.
		try {
			//try to add the network logger to collection
			device = dialog.onsetSystem.addTCPDeviceToCollection(host, port, messenger);
			System.out.println("Back from addTCPDeviceToCollection on "+ host+":"+port);
		} catch (OException e) {
			
			//update the label & button etc
			
			label.setText(e.getMessage() +" ("+host+":"+port+")");
			progressBar.setVisible(false);
			label.setVisible(true);
			label.setEnabled(false);
			
			return;
		}
		// These are locals, so anySelected reflects the rows at the moment this thread gets its
		// answer.
		int buttonIndex = -1;
		boolean anySelected = false;
		if(device != null){
			
			// get the index of the button
			buttonIndex = -1;
			// The index is found by identity. anySelected records whether any row was already
			// selected before this result.
			for(int i = 0; i < dialog.loggerButtons.size(); i++){
				
				JToggleButton thisBut = (JToggleButton)dialog.loggerButtons.get(i);
				if(thisBut == button){
					
					buttonIndex = i;
				}

				// determine whether anything has been selected
				if(thisBut.isSelected()){
					anySelected = true;
				}
			}
		}
		
		if(device != null){
			
			progressBar.setVisible(false);
			label.setVisible(true);

			if(device.isSupported()){
				dialog.noSupported = false;
				// Despite its name, this flag decides whether the row is enabled and whether it
				// enables OK. It is false for a shuttle in NO_SHUTTLES mode.
				boolean isSelected = true;
				
                // A shuttle in NO_SHUTTLES mode is listed with a disabled row that cannot enable
                // OK.
                switch (dialog.displayMode) {
                
                case SelectDeviceDialog.NO_SHUTTLES:
                	if(device.isShuttle()) {
                		isSelected = false;
                	}
                	
                default:
                	break;
                
                }
				button.setEnabled(isSelected);
				// Once any row has enabled OK, it stays enabled. The label below gets the port
				// number as its third argument, where serial rows get the port name.
				dialog.okButton.setEnabled(dialog.okButton.isEnabled() || isSelected);
				// set the text
				label.setText(MessageFormat.format(SelectDeviceDialog.selectDeviceBundle.getString(
                    "0.s.n.1.2"), new Object[]{device.getDescription(),device.getSerialNumber(), port}));
				label.setIcon(MilebexFrame.getDeviceImage(device.getPID(),
						device.getDescription(), false));

				// make it selected if nothing else has
				if (!anySelected && isSelected)
					button.setSelected(true);
				
			} else{
				
				button.setEnabled(false);
				label.setText(MessageFormat.format(SelectDeviceDialog.selectDeviceBundle.getString(
                    "unsupported.device.0.s.n.1.2"), new Object[]{device.getDescription(),
                                device.getSerialNumber(), port}));
				label.setIcon(MilebexFrame.getDeviceImage(device.getPID(),
						device.getDescription(), false));
				
			}

			// update the device count and collection
			if(buttonIndex != -1){
				// Stores the device at its button's index so devices stays lined up with the
				// button list.
				udpateDeviceList( buttonIndex, device);
			}}
		else {
			// The message is filled with the port number alone.
			label.setText(MessageFormat.format(
					SelectDeviceDialog.selectDeviceBundle.getString("no.device.found.0"), new Object[]{ Integer.valueOf(port)}));
			progressBar.setVisible(false);
			label.setVisible(true);
			label.setEnabled(false);
		}
	}
	
    /**
     * Called only from run, on this scan thread, after the row has been updated.
     */
    public synchronized void udpateDeviceList(int buttonIndex, ODevice newDevice){
		// Fills the slot, raises the dialog's count by one and reports it to the frame.
		dialog.devices[buttonIndex] = newDevice;
		++dialog.deviceCount;
		dialog.frame.updateDeviceCount(dialog.deviceCount);
    }
	
	
}
