/*
 * Refreshes the deployment panel's preview label each time the start choice fires, reading the
 * selected entry's integer value to pick what to show.
 */
package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

final class DeployTimeChangeListener implements ActionListener {

    DeployTimeChangeListener(LaunchPanelDeployment deployment) {
	this.deployment = deployment;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
	// The selected item must be a ComboBoxEntry; any value other than 0 or 1 leaves the label
	// unchanged.
	int key = ((LaunchPanelDeployment.ComboBoxEntry)(deployment.startChoice.getSelectedItem())).getValue().intValue();
	// 0 previews the current time, 1 the time computed by the panel
	switch (key) {
	    case 0:
		deployment.previewLabel.setText(deployment.dateFormat.format(new Date(System.currentTimeMillis())));
		break;
	    case 1:
		deployment.previewLabel.setText(deployment.computeNextLogTime());
		break;
	}
    }

    private LaunchPanelDeployment deployment;
}
