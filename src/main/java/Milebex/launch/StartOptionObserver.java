/*
 * Keeps the deployment panel's stop choice in step with the start option: only start option 2
 * turns the entry keyed by onDateTimeText off, and any other option turns it back on.
 * setKeyEntryEnabled changes that entry's enabled flag inside the stopDelayChoice combo and, when
 * needed, the selection.
 */
package Milebex.launch;

import java.util.Observable;
import java.util.Observer;

import javax.swing.ComboBoxModel;

/*
  * StartOptionObserver
  *
  * Observes events indicating that the starting options have changed and handles
  * keeping the stopping options updated accordingly.
  *
  */
 
 final class StartOptionObserver implements Observer {
    
    StartOptionObserver(LaunchPanelDeployment deployment) {
         this.deployment = deployment;
    }

    @Override
    public final void update(Observable observer, Object obj) {

        StartOptionChangeObject startObj = (StartOptionChangeObject)obj;
        int newStartOption = startObj.getStartOption();
        // start option 2 disables the date/time stop entry
        switch (newStartOption) {
            case 2:
                setKeyEntryEnabled(false);
                break;
            default:
                setKeyEntryEnabled(true);
        }
    }

    private void setKeyEntryEnabled(boolean mode) {
             
        int count;
        // When disabling while the date/time entry is selected, selection moves to index 0 first
        // so the combo is not left on a disabled entry, and the model search is skipped.
        if (!mode) {
	    LaunchPanelDeployment.ComboBoxEntry entry =
                (LaunchPanelDeployment.ComboBoxEntry)deployment.stopDelayChoice.getSelectedItem();

            if (entry.getKey().equals(LaunchPanelDeployment.onDateTimeText)) {
                deployment.stopDelayChoice.setSelectedIndex(0);
                entry.setEnabled(false);
                return;
            }
        }
        ComboBoxModel comboModel = deployment.stopDelayChoice.getModel();
        count = comboModel.getSize();
        // Stops at the first entry with the date/time key; if none is found nothing changes, and
        // enabling never alters the selection.
        for (int ii = 0; ii < count; ii++) {
            LaunchPanelDeployment.ComboBoxEntry entry =
                (LaunchPanelDeployment.ComboBoxEntry)comboModel.getElementAt(ii);
            String key = entry.getKey();
            if (key.equals(LaunchPanelDeployment.onDateTimeText)) {
                entry.setEnabled(mode);
                return;
            }
        }
    }
    
    private LaunchPanelDeployment deployment;
}
