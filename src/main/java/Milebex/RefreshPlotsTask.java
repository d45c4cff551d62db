package Milebex;

import Graphing.PlotControl;
import Graphing.SeriesGroup;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 * Inner class for refreshing all plots.
 * 
 */
final class RefreshPlotsTask implements Runnable {
	
	/**
	 * The parent frame.
	 */
	private MilebexFrame frame;
	
	/**
	 * Constructs a new instance with the specified parent frame.
	 * 
	 * @param frame The parent frame.
	 */
	RefreshPlotsTask(MilebexFrame frame) {
		this.frame = frame;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	final public void run() {
	
		// All input is blocked for the whole refresh; it is released only at the end, so an
		// exception in between would leave it blocked.
		frame.setAllBlocked(true);		
			
			//update all of the plots
	   		int x = 0;
	   		ArrayList plots;
	   		PlotControl plotControl;
	   		if(frame.m_PlotManager != null) {

	   			plots = frame.m_PlotManager.getPlots();
	   			ListIterator li = plots.listIterator();
	   			while(li.hasNext()) {

	   				//reload
	   				plotControl = (PlotControl) li.next();

	   				//regenerate the point table
	   				SeriesGroup sg = plotControl.plotViewState.view.GetSeriesGroup();
	   				ArrayList sgdata = sg.getAllSeries();
	   				// x is the plot's position in iteration order and must match the index the
	   				// plot manager uses for this plot's tables.
	   				frame.m_PlotManager.regeneratePointsTable(sgdata, plotControl, x);

	   				//if "show stats" is selected, refresh it as well
	   				if(frame.m_PlotManager.isShowingStatsPane(x)) {
	   					
	   					frame.m_PlotManager.regenerateStatsPane(plotControl);
	   					
	   				}

	   				//regenerate the details tree
	   				ArrayList detailsseriesvector = plotControl.plotViewState.view.GetDetailsSeriesGroup().getAllDetailsSeries();
	   				frame.m_PlotManager.refreshDetailsTree(detailsseriesvector, x);

	   				// The plot is redrawn only after its points, stats and details are
	   				// regenerated.
	   				plotControl.REFRESH();

	   				//increment counter for tracking the current plot control
	   				x++;
	   				
	   			} 

	   		}
	   		
	   		// This assumes a progress dialog was opened before the task ran; a null dialog would
	   		// throw here before input is unblocked.
	   		frame.m_ProgressDialog.dispose();
			frame.m_ProgressDialog = null;
			
			frame.setAllBlocked(false);
			
	}

}
