/*
 * Passes a menu action event, unchanged, to the query builder's saveQueryFromMenu method.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class QueryBuilderActionListener implements ActionListener {

   private QueryBuilder m_builder;

   QueryBuilderActionListener(QueryBuilder builder) {
      m_builder = builder;
   }

   @Override
   public final void actionPerformed(final ActionEvent actionevent) {
      m_builder.saveQueryFromMenu(actionevent);
   }
}
