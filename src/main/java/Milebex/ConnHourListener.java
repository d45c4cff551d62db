/*
 * Passes each value change of the watched component to the preferences dialog's spinner handler,
 * with limits 12, 59, 59 and the connection interval panel.
 */
package Milebex;

final class ConnHourListener implements java.beans.PropertyChangeListener
{
	private PreferencesDialog dialog;
	
	ConnHourListener(PreferencesDialog p)
	{
		dialog = p;
	}


	public final void propertyChange(java.beans.PropertyChangeEvent e)
	{
		String propertyName = e.getPropertyName();
		// Only changes of the "value" property are passed on; other property events are ignored.
		if (propertyName.equals("value"))
		{
			dialog.jSpinnerValueChanged(e, 12, 59, 59, dialog.connIntervalPanel);
		}
	}
	
}
