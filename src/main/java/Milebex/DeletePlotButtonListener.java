/*
 * Forwards a Delete Plot button click to the owning frame's delete-plot handler, passing the
 * original event through unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeletePlotButtonListener implements ActionListener
{
	private MilebexFrame	frame;

	DeletePlotButtonListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		this.frame.jButtonDeletePlotActionPerformed(ae);
	}
}

/* EOF */
