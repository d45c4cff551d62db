/*
 * Calls the setup assistant's deviceRadioButtonStateChanged method on each action; the event
 * itself is not passed on.
 */
package Milebex;

import java.awt.event.ActionListener;

final class SetupAssistantDeviceRadioOtherListener implements ActionListener {

   private SetupAssistant m_assistant;

   SetupAssistantDeviceRadioOtherListener(SetupAssistant assistant) {
      m_assistant = assistant;
   }

   @Override
   public final void actionPerformed(final java.awt.event.ActionEvent actionevent) {
      m_assistant.deviceRadioButtonStateChanged();
   }
}
