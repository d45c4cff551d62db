/*
 * Calls the setup assistant's deviceRadioButtonStateChanged method on each action; the event
 * itself is not passed on.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SetupAssistantDeviceRadioAltListener implements ActionListener {

   private SetupAssistant m_assistant;

   SetupAssistantDeviceRadioAltListener(SetupAssistant assistant) {
      m_assistant = assistant;
   }

   @Override
   public final void actionPerformed(final ActionEvent actionevent) {
      m_assistant.deviceRadioButtonStateChanged();
   }
}
