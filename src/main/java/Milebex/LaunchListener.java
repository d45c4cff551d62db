/*
 * Hands the button action to OpShuttleConfigDialog.launchShuttle with the owning dialog; the event
 * itself is ignored.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Launches the shuttle.
 */
final class LaunchListener implements ActionListener
{
	private OpShuttleConfigDialog dialog;

	LaunchListener(OpShuttleConfigDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		OpShuttleConfigDialog.launchShuttle(dialog);
	}
}
