package Milebex.Command;

import Milebex.CropSeries;
import Milebex.MilebexFrame;
import Milebex.OPlotManager;
import Milebex.SeriesCropDialog;
import Milebex.builders.PlotControlBuilder;

import Graphing.LGAbsTimeAxis;
import Graphing.LGPane;
import Graphing.LGSeries;
import Graphing.LGView;
import Graphing.PlotControl;
import Graphing.PlotViewState;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Merging files into the top plot (MERGE) and cropping its series to a time range (CROP) as
 * undoable commands. Both replace series of the view with new ones, so what is kept for undo is
 * the whole make-up of the view before the change: its pane list, its details list, the points
 * table columns, the axes of every series and the axis bounds. Undo and redo swap that make-up
 * with the current one.
 */
public class MergeCropSeriesCommand extends Command {

	public static final int COMMAND_TYPE_MERGE = 1;
	public static final int COMMAND_TYPE_CROP = 2;

	private static final String PANES = "MERGE_CROP_PANES";
	private static final String DETAILS_PANES = "MERGE_CROP_DETAILS_PANES";
	private static final String DETAILS_SERIES = "MERGE_CROP_DETAILS_SERIES";
	private static final String COLUMN_IDS = "MERGE_CROP_COLUMN_IDS";
	private static final String STATE_SERIES = "MERGE_CROP_STATE_SERIES";

	private static Logger logger = LogManager.getLogger(MergeCropSeriesCommand.class);

	private MilebexFrame frame;
	private int commandType;
	/** The builder of the merged series (MERGE only). */
	private PlotControlBuilder plotBuilder;
	/** Whether the merged series are appended to the top plot rather than shown in a new one. */
	private boolean appending = true;

	public MergeCropSeriesCommand(String name, MilebexFrame frame, int commandType) {
		super(name);
		this.frame = frame;
		this.commandType = commandType;
	}

	@Override
	public void execute() {
		OPlotManager plotManager = frame.getPlotManager();
		// Without a top plot there is nothing to snapshot or change, so neither MERGE nor CROP
		// runs.
		if (plotManager == null || plotManager.getTopMostPlot() == null) {
			logger.debug("MergeCropSeriesCommand: there is no plot to change.");
			return;
		}
		switch (commandType) {
		case COMMAND_TYPE_MERGE:
			merge(plotManager);
			break;
		case COMMAND_TYPE_CROP:
			crop(plotManager);
			break;
		default:
			logger.debug("An error in execute of MergeCropSeriesCommand; the command must be associated with a command type before execution.");
			break;
		}
	}

	private void merge(OPlotManager plotManager) {
		if (plotBuilder == null) {
			logger.debug("MergeCropSeriesCommand: no builder for the merged series.");
			return;
		}
		PlotControl plotControl = plotManager.getTopMostPlot();
		// The snapshot is taken before addPlotControl replaces any series. It is what an undo
		// returns to.
		replaceProperties(snapshot(plotControl));
		// The append builder may already mark the command valid while it matches series.
		boolean built = plotManager.addPlotControl(plotBuilder, appending, this, frame, true);
		// When the merge opens a new plot, the top plot's panes are not compared here, so only
		// appending, or the builder itself, makes the command valid.
		if (built && appending && changedPanes(plotControl.plotViewState.view)) {
			setValid(true);
		}
	}

	private void crop(OPlotManager plotManager) {
		PlotControl plotControl = plotManager.getTopMostPlot();
		PlotViewState state = plotControl.plotViewState;
		LGView view = state.view;

		// A selected series is the one checked in the dialog; its time axis gives the range.
		LGPane selected = view.GetSelectedPaneAtIndex(0);
		LGSeries onlySeries = selected instanceof LGSeries ? (LGSeries) selected : null;
		LGAbsTimeAxis timeAxis = null;
		// Only a selected series whose first axis is an LGAbsTimeAxis gives the range. Otherwise
		// the plot's first time axis is used. With no time axis at all, nothing is cropped.
		if (onlySeries != null && onlySeries.GetAxis(0) instanceof LGAbsTimeAxis) {
			timeAxis = (LGAbsTimeAxis) onlySeries.GetAxis(0);
		} else {
			timeAxis = state.getFirstTimeAxis();
		}
		if (timeAxis == null) {
			return;
		}

		SeriesCropDialog dialog = plotManager.createCropDialog(view, true, timeAxis, onlySeries);
		dialog.setVisible(true);
		// If the dialog is cancelled or no series is checked, no snapshot is taken and the command
		// stays invalid.
		if (!dialog.m_bOKClicked || dialog.m_SeriesToCrop.isEmpty()) {
			return;
		}

		// The snapshot is taken only after OK, so the recorded state matches the view just before
		// the crops.
		replaceProperties(snapshot(plotControl));
		for (int i = 0; i < dialog.m_SeriesToCrop.size(); i++) {
			LGSeries series = ((CropSeries) dialog.m_SeriesToCrop.get(i)).getSeries();
			// Every crop replaces a series, so the position is looked up again each time.
			int index = view.getPanes().indexOf(series);
			// A checked series no longer in the view's pane list is skipped.
			if (index < 0) {
				continue;
			}
			state.cropSeries(series, index, dialog.startDateTime, dialog.endDateTime);
		}
		// Pane identity decides validity. If a crop left every series object in place, nothing is
		// recorded and nothing is refreshed.
		boolean changed = changedPanes(view);
		if (changed) {
			refresh(plotManager, plotControl);
		}
		setValid(changed);
	}

