package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StatusUpdateListener implements ActionListener
{
	private MilebexFrame	frame;

	StatusUpdateListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	/**
	 * Appends a dot to the current status text and passes it to the status callback.
	 */
	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		// Each call adds one more dot, so repeated calls grow "Reading" to "Reading." and then
		// "Reading..".
		String msg = this.frame.jLabelStatus.getText() + ".";
		this.frame.updateStatusCallback(msg);
	}
}

/* EOF */
