/*
 * Appends the series of several already-built plots onto the topmost open plot, driven by a merge
 * dialog whose channel, unit, event-type and series selections come back as flat arrays laid out
 * in builder order. buildFor runs the steps in a fixed order: initPlotControl picks the target
 * plot and collects loggers, isReady shows the dialog and counts the selections, initPlotView
 * counts the available channels, loadSeries checks those counts and then appends each source, and
 * createPlotLayout refreshes tables and visibility. A logger source contributes its channels plus
 * events grouped by type, while a HOBO-view source contributes its own channel and event series.
 * The running cursors channelIndex and eventIndex walk the flat selection arrays across sources,
 * so sources are consumed strictly in constructor order, and every appended series is first moved
 * to one target time zone.
 */
package Milebex.builders;

import Milebex.MilebexFrame;
import Milebex.Command.MergeCropSeriesCommand;
import Milebex.HOBOViewX;
import Milebex.HoboSeriesFormatter;
import Milebex.OPlotManager;
import Milebex.OPlotParameters;
import Milebex.OProcessor;
import Milebex.OSwingUtilities;
import Milebex.StaticTempDialog;

import Graphing.LGAbsTimeAxis;
import Graphing.LGAxis;
import Graphing.LGPane;
import Graphing.LGSeries;
import Graphing.LGValueAxis;
import Graphing.LGView;
import Graphing.PlotControl;
import Graphing.SeriesGroup;
import Graphing.ULGHelp;

import RalreVan.ODataSet;
import RalreVan.OEvent;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.logger.OLogger;
import RalreVan.measurement.temperature.OMTemp_Thermistor;
import RalreVan.security.OSignParameters;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ListIterator;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 *
 * Creates a combined view of one or more series created using 'Merge Plots'
 * option.
 *
 */

public class AppendPlotControlBuilder extends PlotControlBuilder {
	/**
	 * Message bundle for the progress texts, the custom channel information and the static
	 * temperature notes.
	 */
	private static ResourceBundle messages = ResourceBundle.getBundle("Milebex/OPlot");
	private MilebexFrame frame = null;
	/**
	 * Static, so shared by every instance; buildFor assigns it, and an instance sees the system of
	 * the most recent build.
	 */
	private static OnsetSystem onsetSystem;
	private PlotControl plotControl;
	private LGView view;
	/**
	 * One dialog flag per channel across all sources in builder order; loadSeries requires its
	 * length to equal channelCount.
	 */
	private boolean[] selectedChannels = null;
	/**
	 * One flag per entry of allEventTypes; loadSeries rejects a length mismatch.
	 */
	private boolean[] selectedEventTypes = null;
	private ArrayList allEventTypes = null;
	private OPlotParameters plotParameters = null;
	private int selectedChannelCount = 0;
	private int selectedEventTypeCount = 0;
	/**
	 * Target unit index per flat channel position; appendChannelSeries converts a channel whose
	 * unit index differs.
	 */
	private int[] selectedUnits = null;
	/**
	 * The constructor fills these parallel arrays by builder position; a non-null hoboViews entry
	 * marks a source read from a HOBO view rather than from a logger data set.
	 */
	private ODataSet dataSets[] =null;
	private HOBOViewX hoboViews[] =null;
    private String plotNames[] = null;
    private String tempFileNames[] = null;
	private static OPlotManager plotManager;
	private int loggerTypes[] = null;
	private String displayNames[] = null;
	/**
	 * One entry per source: the data set's logger, or null for a HOBO-view source, so
	 * loggers.get(i) lines up with dataSets[i].
	 */
	private ArrayList loggers = new ArrayList();
	private ArrayList builders = null;

    /**
     * Created while selectedEventTypeCount is still 0, so both arrays have length zero until
     * loadSeries reallocates them with one slot per selected event type; collectEvents puts the
     * events of compact type k in slot k here and their millisecond timestamps in the same slot of
     * timesByType.
     */
    private ArrayList eventsByType[] = new ArrayList[selectedEventTypeCount];
    private ArrayList timesByType[] = new ArrayList[selectedEventTypeCount];

	/**
	 * Per-source slices of the flat selection arrays, rebuilt for each source before its series
	 * are appended.
	 */
	private boolean[] selectedChannelFlags = null;
	private boolean[] eventSelectedFlags = null;

	private int[] channelUnits;
	/**
	 * Number of selectable channels; initPlotView recomputes it, replacing the partial count made
	 * in initPlotControl.
	 */
	private int channelCount = 0;
	private int hoboViewCount = 0;
	private int passCount = 0;
	/**
	 * Cursor into selectedChannels, selectedUnits and selectedSeries; no method here resets it, so
	 * it keeps advancing from one source to the next. Example: sources with 3 and 2 channels read
	 * positions 0 to 2, then 3 to 4.
	 */
	private int channelIndex = 0;
	/**
	 * Cursor of the same kind into selectedEventTypes, advanced only while slicing HOBO-view event
	 * series.
	 */
	private int eventIndex = 0;
	/**
	 * Dialog series for the current source's channels, handed to the series builders and matched
	 * in updateMatchingSeries.
	 */
	private LGSeries channelSeries[] = null;
    /**
     * The dialog's series for every flat channel position; entries are replaced as merges
     * complete.
     */
    private LGSeries selectedSeries[] = null;
	private ArrayList channels = new ArrayList();
	private ArrayList events = new ArrayList();
	/**
	 * Counts the events scanned by collectEvents, which resets it to zero before each scan.
	 */
	private int eventCursor = 0;
	private MergeCropSeriesCommand mergeCommand;

