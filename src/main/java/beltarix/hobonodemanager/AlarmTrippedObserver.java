/*
 * Observer that reacts to ALARM_TRIPPED events by passing the event's alarms to the alarms manager
 * for processing; every other event type is ignored.
 */
package beltarix.hobonodemanager;

import BrinoRia.BrinoRiaFrame.CEObservableObject;
import BrinoRia.BrinoRiaFrame.OBSERVABLE_EVENTS;

import java.util.Observable;
import java.util.Observer;

/**
 * This class listens for alarm tripped messages from the CE.
 */
public final class AlarmTrippedObserver implements Observer {
    private BeltarixAlarmsManager alarmsManager;
       
    public AlarmTrippedObserver(final BeltarixAlarmsManager manager,
            final BeltarixAlarmsManager alarms) {
        this.alarmsManager = alarms;
    }
    
    @Override
    public final void update(final Observable o, final Object arg) {
        // The argument is cast without a check, so every notification must carry a
        // CEObservableObject or a ClassCastException is thrown.
        final OBSERVABLE_EVENTS eventType = ((CEObservableObject) arg).getEventType();
        switch (eventType) {
            case ALARM_TRIPPED:
                BeltarixAlarmsManager.processAlarm(alarmsManager,
                        ((CEObservableObject) arg).getAlarms());
                break;
            default:
                break;
        }
    }
}
