/*
 * Records the vertical gridlines toggle, then calls the same grid handler as the horizontal
 * listener; only the tracked name differs.
 */
package Milebex;

import Milebex.usage.UsageMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleVerticalGridlinesListener implements ActionListener
{
	private MilebexFrame	frame;

	ToggleVerticalGridlinesListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		UsageMonitor.trackCategorizedFeature("ButtonBar", "ToggleVerticalGridlines");
		this.frame.jToggleGridActionPerformed(ae);
	}
}

/* EOF */
