/*
 * Passes each action event unchanged to the builder's onUseTagsToggled, which receives the event
 * object and does the work.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class QueryBuilderEventListener implements ActionListener {
	private QueryBuilder builder;
	
	QueryBuilderEventListener(QueryBuilder theBuilder) {
		builder = theBuilder;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		builder.onUseTagsToggled(e);
	}
}
