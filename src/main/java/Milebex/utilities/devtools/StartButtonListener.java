package Milebex.utilities.devtools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StartButtonListener implements ActionListener
{
	private ExerciseU26CalibrationWindow window;
	
	StartButtonListener(ExerciseU26CalibrationWindow w) {
		window = w;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		////////////////////////////////////////////////////////////////////////////
		// If currently not running, start it up.
		if (window.running == false)
		{
			////////////////////////////////////////////////////////////////////////////
			// Retrieve the options supplied in the dialog.

			// get task status information only
			window.takeReading = window.readingCheckBox.isSelected();
			// These fields are assigned only while running is false. The loop reads them without
			// locking once it starts.
			if (window.waitCheckBox.isSelected()) 
			{
				// Integer.valueOf rejects empty or non-integer text.
				try
				{
					window.readingWaitSeconds = Integer.valueOf(window.waitField.getText());
				} catch (NumberFormatException ee)
				{
					window.statusValue.setText("Exception retrieving wait time from UI; see HOBOware log");
					ExerciseU26CalibrationWindow.log.debug(
							"Exception retrieving wait time from UI: " + ee.getMessage(), ee);
					return;
				}
			}

			// Write calibration coefficients
			window.writeCalibration = window.writeCheckBox.isSelected();
			// Specify gain & offset coefficients
			window.specifyCoefficients = (window.modeComboBox.getSelectedIndex() == 1);

			if (window.writeCalibration) 
			{
				if (window.specifyCoefficients) 
				{
					try 
					{
						// A parse failure returns before running is set, so no thread starts and
						// the button still reads Start.
						window.gain = Double.valueOf(window.gainField.getText());
						window.offset = Double.valueOf(window.offsetField.getText());
					} catch (Exception ee)
					{
						// Display the exception in the UI. 
						window.statusValue.setText("Exception retrieving gain/offset from UI; see HOBOware log");
						ExerciseU26CalibrationWindow.log.debug(
								"Exception retrieving gain/offset from UI: " + ee.getMessage(), ee);
						// finished with startButton callback due to error
						return;
					}
				}
				else
				{
					// choose some random coefficients
					window.gain = ExerciseU26CalibrationWindow.randomInRange(0.5, 1.5);
					window.offset =  ExerciseU26CalibrationWindow.randomInRange(-1.0, 1.0);
					// Logged for reference only. While not specifying, the loop picks fresh values
					// before every write.
					ExerciseU26CalibrationWindow.log.debug("We chose random coefficients; gain: " + window.gain + ", offset: " + window.offset);
				}
			}

			// How long to wait between repeats.
			if (window.repeatWaitCheckBox.isSelected()) {
				try
				{
					window.repeatWaitSeconds = Integer.valueOf(window.repeatWaitField.getText());
				} catch (NumberFormatException ee)
				{
					window.statusValue.setText("Exception retrieving repeat wait time from UI; see HOBOware log");
					ExerciseU26CalibrationWindow.log.debug(
							"Exception retrieving repeat wait time from UI: " + ee.getMessage(), ee);
					return;
				}
			}
			
			////////////////////////////////////////////////////////////////////////////
			// Update the UI to show that we have started an operation.
			window.statusValue.setText("Sequence has been started.");
		
			////////////////////////////////////////////////////////////////////////////
			// Start the command loop in the background, so that the Swing user
			// interface will not be blocked from processing other events.
			window.running = true;
			// running is set before the thread starts, so the loop's first check sees true.
			Thread go = new Thread(new ExerciseU26CalibrationWindow.CommandLoop(window));
			go.setName("Exercise U26 Calibration Thread");
			go.start();
	
			////////////////////////////////////////////////////////////////////////////
			// Update the button to show that we now want to Stop 
			// whatever operation we are doing.
			window.startButton.setText("Stop");
			
		} 
		else
		{
			////////////////////////////////////////////////////////////////////////////
			// The operation is currently running. Just change the flag 
			// controlling the background process, so that it will stop
			// itself.
			window.running = false;
	
			////////////////////////////////////////////////////////////////////////////
			// This runs on the Swing event thread, so we can immediately update 
			// the UI to indicate that a stop is being requested.
			window.statusValue.setText("Sequence will stop when complete.");
			
			////////////////////////////////////////////////////////////////////////////
			// Update the button to show that we now want to Start 
			// whatever operation we are doing.
			window.startButton.setText("Start");
		}
	
	}
}
