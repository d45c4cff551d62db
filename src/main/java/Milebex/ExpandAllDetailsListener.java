package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

/**
 * ActionListener facilitating the expansion of all details folders in a tree list of series folders. */
final class ExpandAllDetailsListener implements ActionListener
{
	private OPlotManager	manager;
	
	/**
	 * Constructs an ExpandAllDetailsListener. */
	ExpandAllDetailsListener(OPlotManager manager)
	{
		this.manager = manager;
	}

	/**
	 * Expands all details folders. */
	public final void actionPerformed(ActionEvent e)
	{
		// use the parent of the clicked component as the event source
		e.setSource(((javax.swing.JComponent)e.getSource()).getParent());

		// run the original method
		manager.jButtonExpandAllDetailsActionPerformed(e);
	}
}
