package Milebex.Command;

import Milebex.OPlotManager;

import Graphing.LGAbsTimeAxis;
import Graphing.LGAxis;
import Graphing.LGPane;
import Graphing.LGSeries;
import Graphing.LGTimeAxis;
import Graphing.LGValueAxis;
import Graphing.LGView;
import Graphing.PlotControl;
import Graphing.PlotViewState;
import Graphing.SeriesGroup;
import Graphing.ULGGraphMaker;

import java.awt.Color;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Command for adding and removing series from the canvas
 */
public class AddRemoveSeriesCommand extends Command {							

	public static final int COMMAND_TYPE_DELETE= 1;									
	public static final int COMMAND_TYPE_PASTE= 2;	//JUST FOR PASTE 
	public static final int COMMAND_TYPE_ADD_FILTERED= 3;	//JUST FOR ADD FILTERED
    public static final int COMMAND_TYPE_HIDE_SERIES = 4;
    public static final int COMMAND_TYPE_RESTORE_SERIES = 5;
	public static final int COMMAND_TYPE_ADD_DA_SERIES = 6;	//JUST FOR ADD DA
	
	private static Logger logger = LogManager.getLogger(AddRemoveSeriesCommand.class);
	private PlotControl plotControl;									
	private LGSeries series;										
	
	private int commandType;

	/**
	 * Constructs an instance of the AddRemoveSeriesCommand with the 
	 * specified parameters to add or removed
	 * @param name the name of the command
	 * @param series  the series to add or removed
	 * @param plotControl  the plot control
	 * @param commandType  the command type
	 */
	public AddRemoveSeriesCommand(String name, LGSeries series, PlotControl plotControl,int commandType) {		
		super(name);
		
		this.series = series;
		this.plotControl = plotControl;
		
		this.commandType = commandType;		
	}
	
	/**
	 * to execute command to add, remove, hide or restore the series
	 * depending on the command type
	 */
	@Override
	public void execute() {										
		boolean valid = false;

		LGView view = plotControl.plotViewState.view;
		
		// Scale and crosshair state are captured before the series changes, so the view can return
		// to the same zoom and crosshair afterwards.
		properties.putAll(view.getViewScaleProperties());
		properties.putAll(view.getCrosshairProperties());
	
		// Command types not listed here fall to the default branch, which only logs, so the
		// command stays invalid and should not be pushed for undo.
		switch(commandType) {
		case AddRemoveSeriesCommand.COMMAND_TYPE_DELETE:
			series.removeFlag = true;
			// The series snapshot must be stored before removal; restore() reads the copy, pane
			// index, axis bounds, UUIDs and colours from these properties.
			properties.putAll(view.getAddRemoveSeriesProperties(series));
			valid = removeSeries(series);
			view.restoreScaleLevel(properties);
			view.restoreCrosshair(properties, plotControl.plotViewState);
			break;
		case AddRemoveSeriesCommand.COMMAND_TYPE_PASTE:
			series.removeFlag = false;
			// The pasted mark is set on the underlying series before the snapshot is taken, so the
			// stored copy carries it too.
			series.m_HOBOseries.setPasted(true); 
			properties.putAll(view.getAddRemoveSeriesProperties(series));
			// The pane count as index appends the series after every existing pane; null axes let
			// the graph maker create new ones.
			valid = appendSeries(view.getPanes().size(),series,null,null); 
			break;
		case AddRemoveSeriesCommand.COMMAND_TYPE_ADD_FILTERED:
			series.removeFlag = false;
			properties.putAll(view.getAddRemoveSeriesProperties(series));		
			valid = appendSeries(view.getPanes().size(),series,null,null);	
			view.restoreScaleLevel(properties);
			break;
		case AddRemoveSeriesCommand.COMMAND_TYPE_HIDE_SERIES:
			series.removeFlag = true;
			properties.putAll(view.getAddRemoveSeriesProperties(series));
			valid = hideSeries(series);
			view.restoreScaleLevel(properties);
			view.restoreCrosshair(properties, plotControl.plotViewState);
			break;
		case AddRemoveSeriesCommand.COMMAND_TYPE_RESTORE_SERIES:
			series.removeFlag = false;
			properties.putAll(view.getAddRemoveSeriesProperties(series));
			valid = restoreSeries(series);
			view.restoreScaleLevel(properties);
			break;
		case AddRemoveSeriesCommand.COMMAND_TYPE_ADD_DA_SERIES:
			series.removeFlag = false;
			properties.putAll(view.getAddRemoveSeriesProperties(series));
			// This index is computed but not used; addSeries places the series by focused data set
			// rather than by pane position.
			int index = view.getPanes().size();
			
			valid = addSeries(series);
			view.restoreScaleLevel(properties);
			break;
		default:
		   logger.debug("An error in execute of AddRemoveSeriesCommand; the command must be associated with a command type before execution.");
		}

		// A command left invalid here reports false from isValid().
		setValid(valid);
	}																
	
