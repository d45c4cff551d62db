package Milebex;

import java.util.EventListener;

/**
 * Told when the text typed into an OSpinner has been verified.
 */
public interface OVerifyListener extends EventListener {

    /**
     * Receives an event whose source is the spinner that verified the text.
     */
    void verified(OVerifyEvent event);
}
