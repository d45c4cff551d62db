package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Lets the user browse for a new data assistant from the setup assistant.
 */
final class LoadProcessorListener implements ActionListener {

    private SetupAssistant assistant;

    LoadProcessorListener(SetupAssistant assistant) {
        this.assistant = assistant;
    }

    public final void actionPerformed(ActionEvent e) {
        // The action event is not passed on. Only the browse call runs.
        assistant.browseForProcessors();
    }
}
