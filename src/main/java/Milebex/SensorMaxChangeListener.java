/*
 * Checks each change of the maximum sensors spinner against
 * BeltarixManagerDialog.m_NumberSensorsPlotted, and when the plotted count exceeds the new maximum
 * it shows an error and sets the spinner to m_MaxSensorsFailureValue.
 */
package Milebex;

import beltarix.hobonodemanager.BeltarixManagerDialog;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

final class SensorMaxChangeListener implements javax.swing.event.ChangeListener
{
	private PreferencesDialog dialog;
	
	SensorMaxChangeListener(PreferencesDialog p)
	{
		dialog = p;
	}

	public final void stateChanged(javax.swing.event.ChangeEvent e)
	{

		// The flag is set inside the check below, so a nested change is skipped while the warning is shown.
		
		if ( !dialog.previewShown )
		{
			dialog.previewShown = true;
			// For an Integer spinner value, hashCode returns the int itself, so this reads the new
			// maximum.
			int iNewMax = dialog.maxSensorsSpinner.getValue().hashCode();
			String sLfMessage = PreferencesDialog.preferencesBundle.getString("current.sensor.plots.will.exceed.new.maximum");
        
			// With 12 sensors plotted and a new maximum of 10, the error shows and the spinner is
			// reset, while a maximum of 12 passes without any message.
			if ( BeltarixManagerDialog.m_NumberSensorsPlotted > iNewMax )
			{
				JFrame j = new JFrame( "" );
				JOptionPane.showMessageDialog( j, sLfMessage, 
                                           PreferencesDialog.preferencesBundle.getString("maximum.number.of.sensors"), 
                                           JOptionPane.ERROR_MESSAGE );
            
				dialog.maxSensorsSpinner.setValue( BeltarixManagerDialog.m_MaxSensorsFailureValue );
			}
			dialog.previewShown = false;
		}
	}
	
}
