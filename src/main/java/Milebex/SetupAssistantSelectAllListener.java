/*
 * Selects every checkbox in the setup assistant's commPortBoxes list when the control fires.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

final class SetupAssistantSelectAllListener implements ActionListener {

   private SetupAssistant m_assistant;

   SetupAssistantSelectAllListener(SetupAssistant assistant) {
      m_assistant = assistant;
   }

   @Override
   public final void actionPerformed(final ActionEvent actionevent) {
      // Each element is cast to JCheckBox; an empty list leaves nothing to do.
      for(int i = 0; i < m_assistant.commPortBoxes.size(); i++) {
         ((JCheckBox) m_assistant.commPortBoxes.get(i)).setSelected(true);
      }
   }
}
