/*
 * On an action, tells the query builder that the time mode changed and then marks the query
 * modified, in that order.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class QueryBuilderResetListener implements ActionListener {

   private QueryBuilder m_builder;

   QueryBuilderResetListener(QueryBuilder builder) {
      m_builder = builder;
   }

   @Override
   public final void actionPerformed(final ActionEvent actionevent) {
      m_builder.onTimeModeChanged();
      m_builder.markModified();
   }
}
