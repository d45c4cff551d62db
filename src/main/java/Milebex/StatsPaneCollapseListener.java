package Milebex;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JSplitPane;

/**
 * ActionListener animating the movement of the divider on a specified split pane, and
 * placing the associated component once the divider has reached its limit. */
final class StatsPaneCollapseListener implements ActionListener
{
	private int minDivider;
	private int step;
	/**
	 * Zero means no tick has run yet; the first tick replaces it with a real time.
	 */
	private double lastTime;
	private int startDivider; 
	private JSplitPane splitPane;
	/**
	 * This pane's divider is not animated; it only receives the component and the target location
	 * at the end.
	 */
	private JSplitPane splitPane2;
	private Component component;
	/**
	 * Applied to splitPane2, not to the animated splitPane, once the animation ends.
	 */
	private int targetDivider;
	
	private OPlotManager manager;
	
	/**
	 * Constructs a StatsPaneCollapseListener that manipulates the position of the
	 * specified divider on the specified split pane(s). 
	 * @param manager The owning plot manager object. 
	 * @param startDivider The current position of the divider.
	 * @param splitPane The JSplitPane upper split pane that contains the stats pane.
	 * @param splitPane2 The JSplitPane bottom split pane that contains the stats table.
	 * @param component The component to set as the left component when the divider has reached its limit.
	 * @param targetDivider The divider location to set after the associated component is placed. */
	StatsPaneCollapseListener(OPlotManager manager, int startDivider, JSplitPane splitPane, JSplitPane splitPane2, Component component, int targetDivider)
	{
		this.manager = manager;
		this.startDivider = startDivider;
		this.splitPane = splitPane;
		this.splitPane2 = splitPane2;
		this.component = component;
		this.targetDivider = targetDivider;
		
		// The animation ends once the divider reaches 15 pixels above the start position.
		this.minDivider = this.startDivider - 15;
		// A negative step combined with the subtraction below moves the divider down, 2 pixels per
		// elapsed millisecond.
		this.step = -2;
		this.lastTime = 0.0;
	}

	/**
	 * Animates the divider and then places the associated component. */
	public final void actionPerformed(ActionEvent e)
	{
		// Animation runs only while the divider is still below the end position; otherwise it
		// finishes at once.
		if (splitPane.getDividerLocation() < minDivider)
		{
			// get the current time
			double currentTime = System.currentTimeMillis();

			if (lastTime == 0.0)
			{
				// On the first tick the elapsed time is treated as 1 ms, giving a 2 pixel move.
				lastTime = currentTime - 1.0;
			}

			// calculate the new divider positions and move them
			int newDivider = splitPane.getDividerLocation() - (int)((currentTime - lastTime) * step);
			// A move can pass minDivider; the next tick then takes the finishing branch.
			splitPane.setDividerLocation(newDivider);
			// The time is recorded only on ticks that move the divider.
			lastTime = currentTime;
		}
		else
		{
			// stop the timer
			manager.refreshTimer.stop();

			// set the associated component as the left component
			splitPane2.setLeftComponent(component);
			
			// set the divider to the target location 
			splitPane2.setDividerLocation(targetDivider);
		}
	}
}
