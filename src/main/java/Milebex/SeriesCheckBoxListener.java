package Milebex;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Keeps the pie chart indicators of the plot setup dialog in step when a series is checked or
 * unchecked.
 */
final class SeriesCheckBoxListener implements ItemListener {

    private OPlotDialog dialog;
    private int channelType;
    private int stateType;
    private String seriesKey;

    /**
     * Channel type, state type and series key are fixed for each check box, so every box needs its
     * own listener.
     */
    SeriesCheckBoxListener(OPlotDialog dialog, int channelType, int stateType, String seriesKey) {
        this.dialog = dialog;
        this.channelType = channelType;
        this.stateType = stateType;
        this.seriesKey = seriesKey;
    }

    public final void itemStateChanged(ItemEvent e) {
        // Both checking and unchecking reach this method, and the event is forwarded with them.
        OPlotDialog.seriesCheckBoxItemStateChanged(dialog, e, channelType, stateType, seriesKey);
    }

}
