/*
 * Probes one serial port for a logger on its own thread and updates that port's row in the select
 * device dialog. All of the work, including the label, button and OK updates, happens in sequence
 * inside run(). The run ends in one of three ways: an error message, a found device shown enabled
 * or disabled, or a not-found message. A found device is stored in the dialog's devices array and
 * counted.
 */
package Milebex;

import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OMessenger;

import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JToggleButton;

/**
 * Thread to handle a port that is trying to connect
 *
 */
public class SelectDeviceDialog$PortScanThread extends Thread {

	private JToggleButton button;
	private JLabel label;
	private JProgressBar progressBar;
	private String portName;
	private OMessenger messenger;
	private SelectDeviceDialog dialog;
	
	public SelectDeviceDialog$PortScanThread(SelectDeviceDialog dialog, JProgressBar progressBar, 
			OMessenger messenger, JToggleButton button, JLabel label,
			String portName) {
		super();
		this.dialog = dialog;
		this.button = button;
		this.label = label;
		this.progressBar = progressBar;
		this.portName = portName;
		this.messenger = messenger;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		
		ODevice device = null;

		// A thrown OException ends the thread after showing the message followed by the port name,
		// for example " (COM3)". The button stays as addSerialPort left it.
		try {
			//try to add serial port to collection
			device = dialog.onsetSystem.addSerialDeviceToCollection(portName, messenger);
			System.out.println("Back from addSerialDeviceToCollection on port "+ portName);
		} catch (OException e) {

			//update the label & button etc
			
			label.setText(e.getMessage() +" ("+portName+")");
			progressBar.setVisible(false);
			label.setVisible(true);
			label.setEnabled(false);
			
			return;
		}
		// Defaults for a null device: buttonIndex -1 means no slot is written.
		int buttonIndex = -1;
		boolean anySelected = false;
		if(device != null){
			
			// get the index of the button
			buttonIndex = -1;
			// Matches this row's button by identity and, without stopping early, notes whether any
			// row is already selected. For example, buttons [USB, COM1, COM2] with this thread on
			// COM2 gives buttonIndex 2.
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
				boolean enableSupportedButton = true;
                
                // Only NO_SHUTTLES changes anything: a shuttle found there stays listed but
                // disabled. The fall-through into default does nothing.
                switch (dialog.displayMode) {
                
                case SelectDeviceDialog.NO_SHUTTLES:
                	if(device.isShuttle()) {
                		enableSupportedButton = false;
                	}
                	
                default:
                	break;
                
                }
				button.setEnabled(enableSupportedButton);
				// OK is only enabled here, so a found shuttle in NO_SHUTTLES mode
				// leaves it as it was.
				if(enableSupportedButton){
					dialog.okButton.setEnabled(true);
				}
				// set the text
				label.setText(MessageFormat.format(SelectDeviceDialog.selectDeviceBundle.getString(
                    "0.s.n.1.2"), new Object[]{device.getDescription(),device.getSerialNumber(),portName}));
				label.setIcon(MilebexFrame.getDeviceImage(device.getPID(),
						device.getDescription(), false));

				// make it selected if nothing else has
				if (!anySelected && enableSupportedButton){
					button.setSelected(true);
					
				}
				
			} else{
				
				button.setEnabled(false);
				label.setText(MessageFormat.format(SelectDeviceDialog.selectDeviceBundle.getString(
                    "unsupported.device.0.s.n.1.2"), new Object[]{device.getDescription(),
                                device.getSerialNumber(),portName}));
				label.setIcon(MilebexFrame.getDeviceImage(device.getPID(),
						device.getDescription(), false));
				
			}

			// update the device count and collection
			if(buttonIndex != -1){
				// Stored by loggerButtons position, which is the same index the blink and
				// selection handlers use to read devices.
				updateDeviceList( buttonIndex, device);
			}
		}
		else {
			// Reached when the lookup returned null without throwing, so the row only reports that
			// nothing answered on this port.
			label.setText(MessageFormat.format(
					SelectDeviceDialog.selectDeviceBundle.getString("no.device.found.0"), new Object[]{ portName }));
			progressBar.setVisible(false);
			label.setVisible(true);
			label.setEnabled(false);
			
		}


	}

    /**
     * Writes the device into this row's slot, adds one to dialog.deviceCount and reports the total
     * to the frame; buttonIndex must lie within dialog.devices.
     */
    public synchronized void updateDeviceList(int buttonIndex, ODevice newDevice){

		dialog.devices[buttonIndex] = newDevice;
		++dialog.deviceCount;
		dialog.frame.updateDeviceCount(dialog.deviceCount);

    }
	
}
