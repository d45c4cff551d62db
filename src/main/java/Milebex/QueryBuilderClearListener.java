/*
 * Forwards each action event to the builder's selectNoDeployments. The event itself is not
 * inspected or passed on.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class QueryBuilderClearListener implements ActionListener {
	private QueryBuilder builder;
	
	QueryBuilderClearListener(QueryBuilder theBuilder) {
		builder = theBuilder;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		builder.selectNoDeployments();
	}
}