	/**
	 * Constructor for AppendPlotControlBuilder.
	 */
	public AppendPlotControlBuilder(ArrayList builders) {
		super("", "", 0, true);
		this.builders = builders;
		this.dataSets = new ODataSet[builders.size()];
        this.hoboViews = new HOBOViewX[builders.size()];
		this.plotNames = new String[builders.size()];
		this.tempFileNames = new String[builders.size()];
		this.loggerTypes = new int[builders.size()];
		this.displayNames = new String[builders.size()];

		// Everything is copied per builder, so position i in every parallel array refers to the
		// same source; hoboViews[i] stays null when that builder has no HOBO view.
		for (int i = 0; i < builders.size(); i++) {
			dataSets[i] = ((PlotControlBuilder) builders.get(i)).getDataSet();
			if (((PlotControlBuilder) builders.get(i)).getHoboView() != null)
				hoboViews[i] = ((PlotControlBuilder) builders.get(i)).getHoboView();
			plotNames[i] = ((PlotControlBuilder) builders.get(i)).plotDesc;
			tempFileNames[i] = ((PlotControlBuilder) builders.get(i)).tmpFile;
			loggerTypes[i] = ((PlotControlBuilder) builders.get(i)).loggerType;
			displayNames[i] = ((PlotControlBuilder) builders.get(i)).plotDesc;
		}
	}

    /**
     * Records the outcome of one append in selectedSeries. Every entry equal to
     * channelSeries[selectedIndex] is replaced by the returned series and the merge command is
     * marked valid. When no series came back and the merge did not fail, the second test holds on
     * every pass, so every entry becomes null and the command is still marked valid. selectedIndex
     * is a position within the current source's channelSeries, not a flat position, and
     * mergeCommand must already have been set by buildFor.
     */
    public void updateMatchingSeries (LGSeries mergedSeries, int selectedIndex, boolean mergeFail) {
        for (int i=0; i < selectedSeries.length; i++) {
            if (mergedSeries != null && selectedSeries[i] != null &&
                selectedSeries[i].equals(this.channelSeries[selectedIndex])) {
                selectedSeries[i] = mergedSeries;
                mergeCommand.setValid(true);
            }
            if (mergedSeries == null && !mergeFail) {
                selectedSeries[i] = mergedSeries;
                mergeCommand.setValid(true);
            }
        }
    }

	public boolean buildFor(OPlotManager plotManager, boolean insertMode, MergeCropSeriesCommand mergeCommand, MilebexFrame frame) {
		AppendPlotControlBuilder.plotManager = plotManager;
        // The grid toggle states are captured before any step runs, because the loading steps set
        // grid buttons from preferences and from axes; they are reapplied to the panes and to the
        // frame's toggles afterwards.
        boolean gridVert = false;
        boolean gridHoriz = false;
		plotManager.getPreferences();
		onsetSystem = plotManager.getOnsetSystem();
		// this.frame comes from the system; the frame argument is only read for the two grid
		// toggles.
		this.frame = onsetSystem.getMilebexFrame();
        this.mergeCommand = mergeCommand;
        gridVert = frame.jToggleGridVert.isSelected();
        gridHoriz = frame.jToggleGridHoriz.isSelected();

        //Handle the plot
        initPlotControl();

        AppendPlotControlBuilder plotControlBuilderHdl = this;

        // prepare has to run before isReady, and isReady before initPlotView, since the counts
        // made there are what loadSeries checks.
        plotControlBuilderHdl.prepare();

        // false means the dialog returned no parameters or nothing was selected, and the build
        // ends before any series is added.
        if (!plotControlBuilderHdl.isReady()) {
            return (false);
        }

        initPlotView();

        // loadSeries returns false only when the dialog's arrays do not match the counted channels
        // or event types.
        if (!loadSeries()) {

			return false;
        }

		this.createPlotLayout();

		// The details nodes are rebuilt from every series now in the group, then the manager's
		// current tool code is replayed to the plot as a key event.
		int code = plotManager.getToolCode();
		plotManager.regenerateDetailsNodes(view.GetSeriesGroup().getAllSeries());
		plotControl.handleKeyEvent(code, 0);

        // Restore grids

        ArrayList panes = plotControl.plotViewState.view.getPanes();
   		//set the grids
        synchronized (panes) {
            // The list lock is held for the whole walk; each time-axis pane receives the vertical
            // grid flag and each value-axis pane the horizontal one, each under the pane's own
            // lock.
            ListIterator iterator = panes.listIterator();
            while (iterator.hasNext()) {
                LGPane pane = (LGPane)iterator.next();
                if (pane instanceof LGAbsTimeAxis == true) {

                    synchronized(pane) {
                        ((LGAbsTimeAxis) pane).setGrid(gridVert);
                    }
                }
                if (pane instanceof LGValueAxis == true) {
                    synchronized(pane) {
                        ((LGValueAxis) pane).setGrid(gridHoriz);
                    }
                }
            }
        }

        this.frame.setJToggleGridVert(gridVert);
        this.frame.setJToggleGridHoriz(gridHoriz);
		// Refresh and state-series rescaling come last, once the grids match the captured toggles.
		plotControl.REFRESH();

		onsetSystem.writeLoggingMessage("Done with appending Plot");
    	plotControl.rescaleAllStateSeries();
		return true;
	}


	//-------------------------------------------

	@Override
	final void initPlotControl() {
		Calendar calendar = Calendar.getInstance();
		// Series are appended into the topmost plot's existing view rather than into a new plot.
		plotControl = plotManager.getTopMostPlot();
		view = plotControl.plotViewState.view;

		// count channels and collect loggers
		for (int i = 0; i < dataSets.length; i++) {
			// HOBO-view sources get a null logger placeholder and add nothing to channelCount
			// here.
			if (hoboViews[i] == null) {
				// Each pass adds exactly one entry, so inserting at index i equals appending and
				// keeps loggers aligned with dataSets.
				loggers.add(i,dataSets[i].getLogger());
				channelCount += dataSets[i].getChannels().size();
			}
			else {
				loggers.add(null);
			}
		}
		onsetSystem.writeLoggingMessage("Appending plot: " + plotNames[0]);
	}

