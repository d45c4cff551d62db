package beltarix.hobonodemanager;

import com.quanora.cosmos.persistence.pojos.Deployments;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOStaleObjectStateException;

import beltarix.hobonodemanager.DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS;
import beltarix.utilities.BeltarixUtilities;
import beltarix.utilities.DatabaseUtilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Stores a change to the dialog's current deployment: the change is made, the deployment stored,
 * and when another writer changed it meanwhile, the change is made again to the stored copy and
 * that is stored, up to {@link #MAX_TRIES} times.
 */
abstract class DeploymentSaver {

	static final int MAX_TRIES = 5;

	/** Makes the change to the deployment. */
	abstract void apply(Deployments dep);

	/** @return true when the change was stored */
	static boolean save(BeltarixManagerDialog dialog, DEPLOYMENT_CHANGE_EVENTS event, String serialNumber,
			DeploymentSaver change) {
		ArrayList<DEPLOYMENT_CHANGE_EVENTS> events = new ArrayList<>();
		events.add(event);
		Set<String> serials = new HashSet<>();
		serials.add(serialNumber);
		for (int i = 0; i < MAX_TRIES; i++) {
			// The change is applied on every try because a retry works on the refreshed stored
			// copy, which lacks it. Applying it must therefore give the same result when repeated.
			change.apply(dialog.getCurrentDep());
			try {
				DatabaseUtilities.persistDeploymentToDB(dialog.getCurrentDep(), events, serials, BeltarixManagerDialog.logger);
				// The table is refreshed only after a successful store.
				dialog.replaceDataModelWithDeployment(dialog.getCurrentDep(), dialog.deviceTable);
				return true;
			} catch (HOBOStaleObjectStateException e) {
				BeltarixManagerDialog.logger.debug("Stale object exception, retrying");
				// Without a refreshed copy there is nothing to retry against, so it gives up.
				if (e.getRefreshedObject() == null)
					break;
				// Transient fields are carried over to the refreshed copy before it becomes
				// current.
				BeltarixUtilities.remapTransientFieldsInDeployment(dialog.getCurrentDep(), (Deployments) e.getRefreshedObject(), BeltarixManagerDialog.logger);
				dialog.setCurrentDep((Deployments) e.getRefreshedObject());
			}
		}
		BeltarixManagerDialog.logger.error("Could not store the change of " + serialNumber + " for " + event);
		return false;
	}
}
