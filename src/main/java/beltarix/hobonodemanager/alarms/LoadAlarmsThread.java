package beltarix.hobonodemanager.alarms;

import Milebex.ProgressPanel;

import java.util.List;

final class LoadAlarmsThread extends Thread {
    
    /** The panel. */
    private AlarmsPanel panel;
    
    /**
     * The list and both flags are handed unchanged to populateAlarmSensorTable.
     */
    private List list;
    
    private boolean flag1;
    
    private boolean flag2;
    
    LoadAlarmsThread(AlarmsPanel panelArg, List listArg, boolean flag1Arg, boolean flag2Arg) {
        panel = panelArg;
        list = listArg;
        flag1 = flag1Arg;
        flag2 = flag2Arg;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override
    public final void run() {
        panel.toggleAlarmList(list, flag1, flag2);
        // Not in a finally block, so an exception while populating leaves the progress panel
        // running.
        ProgressPanel.getInstance().stop();
    }
}