	@Override
	final void logPlotInfo() {
	}

	@Override
	final void prepare() {
		        // right-align the table cells
		DefaultTableCellRenderer cr = new DefaultTableCellRenderer();
		cr.setHorizontalAlignment(SwingConstants.RIGHT);
	}

	@Override
	final boolean isReady() {
		// The manager shows the merge dialog for all builders and returns the chosen parameters,
		// or null.
		plotParameters = plotManager.displayMergeDialog(builders,displayNames);

		if (plotParameters != null)

		{
			String processing = messages.getString("processing.logger");
			frame.showProgress(processing, true);
			onsetSystem.writeLoggingMessage("Getting channels and events from plotParam");

			selectedChannels = plotParameters.getSelectedChannels();
			selectedEventTypes = plotParameters.getSelectedEventTypes();
			selectedUnits = plotParameters.getSelectedUnits();
			allEventTypes = plotParameters.getAllEventTypes();
            selectedSeries = plotParameters.getSeries();

			// Both counts add onto the current field values, which start at 0 for a new instance.
			for (int i = 0; i < selectedChannels.length; i++) // loop through
				// channels to get # of selected channels
				if (selectedChannels[i] == true) {
					selectedChannelCount++;
				}

			for (int i = 0; i < selectedEventTypes.length; i++) // loop through
				// event types to get # of selected event types
				if (selectedEventTypes[i] == true) {
					selectedEventTypeCount++;
				}

			// The counts are written back to the parameters and the parameters are attached to the
			// target plot.
			plotParameters.setNumChansSelected(selectedChannelCount);
			plotParameters.setNumEventTypesSelected(selectedEventTypeCount);
			plotControl.setOPlotParameters(plotParameters);
			// The target plot takes the temp file name of the first source.
			plotControl.setTempFileName(tempFileNames[0]);

			// The manager decides whether an empty selection ends the build; if so the plot
			// reference is dropped and false returned.
			if (plotManager.reactToNoChansOrEventsSelected(selectedEventTypeCount, selectedChannelCount)) {
				plotControl = null;
				return false;
			}

			return true;

		}
		else
			return (false);

	}

	@Override
	final void initPlotView() {

		onsetSystem.writeLoggingMessage("Creating plot...");

		// count the channels of all data sets and HOBO views

		channelCount = 0;
		hoboViewCount = 0;
		for (int i = 0; i < dataSets.length; i++) {
			if (hoboViews[i] == null) {

				channelCount += dataSets[i].getChannels().size();

			}
			else {

				// A HOBO view counts only its non-event series, matching how loadSeries splits
				// them into channels and events. Example: a view with 4 series, one of them an
				// event, adds 3.
				for (int j = 0; j < hoboViews[i].getSeries().length; j++) {

					HOBOViewX.HOBOSeriesX hoboSeries = hoboViews[i].getSeries()[j];

					if (hoboSeries.getEvent() == false) {

						channelCount++;
					}

				}
				hoboViewCount++;
			}

		}
	}

	/**
	 * loadSeries Appends the selected channel and event series of each data
	 * set or HOBO view to the topmost plot.
	 *
	 * @return false if the selections do not match the available channels or
	 *         event types
	 */

	@Override
	final boolean loadSeries() {
		channels = new ArrayList();
		events = new ArrayList();
		// Sized now that isReady has counted the selected event types.
		eventsByType = new ArrayList[selectedEventTypeCount];
		timesByType = new ArrayList[selectedEventTypeCount];

		// The flat dialog arrays must cover exactly the counted channels, or the per-source slices
		// taken through channelIndex would fall out of step.
		if (selectedChannels.length != channelCount) {
			onsetSystem.writeLoggingMessage("Channel ERROR: mismatch b/w ArrayList and boolean[]");
			return false;
		}

		if (selectedEventTypes.length != allEventTypes.size()) {
			onsetSystem.writeLoggingMessage("Event ERROR: mismatch b/w ArrayList and boolean[]");
			return false;
		}

		// seriesList comes from the base builder; clearing it leaves only series added during this
		// build.
		if (seriesList == null)
			seriesList = new ArrayList();
		else
			seriesList.clear();

		for (int i = 0; i < dataSets.length; i++) {

			if (hoboViews[i] == null) {

				Calendar calendarS = Calendar.getInstance();
				onsetSystem.writeLoggingMessage("Getting sensor data from ArrayList in ODataSet");

				try {
					// get sensor data and put in ArrayList
					this.channels = dataSets[i].getChannels();

					// if there is channel data - note may not be any
					selectedChannelFlags = new boolean[channels.size()];
					channelSeries  = new LGSeries[channels.size()];
					channelUnits = new int[channels.size()];
					for (int j = 0; j < channels.size(); j++) {

						selectedChannelFlags[j] = selectedChannels[channelIndex];
						channelUnits[j] = selectedUnits[channelIndex];
						channelSeries[j] = selectedSeries[channelIndex];
						channelIndex++;
					}
				} // try
				catch (Exception e) {

					e.printStackTrace();
				}

				onsetSystem.writeLoggingMessage("Getting event data from ArrayList in ODataSet");
				// The source's events are grouped by selected type before appendEventSeries turns
				// each group into one series.
				this.events = dataSets[i].getEvents();
				collectEvents(i);

				// load the sensor series

				appendChannelSeries(i);
				appendEventSeries(i);
				frame.setGridButtonVert(plotManager.getPreferences().getBoolean("enable_vert_grid", true));
				frame.setGridButtonHoriz(plotManager.getPreferences().getBoolean("enable_horiz_grid", false));
				frame.setMarkPointsButton(plotManager.getPreferences().getBoolean("mark_all_points", false));
				plotManager.setAxesFromGridStates(plotControl.plotViewState.view);

				Calendar calendarE = Calendar.getInstance();
			}
			else {
				Calendar calendarS = Calendar.getInstance();
				String processing = messages.getString("processing.file");
				frame.showProgress(processing, true);
				// A HOBO-view source is split by each series' event flag into channels and events.
				HOBOViewX.HOBOSeriesX[] hoboSeriesV = hoboViews[i].getSeries();
				channels = new ArrayList();
				events = new ArrayList();
				try {

					for (int j = 0; j < hoboSeriesV.length; j++) {

						HOBOViewX.HOBOSeriesX hobo = hoboSeriesV[j];

						if (hobo.getEvent() == false) {

							this.channels.add(hobo);
						}
						else
							this.events.add(hobo);
					}

				} // try
				catch (Exception e) {

					e.printStackTrace();
				}

				// appendSeriesFromHobo slices the channel selections and appendEvents the event
				// selections through their cursors.
				appendSeriesFromHobo(i);

				appendEvents(i);

				// Here the direction is reversed: the grid states are taken from the view's axes.
				plotManager.setGridStatesFromAxes(view);


				Calendar calendarE = Calendar.getInstance();
			}
		}

		return true;
	}

