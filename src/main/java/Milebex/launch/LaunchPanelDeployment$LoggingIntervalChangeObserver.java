/*
 * Reacts to logging-interval events for the deployment panel. A TIME_CHANGED event on a logger
 * that supports fast logging turns fast start on or off, using the LoggingIntervalPanel carried as
 * event data. A MODE_CHANGED event on a UX100 device that has logging modes updates the wrap
 * buttons: while the mode is burst, no wrap is forced and wrap is disabled.
 */
package Milebex.launch;

import Milebex.utilities.LoggingIntervalPanel;

import java.util.Observable;
import java.util.Observer;

public class LaunchPanelDeployment$LoggingIntervalChangeObserver implements Observer
{
    private LaunchPanelDeployment deployment;

    public LaunchPanelDeployment$LoggingIntervalChangeObserver(LaunchPanelDeployment launchPanelDeployment)
    {
        deployment = launchPanelDeployment;
    }

    public void update(Observable o, Object arg)
    {
        // Both checks run for every event. Other event types, such as the LOGGER_MEMORY_CHANGED
        // event sent by the wrap buttons, match neither check and are ignored.
        if (deployment.logger.isFastLoggingSupported())
        {
            if (((LoggingIntervalChangeObject) arg).getEventType().equals(LoggingIntervalChangeObject.LOGGING_INTERVAL_CHANGE_EVENTS.TIME_CHANGED))
            {
                LoggingIntervalPanel panel = (LoggingIntervalPanel) ((LoggingIntervalChangeObject) arg).getEventData();
                deployment.enableFastStart(panel.isFast());
            }
        }
        if (deployment.logger.getDevice().isUX100Device())
        {
            if (((LoggingIntervalChangeObject) arg).getEventType().equals(LoggingIntervalChangeObject.LOGGING_INTERVAL_CHANGE_EVENTS.MODE_CHANGED))
            {
                Object panel = ((LoggingIntervalChangeObject) arg).getEventData();
                if (panel != null)
                {
                    boolean logging = LaunchPanelLogging.hasLoggingModes(deployment.logger);
                    if (!logging)
                    {
                        return;
                    }
                    String mode = panel.toString();
                    LaunchPanel.log.info("Updating wrap control for new logging mode: " + mode);
                    // The mode is matched by comparing its toString with the localized burst text,
                    // so the mode object must render exactly that string. Selecting no wrap here
                    // also fires the no-wrap button's item listener whenever the button's state
                    // actually changes.
                    if (mode.equals(LaunchPanel.launchBundle.getString("burst")))
                    {
                        LaunchPanel.log.info("Setting selection to When Memory Fills since Burst doesn't support wrap");
                        deployment.noWrapButton.setSelected(true);
                        deployment.wrapButton.setEnabled(false);
                        deployment.wrapButton.setToolTipText(LaunchPanel.launchBundle.getString("available.only.when.the.logging.mode.is.not.set.to.burst"));
                    }
                    else
                    {
                        deployment.wrapButton.setEnabled(true);
                        deployment.wrapButton.setToolTipText(LaunchPanel.launchBundle.getString("continuous.logging.details"));
                    }
                }
            }
        }
    }

}
