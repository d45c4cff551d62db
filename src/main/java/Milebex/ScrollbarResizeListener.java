package Milebex;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * ScrollbarResizeListener listening for changes in the main program's scrollbar; if 
 * the stats table is currently in view and the scrollbar changes, we want to ensure 
 * that the stats buttons appear appropriately aligned. */
final class ScrollbarResizeListener implements AdjustmentListener
{
	private StatsPaneAnimator animator;

	/**
	 * Constructs a ScrollbarResizeListener object with the specified StatsPaneAnimator object. */
	ScrollbarResizeListener(StatsPaneAnimator animator)
	{
		this.animator = animator;
	}

	/**
	 * Resizes the stats buttons appropriately if the scrollbar moved. */
	public final void adjustmentValueChanged(AdjustmentEvent e)
	{
		// if we have a selected index, and we are currently showing statsPane
		if ((animator.plotManager.getFocusedIndex() != -1) && (animator.plotManager.isShowingStatsPane(animator.plotManager.getFocusedIndex()) == true))
		{
			animator.plotManager.resizeStatsButtons();
		}
	}
}
