package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * ActionListener animating the rise of the stats pane. */
final class StatsPaneAnimator implements ActionListener
{
	private int initialDivider;
	private float speed;
	private double lastTime;
	private int targetDivider; 
	private JSplitPane splitPane;
	private JSplitPane splitPane2;
	private JScrollPane scrollPane;

	final OPlotManager	plotManager;
	
	/**
	 * Constructs a StatsPaneAnimator that manipulates the position of the
	 * specified divider on the specified split pane(s), and showing the
	 * specified pane. 
	 * @param targetDivider The position at which the divider should halt.
	 * @param splitPane The JSplitPane upper split pane that contains the stats pane.
	 * @param splitPane2 The JSplitPane bottom split pane that contains the stats table.
	 * @param scrollPane The JScrollPane that contains the stats table. */
	StatsPaneAnimator(OPlotManager manager, int targetDivider, JSplitPane splitPane, JSplitPane splitPane2, JScrollPane scrollPane)
	{
		plotManager = manager;
		
		this.targetDivider = targetDivider;
		this.splitPane = splitPane;
		this.splitPane2 = splitPane2;
		this.scrollPane = scrollPane;

		// The animation halts at the target divider, stored as initialDivider.
		initialDivider = this.targetDivider;
		// Speed is in pixels per millisecond: 10 ms between ticks moves the divider up 12 pixels.
		speed = (float)1.2;
		lastTime = 0.0;
	}

	/**
	 * Animates the raising of the stats pane. */
	public final void actionPerformed(ActionEvent e)
	{
		// get the current time
		double currentTime = System.currentTimeMillis();

		if (lastTime == 0.0)
		{
			// On the first tick the elapsed time is treated as 1 ms, so the first move is small
			// instead of measuring from zero.
			lastTime = currentTime - 1.0;
		}

		// calculate the new divider positions and move them
		int newDividerPosition = splitPane.getDividerLocation() - (int)((currentTime - lastTime) * speed);

		// if the divider needs to be relocated again
		if (newDividerPosition > initialDivider)
		{
			// move the divider again
			splitPane.setDividerLocation(newDividerPosition);
			lastTime = currentTime;
		}
		else
		{
			// stop the timer and set the divider to the final position
			plotManager.refreshTimer.stop();
			// Snaps exactly to the target so overshoot from the last step is not kept.
			splitPane.setDividerLocation(initialDivider);

			// add a listener so that every time the divider moves, we attempt to
			// readjust the stats buttons
			splitPane2.addPropertyChangeListener(new DividerChangeListener(this));

			// ditto for scroll bar adjustments
			scrollPane.getVerticalScrollBar().addAdjustmentListener(new ScrollbarResizeListener(this));
		}
	}
}
