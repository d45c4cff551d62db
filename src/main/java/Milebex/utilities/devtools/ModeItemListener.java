package Milebex.utilities.devtools;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ModeItemListener implements ItemListener
{
	private ExerciseU26CalibrationWindow window;
	
	ModeItemListener(ExerciseU26CalibrationWindow w) {
		window = w;
	}

	@Override
	public final void itemStateChanged(ItemEvent e)
	{
		// only for one of the two (not both if user selects and deselects)
		if (e.getStateChange() == ItemEvent.SELECTED)
		{
			// Index 1 is "specify". This does not look at the write box, but the combo box is
			// enabled only while that box is checked.
			window.gainField.setEnabled(window.modeComboBox.getSelectedIndex() == 1);
			window.offsetField.setEnabled(window.modeComboBox.getSelectedIndex() == 1);
		}
	}
}
