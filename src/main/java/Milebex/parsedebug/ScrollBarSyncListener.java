/*
 * Keeps two scroll panes scrolled together: when any of the four captured bars moves, its value is
 * copied onto the matching bar of the other pane, vertical to vertical and horizontal to
 * horizontal.
 */
package Milebex.parsedebug;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JDialog;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

final class ScrollBarSyncListener implements AdjustmentListener {

    public ScrollBarSyncListener(JDialog dialog, JScrollPane pane1, JScrollPane pane2) {
        firstVerticalBar   = pane1.getVerticalScrollBar();
        firstHorizontalBar = pane1.getHorizontalScrollBar();
        secondVerticalBar   = pane2.getVerticalScrollBar();
        secondHorizontalBar = pane2.getHorizontalScrollBar();
    }

    public final void adjustmentValueChanged(AdjustmentEvent e) {
        JScrollBar scroller = (JScrollBar) e.getSource();
        int toModify = scroller.getValue();
        JScrollBar originator = null;
        // Bars are matched by identity, so this listener must be added only to the four bars taken
        // in the constructor. The copied value echoes back once and then stops, because setting a
        // bar to the value it already holds fires no further change.
        if (scroller == firstVerticalBar) { originator = secondVerticalBar; }
        if (scroller == firstHorizontalBar) { originator = secondHorizontalBar; }
        if (scroller == secondVerticalBar) { originator = firstVerticalBar; }
        if (scroller == secondHorizontalBar) { originator = firstHorizontalBar; }
        originator.setValue(toModify);
    }

    //  Data members  ----------------------------------------------------------

    private JScrollBar firstVerticalBar, firstHorizontalBar;
    private JScrollBar secondVerticalBar, secondHorizontalBar;

}
