package Milebex;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

/**
 * Inner listener for frame resize events.
 *
 */
final class FrameResizeListener implements ComponentListener {
	
	/**
	 * The parent frame.
	 */
	private MilebexFrame frame;
	
	/**
	 * The base height of the status tool bar.
	 */
	private int baseHeight;
	
	/**
	 * The applied height.
	 */
	private int appliedHeight;
	
	/**
	 * Constructs a new instance with the specified parent frame.
	 * 
	 * @param frame The parent frame.
	 */
	FrameResizeListener(MilebexFrame frame) {
		this.frame = frame;
		appliedHeight = 0;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ComponentListener#componentHidden(java.awt.event.ComponentEvent)
	 */
	final public void componentHidden(ComponentEvent event) {}

	/* (non-Javadoc)
	 * @see java.awt.event.ComponentListener#componentMoved(java.awt.event.ComponentEvent)
	 */
	final public void componentMoved(ComponentEvent event) {}

	/* (non-Javadoc)
	 * @see java.awt.event.ComponentListener#componentResized(java.awt.event.ComponentEvent)
	 */
	final public void componentResized(ComponentEvent event) {
		
		// Preferred width is the single-row width the tool bar needs to show all its content.
		double preferredWidth = frame.statusToolBar.getPreferredSize().getWidth();
		int width = frame.statusToolBar.getWidth();
		
		// The first resize captures the laid-out height as the one-row base; until the bar is laid
		// out this can stay 0 and be retried.
		if(baseHeight == 0) {
			
			baseHeight = frame.statusToolBar.getHeight();
			appliedHeight = baseHeight;
			
		}
		
		if(width < preferredWidth) {
			
			//we need to expand the height;
			Insets margin = frame.statusToolBar.getMargin();
			// Height grows by whole rows. Example: base 30, margins 4, preferred 500, width 200
			// gives ceil(2.5)=3 rows, so 26*3=78.
			int newHeight = (baseHeight - (margin.top + margin.bottom)) * (int) Math.ceil(preferredWidth/width);
			
			// Layout is redone only when the row count changes, which avoids revalidating on every
			// resize event.
			if(newHeight != appliedHeight) {
				
				appliedHeight = newHeight;
				frame.statusToolBar.setPreferredSize(new Dimension((int) preferredWidth, newHeight));
				frame.statusToolBar.invalidate();
				frame.validate();
				
			}
			
		} else {
			
			//revert to base height
			if(baseHeight != appliedHeight) {

				// Once the bar is wide enough again, the base height is restored once and not
				// reapplied on later events.
				appliedHeight = baseHeight;
				frame.statusToolBar.setPreferredSize(new Dimension((int) preferredWidth, baseHeight));
				frame.statusToolBar.invalidate();
				frame.validate();
				
			}
			
		}
		
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ComponentListener#componentShown(java.awt.event.ComponentEvent)
	 */
	final public void componentShown(ComponentEvent event) {}

}