    /**
     * Returns the dialog's existing series zone, or the logger zone built from the GMT offset.
     */
    private String getLoggerTimeZoneID() {
        String sZoneID = plotParameters.getExistingSeriesTimezoneId();
        if (sZoneID == null) {
            // The calendar's zone gets the dialog's GMT offset as its raw offset, and the ID is
            // then derived from that calendar through OSwingUtilities.getCustomTimeZoneID.
            Calendar cal = Calendar.getInstance();
            TimeZone timeZone = cal.getTimeZone();
            timeZone.setRawOffset(plotParameters.getGMTOffset());
            timeZone.setID(OSwingUtilities.getCustomTimeZoneID(cal));
            sZoneID = OSwingUtilities.getCustomTimeZoneID(cal);
        }
        return sZoneID;
    }

    /**
     * shiftSeriesToTimeZone shift a series to the provided time zone
     * @param series to shift
     * @param sShiftTimeZoneID new timezoneID
     */
    private static void shiftSeriesToTimeZone(LGSeries series, String sShiftTimeZoneID) {
        // Channel 0 of the series holds the sample times in milliseconds and is shifted in place.
        double[] dTimeS = (series.GetChannel((short)0)).getDataArray();
        double dFstSample = series.m_HOBOseries.getFstSampleTime();

        // NEW VALUES
        String sNewSign = sShiftTimeZoneID.substring(3, 4);
        String sNewHours = sShiftTimeZoneID.substring(4, 6);
        String sNewMin = sShiftTimeZoneID.substring(7, 9);

        // add the offset
        double dShift = ((Double.parseDouble(sNewHours) * 60 * 60 * 1000) +
                         (Double.parseDouble(sNewMin) * 60 * 1000));

        if (sNewSign.equals("-") == true) {
            dShift = -(dShift);
        }

        // PREVIOUS VALUES
        String sTimeZoneID = series.m_HOBOseries.getTimeZoneID();
        String sSign = sTimeZoneID.substring(3, 4);
        String sHours = sTimeZoneID.substring(4, 6);
        String sMin = sTimeZoneID.substring(7, 9);

        // add the offset
        double dOldShift = ((Double.parseDouble(sHours) * 60 * 60 * 1000) +
                         (Double.parseDouble(sMin) * 60 * 1000));

        if (sSign.equals("-") == true) {
            dOldShift = -(dOldShift);
        }

        // If new is higher
        double dDiff = Math.abs(dShift - dOldShift);
        double dNewFstSample;

        // Both branches amount to adding dShift minus dOldShift.
        if (dShift > dOldShift) {
            dNewFstSample = dFstSample + dDiff;
            for (int j = 0; j < dTimeS.length; j++) {
                dTimeS[j] += dDiff;
            }
        }
        else { // dShift <= dOldShift
            dNewFstSample = dFstSample - dDiff;
            for (int j = 0; j < dTimeS.length; j++) {
                dTimeS[j] -= dDiff;
            }
        }

        // The first sample time, the time array and the zone ID are updated together, so a later
        // comparison with the target ID finds them equal and no second shift happens.
        series.m_HOBOseries.setFstSampleTime(dNewFstSample);
        (series.GetChannel((short)0)).setDataArray(dTimeS);
        series.m_HOBOseries.setTimeZoneID(sShiftTimeZoneID);
    }

