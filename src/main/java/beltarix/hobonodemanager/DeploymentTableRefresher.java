/*
 * Reloads a deployment into the manager's table and, when the change reports a device added to the
 * table, brings that device into view. run first swaps the table's data model through the dialog.
 * It then handles only the first serial number without a dash: it scrolls that device's row to the
 * centre, then either shows a new-device balloon or, for a receiver that is the deployment's only
 * receiver, re-reads the radio station info.
 */
package beltarix.hobonodemanager;

import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;

import com.quanora.cosmos.persistence.pojos.DeploymentDevices;
import com.quanora.cosmos.persistence.pojos.Deployments;
import com.quanora.cosmos.persistence.pojos.Element;

import beltarix.hobonodemanager.DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS;
import beltarix.utilities.BeltarixUtilities;

import java.util.Iterator;

import javax.swing.JTable;

/**
 * Helper class to manage forcing deployment table display refresh, with an optional focus
 * on a newly-added row.
 * 
 * 
 */
final class DeploymentTableRefresher implements Runnable {

	private Deployments				deployments;

	private JTable					table;
	private DeploymentChangeObject	changeObject;
	private BeltarixManagerDialog			dialog;

	DeploymentTableRefresher(BeltarixManagerDialog d, Deployments deployments, JTable myTable, DeploymentChangeObject dco) {
		dialog = d;
		this.deployments = deployments;
		this.table = myTable;
		this.changeObject = dco;
	}

	public final void run() {
		

		dialog.replaceDataModelWithDeployment(deployments, table);

		if (changeObject != null && changeObject.contains(DEPLOYMENT_CHANGE_EVENTS.CE_DEVICE_ADDED_TO_TABLE)) {

			Iterator i = changeObject.getChangedSerialNumbers().iterator();

			while (i.hasNext()) {

				String changedItemSerialNumber;

				// serial numbers containing a dash are skipped.
				if ((changedItemSerialNumber = (String) i.next()).indexOf("-") != -1) {
					continue;
				}

				Element element;

				try {

					element = BeltarixUtilities.getDeviceFromDep(changedItemSerialNumber, deployments).getDeviceId();

					int row = dialog.getRowNumberFromTable(element, true);
					// The dialog returns a model row; convertRowIndexToView maps it to the row
					// actually shown when the table is sorted or filtered.
					int realRow = table.convertRowIndexToView(row);

					dialog.scrollRowToCenter(realRow, false);

					// With the new-device pop-up preference on, a non-receiver gets a balloon tip
					// and the method ends there; receivers fall through to the count below.
					if (dialog.prefs.getBoolean("beltarix_show_new_device_popup",
							PreferencesDialog.bBELTARIX_SHOW_NEW_DEVICE_POPUP)) {

						if (element.isReceiver() == false) {
							dialog.showBalloonTipAtRow(element, realRow);
							return;
						}
					}

					if (element.isReceiver() == true) { // one eye on the number of receivers.

						int numReceivers = 0;

						Iterator deviceIterator = deployments.getDeploymentDevices().iterator();

						while (deviceIterator.hasNext()) {
							DeploymentDevices dd = (DeploymentDevices) deviceIterator.next();

							if (dd.getDeviceId().isReceiver()) {
								numReceivers++;
							}

						}

						BeltarixManagerDialog.logger.debug("Number of receivers = " + numReceivers);

						// Only when the new device is the deployment's sole receiver; with two or
						// more receivers, station info is left as it was.
						if (numReceivers == 1) {
							dialog.reExtractRadioStationInfo();
						}

					} // end of receivers.

					break;

				} catch (Exception e) {
					OSwingUtilities.printStackTrace(e, BeltarixManagerDialog.logger);
					break;
				}

			} // next SN to check.
		}
	}

}
