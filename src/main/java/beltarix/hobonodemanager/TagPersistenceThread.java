/*
 * Saves a tag application for the rows selected in the device table, with a TAG_CHANGED event
 * naming the selected sensors' full serials. After a successful persist, the table model is
 * rebuilt and the dialog's pendingList is replaced with the current taggings. On a stale-object
 * failure, the refreshed deployment becomes current after its transient fields are remapped. The
 * tag is then applied to its selected elements again, and the persist is retried until it
 * succeeds.
 */
package beltarix.hobonodemanager;

import Milebex.ProgressPanel;

import com.quanora.cosmos.persistence.pojos.Deployments;
import com.quanora.cosmos.persistence.pojos.Element;
import com.quanora.cosmos.persistence.pojos.GroupTags;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOStaleObjectStateException;

import beltarix.utilities.DatabaseUtilities;
import beltarix.utilities.BeltarixUtilities;

import java.util.ArrayList;
import java.util.HashSet;

final class TagPersistenceThread extends Thread {

    private BeltarixManagerDialog dialog;
    private GroupTags tags;

    TagPersistenceThread(BeltarixManagerDialog dialogIn, GroupTags tagsIn) {
        dialog = dialogIn;
        tags = tagsIn;
    }

    public final void run() {

        ArrayList<DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS> changeCode = new ArrayList<DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS>();
        changeCode.add(DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.TAG_CHANGED);
        Element aDevice = null;
        HashSet<String> updatedElements = new HashSet<String>();
        for (Element elem : (ArrayList<Element>) BeltarixUtilities.getSelectedElements(dialog.deviceTable)) {
            aDevice = elem;
            if (aDevice.isSensor()) {
                updatedElements.add(aDevice.getFullSensorSerialNumber());
            }
        }
        boolean success = false;
        while (!success) {

            try {
                // persist the new deployment in the database
                DatabaseUtilities.persistDeploymentToDB(dialog.getCurrentDep(), changeCode, updatedElements, BeltarixManagerDialog.logger);
                dialog.replaceDataModelWithDeployment(dialog.getCurrentDep(), dialog.deviceTable);
                // Set only after a successful persist, so pendingList never reflects an attempt
                // that failed as stale.
                dialog.pendingList = dialog.getAllTaggings(); // update the global list of taggings held
                success = true;

            } catch (HOBOStaleObjectStateException stale) {
                BeltarixManagerDialog.logger.debug("Stale object exception, retrying");

                Deployments newDep = (Deployments) stale.getRefreshedObject();
                BeltarixUtilities.remapTransientFieldsInDeployment(dialog.getCurrentDep(), newDep, BeltarixManagerDialog.logger);
                dialog.setCurrentDep(newDep);
                // The tag is always re-applied here; unlike the checkbox thread, there is no
                // removal path.
                dialog.applyTag(tags, BeltarixUtilities.getSelectedElementsInDeployment(dialog.getCurrentDep()));
            } finally {
                // Stops the progress panel after each attempt, including attempts that will be
                // retried.
                ProgressPanel.getInstance().stop();
            }
        }

    }
}
