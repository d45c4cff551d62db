package Milebex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing runs the dialog's own handler; the closed event goes to its closed handler.
 */
final
class BulkFirmwareWindowAdapter extends WindowAdapter
{
    private OBulkFirmwareUpdateDialog dialog;
    
    BulkFirmwareWindowAdapter(final OBulkFirmwareUpdateDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public final void windowClosed(final WindowEvent windowEvent) {
        this.dialog.thisWindowClosed(windowEvent);
    }
    
    @Override
    public final void windowClosing(final WindowEvent windowEvent) {
        this.dialog.thisWindowClosing(windowEvent);
    }
}
