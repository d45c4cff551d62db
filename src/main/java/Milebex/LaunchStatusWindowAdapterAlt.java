/*
 * On windowClosed, which fires after the window is disposed, sends a new CLOSING
 * StatusActionObject to the StatusActionObservable singleton; the observer passed to the
 * constructor is ignored.
 */
package Milebex;

import Milebex.launch.StatusActionObject;
import Milebex.launch.StatusActionObservable;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final
class LaunchStatusWindowAdapterAlt extends WindowAdapter
{
    LaunchStatusWindowAdapterAlt(final LaunchDialog.StatusActionObserver statusActionObserver) {
        super();
    }
    
    @Override
    public final void windowClosed(final WindowEvent windowEvent) {
        StatusActionObservable.getInstance().statusAction(new StatusActionObject(StatusActionObject.STATUS_ACTION_EVENTS.CLOSING));
    }
}
