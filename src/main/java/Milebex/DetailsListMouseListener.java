package Milebex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Listener that monitors the details viewing JList for mouse activity. 
 */
final class DetailsListMouseListener extends MouseAdapter
{
	private OPsdaDialog dialog;

	/**
	 * Constructs a DetailsListMouseListener with the specified OPsdaDialog object. */
	DetailsListMouseListener(OPsdaDialog dialog)
	{
		super();
		this.dialog = dialog;
	}

	/**
	 * Flips the details selection on a double click. */
	public final void mouseClicked(MouseEvent event)
	{
		// Only a double click flips the selection; single and triple clicks do nothing.
		switch (event.getClickCount())
		{
		case 1:
			break;
		case 2:
			dialog.flipDetailsSelection(null);
		}
	}

	/**
	 * Hands mouse presses to the DA list selection handler. */
	public final void mousePressed(MouseEvent e)
	{
		dialog.loggingSystem.writeLoggingMessage("jDAList mouse pressed - running DAListSelectionChanged");
		// Every press, including each press of a double click, reruns the selection handler.
		dialog.daListSelectionChanged(e);
	}
}
