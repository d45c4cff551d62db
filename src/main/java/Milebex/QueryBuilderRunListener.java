/*
 * Forwards each action event to the builder's removeAllSensors. The event itself is not inspected
 * or passed on.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class QueryBuilderRunListener implements ActionListener {
	private QueryBuilder builder;

	QueryBuilderRunListener(QueryBuilder theBuilder) {
		builder = theBuilder;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		builder.removeAllSensors();
	}
}
