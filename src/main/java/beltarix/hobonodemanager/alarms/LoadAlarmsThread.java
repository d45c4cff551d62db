/*
 * Runs panel.toggleAlarmList on a background thread with the stored arguments, then stops the
 * shared progress panel.
 */
package beltarix.hobonodemanager.alarms;

import Milebex.ProgressPanel;

import java.util.List;

final class LoadAlarmsThread extends Thread {
    
    /** The panel. */
    private AlarmsPanel panel;
    
    private List list;
    
    private boolean enable;
    
    private boolean requiresNotify;
    
    LoadAlarmsThread(AlarmsPanel panelArg, List listArg, boolean enableArg, boolean requiresNotifyArg) {
        panel = panelArg;
        list = listArg;
        enable = enableArg;
        requiresNotify = requiresNotifyArg;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override
    public final void run() {
        // The list and both flags are passed exactly as given to the constructor.
        panel.toggleAlarmList(list, enable, requiresNotify);
        ProgressPanel.getInstance().stop();
    }
}
