/*
 * On a mouse press, asks the plot control to add a label, passing the first selected pane when it
 * is a series and null in every other case.
 */
package Graphing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class AddLabelMouseAdapter extends MouseAdapter {
    // The control を持つ
    private PlotControl plotControl;

    AddLabelMouseAdapter(PlotControl plotControl) {
        super();
        this.plotControl = plotControl;
    }

    @Override
    public final void mousePressed(MouseEvent mouseEvent) {

        LGPane pane = null;
        LGSeries series = null;
        // Index 0 takes only the first selected pane, so any other selected panes are ignored.
        pane = this.plotControl.plotViewState.view.GetSelectedPaneAtIndex(0);
        if (pane instanceof LGSeries) {
            series = (LGSeries) pane;
        }

        this.plotControl.addLabel(series);
    }
}
