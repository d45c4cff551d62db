package Milebex.Command;

import Milebex.OPlotManager;

import Graphing.LGSeries;
import Graphing.LGView;
import Graphing.PlotControl;
import Graphing.SeriesGroup;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The command for dealing with changed series units
 */
public class ChangeSeriesUnitsCommand extends Command {							

	private OPlotManager plotManager;									
	private PlotControl plotControl;									
	private LGView view;												

	private LGSeries series;										

	private String unitName;										



	/**
	 * Constructor for the ChangeSeriesUnitsCommand with the specified arguments
	 * @param name the name of the command
	 * @param plotManager the plot manager
	 * @param view  the view that the series resides in
	 * @param series  the series being modified
	 * @param unitName  the unit name
	 */
	public ChangeSeriesUnitsCommand(String name, OPlotManager plotManager, LGView view, LGSeries series, String unitName) {
		super(name);
		
		this.plotManager = plotManager;
		this.series = series;
		this.unitName = unitName;
		this.view = view;
		this.plotControl = plotManager.getTopMostPlot();
		
	}
	
	
	/**
	 * executes the command by getting the targeted view and storing properties before changing units
	 *  
	 */
	@Override
	public void execute() {										
		
		LGView view  = this.view;
		
		properties.putAll(view.getChangeSeriesUnitsProperties(series));
		
		//find the index of the selected unit
		int selected = 0;
		for(int i = 0; i < series.GetUnitOptions().length; i++) {
			if(series.GetUnitOptions()[i].equals(unitName)) {
				selected = i;
				break;
			}
		}
		
		
		changeUnits(selected);
	}																

	/**
	 * restores the command to the properties of the targeted view
	 */
	@Override
	void restore() {											
		// The current units are captured before the change, so the next undo/redo can toggle back
		// to them.
		HashMap props = view.getChangeSeriesUnitsProperties(series);

        // The memento saved at execute time gives the unit index to go back to.
        ChangeUnitMemento memento =
            (ChangeUnitMemento) properties.get("CHANGE_SERIES_UNITS_MEMENTO");

        changeUnits(memento.getUnitIndex());

		replaceProperties(props);
	}																
	
	/**
	 * changes the units of the series
	 * @param selected the unit indicator
	 */
	private void changeUnits(int selected) {
		//the other series of the view, without the changed one
		ArrayList others = (ArrayList)view.GetSeriesGroup().getAllSeries().clone();
		for(int i = 0; i < others.size(); i++) {
			// Compared by reference, so only this exact series object is excluded and an equal
			// series elsewhere is kept.
			if((LGSeries)others.get(i) == series) {
				others.remove(i);
				break;
			}
		}
		plotManager.changeUnitsInSeries(series, selected, view, others); 

		setValid(true);

		SeriesGroup sg = view.GetSeriesGroup();
		ArrayList aval = sg.getAllSeries();

		plotManager.regeneratePointsTable(aval, plotControl);
		ArrayList list = plotControl.plotViewState.view.GetDetailsSeriesGroup().getAllDetailsSeries();
		plotManager.refreshDetailsTree(list);
		
		plotManager.regenerateStatsPane(plotControl);
			
		// UnionAll runs after the change so the view is fitted to the data in its new units.
		view.UnionAll();
		
		plotControl.REFRESH();
	}
}
