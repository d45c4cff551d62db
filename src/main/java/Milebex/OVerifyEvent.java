package Milebex;

import java.util.EventObject;

/**
 * Sent by an OSpinner whose typed text has been verified; the source is the spinner.
 */
public class OVerifyEvent extends EventObject {

    /**
     * The source is always an OSpinner, since no other type is accepted.
     */
    public OVerifyEvent(OSpinner source) {
        super(source);
    }
}
