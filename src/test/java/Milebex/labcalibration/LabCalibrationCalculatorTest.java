package Milebex.labcalibration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The lab calibration of a dissolved oxygen logger: gain and offset put the readings on the range. */
class LabCalibrationCalculatorTest {

	@Test
	void onePointGainCalibratesTheHighReadingToTheRange() {
		Double offset = 10.0;
		// With a null third argument the gain comes from one point; the reading 45 with this gain
		// and offset 10 must calibrate to 100.
		Double gain = LabCalibrationCalculator.calculateGain(100.0, 45.0, null, offset);
		assertEquals(100.0, LabCalibrationCalculator.calibrateValue(45.0, gain, offset), 1e-9);
	}
}
