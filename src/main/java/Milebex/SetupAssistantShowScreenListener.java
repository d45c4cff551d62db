/*
 * Forwards the action event, unchanged, to the setup assistant's showScreen method and keeps no
 * state of its own.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SetupAssistantShowScreenListener implements ActionListener {

   private SetupAssistant m_assistant;

   SetupAssistantShowScreenListener(SetupAssistant assistant) {
      m_assistant = assistant;
   }

   @Override
   public final void actionPerformed(final ActionEvent actionevent) {
      m_assistant.showScreen(actionevent);
   }
}
