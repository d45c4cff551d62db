package Milebex.builders;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Graphing.LGSeries;

import org.junit.jupiter.api.Test;

/** Merging an appended file's series into the plot's series of the same channel. */
class LGSeriesBuilderTest {

	@Test
	void mergedSamplesAreInTimeOrderAndTheAppendedValueWinsATie() {
		// Both inputs are in time order; time 3 is in both, the appended 33 replaces 30, so six
		// samples merge into five.
		double[][] merged = LGSeriesBuilder.mergeSamples(
				new double[] { 1, 3, 5 }, new double[] { 10, 30, 50 },
				new double[] { 2, 3, 6 }, new double[] { 20, 33, 60 });
		assertArrayEquals(new double[] { 1, 2, 3, 5, 6 }, merged[0]);
		assertArrayEquals(new double[] { 10, 20, 33, 50, 60 }, merged[1]);
	}

	@Test
	void seriesInOtherUnitsAreNotMerged() {
		LGSeries plotted = new LGSeries((short) 2, 0);
		LGSeries appended = new LGSeries((short) 2, 0);
		// The series are alike except for the unit name, which is the one thing changed at 329.
		plotted.setUnitName("°C");
		appended.setUnitName("°C");
		assertTrue(LGSeriesBuilder.canMerge(appended, plotted));
		appended.setUnitName("°F");
		assertFalse(LGSeriesBuilder.canMerge(appended, plotted));
	}
}
