/*
 * Saves a checkbox-driven tag change for the rows selected in the device table, then refreshes the
 * table. The full serials of the selected sensors go with a TAG_CHANGED event into the persist
 * call; other selected elements are left out of that set. On a stale-object failure, the refreshed
 * deployment replaces the current one after its transient fields are carried over. The tag is then
 * applied or removed again, depending on the checkbox state, and the save is retried. The loop
 * repeats until a persist succeeds.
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

import javax.swing.JCheckBox;

final class TagCheckboxPersistThread extends Thread {

    private BeltarixManagerDialog dialog;
    private JCheckBox checkbox;
    private GroupTags tags;

    TagCheckboxPersistThread(BeltarixManagerDialog dialogIn, JCheckBox cb, GroupTags tagsIn) {
        dialog = dialogIn;
        checkbox = cb;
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
                // The table model is rebuilt only after the save succeeds, so a stale attempt
                // never reaches it.
                dialog.replaceDataModelWithDeployment(dialog.getCurrentDep(), dialog.deviceTable);
                success = true;

            } catch (HOBOStaleObjectStateException stale) {
                BeltarixManagerDialog.logger.debug("Stale object exception, retrying");

                Deployments newDep = (Deployments) stale.getRefreshedObject();
                // Runs before setCurrentDep, while the old deployment is still current and its
                // fields can be copied.
                BeltarixUtilities.remapTransientFieldsInDeployment(dialog.getCurrentDep(), newDep, BeltarixManagerDialog.logger);
                dialog.setCurrentDep(newDep);
                // The checkbox is read again on each retry, so its state at that moment decides
                // whether the tag is applied or removed.
                if (checkbox.isSelected()) {
                    dialog.applyTag(tags, BeltarixUtilities.getSelectedElementsInDeployment(dialog.getCurrentDep()));
                } else {
                    dialog.removeTag(tags, BeltarixUtilities.getSelectedElementsInDeployment(dialog.getCurrentDep()));
                }
            } finally {
                // Runs after every attempt, so the progress panel is stopped even while retries
                // continue.
                ProgressPanel.getInstance().stop();
            }
        }

        // set the row color and tags column label
        dialog.refreshTable();


    }
}