	/**
	 * Restores the command after an undo operation self-toggling the removeFlag   
	 */
	@Override
	void restore() {											
		LGView view = plotControl.plotViewState.view;
		
		HashMap scaleProps = new HashMap();
		scaleProps.putAll(view.getViewScaleProperties());
		scaleProps.putAll(view.getCrosshairProperties());
		
		//put the RemoveSeries props back on the stack but with updated info
		LGSeries removeCopy = (LGSeries)properties.get("ADD_REMOVE_SERIES_COPY");
		// The index may come back as an Integer or another type, so it is parsed from its string
		// form to accept either.
		int index = Integer.parseInt(properties.get("ADD_REMOVE_SERIES_INDEX").toString());
		double[] valueAxis = (double[])properties.get("ADD_REMOVE_SERIES_VALUE_AXIS_BOUNDS");
		UUID valueAxisUuid = (UUID)properties.get("ADD_REMOVE_SERIES_VALUE_AXIS_UUID");
		Color valueAxisColor = (Color)properties.get("ADD_REMOVE_SERIES_VALUE_AXIS_COLOR");
		double[] timeAxis = (double[])properties.get("ADD_REMOVE_SERIES_TIME_AXIS_BOUNDS");
		UUID timeAxisUuid = (UUID)properties.get("ADD_REMOVE_SERIES_TIME_AXIS_UUID");
		Color timeAxisColor = (Color)properties.get("ADD_REMOVE_SERIES_TIME_AXIS_COLOR");
		
		scaleProps.put("ADD_REMOVE_SERIES_INDEX", index);
		scaleProps.put("ADD_REMOVE_SERIES_VALUE_AXIS_BOUNDS", valueAxis);
		scaleProps.put("ADD_REMOVE_SERIES_VALUE_AXIS_UUID", valueAxisUuid);
		scaleProps.put("ADD_REMOVE_SERIES_VALUE_AXIS_COLOR", valueAxisColor);
		scaleProps.put("ADD_REMOVE_SERIES_TIME_AXIS_BOUNDS", timeAxis);
		scaleProps.put("ADD_REMOVE_SERIES_TIME_AXIS_UUID", timeAxisUuid);
		scaleProps.put("ADD_REMOVE_SERIES_TIME_AXIS_COLOR", timeAxisColor);
		
		// restore() toggles: a removed series is added back and a present one is removed, so the
		// same call serves both undo and redo.
		if(removeCopy.removeFlag) {
			//the series is currently removed, so add it back
				removeCopy.removeFlag = false;
				scaleProps.put("ADD_REMOVE_SERIES_COPY", removeCopy);
				scaleProps.put("ADD_REMOVE_SERIES_COPY_COLOR", removeCopy.getPaneColor());
				
				//add series by appending it
				LGAbsTimeAxis copyTimeAxis = (LGAbsTimeAxis)removeCopy.GetAxis(0);
				LGValueAxis copyValueAxis = (LGValueAxis)removeCopy.GetAxis(1);
				
				Color paneColor;
				paneColor = removeCopy.getPaneColor();
				
				// The series goes back to its recorded pane index with its own axes, not to the
				// end of the view.
				appendSeries(index,removeCopy,copyValueAxis,copyTimeAxis);
				removeCopy = (LGSeries)properties.get("ADD_REMOVE_SERIES_COPY");
				removeCopy.removeFlag = false;
				scaleProps.put("ADD_REMOVE_SERIES_COPY", removeCopy);
				
				ArrayList panes = view.getPanes();
				
				//add the axis pane back only if no pane with the same axis UUID exists
				if(!removeCopy.timeAxisbuilt) {
					boolean doesTimeAxisExist = true;
					
					for(int i = 0; i < panes.size(); i++) {
						LGPane check = (LGPane)panes.get(i);

						if(check instanceof LGTimeAxis)
						{
							LGTimeAxis checkAxis = (LGTimeAxis)check;

							if(checkAxis.axisUUID.equals(copyTimeAxis.axisUUID)) {
								doesTimeAxisExist = false;
								break;
							}
						}
					}
					if(doesTimeAxisExist) {
						view.AddPane(copyTimeAxis);
						removeCopy.SetAxis(0,copyTimeAxis);
						view.UpdateSeriesToAxisBounds(removeCopy.GetAxis(0));
					}
				}
				
				// The same UUID check for the value axis, so a shared axis is never added twice.
				if(!removeCopy.valueAxisbuilt) {
					boolean doesValueAxisExist = true;
					
					for(int i = 0; i < panes.size(); i++) {
						LGPane check = (LGPane)panes.get(i);

						if(check instanceof LGValueAxis)
						{
							LGValueAxis checkAxis = (LGValueAxis)check;

							if(checkAxis.axisUUID.equals(copyValueAxis.axisUUID)) {
								doesValueAxisExist = false;
								break;
							}
						}
					}
					
					if(doesValueAxisExist) {
						view.AddPane(copyValueAxis);
						removeCopy.SetAxis(1,copyValueAxis);
						view.UpdateSeriesToAxisBounds(removeCopy.GetAxis(1));
					}
				}
				
				// The recorded axis UUIDs are put back only when both were stored, so later
				// undo/redo steps still match the same panes.
				if(valueAxisUuid != null && timeAxisUuid != null) {
					removeCopy.GetAxis(1).axisUUID = valueAxisUuid;
					removeCopy.GetAxis(0).axisUUID = timeAxisUuid;
				}
		}
		else {

			removeCopy.removeFlag = true;
			scaleProps.put("ADD_REMOVE_SERIES_COPY", removeCopy);	
			scaleProps.put("ADD_REMOVE_SERIES_COPY_COLOR", removeCopy.getPaneColor());
			
			removeSeries(removeCopy); 
		}
		
		// Both bound arrays are needed; each holds the lower and upper real bound, index 0 and 1.
		if(valueAxis != null && timeAxis != null) {
			LGAxis a = removeCopy.GetAxis(1);
			a.SetRealBounds(valueAxis[0],valueAxis[1]);
			a.setPaneColor(valueAxisColor);
			view.UpdateSeriesToAxisBounds(a);
			
			a = removeCopy.GetAxis(0);
			a.SetRealBounds(timeAxis[0],timeAxis[1]);
			a.setPaneColor(timeAxisColor);
			view.UpdateSeriesToAxisBounds(a);
		}
		
		// After the toggle, DELETE restores from the fresh snapshot while PASTE and ADD_FILTERED
		// use the properties stored at execute time; other types only log.
		switch(commandType) {
		case AddRemoveSeriesCommand.COMMAND_TYPE_DELETE:
			view.restoreScaleLevel(scaleProps);
			break;
		case AddRemoveSeriesCommand.COMMAND_TYPE_PASTE:
			view.restoreScaleLevel(properties);
			break;
		case AddRemoveSeriesCommand.COMMAND_TYPE_ADD_FILTERED:
			view.restoreScaleLevel(properties);
			break;
		default:
		    logger.debug("An error in restore of AddRemoveSeriesCommand; the command must be associated with a command type.");
		}

		view.restoreCrosshair(scaleProps, plotControl.plotViewState);	
		// The snapshot taken during this restore replaces the old properties, so the next toggle
		// works from the current state.
		replaceProperties(scaleProps);
	}																
	