	/**
	 * Swaps the view's make-up with the recorded one, so undo and redo alternate.
	 */
	@Override
	void restore() {
		OPlotManager plotManager = frame.getPlotManager();
		PlotControl plotControl = plotManager.getTopMostPlot();
		// The current make-up is taken before apply overwrites it. It becomes the recorded one, so
		// the next restore reverses this one.
		HashMap current = snapshot(plotControl);
		apply(plotControl, properties);
		replaceProperties(current);
		refresh(plotManager, plotControl);
	}

	/** The make-up of the top plot's view, as restore() needs it. */
	static HashMap snapshot(PlotControl plotControl) {
		LGView view = plotControl.plotViewState.view;
		HashMap map = new HashMap();
		// The lists are copied, so later changes to the view's live lists leave the snapshot as it
		// was.
		map.put(PANES, new ArrayList(view.getPanes()));
		map.put(DETAILS_PANES, new ArrayList(view.GetDetailsPaneList()));
		if (view.GetDetailsSeriesGroup() != null) {
			map.put(DETAILS_SERIES, new ArrayList(view.GetDetailsSeriesGroup().getAllDetailsSeries()));
		}
		int[] columnIds = plotControl.getColumnIds();
		// Cloned for the same reason. A null stays null, and apply then leaves the plot's current
		// ids.
		map.put(COLUMN_IDS, columnIds == null ? null : columnIds.clone());
		map.put(STATE_SERIES, Integer.valueOf(view.mNumStateSeries));
		// The live series and axes, so each series gets back the axes it had.
		map.putAll(view.getMergeCropSeriesProperties(false));
		// The scale properties are added last. Their keys overwrite any equal keys from the series
		// properties.
		map.putAll(view.getViewScaleProperties());
		return map;
	}

	private static void apply(PlotControl plotControl, HashMap map) {
		LGView view = plotControl.plotViewState.view;
		ArrayList panes = view.getPanes();
		// The view's own list is cleared and refilled rather than replaced. Code holding that list
		// object sees the restored panes.
		panes.clear();
		panes.addAll((ArrayList) map.get(PANES));
		ArrayList detailsPanes = view.GetDetailsPaneList();
		detailsPanes.clear();
		detailsPanes.addAll((ArrayList) map.get(DETAILS_PANES));
		view.mNumStateSeries = ((Integer) map.get(STATE_SERIES)).intValue();
		int[] columnIds = (int[]) map.get(COLUMN_IDS);
		if (columnIds != null) {
			plotControl.setColumnIds(columnIds.clone());
		}
		// The series get their group indexes back from the restored order, which the column ids
		// refer to.
		view.BuildSeriesGroup(false);
		// The details series are restored after BuildSeriesGroup. They are left untouched when
		// none were recorded or the view has no details group.
		ArrayList detailsSeries = (ArrayList) map.get(DETAILS_SERIES);
		if (detailsSeries != null && view.GetDetailsSeriesGroup() != null) {
			ArrayList list = view.GetDetailsSeriesGroup().getAllDetailsSeries();
			list.clear();
			list.addAll(detailsSeries);
		}
		// Axes come before scale levels, so the bounds are applied to the axes each series got
		// back.
		view.restoreAxises(map);
		view.restoreScaleLevel(map);
	}

	private static void refresh(OPlotManager plotManager, PlotControl plotControl) {
		LGView view = plotControl.plotViewState.view;
		// The old point indicators may refer to replaced series, so they are cleared before the
		// tables and lists are rebuilt from the current series.
		view.ClearPointIndicators();
		plotControl.rescaleAllStateSeries();
		plotManager.regeneratePointsTable(view.GetSeriesGroup().getAllSeries(), plotControl);
		if (view.GetDetailsSeriesGroup() != null) {
			plotManager.regenerateDetailsNodes(view.GetDetailsSeriesGroup().getAllDetailsSeries());
		}
		plotManager.regenerateStatsPane(plotControl);
		plotManager.setupPieChartData();
		plotManager.forceSeriesLists();
		plotControl.REFRESH();
	}

	/** Whether the view's panes are other objects, or in another order, than recorded. */
	private boolean changedPanes(LGView view) {
		ArrayList before = (ArrayList) properties.get(PANES);
		ArrayList now = view.getPanes();
		// A missing record counts as changed. Otherwise a differing size or any differing object,
		// by identity and position, does. For example, [A,B] against [B,A] or [A,B'] is changed.
		if (before == null || before.size() != now.size()) {
			return true;
		}
		for (int i = 0; i < now.size(); i++) {
			if (before.get(i) != now.get(i)) {
				return true;
			}
		}
		return false;
	}

	public int getCommandType() {
		return commandType;
	}

	public void setCommandType(int commandType) {
		this.commandType = commandType;
	}

	public PlotControlBuilder getPlotBuilder() {
		return plotBuilder;
	}

	public void setPlotBuilder(PlotControlBuilder plotBuilder) {
		this.plotBuilder = plotBuilder;
	}

	public boolean isAppending() {
		return appending;
	}

	public void setAppending(boolean appending) {
		this.appending = appending;
	}
}
