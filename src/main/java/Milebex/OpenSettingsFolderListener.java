package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Open settings folder action listener
 */
final class OpenSettingsFolderListener implements ActionListener
{
	/**
	 * The frame must be non-null; every action is forwarded to it.
	 */
	private MilebexFrame frame;

	// Constructor
	OpenSettingsFolderListener(MilebexFrame frame)
    {
		this.frame = frame;
    }

	// Listener for external method
	@Override
	public final void actionPerformed(final ActionEvent event)
	{
		// Open external method
		this.frame.jMenuDevToolsOpenSettingsFolderActionPerformed(event); 
	}
}
