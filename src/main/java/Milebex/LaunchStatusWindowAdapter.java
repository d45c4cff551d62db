/*
 * Publishes a CLOSING status action to the shared StatusActionObservable once the window has
 * closed, after dispose rather than when closing is requested; the constructor's observer argument
 * is not kept.
 */
package Milebex;

import Milebex.launch.StatusActionObject;
import Milebex.launch.StatusActionObservable;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final
class LaunchStatusWindowAdapter extends WindowAdapter
{
    LaunchStatusWindowAdapter(final LaunchDialog.StatusActionObserver statusActionObserver) {
        super();
    }
    
    @Override
    public final void windowClosed(final WindowEvent windowEvent) {
        StatusActionObservable.getInstance().statusAction(new StatusActionObject(StatusActionObject.STATUS_ACTION_EVENTS.CLOSING));
    }
}
