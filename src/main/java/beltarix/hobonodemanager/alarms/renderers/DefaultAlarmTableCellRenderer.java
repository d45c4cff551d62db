package beltarix.hobonodemanager.alarms.renderers;

import java.util.ResourceBundle;

import javax.swing.table.TableCellRenderer;

/**
 * The base of the renderers of the alarm tables, which share the node manager's texts.
 */
public abstract class DefaultAlarmTableCellRenderer implements TableCellRenderer {

	/**
	 * Loaded once, when the class is first used. Every subclass reads its tooltip texts from this
	 * bundle.
	 */
	protected static ResourceBundle resourceBundle = ResourceBundle.getBundle("Milebex/BeltarixManager");
}
