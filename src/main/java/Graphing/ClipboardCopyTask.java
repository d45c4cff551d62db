/*
 * Runnable that copies the plot to the clipboard, then sets the status label back to the bundle's
 * ready text, repaints the plot manager's parent and restores the tool given at construction.
 */
package Graphing;

final class ClipboardCopyTask implements Runnable {
    private PlotControl plotControl;
    private int tool;

    ClipboardCopyTask(PlotControl plotControl, int tool) {
        this.plotControl = plotControl;
        this.tool = tool;
    }

    @Override
    public final void run() {
        this.plotControl.transferPlotToClipBoard();

        this.plotControl.plotManager.updateLabelText(PlotControl.graphingBundle.getString("ready"));
        this.plotControl.plotManager.getParent().repaint();
        this.plotControl.plotViewState.SetCurrentTool(this.tool);
    }


}
