/*
 * Calls the setup assistant's deviceRadioButtonStateChanged method on each action, without passing
 * the event along.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SetupAssistantDeviceRadioListener implements ActionListener {

   private SetupAssistant m_assistant;

   SetupAssistantDeviceRadioListener(SetupAssistant assistant) {
      m_assistant = assistant;
   }

   @Override
   public final void actionPerformed(final ActionEvent actionevent) {
      m_assistant.deviceRadioButtonStateChanged();
   }
}
