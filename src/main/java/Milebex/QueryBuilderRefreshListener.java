/*
 * Forwards each action event to the builder's selectAllDeployments. The event itself is not
 * inspected or passed on.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class QueryBuilderRefreshListener implements ActionListener {
	private QueryBuilder builder;
	
	QueryBuilderRefreshListener(QueryBuilder theBuilder) {
		builder = theBuilder;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		builder.selectAllDeployments();
	}
}