	private void appendEvents(int i) {
		LGSeries series;
		HOBOViewX.HOBOSeriesX hoboSeries;
		// Axes of the HOBO view, indexed by each series' X and Y axis numbers.
		LGAxis [] axis = hoboViews[i].getAxes();
		Calendar calendarS = Calendar.getInstance();

		try {
			// One flag per event series of this source, taken from selectedEventTypes through the
			// shared eventIndex cursor.
			eventSelectedFlags = new boolean[events.size()];
			for (int j = 0; j < events.size(); j++) {

				eventSelectedFlags[j] = selectedEventTypes[eventIndex];
				eventIndex++;

			}

		} // try
		catch (Exception e) {

			e.printStackTrace();
		}

		// create an LGSeries for each selected event type

		for (int j = 0; j < events.size(); j++) {
			if (eventSelectedFlags[j] == true) {
				hoboSeries = (HOBOViewX.HOBOSeriesX) events.get(j);
				frame.getOnsetSystem().writeLoggingMessage(
						"Adding event type: " + hoboSeries.getSDesc() + ", " + hoboSeries.getSamplesN()[0] + "occurences");
				series = new LGSeries((short) 2, hoboSeries.getTotalSamples(), hoboSeries.getSeries());

				// create LGSeries wrapper for series so that we can use other
				// LG functionality

				series.m_HOBOseries = hoboSeries;

				// The wrapper and its HOBO series point at each other, so later code can reach
				// either one from the other.
				series.m_HOBOseries.setSeries(series);

				LGSeriesBuilder sBuilder = new LGBinarySeriesBuilder(plotControl.plotViewState.view, series, onsetSystem,null,plotManager);

                // Target zone is the dialog's existing series zone when set, otherwise a zone
                // built from the dialog's GMT offset, the same rule getLoggerTimeZoneID applies.
                Calendar cal = Calendar.getInstance();
                TimeZone timeZone = cal.getTimeZone();
                timeZone.setRawOffset(plotParameters.getGMTOffset());
                timeZone.setID(OSwingUtilities.getCustomTimeZoneID(cal));

                // check timezone of event is same as timezone of logger
                String sEventTimeZoneID = series.m_HOBOseries.getTimeZoneID();
                String sLoggerTimeZoneID = OSwingUtilities.getCustomTimeZoneID(cal);
                //If we have a timezone, change that, else keep the logger's timezone.
                if (plotParameters.getExistingSeriesTimezoneId() != null ) {
                  sLoggerTimeZoneID = plotParameters.getExistingSeriesTimezoneId();
                }
                if (!sEventTimeZoneID.equals(sLoggerTimeZoneID) == true) {
                    shiftSeriesToTimeZone(series, sLoggerTimeZoneID);
                }

                try {
    				// An axis number outside the view's axes throws
    				// ArrayIndexOutOfBoundsException; the series is then logged and left out, and
    				// the loop goes on.
    				sBuilder.appendSeries(plotControl.plotViewState.view, series, null, axis[hoboSeries.getXAxis()], axis[hoboSeries.getYAxis()], onsetSystem, j,channelSeries);
                }
                catch(ArrayIndexOutOfBoundsException aioobe) {

                    onsetSystem.writeLoggingMessage("Series NOT ADDED!");
                    onsetSystem.writeLoggingMessage("The following series " + hoboSeries.getSeries().getName() + " has an incorrect axis index x:" + hoboSeries.getXAxis() + " y:" + hoboSeries.getYAxis());

                }

			} // eventSelectedFlag[]
		} // for j
	}

	private void appendSeriesFromHobo(int i) {

		LGSeries series;
		HOBOViewX.HOBOSeriesX hoboSeries;
		LGAxis [] axis = hoboViews[i].getAxes();

		Calendar calendarS = Calendar.getInstance();

		try {
			// Per-source slices of the flat arrays, advancing channelIndex once per channel
			// series.
			selectedChannelFlags = new boolean[channels.size()];
			channelSeries  = new LGSeries[channels.size()];
			channelUnits = new int[channels.size()];

			for (int j = 0; j < channels.size(); j++) {

				selectedChannelFlags[j] = selectedChannels[channelIndex];
				channelUnits[j] = selectedUnits[channelIndex];
                channelSeries[j] = selectedSeries[channelIndex];
				channelIndex++;

			}

		} // try
		catch (Exception e) {

			e.printStackTrace();
		}

        // update number of current state series
        int newCurrentStates = 0;
        // Series with ID 10 are counted as state series, and the view's state-series count is
        // overwritten with this source's count.
        for (int i2 = 0; i2 < channels.size(); i2++ ) {
            hoboSeries = (HOBOViewX.HOBOSeriesX) channels.get(i2);
            if (hoboSeries.getID() == 10) { // state series
                newCurrentStates++;
            }
        }

         plotControl.plotViewState.view.mNumStateSeries = newCurrentStates;

		// create an LGSeries for each selected channel

		for (int j = 0; j < selectedChannelFlags.length; j++) {
			if (selectedChannelFlags[j] == true) {
				hoboSeries = (HOBOViewX.HOBOSeriesX) channels.get(j);
				series = new LGSeries((short) 2, hoboSeries.getTotalSamples(), hoboSeries.getSeries());

				// create LGSeries wrapper for series so that we can use other
				// LG functionality

				series.m_HOBOseries = hoboSeries;

				series.m_HOBOseries.setSeries(series);

                // The new wrapper takes the start times of the original series.
                series.setStartTimes(hoboSeries.getSeries().getStartTimes());

                Calendar calendar = Calendar.getInstance();
                TimeZone timeZone = calendar.getTimeZone();
                timeZone.setRawOffset(plotParameters.getGMTOffset());
                timeZone.setID(OSwingUtilities.getCustomTimeZoneID(calendar));

                // check timezone of series is same as timezone of logger
                String sEventTimeZoneID = series.m_HOBOseries.getTimeZoneID();
                String sLoggerTimeZoneID = OSwingUtilities.getCustomTimeZoneID(calendar);
                //If we have a timezone, change that, else keep the logger's timezone.
                if (plotParameters.getExistingSeriesTimezoneId() != null ) {
                  sLoggerTimeZoneID = plotParameters.getExistingSeriesTimezoneId();
                }
                if (!sEventTimeZoneID.equals(sLoggerTimeZoneID) == true) {
                    shiftSeriesToTimeZone(series, sLoggerTimeZoneID);
                }

				onsetSystem.writeLoggingMessage("Adding series: " + hoboSeries.getLDesc());
				LGSeriesBuilder sBuilder = null;

				try {

					// IDs 9 and 10 go to the binary builder, whose constructor gets no axes; other
					// IDs go to the range builder with the source's axes.
					switch (hoboSeries.getID()) {

						case 9: // digital series
						case 10: { // states series

							sBuilder = new LGBinarySeriesBuilder(plotControl.plotViewState.view, series, onsetSystem,null,plotManager);
                            LGSeries chosen = sBuilder.appendSeries(view, series, null, axis[hoboSeries.getXAxis()], axis[hoboSeries.getYAxis()], onsetSystem, j, channelSeries);
                            // The builder's returned series and merge-failure flag update the
                            // dialog's series list.
                            updateMatchingSeries (chosen, j, sBuilder.isMergeFail());
						}
						break;
						default: {

							sBuilder = new LGRangeSeriesBuilder(plotControl.plotViewState.view, series, axis[hoboSeries.getXAxis()], axis[hoboSeries.getYAxis()], onsetSystem);
                            LGSeries chosen = sBuilder.appendSeries(view, series, null, axis[hoboSeries.getXAxis()], axis[hoboSeries.getYAxis()], onsetSystem, j, channelSeries);
                            updateMatchingSeries (chosen, j, sBuilder.isMergeFail());
						}

					} // switch
				}
                catch(ArrayIndexOutOfBoundsException aioobe) {

                  onsetSystem.writeLoggingMessage("Series NOT ADDED!");
                  onsetSystem.writeLoggingMessage("The following series " + hoboSeries.getSeries().getName() + " has an incorrect axis index x:" + hoboSeries.getXAxis() + " y:" + hoboSeries.getYAxis());

                }

			} // selectedChannelFlag[]
		} // for j

	}

