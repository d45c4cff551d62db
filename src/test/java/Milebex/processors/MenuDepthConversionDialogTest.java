/*
 * Tests three things the barometric compensation assistant relies on: span classification by
 * compareFiles, the serial number fallback, and the pressure name match.
 */
package Milebex.processors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Milebex.OProcessor;

import Milebex.processors.MenuDepthConversionDialog.FileMismatch;

import RalreVan.ODataSet;
import RalreVan.measurement.pressure.OMAbsPressure_DRWL;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

/** How the barometric file covers the water pressure file decides the question asked. */
class MenuDepthConversionDialogTest {

	@Test
	void coverageOfTheBarometricFileIsClassified() {
		// The first pair is the barometric file's start and end, the second the water file's;
		// 0..100 covers all of 10..90.
		assertEquals(FileMismatch.FilesMatch, MenuDepthConversionDialog.compareFiles(0, 100, 10, 90));
		assertEquals(FileMismatch.NoFileOverlap, MenuDepthConversionDialog.compareFiles(0, 5, 10, 90));
		assertEquals(FileMismatch.NoFileOverlap, MenuDepthConversionDialog.compareFiles(95, 120, 10, 90));
		// 20..80 misses both ends of 10..90, while 20..100 and 0..80 each miss one end.
		assertEquals(FileMismatch.BaroFileShorter, MenuDepthConversionDialog.compareFiles(20, 80, 10, 90));
		assertEquals(FileMismatch.BaroFileStartsAfter, MenuDepthConversionDialog.compareFiles(20, 100, 10, 90));
		assertEquals(FileMismatch.BaroFileStartsBefore, MenuDepthConversionDialog.compareFiles(0, 80, 10, 90));
	}

	@Test
	void aDataSetNotReadFromALoggerGivesSerialNumberZero() {
		// An empty data set with a null source gives "0".
		assertEquals("0", new MenuDepthConversion().getLoggerSerialNumber(new ODataSet(new ArrayList(), null), null));
	}

	@Test
	void theAssistantsPressureNameMatchesTheDeviceLibrarysSeriesName() {
		// The property string must contain the PRESSURE name.
		assertTrue(new OMAbsPressure_DRWL().getProp().indexOf(OProcessor.PRESSURE) != -1);
	}
}
