/*
 * Forwards the action event, unchanged, to the setup assistant's showScreen method and keeps no
 * state here.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SetupAssistantNavigateListener implements ActionListener {

   private SetupAssistant m_assistant;

   SetupAssistantNavigateListener(SetupAssistant assistant) {
      m_assistant = assistant;
   }

   @Override
   public final void actionPerformed(final ActionEvent actionevent) {
      m_assistant.showScreen(actionevent);
   }
}