	/**
	 * removes the series by calling RemoveItem of PlotViewState and calling the refresh methods
	 * @param series  the series to be removed
	 * @return returns true if the command is valid; false otherwise
	 */
	private boolean removeSeries(LGSeries series)
	{
		boolean valid = false;
		
		try
		{
			OPlotManager plotManager = plotControl.plotManager;
			PlotViewState plotViewState = plotControl.plotViewState;

			// The wait cursor is reset after the if/else; if an exception is thrown the reset is
			// skipped.
			plotControl.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			// RemoveItem returns false for the last series in the view; the view then keeps the
			// series and the user is told why.
			if (plotViewState.RemoveItem(series)) {
				plotViewState.view.freeLabels(series);
				plotViewState.view.ClearPointIndicators();
				plotManager.regeneratePointsTable(plotViewState.view.GetSeriesGroup().getAllSeries(), plotControl);
				ArrayList cChildren = plotViewState.view.GetDetailsSeriesGroup().getAllDetailsSeries();
				// The series is taken out of the details list before the details nodes are rebuilt
				// from it.
				cChildren.remove(series);
				plotManager.regenerateDetailsNodes(cChildren);
				
				plotControl.rescaleAllStateSeries();
				plotManager.regenerateStatsPane(plotControl);

				valid = true;
			}
			else
			{
				JOptionPane.showMessageDialog(plotControl,
											  PlotControl.graphingBundle.getString("last.series.in.view.cannot.removed"),
											  PlotControl.graphingBundle.getString("unable.to.remove.series"),JOptionPane.ERROR_MESSAGE);
				logger.debug("Series has not been removed (last series in view); command is not valid.");
			}
			
			plotControl.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			plotManager.setupPieChartData();
			
			logger.debug("Series has been removed successfully; command is valid.");
		}
		catch(Exception e)
		{
			logger.fatal("Error in removeSeries method: " + e.getMessage());
			logger.debug("Set removeFlag to false; command is not valid.");
		}
		
		return valid;																					
	}


