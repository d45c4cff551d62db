/*
 * Keeps the preferences dialog's value label in step with its network timeout slider: each change
 * event formats the slider's current value with the bundle's "0.ms" pattern.
 */
package Milebex;

import java.text.MessageFormat;

final class NetworkTimeoutListener implements javax.swing.event.ChangeListener
{
	private PreferencesDialog dialog;
	
	NetworkTimeoutListener(PreferencesDialog p)
	{
		dialog = p;
	}

    public final void stateChanged(javax.swing.event.ChangeEvent e) 
    {
    	dialog.sliderValueLabel.setText(MessageFormat.format(PreferencesDialog.preferencesBundle.getString( "0.ms" ),
                new Object[] { new Integer(dialog.networkTimeoutSlider.getValue()) }));
    }	
}
