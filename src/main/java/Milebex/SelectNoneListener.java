package Milebex;

import Milebex.usage.UsageMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Inner class to handle selecting none of the series.
 *
 */
final class SelectNoneListener implements ActionListener {
	
	/**
	 * The parent frame.
	 */
	private MilebexFrame frame;
	
	/**
	 * Constructs a new instance with the specified parent frame.
	 * 
	 * @param frame The parent frame.
	 */
	SelectNoneListener(MilebexFrame frame) {
		this.frame = frame;
	}
	
/* (non-Javadoc)
 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
 */
final public void actionPerformed(ActionEvent event) {
	
	// Usage is recorded before the checks, so clicks count even when there is no plot to act on.
	UsageMonitor.trackCategorizedFeature("ViewMenu", "SelectNone");
	
	if(frame.m_PlotManager != null) {
    	
    	if(frame.m_PlotManager.getNumberOfPlots() > 0) {
    		
    		// Deselection applies only to the top-most plot, never to the other open plots.
    		frame.m_PlotManager.getTopMostPlot().DeselectAllMenuItem_Click(event.getSource(), event);
    		
    	}
    	
    }
}

};
