/*
 * Runnable that waits about one second, then clears the plot control's paste flag and sets the
 * status label to Ready.
 */
package Graphing;

final class PasteFlagResetTask implements Runnable {
    private PlotControl plotControl;

    PasteFlagResetTask(PlotControl plotControl) {
        this.plotControl = plotControl;
    }

    @Override
    public final void run() {
        try {
            // An interrupt only ends the wait early; the flag is cleared either way.
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
        }

        this.plotControl.m_PasteFlag = false;
        this.plotControl.plotManager.updateLabelText("Ready.");
    }
}