	private void appendEventSeries(int i) {
		LGSeries series;
		OEvent event;

		Calendar calendarS = Calendar.getInstance();

		for (int pointer = 0; pointer < selectedEventTypeCount; pointer++) {
			// Types with no events in this source are skipped, and with no selected types the loop
			// does not run, so dTimeS always has at least one element below.
			if (eventsByType.length != 0 && eventsByType[pointer] != null && eventsByType[pointer].size() != 0) {

				// get first event in this list of same event types to get
				// general information
				// (eg. description & code)
				event = (OEvent) eventsByType[pointer].get(0);

				// build doublearray[] from arraylist<Double>

				ArrayList eventTypeSeries = timesByType[pointer];
				// eventsByType and timesByType are filled together, so this list has as many
				// Doubles as the group has events.
				double[] dTimeS = new double[eventTypeSeries.size()];
				for (int z = 0; z < eventTypeSeries.size(); z++) {

					dTimeS[z] = ((Double) eventTypeSeries.get(z)).doubleValue();
				}

				frame.getOnsetSystem().writeLoggingMessage(
						"Adding event type: " + event.getDescription() + ", " + eventTypeSeries.size() + " occurences");

                // A fresh HOBO series describes the event group, formatted with no channel, the
                // source's logger and the dialog's GMT shift.
                HOBOViewX.HOBOSeriesX hoboSeriesXD2 = new HOBOViewX.HOBOSeriesX();
                HoboSeriesFormatter hoboSeriesFormatter = new HoboSeriesFormatter(hoboSeriesXD2, plotParameters.getUserSelectedGMTShift());
                hoboSeriesFormatter.formatHoboSeries(hoboSeriesXD2, null, (OLogger) loggers.get(i), plotParameters.getUserSelectedGMTShift());

				// The data set's offset is in milliseconds and is stored in minutes; for example
				// -18,000,000 becomes -300.
				hoboSeriesXD2.setGMTMinsOrig((this.dataSets[i].getTZOffset()) / 60000);

				// The zone ID is the display name of the last launch time's zone.
				hoboSeriesXD2.setTimeZoneID(this.dataSets[i].getLastLaunchTime().getTimeZone().getDisplayName());

				hoboSeriesXD2.setLnchTime(ULGHelp.DateTimeToDoubleMillis(this.dataSets[i].getLastLaunchTime(), null));
				hoboSeriesXD2.addHdrDate(ULGHelp.DateTimeToDoubleMillis(((OLogger) loggers.get(i)).getCreationDate(), this.dataSets[i].getLastLaunchTime().getTimeZone()));
				hoboSeriesXD2.setFstSampleTime(dTimeS[0]);
				hoboSeriesXD2.setSamplesN(new int[] { eventTypeSeries.size() });

				hoboSeriesXD2.setSDesc(event.getDescription());
				hoboSeriesXD2.setLDesc(event.getDescription());

				// create OChannel for each set of events with the same code
				OChannel chanEpoc = new OChannel("" + ((OLogger) loggers.get(i)).hashCode());

				chanEpoc.setTimeArray(dTimeS);
				series = new LGSeries((short) 2, hoboSeriesXD2.getTotalSamples(), hoboSeriesXD2.getSeries());
				// create LGSeries wrapper for series so that we can use other
				// LG functionality
				series.m_HOBOseries = hoboSeriesXD2;
				series.m_HOBOseries.setSeries(series);

				// pass the event types of the merging event
				series.setEventType(new Byte(event.getEventType()).intValue());
				series.setSubEventType(new Byte(event.getEventSubcode()).intValue());
				series.setFullEventType(event.getFullEventType());

				System.out.println("OEvent event code: " + event.getEventType());
				System.out.println("OEvent full event type: " + event.getFullEventType());
				System.out.println("OEvent description: " + event.getDescription());


                // Set digital signature values
                series.isSigned = event.isDigitalSignatureValid();
                OSignParameters signParameters = event.getSignParameters();

                if (signParameters != null) {
                    series.strLaunchUser = signParameters.getLaunchersName();
                    series.strReadoutUser = signParameters.getSignersName();
                    series.calSignTimestamp =  signParameters.getSignTimestamp();
                    series.iTimezoneOffset =  signParameters.getTimezoneOffset();
                }

                // check timezone of event is same as timezone of logger
                String sEventTimeZoneID = series.m_HOBOseries.getTimeZoneID();
                // As in the HOBO paths, the dialog's existing zone is used, else the logger's zone.
                String sLoggerTimeZoneID = getLoggerTimeZoneID();

                // The series is moved to the target zone only when its zone ID differs.
                if (!sEventTimeZoneID.equals(sLoggerTimeZoneID) == true) {
                    shiftSeriesToTimeZone(series, sLoggerTimeZoneID);
                }

				LGBinarySeriesBuilder sBuilder = new LGBinarySeriesBuilder(plotControl.plotViewState.view, series, onsetSystem,null,plotManager);

				// The time channel is passed in place of axes, and the source index i is passed as
				// the index argument.
				sBuilder.appendSeries(view, series, chanEpoc, null, null, onsetSystem, i,channelSeries);

			} // event type series was selected
		} // for pointer loop thru set selected event types

	}

