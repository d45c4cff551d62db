/*
 * Records the Edit menu Convert Units use for usage tracking, then forwards the event to the
 * frame's convert handler.
 */
package Milebex;

import Milebex.usage.UsageMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditConvertUnitsListener implements ActionListener
{
	private MilebexFrame	frame;

	EditConvertUnitsListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		UsageMonitor.trackCategorizedFeature("EditMenu", "ConvertUnits");
		this.frame.jButtonConvertActionPerformed(ae);
	}
}

/* EOF */
