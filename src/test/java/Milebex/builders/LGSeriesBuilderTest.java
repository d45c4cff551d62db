/*
 * Checks how LGSeriesBuilder merges an appended file's series into a plotted one. mergeSamples is
 * traced on small arrays, canMerge is checked on unit names, and a merged pair of readouts is
 * taken through the project save and reopen in LGRangeSeriesBuilderTest.savedAndOpened.
 */
package Milebex.builders;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Graphing.LGSeries;
import Graphing.LGView;

import org.junit.jupiter.api.Test;

/** Merging an appended file's series into the plot's series of the same channel. */
class LGSeriesBuilderTest {

	@Test
	void mergedSamplesAreInTimeOrderAndTheAppendedValueWinsATie() {
		// Times 1, 3, 5 and 2, 3, 6 give 1, 2, 3, 5, 6. At the shared time 3, the appended value
		// 33 replaces the plotted 30.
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
		plotted.setUnitName("°C");
		appended.setUnitName("°C");
		// The appended series comes first, the plotted one second.
		assertTrue(LGSeriesBuilder.canMerge(appended, plotted));
		appended.setUnitName("°F");
		assertFalse(LGSeriesBuilder.canMerge(appended, plotted));
	}

	@Test
	void twoReadoutsMergedOpenFromTheirProjectWithTheirTimes() throws Exception {
		// The second readout starts an hour after the first, so the merged times do not overlap.
		double t0 = LGRangeSeriesBuilderTest.T0, later = t0 + 3600000;
		LGSeries first = LGRangeSeriesBuilderTest.readout(new double[] { t0, t0 + 60000 }, new double[] { 20.5, 21.0 });
		LGSeries second = LGRangeSeriesBuilderTest.readout(new double[] { later, later + 60000 }, new double[] { 19.5, 19.0 });
		LGView view = new LGView();
		LGSeries merged = new LGRangeSeriesBuilder(view, second, null).mergeSeries(second, first, view, 0);

		LGSeries opened = LGRangeSeriesBuilderTest.savedAndOpened(merged);
		// The reopened merged series holds all four samples in time order, the first readout's
		// before the second's.
		assertArrayEquals(new double[] { t0, t0 + 60000, later, later + 60000 }, opened.getTimeData().getDataArray());
		assertArrayEquals(new double[] { 20.5, 21.0, 19.5, 19.0 }, opened.getValueData().getDataArray());
	}
}
