/*
 * Gives the chosen sensors a new product and stores the change, retrying against a refreshed
 * deployment when the stored copy is stale. For each sensor it looks up the current active sensor,
 * calls assignProduct, and keeps the old and new elements in two lists that match index by index.
 * After a successful save it persists alarm changes and handles sensors whose type was deselected.
 * It then asks the collection engine to check the alarm setup of each affected node and notifies
 * observers. The blocked flag and the progress panel are reset on every path.
 */
package beltarix.hobonodemanager;

import Milebex.Milebex;
import Milebex.OSwingUtilities;
import Milebex.ProgressPanel;

import BrinoRia.OnsetCEMBServer;

import com.quanora.cosmos.persistence.pojos.Deployments;
import com.quanora.cosmos.persistence.pojos.Element;
import com.quanora.cosmos.persistence.pojos.Products;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOStaleObjectStateException;

import beltarix.hobonodemanager.DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS;
import beltarix.utilities.BeltarixUtilities;
import beltarix.utilities.DatabaseUtilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Gives the checked sensors a new sensor type (product): stores it, carries their alarms over
 * (or deletes those that no longer fit), and has the collection engine check the nodes' alarms.
 */
final class SensorTypeUpdateThread extends Thread {

	private final BeltarixManagerDialog dialog;
	private final Products product;
	private final List<Element> elements;

	SensorTypeUpdateThread(BeltarixManagerDialog dialog, Products product, ArrayList elements) {
		this.dialog = dialog;
		this.product = product;
		// Works on its own copy, so later changes to the caller's list do not affect this thread.
		this.elements = new ArrayList<Element>(elements);
	}

	@Override
	public void run() {
		BeltarixUtilities.setBlocked(true);
		try {
			List<Element> changed = new ArrayList<>();
			List<Element> previous = new ArrayList<>();
			// Not cleared between tries; because it is a set, adding the same device serial again
			// on a retry leaves it unchanged.
			Set<String> serials = new HashSet<>();
			ArrayList<DEPLOYMENT_CHANGE_EVENTS> events = new ArrayList<>();
			events.add(DEPLOYMENT_CHANGE_EVENTS.SENSOR_TYPE_CHANGED);
			// Each try looks every sensor up again in dialog.getCurrentDep(), so a retry works on
			// the refreshed deployment set below. On the last try the stale exception is rethrown
			// and reaches the outer catch.
			for (int tries = 0; tries < DeploymentSaver.MAX_TRIES; tries++) {
				changed.clear();
				previous.clear();
				for (Element sensor : elements) {
					Element current = BeltarixUtilities.getActiveSensorFromDep(sensor.getSerialNumber(),
							sensor.getFullSensorSerialNumber(), dialog.getCurrentDep()).getSensorId();
					previous.add(current);
					// changed and previous grow together, so index i of both refers to the same
					// sensor; for sensors [a, b], previous.get(1) is b's old element and
					// changed.get(1) is b's new one.
					changed.add(dialog.assignProduct(product, current));
					serials.add(sensor.getSerialNumber());
				}
				try {
					DatabaseUtilities.persistDeploymentToDB(dialog.getCurrentDep(), events, serials, BeltarixManagerDialog.logger);
					break;
				} catch (HOBOStaleObjectStateException e) {
					if (tries == DeploymentSaver.MAX_TRIES - 1)
						throw e;
					BeltarixManagerDialog.logger.debug("Stale object exception, retrying");
					dialog.setCurrentDep((Deployments) e.getRefreshedObject());
				}
			}
			dialog.persistAlarmConditionChanges(changed, previous);
			Set<String> fullSerials = new HashSet<>();
			for (int i = 0; i < changed.size(); i++) {
				fullSerials.add(changed.get(i).getFullSensorSerialNumber());
				// Only a change from a product whose type was selected to one whose type is not
				// selected counts as a deselection.
				if (!product.isSensorTypeSelected() && previous.get(i).getProductId() != null
						&& previous.get(i).getProductId().isSensorTypeSelected())
					dialog.sensorTypeDeselected(changed.get(i));
			}
			OnsetCEMBServer ceServer = (OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject();
			// Called once per device serial, not once per sensor.
			for (String serial : serials)
				ceServer.checkAlarmConfigOnNode(serial);
			DeploymentChangeObservable.getInstance().deploymentChanged(
					new DeploymentChangeObject(events, fullSerials, dialog.getCurrentDep()));
		} catch (Exception e) {
			OSwingUtilities.printStackTrace(e, BeltarixManagerDialog.logger);
		} finally {
			BeltarixUtilities.setBlocked(false);
			ProgressPanel.getInstance().stop();
		}
	}
}
