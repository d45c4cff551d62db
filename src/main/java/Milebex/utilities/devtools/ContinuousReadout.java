package Milebex.utilities.devtools;

import Milebex.MilebexFrame;

import RalreVan.OMessageLibrary;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ContinuousReadout {

	/**
	 * Constructor
	 */
	public ContinuousReadout() {
	}

	/**
	 * Whether a Continuous Readout loop is running
	 */
	private boolean inContinuousReadout = false;

	/**
	 * General Failure count
	 */
	private int generalFailureCount = 0;
	/**
	 * Number of general failures tolerated per loop; the 11th is passed through unchanged.
	 */
	public static final int CONTINUOUS_READOUT_MAX_FAILURES = 10;

	/**
	 * Logging
	 */
	private static Logger logger = LogManager.getLogger(ContinuousReadout.class);

	/**
	 * Enter a Continuous Readout loop which repeatedly calls
	 * MilebexFrame.deviceSelectedCallback(1). This method fakes a single-device
	 * reading (rather, repeating the readout over and over again). Continuous
	 * Readout stops when the readout throws an exception.
	 * 
	 * @param frame
	 */
	public void go(MilebexFrame frame) {

		// A Continuous Readout cycle is starting
		logger.info("Continuous Readout loop STARTED");
		setInContinuousReadout(true);

		// On each cycle of Continuous Readout
		for (int i = 1;; i++) {

			// Notify that we are alive
			logger.info("Just started Readout " + i);

			// Any exception ends the loop
			try {
				frame.deviceSelectedCallback(1);
			} catch (Exception e) {
				logger.error("Continuous Readout: READOUT threw an exception " + e.getMessage());
				// Clearing the flag also resets the failure count, so a later loop starts from
				// zero.
				setInContinuousReadout(false);
				logger.info("Continuous Readout loop ENDED.");
				break;
			}
		}

	}

	/**
	 * Is Continuous Readout looping?
	 * 
	 * @return true while the loop is running
	 */
	public boolean isInContinuousReadout() {
		return inContinuousReadout;
	}

	/**
	 * Set a flag so everybody knows we're doing Continuous Readout - turn it on or
	 * off
	 * 
	 * @param inLoop
	 */
	public void setInContinuousReadout(boolean inLoop) {
		this.inContinuousReadout = inLoop;
		// Every change of loop state, on or off, resets the failure count.
		this.setContinuousReadoutGeneralFailureCount(0);
	}

	/**
	 * Getter for general failure count
	 * 
	 * @return the general failure count
	 */
	public int getContinuousReadoutGeneralFailureCount() {
		return this.generalFailureCount;
	}

	/**
	 * Setter for general failure count
	 * 
	 * @param generalFailureCount
	 */
	public void setContinuousReadoutGeneralFailureCount(int generalFailureCount) {
		this.generalFailureCount = generalFailureCount;
	}

	/**
	 * Checks errorCode to see whether General Failure has occurred. If so, allow
	 * CONTINUOUS_READOUT_MAX_FAILURES before setting the error code that will shut
	 * down Continuous Readout
	 * 
	 * @param errorCode - to be examined and altered before returning
	 * @return the (possibly) altered error code
	 */
	public int checkErrorCode(int errorCode) {

		// Assume no change
		int updatedErrorCode = errorCode;

		// If we're in continuous readout AND general failure
		try {
			// Only error code 1 outside of a running loop is left alone; other codes always pass
			// through.
			if ((this.isInContinuousReadout() && (errorCode == 1))) {

				// Increment failure count
				this.setContinuousReadoutGeneralFailureCount(this.getContinuousReadoutGeneralFailureCount() + 1);
				logger.error("Continuous Readout encountered a STATUS_GENERAL_FAILURE! "
						+ OMessageLibrary.getMessage(errorCode));
				logger.info("Continuous Readout general failure count: " + this.getContinuousReadoutGeneralFailureCount());

				// If we're still within max failures
				if (this.getContinuousReadoutGeneralFailureCount() <= CONTINUOUS_READOUT_MAX_FAILURES) {
					logger.info("Continuous Readout is overriding general failure and continuing...");
					updatedErrorCode = 0;
				}
			}

		} catch (Exception e) {
			// Just ignore, updatedErrorCode stays unchanged
		}

		// return either changed or unchanged status code
		return updatedErrorCode;
	}

}
