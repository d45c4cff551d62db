/*
 * Forwards each action event to the builder's addAllSensors. The event itself is not inspected or
 * passed on.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class QueryBuilderDeleteListener implements ActionListener {
	private QueryBuilder builder;
	
	QueryBuilderDeleteListener(QueryBuilder theBuilder) {
		builder = theBuilder;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		builder.addAllSensors();
	}
}
