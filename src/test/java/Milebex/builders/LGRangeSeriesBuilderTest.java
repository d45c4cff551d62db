/*
 * Checks that a plotted series survives a project save and reopen with its sample times and
 * values. readout builds a two-channel series, times in channel 0 and values in channel 1, tied
 * both ways to a HOBOSeriesX that holds the first time, a 60-second interval and the sample count.
 * savedAndOpened wraps the series in a view, encodes PlotControl.createHOBOViewX with XMLEncoder
 * and decodes it with SavedXMLFiles.decoder. It then rebuilds the series the way the project
 * loader does. LGSeriesBuilderTest reuses both helpers.
 */
package Milebex.builders;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import Graphing.AppletGraphLinker;
import Graphing.LGAbsTimeAxis;
import Graphing.LGSeries;
import Graphing.LGValueAxis;
import Graphing.LGView;
import Graphing.PlotControl;
import Graphing.PlotViewState;

import Milebex.HOBOViewX;
import Milebex.SavedXMLFiles;

import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** A plot saved as a project and opened again shows the same series. */
class LGRangeSeriesBuilderTest {

	/**
	 * An instant in epoch milliseconds, so 60000 added to it is one minute later.
	 */
	static final double T0 = 1700000000000.0;

	/** A series of a logger readout at a 1-minute interval, as HoboSeriesFormatter describes it. */
	static LGSeries readout(double[] times, double[] values) {
		LGSeries plotted = new LGSeries((short) 2, times.length);
		for (int i = 0; i < times.length; i++) {
			plotted.GetChannel((short) 0).SetValueAtIndex(i, times[i]);
			plotted.GetChannel((short) 1).SetValueAtIndex(i, values[i]);
		}
		HOBOViewX.HOBOSeriesX described = new HOBOViewX.HOBOSeriesX();
		described.setFstSampleTime(times[0]);
		// Sixty seconds, the same spacing as the 60000 ms between the readout times the test
		// passes.
		described.setInterval(new double[] { 60 });
		described.setSamplesN(new int[] { times.length });
		described.setTimeAlsoRequiredInArchive(false);
		described.setSeries(plotted);
		// The series and its description point at each other; the saver reads the description
		// through the series.
		plotted.m_HOBOseries = described;
		plotted.setStartTimes(new ArrayList<>(Arrays.asList((long) times[0])));
		return plotted;
	}

	/** Saves a plot of the series as File > Save Project does and opens it as Open Project does. */
	static LGSeries savedAndOpened(LGSeries plotted) throws Exception {
		// The time axis spans T0 to T0 + 120000, the three one-minute samples of the test.
		LGAbsTimeAxis time = new LGAbsTimeAxis(2, "", T0, T0 + 120000, "GMT");
		LGValueAxis value = new LGValueAxis(1, "°C", 20, 21, null);
		plotted.SetAxis(0, time);
		plotted.SetAxis(1, value);

		PlotControl pc = new PlotControl();
		pc.m_Linker = new AppletGraphLinker();
		pc.plotViewState = new PlotViewState(pc);
		pc.plotViewState.view = new LGView();
		pc.plotViewState.view.AddPane(plotted);
		pc.plotViewState.view.AddPane(time);
		pc.plotViewState.view.AddPane(value);

		ByteArrayOutputStream file = new ByteArrayOutputStream();
		XMLEncoder encoder = new XMLEncoder(file);
		encoder.writeObject(pc.createHOBOViewX());
		encoder.close();
		HOBOViewX read = (HOBOViewX) SavedXMLFiles.decoder(new ByteArrayInputStream(file.toByteArray())).readObject();

		// As ProjectPlotControlBuilder.loadSeries builds each range series of the project.
		HOBOViewX.HOBOSeriesX saved = read.getSeries()[0];
		// The rebuilt series is sized by the saved description's total sample count and takes its
		// saved data.
		LGSeries opened = new LGSeries((short) 2, saved.getTotalSamples(), saved.getSeries());
		opened.m_HOBOseries = saved;
		// Relinks the description to the new series, as readout does for the original.
		saved.setSeries(opened);
		// Axes are looked up in the read axis array by the indexes the saved series stores.
		new LGRangeSeriesBuilder(new LGView(), opened, read.getAxes()[saved.getXAxis()], read.getAxes()[saved.getYAxis()], null)
				.buildForProject();
		return opened;
	}

	@Test
	void aSeriesLoggedAtOneIntervalOpensFromItsProjectWithItsTimes() throws Exception {
		// Three samples one minute apart with fractional values, which the reopened series must
		// give back unchanged.
		double[] times = { T0, T0 + 60000, T0 + 120000 }, values = { 20.5, 21.0, 20.75 };
		LGSeries opened = savedAndOpened(readout(times, values));

		assertArrayEquals(times, opened.getTimeData().getDataArray());
		assertArrayEquals(values, opened.getValueData().getDataArray());
	}
}
