package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

/**
 * ActionListener facilitating the collapsing of all details folders in a tree list of series folders. */
final class CollapseAllDetailsListener implements ActionListener
{
	private OPlotManager	manager;
	
	/**
	 * Constructs a CollapseAllDetailsListener. */
	CollapseAllDetailsListener(OPlotManager manager)
	{
		this.manager = manager;
	}
	
	/**
	 * Collapses all details folders. */
	public final void actionPerformed(ActionEvent e)
	{
		// use the parent of the clicked component as the event source
		e.setSource(((javax.swing.JComponent)e.getSource()).getParent());

		// run the original method
		manager.jButtonCollapseAllDetailsActionPerformed(e);
	}
}
