package beltarix.hobonodemanager.alarms.renderers;

import Milebex.OSwingUtilities;

import beltarix.hobonodemanager.alarms.AlarmsPanel;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Renders each node-type choice as its text plus a battery icon; any value whose text differs from
 * the "node.or.router" bundle string counts as a beltarix.
 */
public class NodeTypeListCellRenderer extends JLabel implements ListCellRenderer 
{	
	protected static Logger logger;
	private static ResourceBundle bundle;
	
	static
	{
		logger = LogManager.getLogger(AlarmsPanel.class);
		bundle = ResourceBundle.getBundle("Milebex/BeltarixManager");
	}

	@Override
	public Component getListCellRendererComponent(final JList list,
			final Object value, final int index, final boolean isSelected,
			final boolean cellHasFocus) 
	{
		// A failure here is logged and the label is returned with whatever icon and text it held
		// from the previous cell.
		try
		{

			final boolean isBeltarix = !value.toString().equals(bundle.getString("node.or.router"));
			this.setIcon(AlarmsPanel.getBatteryNodeTypeIcon(isBeltarix));
			this.setText(value.toString());
		}
		catch(final Exception e)
		{
			logger.error("Exception setting dropdown icons for " + value);
			OSwingUtilities.printStackTrace(e, logger);
		}
		return this;
	}
}
