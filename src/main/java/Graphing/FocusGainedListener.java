/*
 * Hands focus-gained events to PlotControl.OnFocusGained; as a FocusAdapter that overrides only
 * focusGained, it ignores focus-lost events.
 */
package Graphing;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusGainedListener extends FocusAdapter
{
	private PlotControl control;

	FocusGainedListener(PlotControl control)
	{
		this.control = control;
	}

	/**
	 * @see java.awt.event.FocusListener#focusGained(FocusEvent)
	 */
	@Override
	public final void focusGained(FocusEvent aFocusEvent)
	{
		control.OnFocusGained(aFocusEvent);
	}
}
