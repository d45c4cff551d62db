/*
 * Keeps the deployment panel's start choice across a sensor refresh and follows synchronous-sensor
 * changes. On BEFORE_REFRESH it saves the launch-type code of the selected entry. On AFTER_REFRESH
 * it reselects the entry with that code, but only if the refresh changed the selection and that
 * entry is still enabled. HAS_SYNCHRONOUS events turn the at-interval start option on or off
 * through enableStartAtInterval. dataToForm seeds the saved code through the setter.
 */
package Milebex.launch;

import java.util.Observable;
import java.util.Observer;

import javax.swing.DefaultComboBoxModel;

public class LaunchPanelDeployment$SensorChangeObserver implements Observer
{
    /**
     * Launch-type code of the start selection. It starts at 0 (now) and falls back to 0 when
     * saving fails.
     */
    private int savedStartChoice;
    private LaunchPanelDeployment deployment;

    public LaunchPanelDeployment$SensorChangeObserver(LaunchPanelDeployment launchPanelDeployment)
    {
        deployment = launchPanelDeployment;
    }

    public void update(Observable o, Object arg)
    {
        SensorChangeObject changeObject = (SensorChangeObject) arg;
        if (changeObject.getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.BEFORE_REFRESH))
        {
            try
            {
                // Any failure while reading the selection, such as having no selected item, is
                // logged at debug level and the code is saved as 0.
                LaunchPanelDeployment.ComboBoxEntry entry = (LaunchPanelDeployment.ComboBoxEntry) deployment.startChoice.getSelectedItem();
                savedStartChoice = entry.getValue().intValue();
                LaunchPanel.log.info("Start logging choice before refresh is " + savedStartChoice);
            }
            catch (Exception ex)
            {
                LaunchPanel.log.debug("Could not save Start Logging choice before Refresh - Exception: " + ex.getMessage());
                savedStartChoice = 0;
            }
            return;
        }
        if (changeObject.getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.AFTER_REFRESH))
        {
            LaunchPanel.log.info("Start logging choice after refresh is " + savedStartChoice);
            // The selected entry's value is compared with the saved value.
            Object selected = deployment.startChoice.getSelectedItem();
            // Nothing is done when the refresh kept an entry with the saved code selected.
            if (!(selected instanceof LaunchPanelDeployment.ComboBoxEntry)
                    || ((LaunchPanelDeployment.ComboBoxEntry) selected).getValue().intValue() != savedStartChoice)
            {
                // see if you can restore the option
                DefaultComboBoxModel model = (DefaultComboBoxModel) deployment.startChoice.getModel();
                for (int i = 0; i < model.getSize(); i++)
                {
                    LaunchPanelDeployment.ComboBoxEntry entry = (LaunchPanelDeployment.ComboBoxEntry) model.getElementAt(i);
                    // Only the first entry carrying the saved code is considered. If that entry is
                    // disabled, the search stops and the selection stays as the refresh left it.
                    if (entry.getValue().intValue() == savedStartChoice)
                    {
                        if (entry.isEnabled())
                        {
                            LaunchPanel.log.debug("Previous selection is enabled...restoring selection " + savedStartChoice);
                            deployment.startChoice.setSelectedItem(entry);
                        }
                        else
                        {
                            LaunchPanel.log.debug("Previous selection is disabled...cannot restore selection " + savedStartChoice);
                        }
                        break;
                    }
                }
            }
            return;

        }
        if (changeObject.getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.HAS_SYNCHRONOUS))
        {
            // The change data is a Boolean. True enables the at-interval option; false disables it
            // and moves a selected at-interval choice to now.
            deployment.enableStartAtInterval(((Boolean) changeObject.getChangeData()).booleanValue());
        }
    }

    public int getStartLoggingBeforeRefresh()
    {
        return savedStartChoice;
    }

    public void setStartLoggingBeforeRefresh(int startLoggingBeforeRefresh)
    {
        savedStartChoice = startLoggingBeforeRefresh;
    }


}
