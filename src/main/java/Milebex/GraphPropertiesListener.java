/*
 * Handles the edit menu's graph properties action. It logs an "EditMenu"/"GraphProperties" usage
 * event, then passes the event unchanged to the frame's jButtonPlotFormatActionPerformed.
 */
package Milebex;

import Milebex.usage.UsageMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

@SuppressWarnings({"CloneableClassWoClone", "serial", "ClassWithoutLogger", "CloneableClassWithoutClone", "SerializableClassWithoutSerial"})
final class GraphPropertiesListener implements ActionListener
{
    private MilebexFrame frame; // final

    GraphPropertiesListener(MilebexFrame jFrame)
    {
        this.frame = jFrame;
    }

    public final void actionPerformed(ActionEvent actionEvent)
    {
        UsageMonitor.trackCategorizedFeature(
                "EditMenu",
                "GraphProperties");
        this.frame.jButtonPlotFormatActionPerformed(actionEvent);
    }
}
