package Milebex.launch;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
  * SamplingWindowCloseListener
  *
  * Passes the window closing event on to the sampling window.
  *
  */

final class SamplingWindowCloseListener extends WindowAdapter {

    SamplingWindowCloseListener(SamplingWindow window) {
	this.window = window;
    }

    @Override
    public final void windowClosing(WindowEvent event) {
	// Closing is handled by the window itself, so it can act before the window goes away.
	window.thisWindowClosing(event);
    }

    private SamplingWindow window;
}
