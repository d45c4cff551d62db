/*
 * Saves a SensorConfigDialog's edits on a separate thread. It first persists the dialog's own
 * settings, then any alarm condition changes between the original and the edited element. It
 * always ends by stopping the shared progress panel and closing the dialog, whether or not saving
 * failed.
 */
package beltarix.hobonodemanager;

import Milebex.OSwingUtilities;
import Milebex.ProgressPanel;
import Milebex.view.Brand;

import beltarix.hobonodemanager.alarms.AlarmsController;
import beltarix.utilities.BeltarixUtilities;

import java.text.MessageFormat;

import javax.swing.JOptionPane;

final class PersistSettingsThread extends Thread
{
    /**
     * Constructor.
     */

    PersistSettingsThread(SensorConfigDialog dialog,
        boolean persistTempAlarmCondition, boolean persistLightAlarmCondition,
        boolean saveIntervals, AlarmsController controller)
    {
        this.dialog = dialog;
        this.persistTempAlarmCondition = persistTempAlarmCondition;
        this.persistLightAlarmCondition = persistLightAlarmCondition;
        this.saveIntervals = saveIntervals;
        this.controller = controller;
    }

    /**
     * Invoked when the thread is started.
     *
     * @see java.lang.Thread#run
     */

    @Override
    public final void run()
    {

        try
        {
            // Dialog settings are saved first. If this throws, the alarm condition step is skipped
            // and control goes straight to the catch block.
            dialog.persistChanges(
                persistTempAlarmCondition, persistLightAlarmCondition,
                saveIntervals);

            // Persist any changes to alarm conditions

            BeltarixUtilities.persistChangesToAlarmConditions(
                dialog.originalElement,
                dialog.element,
                controller,
                SensorConfigDialog.logger
            );
        }
        catch (Exception ex)
        {
            // The user is told that the settings were not saved; the dialog still closes in the
            // finally block.
            SensorConfigDialog.logger.debug(
                "Exception from persist thread: " + ex.toString());
            OSwingUtilities.printStackTrace(ex, SensorConfigDialog.logger);
            // The exception message, prefixed with a space, fills placeholder 0 of the localized
            // error text. The result is passed through reformatUIString and shown as an error
            // dialog owned by the dialog.
            String message = MessageFormat.format(SensorConfigDialog.hobonodedialogBundle.getString(
                "error.saving.deployment.to.the.database.0"), " " + ex.getMessage());
            JOptionPane.showMessageDialog(dialog, OSwingUtilities.reformatUIString(message, 60),
                Brand.HNM_NAME, JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
            SensorConfigDialog.logger.debug("Exiting persist thread");
            // Both steps sit in finally, so the progress panel stops and the dialog closes after
            // success and failure alike.
            ProgressPanel.getInstance().stop();
            // Called with a null event, since no window event triggered this close.
            dialog.thisWindowClosing(null);
        }
    }

    /**
     * The SensorConfigDialog we are working for
     */
    private SensorConfigDialog dialog;

    /**
     * Flags passed unchanged to persistChanges. They choose whether the temperature and light
     * alarm conditions and the intervals are saved.
     */
    private boolean persistTempAlarmCondition;
    private boolean persistLightAlarmCondition;
    private boolean saveIntervals;

    /**
     * Controller used only in the alarm condition persistence step.
     */
    private AlarmsController controller;


}