	private void appendChannelSeries(int fileID) {

		LGSeries series;
		OChannel chan;

		// update number of current state series
		int newCurrentStates = 0;
		// Channels of type 10 are counted as state series, and the view's state-series count is
		// overwritten with that count.
		for (int i2 = 0; i2 < channels.size(); i2++) {

			chan = (OChannel) channels.get(i2);

			if (chan.getChannelTypeIdentifier() == 10) { // states channel

				newCurrentStates++;
			}
		}

        plotControl.plotViewState.view.mNumStateSeries = newCurrentStates;

		Calendar calendarS = Calendar.getInstance();

		int channelNumberSelected = 0;

		// Walks this source's channel flags; channelNumber indexes both the flags and the unit
		// slice.
		for (int channelNumber = 0; channelNumber < selectedChannelFlags.length; channelNumber++) {
			if (selectedChannelFlags[channelNumber] == true) {
				onsetSystem.writeLoggingMessage("Channel " + channelNumber + " selected by user");
				// channelNumberSelected advances in both branches, so it always equals
				// channelNumber.
				chan = (OChannel) channels.get(channelNumberSelected);
				channelNumberSelected++;
				onsetSystem.writeLoggingMessage("Channel " + channelNumber + " contains " + chan.getSampleCount() + " points");

				// After conversion only the converted channel is used, and the old channel's
				// sensor and time data are released.
				if (channelUnits[channelNumber] != chan.getUnitIndex()) {
					OChannel chanOld = chan;
					chan = chan.convertToUnits(channelUnits[channelNumber]);
					chanOld.getSensorData().release();
					chanOld.getTimeData().release();

				}

				// if static temp data used and channel is a thermistor set static
				// temp
				if (frame.isStaticTempUsed() && chan.getDependentValue() != Integer.MIN_VALUE) {
					String[] customInfo = new String[2];
					customInfo[0] = messages.getString("custom.channel.information");
					// The first disabled channel whose short description contains OProcessor.TEMP
					// supplies the temperature.
					for (int i = 0; i < this.channels.size(); i++) {
						OChannel currChannel = (OChannel) this.channels.get(i);
						if (!currChannel.isEnabled() && currChannel.getShortDescription().indexOf(OProcessor.TEMP) != -1) {
							// The raw value holds float bits and is decoded as a float, then
							// formatted with the thermistor display format.
							double temperature = Float.intBitsToFloat(currChannel.getTempRawValue());
							DecimalFormat decFormat = new DecimalFormat(new OMTemp_Thermistor().getCurrentDisplayFormat());
							// With the units preference set the temperature is converted with
							// CelsToFahr and the Fahrenheit message is used; otherwise the Celsius
							// one.
							if (frame.getUnitsPreference()) {

								temperature = StaticTempDialog.CelsToFahr(temperature);
								customInfo[1] = MessageFormat.format(messages.getString("static.temperature.used.0.f"), new Object[] { decFormat.format(temperature) });
							}
							else {
								customInfo[1] = MessageFormat.format(messages.getString("static.temperature.used.0.c"), new Object[] { decFormat.format(temperature) });
							}

							chan.setCustomInfo(customInfo);
							// The frame flag is cleared, so only the first qualifying channel gets
							// the note, and that channel's signature is marked invalid.
							frame.setStaticTempUsed(false);
							chan.setDigitalSignatureValid(false);
							break;
						}
					}

				}

                // A fresh HOBO series is formatted from the channel, the source's logger and the
                // dialog's GMT shift.
                HOBOViewX.HOBOSeriesX hoboSeriesXD2 = new HOBOViewX.HOBOSeriesX();
                HoboSeriesFormatter hoboSeriesFormatter = new HoboSeriesFormatter(hoboSeriesXD2, plotParameters.getUserSelectedGMTShift());
                hoboSeriesFormatter.formatHoboSeries(hoboSeriesXD2, chan, (OLogger) loggers.get(fileID), plotParameters.getUserSelectedGMTShift());

				series = new LGSeries((short) 2, hoboSeriesXD2.getTotalSamples(), hoboSeriesXD2.getSeries());

				// create LGSeries wrapper for series so that we can use other
				// LG functionality

				series.m_HOBOseries = hoboSeriesXD2;
				series.m_HOBOseries.setSeries(series);

				series.m_HOBOseries.setLabel(chan.getLabel());

				series.isSigned = chan.isDigitalSignatureValid();

                // The wrapper takes the label, signature validity and start times of the channel.
                series.setStartTimes(chan.getStartTimes());

				// set the step state
				if (chan.isFilter()) {
					series.mStepFlag = true;
				}

                // Set digital signature values
                OSignParameters signParameters = chan.getSignParameters();
                if (signParameters != null) {
                    series.strLaunchUser = signParameters.getLaunchersName();
                    series.strReadoutUser = signParameters.getSignersName();
                    series.calSignTimestamp =  signParameters.getSignTimestamp();
                    series.iTimezoneOffset =  signParameters.getTimezoneOffset();
                }

                // check timezone of channelSeries is same as timezone of logger
                String sChannelTimeZoneID = series.m_HOBOseries.getTimeZoneID();
                // The target zone follows getLoggerTimeZoneID, and the series is moved only when
                // its zone ID differs.
                String sLoggerTimeZoneID = getLoggerTimeZoneID();
                if (!sChannelTimeZoneID.equals(sLoggerTimeZoneID) == true) {
                    shiftSeriesToTimeZone(series, sLoggerTimeZoneID);
                }

                LGSeriesBuilder sBuilder = null;

                LGSeries chosenSeries = null;

				// Types 9 and 10 use the binary builder, other types the range builder.
				switch (chan.getChannelTypeIdentifier()) {

					case 9: // digital series
					case 10: { // states series

						sBuilder = new LGBinarySeriesBuilder(plotControl.plotViewState.view, series, onsetSystem,null,plotManager);
                        updateMatchingSeries (sBuilder.appendSeries(view, series, chan, null, null, onsetSystem, channelNumber, channelSeries), channelNumber, sBuilder.isMergeFail());

					}
					break;
					default: {

						sBuilder = new LGRangeSeriesBuilder(plotControl.plotViewState.view, series, null, null, onsetSystem);

                        hoboSeriesXD2.setOMName(chan.getMeasurementClassname());

						chosenSeries = sBuilder.appendSeries(view, series, chan, null, null, onsetSystem, channelNumber, channelSeries);
                        updateMatchingSeries (chosenSeries, channelNumber, sBuilder.isMergeFail());
					}

				}

                // Only the range branch assigns chosenSeries, so seriesList receives range series
                // only.
                if (chosenSeries != null) {
                    this.seriesList.add(chosenSeries);
                }

			} // selectedChannels[]
			else { // While it hasn't been selected, the series is still
				// counted as an
				// existing series being appended to.
				channelNumberSelected++;
			}

		} // for

		// passCount counts calls to this method.
		passCount++;
	}