	/**
	 * hides series by calling HideItem of PlotViewState 
	 * @param series the series to be hidden
	 * @return true if the view is valid; false otherwise
	 */
	private boolean hideSeries(LGSeries series)
	{
		boolean valid = false;
		
		try
		{
			OPlotManager plotManager = plotControl.plotManager;
			PlotViewState plotViewState = plotControl.plotViewState;

			plotControl.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			// HideItem returns false for the last series in the view; the series stays visible and
			// the command stays invalid.
			if (plotViewState.HideItem(series)) {

				plotViewState.view.hideLabels(series);
				plotViewState.view.ClearPointIndicators();
				plotManager.regeneratePointsTable(plotViewState.view.GetSeriesGroup().getAllSeries(), plotControl);
				plotControl.rescaleAllStateSeries();
				plotManager.regenerateStatsPane(plotControl);

				valid = true;
			}
			else
			{
				JOptionPane.showMessageDialog(plotControl,
											  PlotControl.graphingBundle.getString("last.series.in.view.cannot.hidden"),
											  PlotControl.graphingBundle.getString("unable.to.hide.series"),JOptionPane.ERROR_MESSAGE);
				logger.debug("Series has not been hidden (last series in view); command is not valid.");
			}
			
			plotControl.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			plotManager.setupPieChartData();
			
			logger.debug("Series has been removed successfully; command is valid.");
		}
		catch(Exception e)
		{
			logger.fatal("Error in removeSeries method: " + e.getMessage());
			logger.debug("Set removeFlag to false; command is not valid.");
		}
		
		return valid;
	}


	/**
	 * restore Series by calling the RestoreItem method of PlotViewState
	 * @param series the series to be unhidden
	 * @return true if the view is valid
	 */
	private boolean restoreSeries(LGSeries series)
	{
		try
		{
			OPlotManager plotManager = plotControl.plotManager;
			PlotViewState plotViewState = plotControl.plotViewState;

			plotControl.setCursor(new Cursor(Cursor.WAIT_CURSOR));

			// The result of RestoreItem is not checked, and this method returns true even after an
			// exception.
			plotViewState.RestoreItem(series);
			plotViewState.view.showLabels(series);
			plotViewState.view.ClearPointIndicators();
			plotManager.regeneratePointsTable(plotViewState.view.GetSeriesGroup().getAllSeries(), plotControl);
			plotControl.rescaleAllStateSeries();
			
			plotManager.regenerateStatsPane(plotControl);

			plotControl.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			plotManager.setupPieChartData();
			
			logger.debug("Series has been removed successfully; command is valid.");
		}
		catch(Exception e)
		{
			logger.fatal("Error in restoreSeries method: " + e.getMessage());
			logger.debug("Set removeFlag to false; command is not valid.");
		}

		return true;
	}
	

