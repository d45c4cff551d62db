package Milebex;

import Graphing.LGAbsTimeAxis;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener that shows the stats properties for an axis.
 */
final class AxisPropertiesListener implements ActionListener
{
	/**
	 * Fixed at construction, so each axis needs its own listener. Every click opens the stats
	 * properties of this one axis.
	 */
	private LGAbsTimeAxis	axis;

	private OPlotManager	manager;


	/**
	 * Construct a AxisPropertiesListener with the specified LGAbsTimeAxis object. 
	 * @param manager The owning OPlotManager.
	 * @param axis The LGAbsTimeAxis object whose stats properties are shown.
	 */
	AxisPropertiesListener(OPlotManager manager, LGAbsTimeAxis axis)
	{
		this.manager = manager;
		this.axis = axis;
	}

	public final void actionPerformed(ActionEvent e)
	{
		// Opens the stats properties for the axis fixed when this listener was created.
		manager.showStatsProperties(axis);
	}
}
