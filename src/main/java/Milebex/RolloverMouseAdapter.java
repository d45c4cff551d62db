package Milebex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/*
 * Mouse adapter that sets the rollover state of the marker button
 * as the mouse enters and exits.
 */
final class RolloverMouseAdapter extends MouseAdapter
{
	private MilebexFrame	frame;

	RolloverMouseAdapter(MilebexFrame frame)
	{
		this.frame = frame;
	}

	/**
	 * Clicks are ignored; only entering and leaving change the rollover state.
	 */
	@Override
	public final void mouseClicked(MouseEvent me)
	{
	}

	@Override
	public final void mouseEntered(MouseEvent me)
	{
		this.frame.markerButton.getModel().setRollover(true);
	}

	@Override
	public final void mouseExited(MouseEvent me)
	{
		this.frame.markerButton.getModel().setRollover(false);
	}
}

/* EOF */