	/**
	 * adds the series to the focused data set without appending it to the view
	 * @param series the series to be added
	 * @return true if command is valid; false otherwise
	 */
	private boolean addSeries(LGSeries series)
	{
		boolean valid = false;

		try
		{
			OPlotManager plotManager = plotControl.plotManager;
			PlotViewState plotViewState = plotControl.plotViewState;

			int selectedIndex = plotManager.getFocusedIndex();

			String newID = (String) OPlotManager.selectedIndexMap.get(selectedIndex);

			// The series is moved in place to the focused data set; unlike appendSeries, no new
			// LGSeries is built.
			if (!series.dataSetId.equals(newID)) {
				series.setDataSetId(newID);
			}

			//rebuild the series if its time zone differs from the view's
			String seriesTZ = series.getTimeZoneID();
			String paneTZ = plotViewState.view.getTimeZoneID(0);

			// A series whose time zone differs from pane 0 is rebuilt to the view's zone, using
			// the offset of the first series in the view; this needs at least one series present.
			if (!seriesTZ.equals(paneTZ)) {
				plotManager.reBuildSeriesForTZ(series, paneTZ,
						((LGSeries) plotViewState.view.GetSeriesGroup().getAllSeries().get(0)).m_HOBOseries.getGMTMinsUser());
			}

			// Special case 0 marks a state series; the view's state series count must rise before
			// rescaleAllStateSeries uses it.
			if(series.GetSpecialCase(0)) //count the state series again
				plotViewState.view.mNumStateSeries++;

			logger.debug("Restoring series: " + series.getName());

			plotControl.rescaleAllStateSeries();
			SeriesGroup sg = plotViewState.view.GetSeriesGroup();
			ArrayList aval = sg.getAllSeries();

			plotManager.regeneratePointsTable(aval, plotControl);
			ArrayList list = plotViewState.view.GetDetailsSeriesGroup().getAllDetailsSeries();
			plotManager.updateDetailsTree(list, selectedIndex, series);
			plotManager.regenerateStatsPane(plotControl);
			plotControl.RestorePlot();

			valid = true;

			logger.debug("Series has been added successfully; command is valid.");
			plotManager.setupPieChartData();
		}	
		catch(Exception e)
		{
			logger.fatal("Error in addSeries method: " + e.getMessage());
			logger.debug("Set addFlag to false; command is not valid.");
		}	

		return valid;																					
	}


	/**
	 * append Series  
	 * @param index the pane index at which the series is appended
	 * @param series the series to be appended
	 * @param axis the value axis to use, or null
	 * @param timeAxis the time axis to use, or null
	 * @return true if command is valid; false otherwise
	 */
	private boolean appendSeries(int index, LGSeries series, LGValueAxis axis, LGTimeAxis timeAxis)
	{
		boolean valid = false;

		try
		{
			OPlotManager plotManager = plotControl.plotManager;
			PlotViewState plotViewState = plotControl.plotViewState;
			
			int selectedIndex = plotManager.getFocusedIndex();

			String newID = (String) OPlotManager.selectedIndexMap.get(selectedIndex);

			if (!series.dataSetId.equals(newID)) {
				// A series from another data set is replaced by a new LGSeries for the focused
				// set; later steps and this command's undo/redo use this new object.
				series = new LGSeries(series, newID);
				properties.put("ADD_REMOVE_SERIES_COPY", series);
			}
			
			//rebuild the series if its time zone differs from the view's
			String seriesTZ = series.getTimeZoneID();
			String paneTZ = plotViewState.view.getTimeZoneID(0);
		
			if (!seriesTZ.equals(paneTZ)) {
				plotManager.reBuildSeriesForTZ(series, paneTZ,
						((LGSeries) plotViewState.view.GetSeriesGroup().getAllSeries().get(0)).m_HOBOseries.getGMTMinsUser());
			}
			   
			if(series.GetSpecialCase(0)) //count the state series again
				plotViewState.view.mNumStateSeries++;
			   
			logger.debug("Restoring series: " + series.getName());

			// The given axes are used only when both are present; otherwise the graph maker
			// supplies its own.
			if(timeAxis != null && axis != null) 
				ULGGraphMaker.AppendSeriesToView(series, plotViewState.view, index, false, timeAxis, axis);
			else
				ULGGraphMaker.AppendSeriesToView(series, plotViewState.view, index, false);

			plotControl.rescaleAllStateSeries();
			SeriesGroup sg = plotViewState.view.GetSeriesGroup();
			ArrayList aval = sg.getAllSeries();
           
			plotManager.regeneratePointsTable(aval, plotControl);
			ArrayList list = plotViewState.view.GetDetailsSeriesGroup().getAllDetailsSeries();
			plotManager.updateDetailsTree(list, selectedIndex, series);
			plotManager.regenerateStatsPane(plotControl);
			plotControl.RestorePlot();

			valid = true;

			logger.debug("Series has been added successfully; command is valid.");
			plotManager.setupPieChartData();
		}	
		catch(Exception e)
		{
			logger.fatal("Error in addSeries method: " + e.getMessage());
			logger.debug("Set addFlag to false; command is not valid.");
		}	
		
		return valid;																					
	}


	/**
	 * get the command type
	 * @return command type
	 */
	public int getCommandType() {
		return commandType;
	}
	
	/**
	 * set the command the command type
	 * @param commandType the command type
	 */
	public void setCommandType(int commandType) {
		this.commandType = commandType;
	}
	
	

}
