/*
 * Reacts to property-change events by having the panel it was built with trim its presets to
 * range, but only when the changed property is named "value".
 */
package Milebex.utilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class LoggingIntervalPanelValueListener implements PropertyChangeListener {

    private LoggingIntervalPanel panel;

    LoggingIntervalPanelValueListener(LoggingIntervalPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("value")) {
            this.panel.trimPresetsToRange();
        }
    }

}
