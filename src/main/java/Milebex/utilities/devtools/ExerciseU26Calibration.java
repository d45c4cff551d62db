/*
 * Opens the Exercise U26 Calibration window over the given parent frame, passing it the given
 * OLogger, and writes a debug entry once the window is shown.
 */
package Milebex.utilities.devtools;

import RalreVan.logger.OLogger;

import javax.swing.JFrame;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ExerciseU26Calibration {

	/**
	 * 
	 * Constructor
	 */
	public ExerciseU26Calibration() {
	}

	/**
	 * Logging
	 */
	private static Logger logger = LogManager.getLogger(ExerciseU26Calibration.class);
	/**
	 * Shows the Exercise U26 Calibration window
	 * 
	 * @param parent
	 * @param logger
	 */
	public void go(JFrame parent, OLogger logger) {

		ExerciseU26CalibrationWindow exerciseU26Panel = new ExerciseU26CalibrationWindow(parent, logger);
		exerciseU26Panel.setVisible(true);
		// The class name is needed here because the logger parameter hides the static log4j logger
		// of the same name.
		ExerciseU26Calibration.logger.debug("Exercise U26 Calibration window is visible");
		
	}

}
