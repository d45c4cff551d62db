/*
 * Forwards the Cancel action event, unchanged, to the setup assistant's cancelClicked method and
 * keeps no state.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SetupAssistantCancelListener implements ActionListener {

   private SetupAssistant m_assistant;

   SetupAssistantCancelListener(SetupAssistant assistant) {
      m_assistant = assistant;
   }

   @Override
   public final void actionPerformed(final ActionEvent actionevent) {
      m_assistant.cancelClicked(actionevent);
   }
}