	private void collectEvents(int loggerIndex) {

		int eventTraceIndex = 0;
		// Maps each position in allEventTypes to a compact index among the selected types.
		// Example: selections true, false, true give 0, null, 1.
		ArrayList eventIndex = new ArrayList();

		for (int i = 0; i < allEventTypes.size(); i++) {
			if (selectedEventTypes[i]) {
				eventIndex.add(eventTraceIndex);
				eventTraceIndex++;

			}
			else
				eventIndex.add(null);

		}

		for (int pointer = 0; pointer < selectedEventTypeCount; pointer++) {

			// Fresh lists for every source, so groups never carry events from an earlier source.
			eventsByType[pointer] = new ArrayList();
			timesByType[pointer] = new ArrayList();

		}
		OEvent event;
		int eventType;
		Calendar cDate;
		// note that events is an arraylist of OEvents for all records and all
		// types of events - all combined
		eventCursor = 0;
		for (int i = eventCursor; i < events.size(); i++) {
			eventCursor++;
			// Entries that are not OEvent are skipped.
			if (events.get(i) instanceof OEvent) {

				event = (OEvent) events.get(i);

				eventType = event.getFullEventType();

				onsetSystem.writeLoggingMessage("Event Type: " + eventType);

				cDate = event.getTimeStamp();

				// An event is matched on its full event type against allEventTypes; the loop stops
				// at the first match whether or not that type is selected, and events of unlisted
				// types are dropped.
				for (int j = 0; j < selectedEventTypes.length; j++) {
					if (eventType == ((Integer) allEventTypes.get(j)).intValue()) {
						if (selectedEventTypes[j]) {

							eventTraceIndex = ((Integer) eventIndex.get(j)).intValue();

							onsetSystem.writeLoggingMessage("Event Trace Index: " + eventTraceIndex);

                            eventsByType[eventTraceIndex].add(event);

							timesByType[eventTraceIndex].add(new Double(ULGHelp.DateTimeToDoubleMillis(cDate, null)));

							// The logged offset is the event time relative to the source's first
							// sample, in seconds.
							long eventTime = cDate.getTimeInMillis() - dataSets[loggerIndex].getFirstSampleTime().getTimeInMillis();

							onsetSystem.writeLoggingMessage("\tAdding event at time: " + (eventTime / 1000.0));

						}

						break;
					}

				}

			}

		}

	}

	@Override
	final void createPlotLayout() {

		// Runs once per source, so the points table and visibility refresh repeat for each source.
		for (int i = 0; i < dataSets.length; i++) {

			onsetSystem.writeLoggingMessage("Creating Points Table");

			// Regenerate points table
			try {
				SeriesGroup seriesGroup;
				seriesGroup = plotControl.plotViewState.view.GetSeriesGroup();
				// Column IDs, when absent, are created with one slot per series currently in the
				// group.
				if (plotControl.getColumnIds() == null)
					plotControl.setColumnIds(new int[seriesGroup.GetNumSeries()]);

				ArrayList<LGSeries> series = seriesGroup.getAllSeries();

				// dataSet is the base builder's field, rebuilt before the points table is
				// regenerated from every series.
				dataSet = buildDataSet();

				plotManager.regeneratePointsTable(series, plotControl);

			}
			catch (Exception e) {

				OSwingUtilities.printStackTrace(e, onsetSystem);
			}

			// Only logger sources trigger UnionAll on the view.
			if (hoboViews[i] == null) {
				plotControl.plotViewState.view.UnionAll();
			}

			plotControl.setVisible(true);

			plotControl.updateAxis(LGSeries.USE_AXIS_RULES, LGSeries.AXIS_RULES, onsetSystem);

			plotManager.setPlotContainerVisible(true);
			if  (!plotManager.getDesktopPane().isVisible())
				plotManager.getDesktopPane().setVisible(true);
			// The plots tabbed pane is shown only when the manager's plot configuration is 0.
			if (plotManager.getPlotConfig() == 0) {
				if (!plotManager.getTabbedPanePlots().isVisible())
					plotManager.getTabbedPanePlots().setVisible(true);
			}

			// For a HOBO view a non-zero crosshair value is queued on the plot state, and the
			// stats pane is rebuilt.
			if (hoboViews[i] != null) {
				if (hoboViews[i].getXHair() != 0) {
					onsetSystem.writeLoggingMessage("Setting XHair pending...");
					plotControl.plotViewState.SetXHairPending(hoboViews[i].getXHair());

				}

				plotManager.regenerateStatsPane(plotControl);

			}
			// The progress display opened in isReady and loadSeries is closed on each pass.
			frame.killProgress(true);
		}

	}



}
