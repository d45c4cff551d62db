package Milebex.launch;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards double clicks to the FiltersLaunchDialog's sensor selection handler.
 */
final class FiltersDialogDoubleClickListener extends MouseAdapter {
    
    private FiltersLaunchDialog dialog;
    
    FiltersDialogDoubleClickListener(FiltersLaunchDialog theDialog){
        dialog = theDialog;
    }
        
    /**
     * mouseClicked - used to catch a click of the mouse on a component and allow us to do something
     * about it.
     * @param evt A MouseEvent object
     */
    @Override
    public final void mouseClicked(MouseEvent evt) {
    	// Only double clicks act, and only while compression is enabled; the handler is passed a
    	// null event.
    	if(evt.getClickCount() >= 2 && dialog.compressionIsEnabled)
            FiltersLaunchDialog.sensorSelectionChanged(dialog, null);
    }
}
