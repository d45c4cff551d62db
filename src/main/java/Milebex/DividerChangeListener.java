package Milebex;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * PropertyChangeListener listening for changes in the main program splitPane; if 
 * the stats table is currently in view and the divider moves, we want to ensure 
 * that the stats buttons appear appropriately aligned. */
final class DividerChangeListener implements PropertyChangeListener
{
	
	private StatsPaneAnimator animator;
	
	/**
	 * Constructs a DividerChangeListener object with the specified StatsPaneAnimator. */
	DividerChangeListener(StatsPaneAnimator animator)
	{
		this.animator = animator;
	}

	/**
	 * Resizes the stats buttons appropriately if the divider moved. */
	public final void propertyChange(PropertyChangeEvent e)
	{
		// if we have a selected index, and our property is the dividerLocation,
		// and we are currently showing statsPane
		if ((animator.plotManager.getFocusedIndex() != -1) && (e.getPropertyName().equals("dividerLocation") == true) && (animator.plotManager.isShowingStatsPane(animator.plotManager.getFocusedIndex()) == true))
		{
			animator.plotManager.resizeStatsButtons();
		}
	}
}
