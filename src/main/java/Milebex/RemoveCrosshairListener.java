package Milebex;

import Milebex.usage.UsageMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Inner class to handle removing the cross-hair.
 *
 */
final class RemoveCrosshairListener implements ActionListener {
	
	/**
	 * The parent frame.
	 */
	private MilebexFrame frame;
	
	/**
	 * Constructs a new instance with the specified parent frame.
	 * 
	 * @param frame The parent frame.
	 */
	RemoveCrosshairListener(MilebexFrame frame) {
		this.frame = frame;
	}
	
/* (non-Javadoc)
 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
 */
final public void actionPerformed(ActionEvent event) {
	
	// Usage is recorded before the checks, so clicks count even when there is no plot to act on.
	UsageMonitor.trackCategorizedFeature("ViewMenu", "RemoveCrosshair");
	
	if(frame.m_PlotManager != null) {
    	
    	if(frame.m_PlotManager.getNumberOfPlots() > 0) {
    		
    		// Only the top-most plot's cross-hair is removed; other plots keep theirs.
    		frame.m_PlotManager.getTopMostPlot().RemoveCrosshairMenuItem_Click(event.getSource(), event);
    		
    	}
    	
    }
}

};
