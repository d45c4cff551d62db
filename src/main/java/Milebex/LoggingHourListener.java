/*
 * Passes each "value" property change of a spinner to the dialog's jSpinnerValueChanged for the
 * logging interval panel, with the fixed arguments 6, 59 and 59.
 */
package Milebex;

final class LoggingHourListener implements java.beans.PropertyChangeListener
{
	
	private PreferencesDialog dialog;
	
	LoggingHourListener(PreferencesDialog p)
	{
		dialog = p;
	}

	public final void propertyChange(java.beans.PropertyChangeEvent e)
	{
		String propertyName = e.getPropertyName();
		if (propertyName.equals("value"))
		{
			dialog.jSpinnerValueChanged(e, 6, 59, 59, dialog.logIntervalPanel);
		}
	}
	
}
