package Milebex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * KeyListener dedicated to repsonding to PlotControl frame-associated key events. 
 */
final class PointsTableKeyListener extends KeyAdapter
{
	/**
	 * Set only by the constructor and not null-checked, so a null manager fails on the first key
	 * event.
	 */
	private OPlotManager manager;

	/**
	 * Constructs a PointsTableKeyListener object with the specified OPlotManager. */
	PointsTableKeyListener(OPlotManager manager)
	{
		super();
		this.manager = manager;
	}

	/**
	 * Hands the key press to the plot manager's point selection. */
	public final void keyPressed(KeyEvent e)
	{
		// Both press and release are handed on, so the manager sees each key event twice per
		// keystroke and must tell them apart.
		manager.selectPointInGraph(e);
	}

	/**
	 * Hands the key release to the plot manager's point selection. */
	public final void keyReleased(KeyEvent e)
	{
		manager.selectPointInGraph(e);
	}
}
