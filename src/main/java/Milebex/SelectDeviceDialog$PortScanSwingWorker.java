/*
 * Probes one serial port for a logger on a SwingWorker background thread, then updates that port's
 * row in the select device dialog on the event dispatch thread. doInBackground does the blocking
 * lookup and keeps its results in fields (device, errorMessage, buttonIndex, anySelected). done
 * reads those fields after get() returns, so the two phases share state only through this object.
 * The row ends showing an error, a found device (enabled or disabled), or a not-found message. A
 * found device is written into the dialog's devices array and counted.
 */
package Milebex;

import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OMessenger;

import java.text.MessageFormat;
import java.util.concurrent.ExecutionException;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JToggleButton;
import javax.swing.SwingWorker;

/**
 * Scans a serial port for a device in the background and updates
 * the select device dialog when done.
 */
public class SelectDeviceDialog$PortScanSwingWorker extends SwingWorker  {
	private JToggleButton button;
	private JLabel label;
	private JProgressBar progressBar;
	private String portName;
	private OMessenger messenger;
	/**
	 * Stays empty unless the lookup throws; done shows it only when the background result is
	 * false.
	 */
	private String errorMessage = "";
	private ODevice device = null;
	/**
	 * Position of this row's button in dialog.loggerButtons, matched by identity; it stays -1 if
	 * the button is not in that list, and then updateDeviceList is skipped.
	 */
	private int buttonIndex = -1;
	private boolean anySelected = false;
	private SelectDeviceDialog dialog;
	
	public SelectDeviceDialog$PortScanSwingWorker(SelectDeviceDialog dialog, JProgressBar progressBar, 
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

	/**
	 * Runs off the event dispatch thread, and its return value reaches done through get(). A null
	 * device still returns true, so done shows the not-found text rather than the error text.
	 */
	protected Boolean doInBackground() {
		
		try {
			device = dialog.onsetSystem.addSerialDeviceToCollection(portName, messenger);
			System.out.println("Back from addSerialDeviceToCollection on port "+ portName);
		} catch (OException e) {
			errorMessage = e.getMessage() +" ("+portName+")";
			return false;
		}
		
		if(device != null){
			
			// get the index of the button
			buttonIndex = -1;
			// Example: with two USB rows and serial rows COM1 and COM2, loggerButtons holds the
			// USB buttons at 0 and 1, COM1 at 2 and COM2 at 3, so the COM2 worker gets buttonIndex
			// 3. The loop does not stop early because it also checks every button for a selection.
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
		
		return true;
		
	}
	
	protected void done(){
		
		boolean success = false;
		try {
			// If get() throws, success stays false and the error branch runs with whatever
			// errorMessage holds.
			success = (Boolean) get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		// display the error message
		if(!success){
			label.setText(errorMessage);
			progressBar.setVisible(false);
			label.setVisible(true);
			label.setEnabled(false);
			return;
		}
		
		if(device != null){
			
			progressBar.setVisible(false);
			label.setVisible(true);

			if(device.isSupported()){
				dialog.noSupported = false;
				boolean enableSupportedButton = true;
                
                // Only NO_SHUTTLES changes anything: a shuttle found there is listed but left
                // disabled. The fall-through into default has no effect.
                switch (dialog.displayMode) {
                
                case SelectDeviceDialog.NO_SHUTTLES:
                	if(device.isShuttle()) {
                		enableSupportedButton = false;
                	}
                	
                default:
                	break;
                
                }
				button.setEnabled(enableSupportedButton);
				// OK is enabled by this device if usable, and stays enabled if an earlier
				// device already enabled it.
				dialog.okButton.setEnabled(dialog.okButton.isEnabled() || enableSupportedButton);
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
				// The device is stored by loggerButtons position, which is the index that
				// selectLogger and the blink handlers use to read devices.
				updateDeviceList( buttonIndex, device);
			}
			
			if(button.isSelected()){
				// doButtonFocus draws a light gray border on this row's label and sets the blink
				// button from the device; focus then goes to OK.
				dialog.doButtonFocus(button);
				dialog.okButton.requestFocusInWindow();
			}
		}
		else {
			// Reached when the lookup returned null without throwing. The button stays disabled as
			// addSerialPort created it, and only the label changes.
			label.setText(MessageFormat.format(
					SelectDeviceDialog.selectDeviceBundle.getString("no.device.found.0"), new Object[]{ portName }));
			progressBar.setVisible(false);
			label.setVisible(true);
			label.setEnabled(false);
			
		}
	}
	
    /**
     * Writes the device into this row's slot, adds one to dialog.deviceCount and passes the new
     * total to the frame; buttonIndex must lie within dialog.devices.
     */
    public synchronized void updateDeviceList(int buttonIndex, ODevice newDevice){
		dialog.devices[buttonIndex] = newDevice;
		++dialog.deviceCount;
		dialog.frame.updateDeviceCount(dialog.deviceCount);
    }
	
}
