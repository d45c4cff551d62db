package Milebex.utilities.devtools;

import Milebex.OSwingUtilities;

import RalreVan.logger.usb.u26.OLoggerUF297;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import javax.swing.SwingUtilities;

/**
 * Performs the selected sequence in a background thread so as not to block
 * the Swing event thread.
 */
public class ExerciseU26CalibrationWindow$CommandLoop implements Runnable {

	/**
	 * The status tasks read the dialog through this field to update its labels.
	 */
	final ExerciseU26CalibrationWindow window;
	
	public ExerciseU26CalibrationWindow$CommandLoop(ExerciseU26CalibrationWindow w) {
		window = w;
	}
	
	@Override
	public void run()
	{
		// Counts fully completed passes; both the completed and stopped messages report it.
		int sequenceCount = 0;
		try
		{
			// Checked only here, so a stop request takes effect only after the current pass, both
			// sleeps included.
			while(window.running == true)
			{
				////////////////////////////////////////////////////////////////////////////
				// Check if requested to get a status reading.
				if (window.takeReading)
				{
					// A null status makes the reload throw, which ends the loop through the catch
					// below.
					ExerciseU26CalibrationWindow.log.debug("Taking reading");

					// Retrieve the current status of the logger. The 
					// constructor of the dialog created this instance.  
					window.status.reload();
				} 
				
				////////////////////////////////////////////////////////////////////////////
				// Sleep for specified number of seconds between commands
				ExerciseU26CalibrationWindow.log.debug("Start wait for " + window.readingWaitSeconds + " seconds.");
				// Runs whether or not a reading was taken.
				Thread.sleep(window.readingWaitSeconds * 1000);

		        	////////////////////////////////////////////////////////////////////////////
				// Check if requested to change Gain and Offset.
				if (window.writeCalibration)
				{
					if (!window.specifyCoefficients)
					{
						// choose new random coefficients
						window.gain = ExerciseU26CalibrationWindow.randomInRange(0.5, 1.5);
						window.offset =  ExerciseU26CalibrationWindow.randomInRange(-1.0, 1.0);
					}
	    			// The logger call takes floats, so the coefficients are narrowed here. The
	    			// logged values are the ones actually sent.
	    			float gainFloat = Double.valueOf(window.gain).floatValue();
	    			float offsetFloat = Double.valueOf(window.offset).floatValue();
	    			
	    			// This same calendar is passed to writeLabCalToLogger below, so the logged
	    			// times match the timestamp written.
	    			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT0"));
					SimpleDateFormat format = (SimpleDateFormat) SimpleDateFormat.getInstance();
					format.setTimeZone(TimeZone.getTimeZone("GMT0"));
					ExerciseU26CalibrationWindow.log.debug("The UTC time right now is: " + format.format(cal.getTime()));
					// Also display the local time.
					ExerciseU26CalibrationWindow.log.debug("The local time right now is: " + OSwingUtilities.getDateFormat(DateFormat.MEDIUM).format(cal.getTime()));

	    			ExerciseU26CalibrationWindow.log.debug("Sending gain to logger: " + gainFloat);
	    			// For any logger that is not an OLoggerUF297, the cast below throws
	    			// ClassCastException. The catch then reports the failure and ends the loop.
	    			ExerciseU26CalibrationWindow.log.debug("Sending offset to logger: " + offsetFloat);
	    			                                                                          
	    			// The following route to the function does not work unless the logger is a UF297.
	    			((OLoggerUF297)window.logger).writeLabCalToLogger(cal, gainFloat, offsetFloat); 	
	    		}

	        	////////////////////////////////////////////////////////////////////////////
				// Sleep for specified number of seconds between repeating 
				ExerciseU26CalibrationWindow.log.debug("Start wait for " + window.repeatWaitSeconds + " seconds.");
				// This pause ends each pass; a stop request is seen only after it.
				Thread.sleep(window.repeatWaitSeconds * 1000);

	        	////////////////////////////////////////////////////////////////////////////
				// Finished with one full sequence of actions. But, before 
				// starting another one, update the UI to show how 
				// many sequences we have already completed.
				sequenceCount = sequenceCount + 1;
				ExerciseU26CalibrationWindow.log.debug("Sequence has run " + sequenceCount + " times.");
		        // Sequence the update into the Swing event thread. Swing is not thread safe.
				SwingUtilities.invokeLater(new CompletedStatusTask(this, sequenceCount));
			}
		}
		catch(Exception ee)
		{
			// Any exception, including interruption of either sleep, ends the loop. running stays
			// true on this path, so the else branch below clears it.
			ExerciseU26CalibrationWindow.log.debug("Exception from sequence: " + ee.getMessage(), ee);
			// Sequence the update into the Swing event thread. Swing is not thread safe.
			SwingUtilities.invokeLater(new FailedStatusTask(this));
		}
		
		// If the sequence was manually stopped, update the UI appropriately.
		// First test if the Stop button was pressed.
        if (!window.running)
        {
        	// Yes, the user requested to stop. Sequence the update into the Swing event thread. Swing is not thread safe.
        	ExerciseU26CalibrationWindow.log.debug("Stop or Close button was pressed.");
        	// Queued only when running was already false, which means Stop or Close was pressed.
        	SwingUtilities.invokeLater(new StoppedStatusTask(this, sequenceCount));
        }
        else
        {
        	// Clears the flag after a failure so that Start can begin a new sequence;
        	// FailedStatusTask resets the button.
        	window.running = false;
        }
	}
}
